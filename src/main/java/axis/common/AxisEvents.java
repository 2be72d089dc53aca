package axis.common;

/**
 * Argument bag of the engine's messages (130..135) and of the controller events (types 3 and 4).
 */
public class AxisEvents {
	public static class evArgs {
		public int      m_countObj = 0;
		public Object[] m_obj      = null;

		public evArgs() {
		}

		public evArgs(Object... objs) {
			m_obj      = objs;
			m_countObj = objs.length;
		}
	}
}
