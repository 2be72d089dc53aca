package axis.custom.chart.data;

import comm.protocol.base.packet.data.ByteUtil;
import comm.protocol.base.packet.data.TrGrid;

import g.a.a.view.Logger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChartTRData {

    private String TAG = getClass().getName();
    private int m_gbn = 0;
    private String m_strCode = null;
    private int m_trGbn = 0;
    private int m_nRealTimePeriod = 0;
    private String m_strNextKey = "";
    /**
     * Written into the TrGrid adjustedPrice byte on every request; no shown code changes it from
     * 33.
     */
    private byte m_bAdjustedPrice = 33;
    /**
     * Selects the trDataFlag byte in getTRGrid: true sends 33, false sends 34.
     */
    private boolean m_bTRData = true;
    private ArrayList<String> m_arrOutput;
    private ArrayList<String> m_arrGridOutput;
    private String m_strRTSCode = "";
    /**
     * Page key text, converted to a four-byte array by ByteUtil.toFixedBytes in getOOPTRData
     * before it reaches the TrGrid.
     */
    private String m_bDataPageKey = "";
    /**
     * Number of records requested, written as six zero-padded digits; the default 500 becomes
     * "000500". setDataSendCount replaces it.
     */
    private int m_nTRDataCount = 500; // 500개는
    // 기본으로
    // 한다.

    public final static int STOCK_GBN = 0;
    public final static int FUTURE_GBN = 1;
    public final static int ABROAD_GBN = 2;

    private int m_nTRType;

    /**
     * Returns the symbol placed after '?' in the request. For example, m_gbn 21301 with m_trGbn
     * 1003 gives "24500". Any pair not listed, such as 96301 with 1003, returns the empty string.
     */
    private String getBongSysmbol() {
        String strSymbol = "";
        switch (m_gbn) {
            case 1301:
                switch (m_trGbn) {
                    case 1000:
                    case 1001:
                    case 1002:
                        strSymbol = "5500";
                        break;
                    case 1003:
                        strSymbol = "4500";
                        break;
                    case 1004:
                        strSymbol = "2500";
                        break;
                }
                break;
            case 21301:
                switch (m_trGbn) {
                    case 1000:
                    case 1001:
                    case 1002:
                        strSymbol = "25500";
                        break;
                    case 1003:
                        strSymbol = "24500";
                        break;
                    case 1004:
                        strSymbol = "22500";
                        break;
                }
                break;
            case 96301:
                switch (m_trGbn) {
                    case 1000:
                    case 1001:
                    case 1002:
                        strSymbol = "97500";
                        break;
                }
                break;
        }
        return strSymbol;
    }

    /**
     * The list is created once and cleared on every call, so repeated getOOPTRData calls do not
     * pile up entries. Each code is followed by '\n'; for example, 96301 with 1000 yields six
     * lines beginning "302\n029\n". An unlisted pair gives an empty string.
     */
    private String getGridOutputString() {
        if (m_arrGridOutput == null) {
            m_arrGridOutput = new ArrayList();
        }
        m_arrGridOutput.clear();

        switch (m_gbn) {
            case 1301:
                switch (m_trGbn) {
                    case 1000:
                        m_arrGridOutput.add("302");
                        m_arrGridOutput.add("029");
                        m_arrGridOutput.add("030");
                        m_arrGridOutput.add("031");
                        m_arrGridOutput.add("023");
                        m_arrGridOutput.add("027");
                        m_arrGridOutput.add("363");
                        m_arrGridOutput.add("367");
                        break;
                    case 1001:
                    case 1002:
                        m_arrGridOutput.add("302");
                        m_arrGridOutput.add("034");
                        m_arrGridOutput.add("029");
                        m_arrGridOutput.add("030");
                        m_arrGridOutput.add("031");
                        m_arrGridOutput.add("023");
                        m_arrGridOutput.add("027");
                        m_arrGridOutput.add("363");
                        m_arrGridOutput.add("367");
                        break;
                    case 1003:
                    case 1004:
                        m_arrGridOutput.add("302");
                        m_arrGridOutput.add("034");
                        m_arrGridOutput.add("029");
                        m_arrGridOutput.add("030");
                        m_arrGridOutput.add("031");
                        m_arrGridOutput.add("023");
                        m_arrGridOutput.add("032");
                        break;
                }
                break;
            case 21301:
                switch (m_trGbn) {
                    case 1000:
                        m_arrGridOutput.add("302");
                        m_arrGridOutput.add("034");
                        m_arrGridOutput.add("029");
                        m_arrGridOutput.add("030");
                        m_arrGridOutput.add("031");
                        m_arrGridOutput.add("023");
                        m_arrGridOutput.add("027");
                        m_arrGridOutput.add("028");
                        break;
                    case 1001:
                    case 1002:
                        m_arrGridOutput.add("302");
                        m_arrGridOutput.add("034");
                        m_arrGridOutput.add("029");
                        m_arrGridOutput.add("030");
                        m_arrGridOutput.add("031");
                        m_arrGridOutput.add("023");
                        m_arrGridOutput.add("027");
                        m_arrGridOutput.add("028");
                        break;
                    case 1003:
                    case 1004:
                        m_arrGridOutput.add("302");
                        m_arrGridOutput.add("034");
                        m_arrGridOutput.add("029");
                        m_arrGridOutput.add("030");
                        m_arrGridOutput.add("031");
                        m_arrGridOutput.add("023");
                        m_arrGridOutput.add("032");
                        break;
                }
                break;
            case 96301:
                switch (m_trGbn) {
                    case 1000:
                    case 1001:
                    case 1002:
                        m_arrGridOutput.add("302");
                        m_arrGridOutput.add("029");
                        m_arrGridOutput.add("030");
                        m_arrGridOutput.add("031");
                        m_arrGridOutput.add("023");
                        m_arrGridOutput.add("027");
                        break;
                }
                break;
        }

        // 문자열 생성
        StringBuffer strGrid = new StringBuffer();
        strGrid.append("");
        for (int i = 0; i < m_arrGridOutput.size(); i++) {
            strGrid.append(String.format("%s%c", m_arrGridOutput.get(i),
                    '\n'));
        }

        return strGrid.toString();
    }

    private String getInputString() {
        // I 부분
        StringBuffer arrInput = new StringBuffer();
        if (m_gbn == 1301) {
            arrInput.append(String.format("%s%c%s%c", "1301", '\u007f', m_strCode, '\u0013'));
        } else if (m_gbn == 21301) {
            arrInput.append(String.format("%s%c%s%c", "21301", '\u007f', m_strCode, '\u0013'));
        } else if (m_gbn == 96301) {
            arrInput.append(String.format("%s%c%s%c", "96301", '\u007f', m_strCode, '\u0013'));
        }
        return arrInput.toString();
    }

    private String getOutputString() {
        if (m_arrOutput == null) {
            m_arrOutput = new ArrayList();
        }
        m_arrOutput.clear();

        if (m_gbn == 1301) {
            m_arrOutput.add("1021");
            m_arrOutput.add("1022");
            m_arrOutput.add("1029");
            m_arrOutput.add("1030");
            m_arrOutput.add("1031");
            m_arrOutput.add("1023");
            m_arrOutput.add("1027");
            m_arrOutput.add("1028");
            m_arrOutput.add("1311");
            m_arrOutput.add("1312");
            m_arrOutput.add("1313");
            m_arrOutput.add("1033");
            m_arrOutput.add("1024");
            m_arrOutput.add("1023");
        } else if (m_gbn == 21301) {
            m_arrOutput.add("21021");
            m_arrOutput.add("21022");
            m_arrOutput.add("21029");
            m_arrOutput.add("21030");
            m_arrOutput.add("21031");
            m_arrOutput.add("21023");
            m_arrOutput.add("21027");
            m_arrOutput.add("21028");
            m_arrOutput.add("21311");
            m_arrOutput.add("21312");
            m_arrOutput.add("21313");
            m_arrOutput.add("21033");
            m_arrOutput.add("21024");
            m_arrOutput.add("21023");
        } else if (m_gbn == 96301) {
            m_arrOutput.add("96021");
            m_arrOutput.add("96022");
            m_arrOutput.add("96029");
            m_arrOutput.add("96030");
            m_arrOutput.add("96031");
            m_arrOutput.add("96023");
            m_arrOutput.add("96027");
            m_arrOutput.add("96028");
            m_arrOutput.add("96311");
            m_arrOutput.add("96312");
            m_arrOutput.add("96313");
            m_arrOutput.add("96033");
            m_arrOutput.add("96024");
            m_arrOutput.add("96023");
        }

        // 문자열 생성
        StringBuffer strOutput = new StringBuffer();
        strOutput.append("");
        for (int i = 0; i < m_arrOutput.size(); i++) {
            strOutput.append(String.format("%s%c", m_arrOutput.get(i),
                    '\u0013'));
        }

        return strOutput.toString();
    }

    /**
     * Fills a fresh TrGrid header for one request: record count, request and process type 1,
     * adjusted-price byte, data flag, paging fields, period and chart type. Field widths come from
     * the TrGrid arrays, so toFixedBytes fits each value to the length TrGrid defines.
     */
    private TrGrid getTRGrid(int nPeriod,
                          String bNextKey,
                          byte bAdjustedPrice,
                          byte[] bDataPageKey) {
        TrGrid pTRGrid = new TrGrid();

        // 조회요구 시각
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String nowDate = sdf.format(calendar.getTime());

        pTRGrid.requestDate = ByteUtil.toFixedBytes("00000000", nowDate.length());

        String strDataCount = String.format("%06d", m_nTRDataCount);
        pTRGrid.dataCount = ByteUtil.toFixedBytes(strDataCount, pTRGrid.dataCount.length); // Data Count

        pTRGrid.requestType[0] = 1;

        pTRGrid.processType[0] = 1;

        pTRGrid.period = ByteUtil.toFixedBytes(String.format("%04d", 10), pTRGrid.period.length);
        pTRGrid.adjustedPrice[0] = bAdjustedPrice;

        if (m_bTRData) {
            pTRGrid.trDataFlag[0] = 33;
        } else {
            pTRGrid.trDataFlag[0] = 34;
        }

        // A non-empty next key marks a continuation request. nextFlag becomes TrGrid.NEXT_DATA,
        // nextKeyType becomes 66, the four-byte page key is attached and the key is fitted to 80
        // bytes. An empty key builds a first-page request and only sets the record count again.
        if (bNextKey.length() != 0) {
            pTRGrid.nextFlag[0] = TrGrid.NEXT_DATA;
            pTRGrid.nextKeyType[0] = 66;
            pTRGrid.pageKey = bDataPageKey;
            pTRGrid.nextKey = ByteUtil.toFixedBytes(bNextKey, 80);
        } else {
            String strCount = String.format("%06d", m_nTRDataCount);
            pTRGrid.dataCount = ByteUtil.toFixedBytes(strCount, pTRGrid.dataCount.length); // Data
            // Count
        }

        // Maps the stored period to four digits. Values of 366 and above become nPeriod - 365, so
        // 366 gives "0001" and 370 gives "0005". Values below 361 pass through, so 5 gives "0005".
        // Values 361 to 365 give "0000".
        if (nPeriod >= 366) {
            String strPeriod = String
                    .format("%04d", nPeriod - 366 + 1);
            pTRGrid.period = ByteUtil.toFixedBytes(strPeriod, pTRGrid.period.length);
        } else if (nPeriod < 361) {
            String strPeriod = String.format("%04d", nPeriod);
            pTRGrid.period = ByteUtil.toFixedBytes(strPeriod, pTRGrid.period.length);
        } else {
            String strPeriod = String.format("%04d", 0);
            pTRGrid.period = ByteUtil.toFixedBytes(strPeriod, pTRGrid.period.length);
        }

        // m_trGbn 1000 to 1004 map in order to chartType 1 to 5; any other value leaves chartType
        // as TrGrid created it.
        switch (m_trGbn) {
            case 1000:
                pTRGrid.chartType[0] = 0x01;
                break;

            case 1001:
                pTRGrid.chartType[0] = 0x02;
                break;

            case 1002:
                pTRGrid.chartType[0] = 0x03;
                break;

            case 1003:
                pTRGrid.chartType[0] = 0x04;
                break;

            case 1004:
                pTRGrid.chartType[0] = 0x05;
                break;
        }

        return pTRGrid;
    }


    /**
     * 다음 데이터가 있는지 여부를 조사한다.
     *
     * @param strTrData
     *            받은 TR데이터
     * @return 데이터의 끝이면 true
     */
    public boolean checkNextTREnd(String strTrData) {
        // Bytes come from the platform default charset, so the offset is counted in that encoding.
        // The response must hold at least 52 bytes, or reading index 51 throws
        // ArrayIndexOutOfBoundsException.
        byte[] bData = null;
        bData = strTrData.getBytes();
        // 다음데이터 여부를 파악한다.
        if (bData[51] == 64) {
            // 다음데이터가 없어서 데이터의 끝이다.
            return true;
        }
        return false;
    }

    /**
     * 다음키를 얻는다.
     *
     * @param strTrData
     *            받은 TR데이터
     * @return 다음 데이터
     */
    public String getNextTrData(String strTrData) {
        // Decodes the default-charset bytes with ByteUtil.bytesToString using offsets 56 and 136.
        // If the encoding is unsupported, the stack trace is printed and null is returned.
        byte[] bData = null;
        bData = strTrData.getBytes();

        String strNextTR = null;
        try {
            strNextTR = ByteUtil
                    .bytesToString(bData, 56,
                            136,
                            false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strNextTR;
    }

    /**
     * Parts are appended in a fixed order, and the period, next key and page key used are those
     * set by the constructor. The finished string is also written to the debug log under TAG.
     */
    public String getOOPTRData() {
        StringBuffer strOOPTrData = new StringBuffer();

        strOOPTrData.append("");
        strOOPTrData.append(getInputString());

        // O 부분
        strOOPTrData.append(getOutputString());

        // E 부분
        byte[] bTrOutputBlock = null;
        // The stored page key becomes exactly four bytes here. getTRGrid attaches it to the packet
        // only when m_strNextKey is non-empty.
        bTrOutputBlock = ByteUtil.toFixedBytes(m_bDataPageKey, 4);

        TrGrid pTrGrid = getTRGrid(m_nRealTimePeriod, m_strNextKey,
                m_bAdjustedPrice, bTrOutputBlock);
        strOOPTrData.append(String.format("%c%s%c%s",
                '?',
                getBongSysmbol(),
                '\u007f',
                pTrGrid.toPacket()));

        strOOPTrData.append(getGridOutputString());

        strOOPTrData.append('\u0013');

        String strData = strOOPTrData.toString();
        Logger.debug(TAG, "@@ getOOPTRData : " + strData);
        return strData;
    }

    /**
     * TR데이터에서 받은 Page Key를 돌려준다.
     *
     * @param strTrData
     *            받은 TR데이터
     * @return Page Key
     */
    public String getPageData(String strTrData) {
        // Uses the same scheme as getNextTrData with offsets 52 and 56, which together span the
        // four page-key bytes; null is returned if decoding fails.
        byte[] bData = null;
        bData = strTrData.getBytes();

        String strData = null;
        try {
            strData = ByteUtil
                    .bytesToString(bData, 52,
                            56,
                            false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strData;
    }

    /**
     * 요청 데이터의 갯수를 설정한다.
     */
    public void setDataSendCount(int nCount) {
        // No range check is made, so a count above 999999 formats to more than six digits before
        // being fitted to the TrGrid field.
        m_nTRDataCount = nCount;
    }

    /**
     * 생성자
     */
    public ChartTRData() {}

    /**
     * 생성자
     *
     * @param gbn
     *            데이터 구분 코드
     * @param strCode
     *            데이터를 요청한 코드
     * @param trGbn
     *            봉 구분 코드
     */
    public ChartTRData(int gbn, String strCode, int trGbn) {
        // This form keeps an empty next key and period 0, so it builds a first-page request whose
        // period field is "0000".
        m_gbn = gbn;
        m_strCode = strCode;
        m_trGbn = trGbn;
    }

    /**
     * 생성자
     *
     * @param gbn
     *            데이터 구분 코드
     * @param strCode
     *            데이터를 요청한 코드
     * @param trGbn
     *            봉 구분 코드
     * @param strNextKey
     *            다음 KEY값
     * @param bDataPageKey
     *            Page Key
     */
    public ChartTRData(int gbn, String strCode, int trGbn, String strNextKey,
            String bDataPageKey) {
        // The period stays 0 here. Pass the page key and next key read from a previous response to
        // build the follow-up request.
        m_gbn = gbn;
        m_strCode = strCode;
        m_trGbn = trGbn;
        m_strNextKey = strNextKey;
        m_bDataPageKey = bDataPageKey;
    }

    /**
     * 생성자
     *
     * @param gbn
     *            데이터 구분 코드
     * @param strCode
     *            데이터를 요청한 코드
     * @param trGbn
     *            봉 구분 코드
     * @param realTimePeriod
     *            조회 기간
     * @param strNextKey
     *            다음 KEY값
     * @param bDataPageKey
     *            Page Key
     */
    public ChartTRData(int gbn, String strCode, int trGbn,
            int realTimePeriod, String strNextKey, String bDataPageKey) {
        // realTimePeriod is remapped by getTRGrid; for example, 400 becomes "0035" because 400 -
        // 365 = 35.
        m_gbn = gbn;
        m_strCode = strCode;
        m_trGbn = trGbn;
        m_nRealTimePeriod = realTimePeriod;
        m_strNextKey = strNextKey;
        m_bDataPageKey = bDataPageKey;
    }
}
