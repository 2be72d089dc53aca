package axis.anytime.socket;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON and charset helpers of the AnyTime client. Bodies travel as MS949.
 */
public class AxisAnyTimeFunction
{
	public static final String CHARSET = "MS949";

	/**
	 * The value of strKey as a string; "" when the key is missing or null, never null.
	 */
	public static String getJsonString(JSONObject jObject, String strKey) throws JSONException
	{
		if( jObject == null || jObject.isNull(strKey) )
			return "";

		return jObject.getString(strKey);
	}

	public static byte[] ConvertStringToBytes(String strData)
	{
		if( strData == null )
			return new byte[0];

		try {
			return strData.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			// MS949 extends EUC-KR; a platform without it still has EUC-KR.
			return strData.getBytes(java.nio.charset.Charset.forName("EUC-KR"));
		}
	}
}
