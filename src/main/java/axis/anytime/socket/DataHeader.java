package axis.anytime.socket;

/**
 * One block of an AnyTime request or reply: the control byte (1 = JSON), the error flag of a
 * reply and the MS949 body.
 */
public class DataHeader
{
	public byte byteCtrl = 0;
	public boolean bError = false;
	public byte[] byteData = null;

	public DataHeader()
	{
	}
}
