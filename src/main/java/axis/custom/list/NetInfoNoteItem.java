package axis.custom.list;

import android.content.Context;

import java.util.ArrayList;

/**
 * A row of the net info-note list (알짜정보노트): title, source and date, laid out as a news row.
 */
public class NetInfoNoteItem extends NewsItem
{
	public NetInfoNoteItem(Context context, ArrayList<String> vect)
	{
		super(context, vect);
	}
}
