package axis.custom.list.base;

import axis.common.AxisPush;

/**
 * The values of one quote row of a list (interest, theme, home lists). Fields the reply leaves
 * blank keep "" so the rows can trim and compare them.
 */
public class ListItemCellInfo {
	public String m_strRTSCode   = "";	// real-time code the 'P' records carry
	public String m_strCode      = "";	// 종목코드
	public String m_strCodeName  = "";	// 종목명
	public String m_strCurrent   = "";	// 현재가
	public String m_strDiff      = "";	// 전일대비 (sign code or sign char first)
	public String m_strRate      = "";	// 등락율
	public String m_strStart     = "";	// 시가
	public String m_strHigh      = "";	// 고가
	public String m_strLow       = "";	// 저가
	public String m_strLastPrice = "";	// 전일종가
	public String m_strVolume    = "";	// 거래량
	public String m_strValue     = "";	// 거래대금
	public String m_strTheme     = "";	// 테마
	public String m_strDate      = "";	// 일자
	public String m_strOrgan     = "";	// 기관
	public String m_strForeign   = "";	// 외국인
	public int    m_nType        = 0;	// 1 stock, 0 index

	/**
	 * Takes the price fields of a real-time record: 23 price, 24 diff, 25 rate, 27 volume,
	 * 29 open, 30 high, 31 low. A field the record lacks keeps its value.
	 */
	public void pushData(AxisPush push) {
		if (push == null)
			return;

		m_strCurrent = pick(push.getData(23), m_strCurrent);
		m_strDiff    = pick(push.getData(24), m_strDiff);
		m_strRate    = pick(push.getData(25), m_strRate);
		m_strVolume  = pick(push.getData(27), m_strVolume);
		m_strStart   = pick(push.getData(29), m_strStart);
		m_strHigh    = pick(push.getData(30), m_strHigh);
		m_strLow     = pick(push.getData(31), m_strLow);
	}

	private static String pick(String pushed, String old) {
		if (pushed == null || pushed.trim().length() == 0)
			return old;
		return pushed.trim();
	}
}
