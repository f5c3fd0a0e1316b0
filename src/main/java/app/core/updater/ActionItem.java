/*
 * Describes one entry in an action picker: a label and a numeric category, plus, depending on the
 * constructor, a target class, plugin name, image icon or event flag. categoryName maps known
 * category numbers to localized names through Messages. Any other number falls back to "Plug-in
 * (...)" with the plugin name or the number, and toString joins that result with the label. The
 * static buildContextMenu uses no instance state; it returns a styled menu that MenuBuilder fills.
 */
package app.core.updater;

import app.core.controls.StyledContextMenu;
import app.core.options.MenuBuilder;
import app.core.options.OptionListener;
import app.frames.Messages;
import app.util.NodeStyler;

import javafx.scene.control.ContextMenu;
import javafx.scene.image.ImageView;

public final class ActionItem {
	
		private boolean hasImage;
		private boolean event = false;
	
		/**
		 * Set to -1 by the label-only constructor, which gives "Plug-in (-1)" in categoryName.
		 */
		private int category;
		
		private String pluginName;
		private String label;
		
		private Class<?> targetType;
		
		private Object[] args;
		
		private ImageView icon;

		public static ContextMenu buildContextMenu(OptionListener listener, boolean supportsTabs) {

			StyledContextMenu cm = new StyledContextMenu();
			// Caps the menu height at 500.
			cm.setMaxHeight(500);

			MenuBuilder.getInstance().populate(new NodeStyler(1), cm, listener, supportsTabs);

			return cm;
		}

		public ActionItem(String label) {
			this.label = label;
			category = -1;
		}
		
		public ActionItem(String label, int cat, Class<?> clazz) {
			this.targetType = clazz;
			this.label = label;
			this.category = cat;
		}
		
		/**
		 * The only constructor that sets pluginName, and it always marks the item as an event.
		 */
		public ActionItem(String label, int cat, String pluginName, Class<?> clazz) {
			this.targetType = clazz;
			this.label = label;
			this.category = cat;
			this.pluginName = pluginName;
			this.event = true;
		}

		/**
		 * The event flag marks an event entry.
		 */
		public ActionItem(String label, int cat, Class<?> clazz, boolean event) {
			this.targetType = clazz;
			this.label = label;
			this.category = cat;
			this.event = event;
		}
		
		/**
		 * This constructor leaves targetType and pluginName null.
		 */
		public ActionItem(String label, int cat, ImageView icon) {
			
			hasImage = true;
			
			this.label = label;
			this.category = cat;
			this.icon = icon;
		}
		
		public final int getCategory() {
			return category;
		}
		
		public final String getLabel() {
			return label;
		}
		
		public final boolean hasImageIcon() {
			return this.hasImage;
		}
		
		public final ImageView getIcon() {
			return this.icon;
		}
		
		public final Class<?> getTargetType() {
			return targetType;
		}
		
		/**
		 * Null until setArgs is called; the stored array itself is returned.
		 */
		public final Object[] getArgs() {
			return args;
		}
		
		public final void setArgs(Object[] args) {
			this.args = args;
		}
		
		public final boolean isEvent() {
			return event;
		}

		public final void setEvent(boolean event) {
			this.event = event;
		}
		
		public final String categoryName() {
			
			switch (category) {
				case 12:
					return Messages.getString("ActionCat.logic");
				case 4:
					return Messages.getString("ActionCat.media");
				case 19:
					return Messages.getString("ActionCat.photoshop");
				case 6:
					return Messages.getString("ActionCat.obs");
				case 7:
					return Messages.getString("ActionCat.slobs");
				case 17:
					return Messages.getString("ActionCat.states");
				case 8:
					return Messages.getString("ActionCat.xsplit");
				case 11:
					return Messages.getString("ActionCat.twitch");
				case 18:
					return Messages.getString("ActionCat.streamelements");
				case 16:
					return Messages.getString("ActionCat.file");

				default:
					
					// A blank or whitespace-only plugin name falls through to the number, so
					// category 3 gives "Plug-in (Foo)" with plugin "Foo" and "Plug-in (3)" without
					// it.
					if (pluginName != null && !pluginName.trim().isEmpty()) {
						return "Plug-in (" + pluginName + ")";
					}
					
					return "Plug-in (" + category + ")";
			}
			
		}
		
		@Override
		public final String toString() {
			// For example, category 4 with label "Play" gives the media category text, then " -
			// Play".
			return categoryName() + " - " + label;
		}
	}
