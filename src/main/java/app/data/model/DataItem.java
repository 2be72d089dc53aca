package app.data.model;

/**
 * One entry of the code master: a stock, ETF, index, FX rate or commodity.
 */
public class DataItem {
    public String code;
    public String name;
    /** Initial-consonant key the search box matches as well as code and name. */
    public String searchKey;
    /** "1" for a domestic code. */
    public String domesticFlag;
    /** Stocks: 1 KOSPI, 2 KOSDAQ. Indices: 1 KOSPI, 2 KOSDAQ, 4 futures, 5 US, 6 Asia, 7 Europe, 8 FX and commodities. */
    public String marketType;
    /** 1 stock, 3 ETF, 7 index. */
    public int kind;

    public DataItem(String code, String name, String searchKey, int kind, String domesticFlag, String marketType) {
        this.code = code;
        this.name = name;
        this.searchKey = searchKey;
        this.kind = kind;
        this.domesticFlag = domesticFlag;
        this.marketType = marketType;
    }
}
