package app.core.options;

/**
 * Told which entry of a text-option menu was picked.
 */
public interface OptionListener {
	void onClickedOption(MenuOption option);
}
