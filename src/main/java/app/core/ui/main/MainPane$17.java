package app.core.ui.main;

final class MainPane$17 implements Runnable {
   private MainPane owner;
   private final int index;

   MainPane$17(MainPane owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
    public final void run() {
      this.owner.firstBox.getChildren().remove(this.index);
      this.owner.layoutManager.removeItem(this.index);
      this.owner.refresh();
   }
}
