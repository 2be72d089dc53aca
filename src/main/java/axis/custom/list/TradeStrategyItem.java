package axis.custom.list;

import android.content.Context;

import java.util.ArrayList;

/**
 * A row of a stock's trade-strategy video list: title, source and date, laid out as a news row.
 * A tap plays the video's link (StockWindowListView).
 */
public class TradeStrategyItem extends NewsItem
{
	public TradeStrategyItem(Context context, ArrayList<String> vect)
	{
		super(context, vect);
	}
}
