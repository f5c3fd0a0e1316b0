package app.core.ui.main;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Tab;

final class MainPane$6 implements EventHandler<Event> {
   private MainPane owner;
   private final Tab tab;

   MainPane$6(MainPane owner, Tab tab) {
      this.owner = owner;
      this.tab = tab;
   }

   @Override
    public final void handle(Event event) {
      // Acts only when this tab has become selected: it saves pending changes, then reloads.
      if (this.tab.isSelected()) {
         this.owner.commitChanges();
         if (this.owner.selectedTab != null) {
            this.owner.loadTab(this.owner.selectedTab.getText(), this.owner.currentState());
         } else {
            // With no selected tab, the state is loaded under an empty name.
            this.owner.loadTab("", this.owner.currentState());
         }
      }

   }
}
