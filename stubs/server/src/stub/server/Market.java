/*
 * Part of the stand-in server (see StubServer): the instruments, their candles and a price that
 * moves on a timer. Stocks and ETFs come from stocks.txt, indices from indices.txt; each may have
 * candles/<code>.day (daily), .min (today's 1-minute bars) and .tick (today's last trades).
 * Today's open, high, low, price and volume follow from the minute bars and then from the moves.
 * The market clock starts one minute after the last stored bar and runs with real time.
 * Stored dates are moved forward by whole business days so that the last daily candle falls on
 * the business day before today (shift()); signals, contents and push messages move with them.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Market {
    static final class Bar {
        String date = "";
        String time = "";
        double open, high, low, close;
        long volume, foreign, organ;

        Bar copy() {
            Bar b = new Bar();
            b.date = date; b.time = time; b.open = open; b.high = high; b.low = low; b.close = close;
            b.volume = volume; b.foreign = foreign; b.organ = organ;
            return b;
        }
    }

    static final class Tick {
        String time;
        double price;
        long volume;
    }

    static final class Inst {
        String code, name, searchKey;
        int kind;            // 1 stock, 3 ETF, 7 index
        String market = "";  // stocks: 1 KOSPI, 2 KOSDAQ
        int group;           // indices: 0 domestic, 1 abroad, 2 main indicator
        String domesticFlag = "1", marketType = "";
        long shares;
        double prev, open, high, low, price;
        long volume, lastVolume;
        double value;        // traded won today
        String time = "";
        long foreign, organ, individual;
        final List<Bar> days = new ArrayList<>();
        final List<Bar> minutes = new ArrayList<>();
        final List<Tick> ticks = new ArrayList<>();

        boolean isIndex() {
            return kind == 7;
        }

        double diff() {
            return price - prev;
        }

        double rate() {
            return prev == 0 ? 0 : diff() * 100.0 / prev;
        }

        double upper() {
            return isIndex() ? 0 : Math.floor(prev * 1.3 / tickSize(prev * 1.3)) * tickSize(prev * 1.3);
        }

        double lower() {
            return isIndex() ? 0 : Math.ceil(prev * 0.7 / tickSize(prev * 0.7)) * tickSize(prev * 0.7);
        }

        /** 1 upper limit, 2 up, 3 flat, 4 lower limit, 5 down. */
        char sign() {
            if (!isIndex() && price >= upper()) return '1';
            if (!isIndex() && price <= lower()) return '4';
            double d = diff();
            if (Math.abs(d) < 0.005) return '3';
            return d > 0 ? '2' : '5';
        }

        String fmt(double v) {
            return isIndex() ? String.format("%.2f", v) : Long.toString(Math.round(v));
        }

        String signedDiff() {
            double d = diff();
            if (Math.abs(d) < 0.005) return "0";
            return (d > 0 ? "+" : "-") + fmt(Math.abs(d));
        }

        String signedRate() {
            double r = rate();
            String v = String.format("%.2f", Math.abs(r));
            if (v.equals("0.00")) return "0.00";
            return (r > 0 ? "+" : "-") + v;
        }

        double high52() {
            double h = high;
            for (Bar b : days) h = Math.max(h, b.high);
            return h;
        }

        double low52() {
            double l = low;
            for (Bar b : days) l = Math.min(l, b.low);
            return l;
        }

        long prevVolume() {
            return days.isEmpty() ? 0 : days.get(days.size() - 1).volume;
        }
    }

    static double tickSize(double p) {
        if (p < 2000) return 1;
        if (p < 5000) return 5;
        if (p < 20000) return 10;
        if (p < 50000) return 50;
        if (p < 200000) return 100;
        if (p < 500000) return 500;
        return 1000;
    }

    private final Map<String, Inst> insts = new LinkedHashMap<>();
    private final Random random = new Random(7);
    /** Wall time read through java.time: under Robolectric an instrumented System.currentTimeMillis() would stand still. */
    private final long realStart = now();
    private int clockStart = 9 * 3600;
    final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    /** Business days added to every stored date. */
    private long shift;

    Market(Data data) {
        for (String[] r : data.rows("stocks.txt")) {
            Inst in = new Inst();
            in.code = r[0];
            in.name = Data.at(r, 1);
            in.searchKey = Data.at(r, 2);
            in.kind = parseInt(Data.at(r, 3), 1);
            in.market = Data.at(r, 4);
            in.shares = parseLong(Data.at(r, 5));
            load(data, in, 0);
            insts.put(in.code, in);
        }
        for (String[] r : data.rows("indices.txt")) {
            Inst in = new Inst();
            in.code = r[0];
            in.name = Data.at(r, 1);
            in.searchKey = Data.at(r, 2);
            in.kind = 7;
            in.group = parseInt(Data.at(r, 3), 0);
            in.domesticFlag = Data.at(r, 4);
            in.marketType = Data.at(r, 5);
            in.prev = parseDouble(Data.at(r, 6));
            double start = parseDouble(Data.at(r, 7));
            load(data, in, start);
            insts.put(in.code, in);
        }
        for (String[] r : data.rows("investors.txt")) {
            Inst in = insts.get(r[0]);
            if (in == null) continue;
            in.organ = parseLong(Data.at(r, 1));
            in.foreign = parseLong(Data.at(r, 2));
            in.individual = parseLong(Data.at(r, 3));
        }
        String lastDay = "";
        for (Inst in : insts.values()) {
            if (!in.days.isEmpty()) {
                String d = in.days.get(in.days.size() - 1).date;
                if (d.compareTo(lastDay) > 0) lastDay = d;
            }
        }
        if (!lastDay.isEmpty()) {
            java.time.LocalDate t = java.time.LocalDate.now();
            shift = businessIndex(t.toEpochDay()) - 1 - businessIndex(epochDay(lastDay));
            if (t.getDayOfWeek().getValue() >= 6) shift++;
            for (Inst in : insts.values()) for (Bar b : in.days) b.date = shift(b.date);
        }
        int last = 9 * 3600;
        for (Inst in : insts.values()) {
            if (!in.minutes.isEmpty()) last = Math.max(last, seconds(in.minutes.get(in.minutes.size() - 1).time) + 60);
        }
        clockStart = last;
    }

    private void load(Data data, Inst in, double start) {
        for (String[] r : data.rows("candles/" + in.code + ".day")) {
            Bar b = new Bar();
            b.date = r[0];
            b.open = parseDouble(Data.at(r, 1));
            b.high = parseDouble(Data.at(r, 2));
            b.low = parseDouble(Data.at(r, 3));
            b.close = parseDouble(Data.at(r, 4));
            b.volume = parseLong(Data.at(r, 5));
            b.foreign = parseLong(Data.at(r, 6));
            b.organ = parseLong(Data.at(r, 7));
            in.days.add(b);
        }
        if (!in.days.isEmpty()) in.prev = in.days.get(in.days.size() - 1).close;
        for (String[] r : data.rows("candles/" + in.code + ".min")) {
            Bar b = new Bar();
            b.date = today;
            b.time = r[0];
            b.open = parseDouble(Data.at(r, 1));
            b.high = parseDouble(Data.at(r, 2));
            b.low = parseDouble(Data.at(r, 3));
            b.close = parseDouble(Data.at(r, 4));
            b.volume = parseLong(Data.at(r, 5));
            in.minutes.add(b);
        }
        for (String[] r : data.rows("candles/" + in.code + ".tick")) {
            Tick t = new Tick();
            t.time = r[0];
            t.price = parseDouble(Data.at(r, 1));
            t.volume = parseLong(Data.at(r, 2));
            in.ticks.add(t);
        }
        if (!in.minutes.isEmpty()) {
            in.open = in.minutes.get(0).open;
            in.high = in.open;
            in.low = in.open;
            for (Bar b : in.minutes) {
                in.high = Math.max(in.high, b.high);
                in.low = Math.min(in.low, b.low);
                in.volume += b.volume;
                in.value += b.close * b.volume;
                in.price = b.close;
                in.time = b.time;
            }
        } else {
            double p = start > 0 ? start : in.prev;
            in.open = in.high = in.low = in.price = p;
        }
        if (!in.ticks.isEmpty()) {
            Tick t = in.ticks.get(in.ticks.size() - 1);
            in.price = t.price;
            in.high = Math.max(in.high, t.price);
            in.low = Math.min(in.low, t.price);
            in.lastVolume = t.volume;
            in.time = t.time;
        }
        if (in.prev == 0) in.prev = in.open;
    }

    synchronized Inst get(String code) {
        if (code == null) return null;
        code = code.trim();
        if (code.length() == 7 && code.charAt(0) == 'A' && Character.isDigit(code.charAt(1))) code = code.substring(1);
        Inst in = insts.get(code);
        if (in == null && !code.isEmpty() && code.length() < 3 && code.chars().allMatch(Character::isDigit)) {
            in = insts.get(String.format("%03d", Integer.parseInt(code)));
        }
        return in;
    }

    synchronized List<Inst> all() {
        return new ArrayList<>(insts.values());
    }

    /** Market time HHMMSS: the clock start plus the real seconds since the server started. */
    synchronized String clock() {
        long s = clockStart + (now() - realStart) / 1000;
        s %= 24 * 3600;
        return String.format("%02d%02d%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    /** Moves some prices by a tick; returns the codes that traded. */
    synchronized List<String> step() {
        List<String> moved = new ArrayList<>();
        String now = clock();
        for (Inst in : insts.values()) {
            if (random.nextInt(100) >= 40) continue;
            double unit = in.isIndex() ? Math.max(0.01, Math.round(in.prev * 0.0004 * 100) / 100.0) : tickSize(in.price);
            int dir = random.nextBoolean() ? 1 : -1;
            if (in.price > in.prev * 1.04) dir = random.nextInt(3) == 0 ? 1 : -1;
            if (in.price < in.prev * 0.96) dir = random.nextInt(3) == 0 ? -1 : 1;
            double p = in.price + dir * unit;
            if (!in.isIndex()) {
                p = Math.max(in.lower(), Math.min(in.upper(), p));
            } else {
                p = Math.round(p * 100) / 100.0;
            }
            long vol = in.isIndex() ? 500 + random.nextInt(5000) : 1 + random.nextInt(in.price < 50000 ? 2000 : 300);
            in.price = p;
            in.high = Math.max(in.high, p);
            in.low = Math.min(in.low, p);
            in.volume += vol;
            in.lastVolume = vol;
            in.value += p * vol;
            in.time = now;
            Tick t = new Tick();
            t.time = now;
            t.price = p;
            t.volume = vol;
            in.ticks.add(t);
            if (in.ticks.size() > 600) in.ticks.remove(0);
            String minute = now.substring(0, 4) + "00";
            Bar last = in.minutes.isEmpty() ? null : in.minutes.get(in.minutes.size() - 1);
            if (last == null || !last.time.equals(minute)) {
                Bar b = new Bar();
                b.date = today;
                b.time = minute;
                b.open = b.high = b.low = b.close = p;
                b.volume = vol;
                in.minutes.add(b);
            } else {
                last.high = Math.max(last.high, p);
                last.low = Math.min(last.low, p);
                last.close = p;
                last.volume += vol;
            }
            moved.add(in.code);
        }
        return moved;
    }

    /** One real-time record: CODE then \tid=value per field (PROTOCOL.md). */
    synchronized String push(String code) {
        Inst in = get(code);
        if (in == null) return null;
        return in.code
                + "\t23=" + in.fmt(in.price)
                + "\t24=" + in.signedDiff()
                + "\t25=" + in.signedRate()
                + "\t27=" + in.volume
                + "\t32=" + in.lastVolume
                + "\t33=" + in.signedRate()
                + "\t34=" + (in.time.isEmpty() ? clock() : in.time)
                + "\t29=" + in.fmt(in.open)
                + "\t30=" + in.fmt(in.high)
                + "\t31=" + in.fmt(in.low);
    }

    /** Daily bars, oldest first, today's bar last. */
    synchronized List<Bar> days(Inst in) {
        List<Bar> out = new ArrayList<>();
        for (Bar b : in.days) out.add(b.copy());
        if (!in.minutes.isEmpty() || in.volume > 0) {
            Bar t = new Bar();
            t.date = today;
            t.open = in.open; t.high = in.high; t.low = in.low; t.close = in.price;
            t.volume = in.volume; t.foreign = in.foreign; t.organ = in.organ;
            out.add(t);
        }
        return out;
    }

    /** Weekly (month=false) or monthly bars made from the daily ones; each is dated its first day. */
    synchronized List<Bar> group(Inst in, boolean month) {
        List<Bar> out = new ArrayList<>();
        String key = null;
        Bar cur = null;
        for (Bar d : days(in)) {
            String k = month ? d.date.substring(0, 6) : week(d.date);
            if (!k.equals(key)) {
                cur = d.copy();
                out.add(cur);
                key = k;
            } else {
                cur.high = Math.max(cur.high, d.high);
                cur.low = Math.min(cur.low, d.low);
                cur.close = d.close;
                cur.volume += d.volume;
                cur.foreign += d.foreign;
                cur.organ += d.organ;
            }
        }
        return out;
    }

    /** n-minute bars from today's 1-minute bars, each timed at its start. */
    synchronized List<Bar> minutes(Inst in, int n) {
        n = Math.max(1, n);
        List<Bar> out = new ArrayList<>();
        int key = -1;
        Bar cur = null;
        for (Bar m : in.minutes) {
            int k = (seconds(m.time) - 9 * 3600) / 60 / n;
            if (k != key || cur == null) {
                cur = m.copy();
                int start = 9 * 3600 + k * n * 60;
                cur.time = String.format("%02d%02d00", start / 3600, (start / 60) % 60);
                out.add(cur);
                key = k;
            } else {
                cur.high = Math.max(cur.high, m.high);
                cur.low = Math.min(cur.low, m.low);
                cur.close = m.close;
                cur.volume += m.volume;
            }
        }
        return out;
    }

    /** Bars of n trades each from today's trades, each timed at its first trade. */
    synchronized List<Bar> ticks(Inst in, int n) {
        n = Math.max(1, n);
        List<Bar> out = new ArrayList<>();
        Bar cur = null;
        int count = 0;
        for (Tick t : in.ticks) {
            if (cur == null || count == n) {
                cur = new Bar();
                cur.date = today;
                cur.time = t.time;
                cur.open = cur.high = cur.low = cur.close = t.price;
                out.add(cur);
                count = 0;
            }
            cur.high = Math.max(cur.high, t.price);
            cur.low = Math.min(cur.low, t.price);
            cur.close = t.price;
            cur.volume += t.volume;
            count++;
        }
        return out;
    }

    private static String week(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.setMinimalDaysInFirstWeek(4);
            return c.getWeekYear() + "-" + c.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            return date;
        }
    }

    /** A stored YYYYMMDD date moved by the business-day shift; anything else comes back as it is. */
    String shift(String date) {
        if (date == null || date.length() != 8 || !date.chars().allMatch(Character::isDigit) || shift == 0) return date;
        try {
            long b = businessIndex(epochDay(date)) + shift;
            long e = Math.floorDiv(b, 5) * 7 + Math.floorMod(b, 5) - 3;
            return java.time.LocalDate.ofEpochDay(e).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException ex) {
            return date;
        }
    }

    /** Monday-to-Friday count since the epoch; a weekend day counts as its Friday. */
    private static long businessIndex(long epochDay) {
        long week = Math.floorDiv(epochDay + 3, 7);
        long dow = Math.floorMod(epochDay + 3, 7);
        return week * 5 + Math.min(dow, 4);
    }

    private static long epochDay(String yyyymmdd) {
        return java.time.LocalDate.parse(yyyymmdd, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).toEpochDay();
    }

    private static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    static int seconds(String hhmmss) {
        String t = (hhmmss + "000000").substring(0, 6);
        try {
            return Integer.parseInt(t.substring(0, 2)) * 3600 + Integer.parseInt(t.substring(2, 4)) * 60 + Integer.parseInt(t.substring(4, 6));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim().replace("+", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
