package app.core.ui.main;

final class MainPane$18 implements Runnable {
   private MainPane owner;
   private final int index;

   MainPane$18(MainPane owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
    public final void run() {
      this.owner.secondBox.getChildren().remove(this.index);
      this.owner.layoutManager.removeSlot(this.index);
      this.owner.refresh();
   }
}
