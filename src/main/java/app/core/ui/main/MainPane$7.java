package app.core.ui.main;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Tab;

final class MainPane$7 implements EventHandler<Event> {
   private MainPane owner;
   private final Tab tab;

   MainPane$7(MainPane owner, Tab tab) {
      this.owner = owner;
      this.tab = tab;
   }

   @Override
    public final void handle(Event event) {
      // Acts only for the newly selected tab. selectedTab must be non-null here.
      if (this.tab.isSelected()) {
         this.owner.commitChanges();
         this.owner.loadTab(this.owner.selectedTab.getText(), this.owner.currentState());
      }

   }
}
