package lib.core.app.comm.util;

/**
 * Sizes of the TR reply layouts.
 */
public class TrDefine {
	/**
	 * The chart grid block's header, before its candle rows: byte 51 the end flag ('@' when no
	 * older data is left), [52,56) the page key, [56,136) the next key; the app reads no other
	 * header bytes.
	 */
	public static final int CHART_HEADER_LEN = 136;
}
