package app.client.core.data.model;

/**
 * One screen of the screen registry.
 */
public class Item {
	/** Form shown in portrait (screen mode 0). */
	public String data;
	/** Form shown in landscape (screen mode 1); null when the screen has none. */
	public String cctvTab;
	/** Whether the screen enters the back history. */
	public boolean automated;
	/** Whether the bottom menu bar shows on the screen. */
	public boolean execStreaming;
}
