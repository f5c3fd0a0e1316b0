package app.core.ui.main;

import app.core.data.actions.ActionBase;
import app.core.layout.Page;
import app.core.layout.PageButton;
import app.core.layout.PageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Pages tab's model; slot and item indices match the rows of MainPane's boxes.
 */
final class LayoutManager {
   private Page page;
   private final ArrayList<PageButton> buttons = new ArrayList<PageButton>();
   private PageButton selected;

   /** Lists the page's non-empty buttons and keeps the selection when that cell is still listed. */
   final void show(Page page) {
      String selectedId = this.selected == null ? null : this.selected.getId();
      this.page = page;
      this.selected = null;
      this.buttons.clear();
      if (page == null) {
         return;
      }
      for (PageButton b : page.getButtons()) {
         if (!b.isEmpty()) {
            this.buttons.add(b);
            if (b.getId().equals(selectedId)) {
               this.selected = b;
            }
         }
      }
   }

   final void reload() {
      show(PageManager.getInstance().getCurrentPage());
   }

   final Page getPage() {
      return this.page;
   }

   final List<PageButton> getButtons() {
      return this.buttons;
   }

   final PageButton getSelected() {
      return this.selected;
   }

   final void select(PageButton button) {
      this.selected = button;
   }

   final List<ActionBase> getActions() {
      return this.selected == null ? new ArrayList<ActionBase>() : this.selected.getActions();
   }

   /** Removes action i of the selected button and saves the page. */
   final void removeItem(int i) {
      this.selected.getActions().remove(i);
      commitChanges();
   }

   /** Clears listed button i, saves the page and drops the button from the list. */
   final void removeSlot(int i) {
      PageButton b = this.buttons.remove(i);
      b.clear();
      if (b == this.selected) {
         this.selected = null;
      }
      commitChanges();
   }

   /** Moves the selected button's action from one place to another and saves the page. */
   final void move(int from, int to) {
      ArrayList<ActionBase> actions = this.selected.getActions();
      actions.add(to, actions.remove(from));
      commitChanges();
   }

   final void commitChanges() {
      if (this.page != null) {
         PageManager.getInstance().save(this.page);
      }
   }

   final String currentPageId() {
      return this.page == null ? "" : this.page.getId();
   }
}
