package app.client.core.data.model;

/**
 * One screen of the screen registry.
 */
public class Item {
	/** Form shown in portrait (screen mode 0). */
	public String portraitForm;
	/** Form shown in landscape (screen mode 1); null when the screen has none. */
	public String landscapeForm;
	/** Whether the screen enters the back history. */
	public boolean inHistory;
	/** Whether the bottom menu bar shows on the screen. */
	public boolean showsMenuBar;
}
