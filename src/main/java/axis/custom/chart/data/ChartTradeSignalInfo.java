package axis.custom.chart.data;

/**
 * Holds one trade signal's values as strings. Every field starts as "" rather than null.
 */
public class ChartTradeSignalInfo
{
  public String strCode  = "";    // 종목코드
  public String strGubn  = "";    // 신호구분
  public String strCsts  = "";    // 평가모드
  public String strSday  = "";    // 신호일자
  public String strStime = "";    // 신호시간
  public String strSprc  = "";    // 신호가격
  public String strKprc  = "";    // 목표가(1)
  public String strKrat  = "";    // 목표수익률(1)
  public String strCprc  = "";
  public String strCrat  = "";
  public String strMppr  = "";
  public String strSupr  = "";    // 손절가(1)
  public String strPrpr  = "";    // 손절가(2)
  public String strPrc7  = "";    // 손절수익률
  public String strSdpr  = "";    // 최대낙폭률
  public String strHdpr  = "";    // 최대상승률
  public String strAday  = "";    // 청산일자
  public String strAtim  = "";    // 청산시간
  public String strAprc  = "";    // 청산가격
  public String strPeriod  = "";    // 종목별기간

  /**
   * Resets fields to "" so a reused instance never holds stale signal values. strPeriod is not
   * reset and keeps its value.
   */
  public void clear()
  {
    strCode  = "";    // 종목코드
    strGubn  = "";    // 신호구분
    strCsts  = "";    // 평가모드
    strSday  = "";    // 신호일자
    strStime = "";    // 신호시간
    strSprc  = "";    // 신호가격
    strKprc  = "";    // 목표가(1)
    strKrat  = "";    // 목표수익률(1)
    strCprc  = "";
    strCrat  = "";
    strMppr  = "";
    strSupr  = "";    // 손절가(1)
    strPrpr  = "";    // 손절가(2)
    strPrc7  = "";    // 손절수익률
    strSdpr  = "";    // 최대낙폭률
    strHdpr  = "";    // 최대상승률
    strAday  = "";    // 청산일자
    strAtim  = "";    // 청산시간
    strAprc  = "";    // 청산가격
  }
}
