package app.core.base.data.alarm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The saved price alarms of the alarm-list reply: a 4-digit count, then per alarm code(12)
 * name(40) price(9) state(1) setting summary(40), MS949 and blank-padded. The list takes at most
 * MAX_COUNT codes.
 */
public class AlarmCodeList {
    public static final int MAX_COUNT = 20;

    private static final int LEN_CODE = 12;
    private static final int LEN_NAME = 40;
    private static final int LEN_SISE = 9;
    private static final int LEN_GUBN = 1;
    private static final int LEN_OPTION = 40;
    private static final int LEN_RECORD = LEN_CODE + LEN_NAME + LEN_SISE + LEN_GUBN + LEN_OPTION;

    private ArrayList<AlarmCode> items = new ArrayList<AlarmCode>();

    public static class AlarmCode {
        private String code;
        private String name;
        private String sise;
        private String gubn;
        private String option;

        public String getCode() { return code; }
        public String getName() { return name; }
        public String getSise() { return sise; }
        public String getGubn() { return gubn; }
        public String getOption() { return option; }
    }

    public AlarmCodeList() {
    }

    public AlarmCodeList(byte[] data, int pos) {
        parse(data, pos);
    }

    /**
     * Reads the records that start at pos; the count is the 4 characters before pos. Records cut
     * short by the end of the data are left out.
     */
    public void parse(byte[] data, int pos) {
        items.clear();
        if (data == null || pos < 4 || data.length < pos)
            return;

        int count;
        try {
            count = Integer.parseInt(text(data, pos - 4, 4));
        } catch (NumberFormatException e) {
            return;
        }

        for (int i = 0; i < count && data.length >= pos + LEN_RECORD; i++) {
            AlarmCode item = new AlarmCode();
            item.code = text(data, pos, LEN_CODE);                 pos += LEN_CODE;
            item.name = text(data, pos, LEN_NAME);                 pos += LEN_NAME;
            item.sise = text(data, pos, LEN_SISE);                 pos += LEN_SISE;
            item.gubn = text(data, pos, LEN_GUBN);                 pos += LEN_GUBN;
            item.option = text(data, pos, LEN_OPTION);             pos += LEN_OPTION;
            items.add(item);
        }
    }

    public int getCount() {
        return items.size();
    }

    public AlarmCode getItem(int index) {
        return items.get(index);
    }

    /** A code already in the list can always be saved again; a new one only while there is room. */
    public boolean canAdd(String code) {
        if (code == null)
            return false;
        for (AlarmCode item : items) {
            if (item.code.equals(code.trim()))
                return true;
        }
        return items.size() < MAX_COUNT;
    }

    private static String text(byte[] data, int pos, int len) {
        try {
            return new String(data, pos, len, "MS949").trim();
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
