package lib.core.app.comm.util;

/**
 * Sizes of TR reply blocks.
 */
public class TrDefine {
	/**
	 * Header before the rows of a chart grid block: [51] '@' when no older page is left,
	 * [52,56) page key, [56,136) next key.
	 */
	public static final int CHART_HEADER_LEN = 136;
}
