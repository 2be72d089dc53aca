package axis.anytime.push;

/**
 * Broadcast actions of the AnyTime push path. A RECEIVE broadcast carries msgSkey (a search key or
 * "LOOP"), msgType, msg and optionally missingSkey.
 */
public class AxisPushReceiver
{
	public static final String PUSH_RECEIVE_ACTION = "axis.anytime.push.RECEIVE";
}
