/*
 * Part of the stand-in server (see StubServer): the answer to each TR the app sends, computed
 * from the request and the data files. Layouts follow the app's own packet code and the
 * "Server decisions" of /work/notes/PROTOCOL.md.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TrService {
    static final class Reply {
        final boolean ok;
        final byte[] body;

        private Reply(boolean ok, byte[] body) {
            this.ok = ok;
            this.body = body;
        }

        static Reply of(Wire.Out out) {
            return new Reply(true, out.bytes());
        }

        static Reply error(String text) {
            return new Reply(false, Wire.bytes(text));
        }
    }

    private static final int ALARM_MAX = 20;
    private static final int LIST_PAGE = 10;
    private static final int NOTICE_PAGE = 10;
    private static final int THEME_PAGE = 5;
    private static final int CHART_PAGE = 60;
    private static final int INDEX_SLOTS = 10;
    private static final int[] ALARM_WIDTHS = {1, 5, 1, 1, 9, 1, 9, 1, 9, 1, 9, 1, 1, 1, 2, 1, 2, 1};
    private static final Pattern UUID = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    private final StubServer server;
    private final Data data;
    private final Market market;
    final Users users;

    TrService(StubServer server) {
        this.server = server;
        this.data = server.data;
        this.market = server.market;
        this.users = new Users(server.data);
    }

    Reply handle(TrSession s, String code, byte[] body) {
        synchronized (server.lock) {
            return answer(s, code, body);
        }
    }

    private Reply answer(TrSession s, String code, byte[] body) {
        Wire.In in = new Wire.In(body);
        try {
            switch (code) {
                case "PIWOMVER": return version(in);
                case "PISOUUID": return checkKey(s, in);
                case "SGLOGON": return login(s, in);
                case "PIWORSTR":
                case "PISOMPOP": return in.length() >= 39 ? recovery(in) : membership(s);
                case "PISOINFO": return noticePopup();
                case "PISORDER": return order(s, in);
                case "PIBOGJNO": return voucherNumber(in);
                case "PIBOGPAY": return purchases(in);
                case "sga": return assetLink();
                case "PISBGRID": return grid(s, in);
                case "PISB1001": return groups(in);
                case "PISBPQRY": return alarmList(s, in);
                case "PISBPSET": return alarmSet(s, in);
                case "PISBJLST": return indexList(in);
                case "PISBJSET": return indexEdit(in);
                case "PISONOTI": return notices(in);
                case "PIROTODS": return todayPoints(s);
                case "PIROTUJA": return themes(s, in);
                case "PIWOINOT": return infoNotes(s, in);
                case "PIWOTITL": return disclosures(s, in);
                case "PIWOJMOV": return tradeVideos(s, in);
                case "PIWOSCTS": return homeNews(s, in);
                case "PIWONEWS":
                case "PIWOSTRA":
                case "PIWOVODL":
                case "PIWONETN": return contentList(s, code, in);
                case "PIWOBODY": return body(in);
                case "PISBCODE": return codeMaster(in);
                case "PIBOSIGN":
                case "PISBSIGN": return signal(s, in);
                case "PIBOMGOP": return chart(s, body);
                default: return Reply.error("unknown TR " + code);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Reply.error("server error in " + code + ": " + e);
        }
    }

    // ================= connect chain =================

    /** PIWOMVER: svc(3) version(16) -> result(1) serverVersion(16) remark(128) spare(128). */
    private Reply version(Wire.In in) {
        String svc = in.s(3);
        String appVersion = in.s(16);
        for (String[] r : data.rows("version.txt")) {
            if (r[0].equals(svc) || r[0].equals("*")) {
                return Reply.of(new Wire.Out().s("1", 1).s(Data.at(r, 1), 16).s(Data.at(r, 2), 128).s(appVersion, 128));
            }
        }
        return Reply.of(new Wire.Out().s("0", 1).s("", 16).s("unknown service " + svc, 128).s(appVersion, 128));
    }

    /** PISOUUID: svc(8) key(36) phone(12) -> uuid(36) userIdx(20) flag(1) text. */
    private Reply checkKey(TrSession s, Wire.In in) {
        in.s(8);
        String key = in.s(36);
        String phone = Users.digits(in.s(12));
        Users.User u;
        String flag;
        String extra = "";
        if (!key.isEmpty()) {
            u = users.byKey(key);
            if (u == null) {
                Users.User byPhone = users.byPhone(phone);
                if (byPhone != null && !byPhone.withdrawn()) {
                    u = byPhone;
                    flag = "3";
                } else {
                    return checkKeyReply(null, "e", "등록되지 않은 기기입니다. 앱을 다시 설치해 주세요.");
                }
            } else if (u.withdrawn()) {
                flag = "B";
                extra = u.statusDate;
            } else {
                flag = "1";
                if (phone.length() >= 9 && !phone.equals(u.phone)) {
                    u.phone = phone;
                    users.save(u);
                }
            }
        } else {
            if (phone.length() < 9) return checkKeyReply(null, "e", "휴대폰 번호를 확인해 주세요.");
            u = users.byPhone(phone);
            if (u != null && u.withdrawn()) {
                flag = "B";
                extra = u.statusDate;
            } else if (u != null) {
                flag = "3";
            } else {
                u = users.create(phone);
                flag = "0";
            }
        }
        s.userId = u.id;
        return checkKeyReply(u, flag, extra);
    }

    private static Reply checkKeyReply(Users.User u, String flag, String text) {
        Wire.Out o = new Wire.Out().s(u == null ? "" : u.key, 36).s(u == null ? "" : u.idx, 20).s(flag, 1);
        if (!text.isEmpty()) o.raw(text);
        return Reply.of(o);
    }

    /** PIWORSTR (39 bytes and more): svc(3) userId(36: device key, login id or user index) -> status(1) message(80). */
    private Reply recovery(Wire.In in) {
        in.s(3);
        String id = in.s(36);
        Users.User u = users.byKey(id);
        if (u == null) u = users.byId(id);
        // the app sends the user index its key check was answered with (ConnectFlow's user id)
        for (Users.User x : users.all()) if (u == null && !id.isEmpty() && x.idx.equals(id)) u = x;
        if (u == null) return Reply.of(new Wire.Out().s("1", 1).s("계정을 찾을 수 없습니다.", 80));
        if (u.withdrawn()) {
            u.status = "A";
            u.statusDate = Users.today();
            users.save(u);
            return Reply.of(new Wire.Out().s("0", 1).s("계정이 복구되었습니다.", 80));
        }
        return Reply.of(new Wire.Out().s("0", 1).s("사용 중인 계정입니다.", 80));
    }

    /** SGLOGON ("G11" packet) -> result(1) userId(12) idNo(20) name(20) paid(1) message(80). */
    private Reply login(TrSession s, Wire.In in) {
        String key = in.at(11, 36);
        Users.User u = users.byKey(key);
        if (u == null) {
            Matcher m = UUID.matcher(Wire.text(in.data, 0, in.length()));
            while (u == null && m.find()) u = users.byKey(m.group());
        }
        if (u == null) return Reply.of(new Wire.Out().s("e", 1).s("", 12).s("", 20).s("", 20).s("0", 1).s("등록되지 않은 기기입니다.", 80));
        if (u.withdrawn()) return Reply.of(new Wire.Out().s("e", 1).s(u.id, 12).s(u.idx, 20).s(u.name, 20).s("0", 1).s("탈퇴한 회원입니다.", 80));
        s.userId = u.id;
        return Reply.of(new Wire.Out().s("0", 1).s(u.id, 12).s(u.idx, 20).s(u.name, 20).s(u.paid() ? "1" : "0", 1).s("로그인되었습니다.", 80));
    }

    /** PISOMPOP (" "): grade(20) expiry(8) userId(12) of the user this connection logged in as. */
    private Reply membership(TrSession s) {
        Users.User u = users.byId(s.userId);
        boolean paid = u != null && u.paid();
        return Reply.of(new Wire.Out().s(paid ? "유료회원" : "무료회원", 20).s(paid ? u.paidUntil : "", 8).s(u == null ? "" : u.id, 12));
    }

    /** PISOINFO (" "): url(120) date(8) seq(6) flag(1) title(120) of the newest popup notice. */
    private Reply noticePopup() {
        String[] best = null;
        for (String[] r : data.rows("notices.txt")) {
            if (!Data.at(r, 4).equals("Y")) continue;
            if (best == null || (Data.at(r, 1) + r[0]).compareTo(Data.at(best, 1) + best[0]) > 0) best = r;
        }
        if (best == null) return Reply.of(new Wire.Out().s("", 120).s("", 8).s("", 6).s("", 1).s("", 120));
        return Reply.of(new Wire.Out().s(Data.at(best, 6), 120).s(Data.at(best, 1), 8).s(best[0], 6).s("1", 1).s(Data.at(best, 5), 120));
    }

    /** PISORDER: broker(4) code(6) [side(1)] deviceKey(36) -> result(1); the order link is logged. */
    private Reply order(TrSession s, Wire.In in) {
        String all = Wire.text(in.data, 0, in.length());
        String key = all.length() >= 36 ? all.substring(all.length() - 36).trim() : "";
        String head = all.length() >= 36 ? all.substring(0, all.length() - 36) : all;
        String broker = head.length() >= 4 ? head.substring(0, 4).trim() : "";
        String code = head.length() >= 10 ? head.substring(4, 10).trim() : "";
        String side = head.length() >= 11 ? head.substring(10, 11).trim() : "";
        s.carry(code);
        data.append("orders.txt", stamp(), key, broker, code, side);
        return Reply.of(new Wire.Out().s("0", 1));
    }

    /** PIBOGJNO: item(16, or 8 blanks) method(1) gubn(1) uuid(36) -> ret(1) voucherNo(9) message(80). */
    private Reply voucherNumber(Wire.In in) {
        int w = in.length() >= 54 ? 16 : 8;
        String item = in.s(w);
        String method = in.s(1);
        String gubn = in.s(1);
        String uuid = in.s(36);
        if (item.isEmpty()) return Reply.of(new Wire.Out().s("1", 1).s("", 9).s("상품을 선택해 주세요.", 80));
        String[] product = product(item);
        if (product == null) return Reply.of(new Wire.Out().s("1", 1).s("", 9).s("판매하지 않는 상품입니다.", 80));
        Users.User u = users.byKey(uuid);
        if (u == null) u = users.byId(uuid);
        if (u == null) return Reply.of(new Wire.Out().s("1", 1).s("", 9).s("회원 정보를 찾을 수 없습니다.", 80));
        List<String[]> issued = data.rows("vouchers_issued.txt");
        String no = String.format("%09d", 100000001 + issued.size());
        data.append("vouchers_issued.txt", no, u.id, item, method, gubn, uuid, stamp(), "N");
        return Reply.of(new Wire.Out().s("0", 1).s(no, 9).s(product[1] + " 이용권 번호가 발급되었습니다.", 80));
    }

    /**
     * PIBOGPAY: count(4) + n x [state(1) orderNo(9) productId(16) orderId(37) time(12) token(1024)]
     * -> status(1) reason(80) count(4) + n x [status(1: 4 registered, 5 cancelled, 9 unknown) orderNo(9) productId(16)].
     */
    private Reply purchases(Wire.In in) {
        int n = Market.parseInt(in.s(4), 0);
        List<String[]> issued = data.rows("vouchers_issued.txt");
        Wire.Out rows = new Wire.Out();
        int registered = 0;
        for (int i = 0; i < n; i++) {
            String state = in.s(1);
            String orderNo = in.s(9);
            String productId = in.s(16);
            String orderId = in.s(37);
            String time = in.s(12);
            in.s(1024);
            String status = "9";
            for (String[] v : issued) {
                if (!v[0].equals(orderNo) || !Data.at(v, 2).equals(productId)) continue;
                if (state.equals("1")) {
                    if (!Data.at(v, 7).equals("Y")) {
                        v[7] = "Y";
                        extendPaid(Data.at(v, 1), productId);
                    }
                    status = "4";
                    registered++;
                } else {
                    v[7] = "C";
                    status = "5";
                }
            }
            data.append("purchases.txt", stamp(), state, orderNo, productId, orderId, time, status);
            rows.s(status, 1).s(orderNo, 9).s(productId, 16);
        }
        data.write("vouchers_issued.txt", issued);
        return Reply.of(new Wire.Out().s("0", 1).s(registered + "건 등록되었습니다.", 80).n(n, 4).raw(rows.bytes()));
    }

    private void extendPaid(String userId, String item) {
        Users.User u = users.byId(userId);
        String[] p = product(item);
        if (u == null || p == null) return;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            Date from = u.paid() ? f.parse(u.paidUntil) : new Date();
            long days = Market.parseLong(Data.at(p, 3));
            u.paidUntil = f.format(new Date(from.getTime() + days * 86400000L));
            users.save(u);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private String[] product(String item) {
        for (String[] r : data.rows("vouchers.txt")) if (r[0].equals(item)) return r;
        return null;
    }

    /** sga (asset link): svc(3) resourceVersion(16) date(8) time(6). */
    private Reply assetLink() {
        String ver = "";
        for (String[] r : data.rows("version.txt")) if (r[0].equals("sga")) ver = Data.at(r, 1);
        String now = stamp();
        return Reply.of(new Wire.Out().s("sga", 3).s(ver, 16).s(now.substring(0, 8), 8).s(now.substring(8), 6));
    }

    // ================= quote lists =================

    /** PISBGRID: tab(1) userId(12) group(2) [count(2) codes(12)...] -> count(4) + 218-byte rows. */
    private Reply grid(TrSession s, Wire.In in) {
        String tab = in.s(1);
        String userId = in.s(12);
        String group = in.s(2);
        List<Market.Inst> list = new ArrayList<>();
        switch (tab) {
            case "0":
                list = stocksBy(null, 10);
                break;
            case "1": {
                int n = Market.parseInt(in.s(2), 0);
                for (int i = 0; i < n; i++) add(list, in.s(12));
                break;
            }
            case "2": {
                Users.User u = users.byId(userId);
                if (u != null) {
                    for (String[] g : groupRows(u)) {
                        if (g[0].equals(group)) for (String c : split(Data.at(g, 2))) add(list, c);
                    }
                }
                break;
            }
            case "3":
                list = stocksBy("1", 20);
                break;
            case "4":
                list = stocksBy("2", 20);
                break;
            case "5":
                for (Market.Inst i : market.all()) if (i.isIndex() && i.group == 0) list.add(i);
                break;
            default:
                break;
        }
        Wire.Out o = new Wire.Out().n(list.size(), 4);
        for (Market.Inst i : list) {
            s.carry(i.code);
            gridRow(o, i);
        }
        return Reply.of(o);
    }

    private void gridRow(Wire.Out o, Market.Inst i) {
        synchronized (market) {
            char sign = i.sign();
            o.s(i.code, 12).s(i.code, 12).s(i.name, 40).s(i.fmt(i.price), 9)
                    .s(sign + i.fmt(Math.abs(i.diff())), 9).s(i.signedRate(), 9)
                    .s(i.fmt(i.open), 9).s(i.fmt(i.high), 9).s(i.fmt(i.low), 9).s(i.fmt(i.prev), 9)
                    .s(Long.toString(i.volume), 9).s(Long.toString(Math.round(i.value / 100000000.0)), 9)
                    .s(i.isIndex() ? "" : (i.market.equals("2") ? "02" : "01"), 2).s(market.today, 8).s(i.time, 8)
                    .s(i.days.isEmpty() ? "" : i.days.get(i.days.size() - 1).date, 8)
                    .s(i.isIndex() ? "" : i.fmt(i.upper()), 9).s(i.isIndex() ? "" : i.fmt(i.lower()), 9)
                    .s(i.fmt(i.high52()), 9).s(i.fmt(i.low52()), 9).s(Long.toString(i.prevVolume()), 9)
                    .s(String.valueOf(sign), 1).s(i.isIndex() ? "0" : "1", 1);
        }
    }

    private List<Market.Inst> stocksBy(String mkt, int max) {
        List<Market.Inst> list = new ArrayList<>();
        for (Market.Inst i : market.all()) {
            if (!i.isIndex() && (mkt == null || i.market.equals(mkt))) list.add(i);
        }
        list.sort(Comparator.comparingDouble((Market.Inst i) -> i.value).reversed());
        return list.size() > max ? list.subList(0, max) : list;
    }

    private void add(List<Market.Inst> list, String code) {
        Market.Inst i = market.get(code);
        if (i != null) list.add(i);
    }

    // ================= interest groups =================

    private List<String[]> groupRows(Users.User u) {
        String f = "users/" + u.id + "/groups.txt";
        if (!data.exists(f)) data.write(f, data.rows("groups_default.txt"));
        return data.rows(f);
    }

    /** PISB1001: userId(12) op(1) [group(2) arg(20)] -> status(1) count(4) + [code(2) no(2) name(20) total(4)]. */
    private Reply groups(Wire.In in) {
        String userId = in.s(12);
        String op = in.s(1);
        String group = in.s(2);
        String arg = in.rest().trim();
        Users.User u = users.byId(userId);
        if (u == null) return Reply.of(new Wire.Out().s("1", 1).n(0, 4));
        List<String[]> rows = groupRows(u);
        boolean ok = true;
        String[] g = null;
        for (String[] r : rows) if (r[0].equals(group)) g = r;
        switch (op) {
            case "L":
                break;
            case "A": {
                Market.Inst i = market.get(arg);
                List<String> codes = g == null ? null : split(Data.at(g, 2));
                ok = g != null && i != null && !codes.contains(i.code) && codes.size() < 40;
                if (ok) {
                    codes.add(i.code);
                    g[2] = String.join(",", codes);
                }
                break;
            }
            case "D": {
                List<String> codes = g == null ? null : split(Data.at(g, 2));
                Market.Inst i = market.get(arg);
                ok = codes != null && codes.remove(i == null ? arg : i.code);
                if (ok) g[2] = String.join(",", codes);
                break;
            }
            case "N": {
                ok = !arg.isEmpty() && rows.size() < 10;
                if (ok) {
                    int next = 0;
                    for (String[] r : rows) next = Math.max(next, Market.parseInt(r[0], -1) + 1);
                    rows.add(new String[]{String.format("%02d", next), arg, ""});
                }
                break;
            }
            case "X":
                ok = g != null && rows.size() > 1 && rows.remove(g);
                break;
            case "R":
                ok = g != null && !arg.isEmpty();
                if (ok) g[1] = arg;
                break;
            default:
                ok = false;
        }
        if (ok && !op.equals("L")) data.write("users/" + u.id + "/groups.txt", rows);
        Wire.Out o = new Wire.Out().s(ok ? "0" : "1", 1).n(rows.size(), 4);
        for (int k = 0; k < rows.size(); k++) {
            String[] r = rows.get(k);
            o.s(r[0], 2).n(k + 1, 2).s(Data.at(r, 1), 20).n(split(Data.at(r, 2)).size(), 4);
        }
        return Reply.of(o);
    }

    // ================= alarms =================

    private String alarmFile(Users.User u) {
        return "users/" + u.id + "/alarms.txt";
    }

    /**
     * PISBPQRY: userId(12) -> header(80) count(4) + [code(12) name(40) sise(9) gubn(1) option(40)].
     * option = code TAB name TAB summary: the list row (a sub-form) gets only sise, gubn and option,
     * and it needs the code for delete, on/off and edit.
     */
    private Reply alarmList(TrSession s, Wire.In in) {
        String userId = in.s(12);
        Users.User u = users.byId(userId);
        List<String[]> rows = u == null ? new ArrayList<>() : data.rows(alarmFile(u));
        Wire.Out o = new Wire.Out().s(u == null ? "1" : "0", 1).s(userId, 12).n(ALARM_MAX, 4).s("", 63).n(rows.size(), 4);
        for (String[] r : rows) {
            Market.Inst i = market.get(r[0]);
            s.carry(r[0]);
            o.s(r[0], 12).s(i == null ? "" : i.name, 40).s(i == null ? "" : i.fmt(i.price), 9).s(Data.at(r, 1), 1)
                    .s(r[0] + "\t" + (i == null ? "" : i.name) + "\t" + alarmSummary(r), 40);
        }
        return Reply.of(o);
    }

    private static String alarmSummary(String[] r) {
        // fields after code and gubn: start times end c1 c1v c3a c3av c2 c2v c3b c3bv c4 c5 c6 c6p c7 c7p tail
        List<String> parts = new ArrayList<>();
        if (Data.at(r, 5).equals("1")) parts.add("현재가 " + Data.at(r, 6));
        if (Data.at(r, 9).equals("1")) parts.add("목표가 " + Data.at(r, 10));
        if (Data.at(r, 7).equals("1") || Data.at(r, 11).equals("1")) parts.add("일대비 " + first(Data.at(r, 8), Data.at(r, 12)) + "%");
        if (Data.at(r, 13).equals("1")) parts.add("손실비율");
        if (Data.at(r, 14).equals("1")) parts.add("투자금");
        if (Data.at(r, 15).equals("1")) parts.add("손실 " + Data.at(r, 16) + "%");
        if (Data.at(r, 17).equals("1")) parts.add("수익 " + Data.at(r, 18) + "%");
        if (Data.at(r, 2).equals("1")) parts.add("장시작");
        if (Data.at(r, 3).contains("1")) parts.add("시간");
        if (Data.at(r, 4).equals("1")) parts.add("장마감");
        return String.join(",", parts);
    }

    /** PISBPSET: op(1) userId(12) code(12) [56 setting bytes for W]. */
    private Reply alarmSet(TrSession s, Wire.In in) {
        String op = in.s(1);
        String userId = in.s(12);
        String code = bare(in.s(12));
        s.carry(code);
        Users.User u = users.byId(userId);
        if (u == null) return alarmResult(false, "회원 정보를 찾을 수 없습니다.");
        List<String[]> rows = data.rows(alarmFile(u));
        String[] row = null;
        for (String[] r : rows) if (r[0].equals(code)) row = r;
        switch (op) {
            case "D":
                if (row == null) return alarmResult(false, "등록되지 않은 종목입니다.");
                rows.remove(row);
                break;
            case "R":
            case "S":
                if (row == null) return alarmResult(false, "등록되지 않은 종목입니다.");
                row[1] = op.equals("R") ? "1" : "0";
                break;
            case "Q": {
                Market.Inst i = market.get(code);
                Wire.Out o = new Wire.Out().s(row == null ? "1" : "0", 1).s(userId, 12).s(code, 12)
                        .s(i == null ? "" : i.name, 40).s(i == null ? "" : i.fmt(i.price), 9).s("", 7);
                for (int k = 0; k < ALARM_WIDTHS.length; k++) {
                    String v = row == null ? "" : Data.at(row, 2 + k);
                    if (row == null && ALARM_WIDTHS[k] == 1) v = "0";
                    if (row == null && k == 1) v = "00000";
                    o.s(v, ALARM_WIDTHS[k]);
                }
                return Reply.of(o);
            }
            case "W": {
                String[] f = new String[2 + ALARM_WIDTHS.length];
                f[0] = code;
                f[1] = "1";
                for (int k = 0; k < ALARM_WIDTHS.length; k++) f[2 + k] = in.s(ALARM_WIDTHS[k]);
                // the conditions the app's own check counts: start, end, a time slot, or a price/rate condition
                boolean any = f[3].contains("1");
                for (int k : new int[]{2, 4, 5, 7, 9, 11, 13, 14, 15, 17}) any |= "1".equals(f[k]);
                if (code.isEmpty() || market.get(code) == null) return alarmResult(false, "종목을 확인해 주세요.");
                if (!any) return alarmResult(false, "알림 조건을 하나 이상 선택해 주세요.");
                if (row == null && rows.size() >= ALARM_MAX) return alarmResult(false, "알림은 최대 " + ALARM_MAX + "종목까지 설정할 수 있습니다.");
                if (row != null) rows.set(rows.indexOf(row), f);
                else rows.add(f);
                break;
            }
            default:
                return alarmResult(false, "알 수 없는 요청입니다.");
        }
        data.write(alarmFile(u), rows);
        return alarmResult(true, "저장되었습니다.");
    }

    private static Reply alarmResult(boolean ok, String text) {
        return Reply.of(new Wire.Out().s(ok ? "0" : "1", 1).s(text, 80));
    }

    /** A stock code with the "A" prefix the alarm save puts on it removed. */
    private static String bare(String code) {
        if (code.length() == 7 && code.charAt(0) == 'A' && Character.isDigit(code.charAt(1))) return code.substring(1);
        return code;
    }

    // ================= index lists =================

    /** PISBJLST: gubn(1) -> count(4) + [code(12) name(40)]. */
    private Reply indexList(Wire.In in) {
        int gubn = Market.parseInt(in.s(1), 0);
        List<Market.Inst> list = new ArrayList<>();
        for (Market.Inst i : market.all()) if (i.isIndex() && i.group == gubn) list.add(i);
        Wire.Out o = new Wire.Out().n(list.size(), 4);
        for (Market.Inst i : list) o.s(i.code, 12).s(i.name, 40);
        return Reply.of(o);
    }

    /**
     * PISBJSET: mode(1) gubn(1) userId(12) 10 x code(12); query -> gubn(1) count(4) codes; save -> result(1).
     * The list keeps its 10 slots: a saved or default list goes back as 10 codes, blank where a slot is
     * empty, so the app finds a code (or a blank) for every output it edits; count 0 only when there is
     * no list at all (main indicators never saved: the app shows its own defaults).
     */
    private Reply indexEdit(Wire.In in) {
        String mode = in.s(1);
        String gubn = in.s(1);
        Users.User u = users.byId(in.s(12));
        String file = u == null ? null : "users/" + u.id + "/indexes.txt";
        List<String[]> rows = file == null ? new ArrayList<>() : data.rows(file);
        if (mode.equals("1")) {
            if (u == null) return Reply.of(new Wire.Out().s("0", 1));
            List<String> codes = new ArrayList<>();
            for (int k = 0; k < INDEX_SLOTS; k++) {
                String c = in.s(12);
                codes.add(c.equals("1") ? "001" : c);
            }
            rows.removeIf(r -> r[0].equals(gubn));
            rows.add(new String[]{gubn, String.join(",", codes)});
            data.write(file, rows);
            return Reply.of(new Wire.Out().s("1", 1));
        }
        String saved = null;
        for (String[] r : rows) if (r[0].equals(gubn)) saved = Data.at(r, 1);
        if (saved == null) {
            for (String[] r : data.rows("indexes_default.txt")) if (r[0].equals(gubn)) saved = Data.at(r, 1);
        }
        List<String> codes = new ArrayList<>();
        if (saved != null && !split(saved).isEmpty()) {
            for (String c : saved.split(",", -1)) if (codes.size() < INDEX_SLOTS) codes.add(c.trim());
            while (codes.size() < INDEX_SLOTS) codes.add("");
        }
        Wire.Out o = new Wire.Out().s(gubn, 1).n(codes.size(), 4);
        for (String c : codes) o.s(c, 12);
        return Reply.of(o);
    }

    // ================= notices =================

    /** PISONOTI: "0" + gridHIn -> gridHOut + count(4) + [important(1) date(8) time(6) title(150) text(120)]. */
    private Reply notices(Wire.In in) {
        in.s(1);
        Paging p = Paging.read(in);
        List<String[]> important = new ArrayList<>();
        List<String[]> normal = new ArrayList<>();
        for (String[] r : data.rows("notices.txt")) (Data.at(r, 3).equals("Y") ? important : normal).add(r);
        Comparator<String[]> newest = Comparator.comparing((String[] r) -> Data.at(r, 1) + Data.at(r, 2) + r[0]).reversed();
        important.sort(newest);
        normal.sort(newest);
        List<String[]> page = new ArrayList<>();
        if (p.start == 0) page.addAll(important);
        int end = Math.min(normal.size(), p.start + NOTICE_PAGE);
        page.addAll(normal.subList(Math.min(p.start, normal.size()), end));
        Wire.Out o = p.out(end < normal.size(), end).n(page.size(), 4);
        for (String[] r : page) {
            o.s(Data.at(r, 3), 1).s(Data.at(r, 1), 8).s(Data.at(r, 2), 6).s(Data.at(r, 5), 150).s(Data.at(r, 6), 120);
        }
        return Reply.of(o);
    }

    /** The gridHIn of a paged request (key page save dir) and the gridHOut of its reply. */
    static final class Paging {
        int page;
        int start;

        static Paging read(Wire.In in) {
            Paging p = new Paging();
            String key = in.s(1);
            int page = Market.parseInt(in.s(4), 0);
            String save = in.s(80);
            in.s(1);
            if (key.equals("2")) {
                p.page = page;
                p.start = Math.max(0, Market.parseInt(save, 0));
            }
            return p;
        }

        Wire.Out out(boolean more, int next) {
            return new Wire.Out().s(more ? "1" : "@", 1).n(page + 1, 4).s(Integer.toString(next), 80);
        }
    }

    // ================= market lists =================

    /** PIROTODS ("00") -> count(4) + [code(12) name(40) state(9) limit(9) price(9) word(40) accept(1) time(5) ordQty(12) prQty(9)]. */
    private Reply todayPoints(TrSession s) {
        List<String[]> rows = data.rows("today.txt");
        Wire.Out o = new Wire.Out().n(rows.size(), 4);
        for (String[] r : rows) {
            Market.Inst i = market.get(r[0]);
            s.carry(r[0]);
            o.s(r[0], 12).s(i == null ? "" : i.name, 40).s(Data.at(r, 1), 9).s(Data.at(r, 2), 9)
                    .s(i == null ? "" : i.fmt(i.price), 9).s(Data.at(r, 3), 40).s(Data.at(r, 4), 1)
                    .s(Data.at(r, 5), 5).s(Data.at(r, 6), 12).s(Data.at(r, 7), 9);
        }
        return Reply.of(o);
    }

    /** PIROTUJA: theme(1) next(1) page(3) -> theme(1) date(8) spare(1) page(3) next(1) count(4) + 90-byte rows. */
    private Reply themes(TrSession s, Wire.In in) {
        String theme = in.s(1);
        String next = in.s(1);
        int page = Math.max(1, Market.parseInt(in.s(3), 1));
        List<Market.Inst> list = new ArrayList<>();
        for (String[] r : data.rows("themes.txt")) {
            if (r[0].equals(theme)) for (String c : split(Data.at(r, 2))) add(list, c);
        }
        list.sort(Comparator.comparingLong((Market.Inst i) -> i.organ + i.foreign).reversed());
        int pages = Math.max(1, (list.size() + THEME_PAGE - 1) / THEME_PAGE);
        if (next.equals("1")) page++;
        else if (next.equals("2")) page--;
        page = Math.max(1, Math.min(pages, page));
        boolean prev = page > 1, more = page < pages;
        String flag = prev && more ? "3" : prev ? "2" : more ? "1" : "0";
        List<Market.Inst> rows = list.subList((page - 1) * THEME_PAGE, Math.min(list.size(), page * THEME_PAGE));
        Wire.Out o = new Wire.Out().s(theme, 1).s(market.today, 8).s("", 1).n(page, 3).s(flag, 1).n(rows.size(), 4);
        for (Market.Inst i : rows) {
            s.carry(i.code);
            o.s(i.code, 12).s(i.name, 40).s(i.fmt(i.price), 9).s(i.signedRate(), 9).s(signed(i.organ), 10).s(signed(i.foreign), 10);
        }
        return Reply.of(o);
    }

    private static String signed(long v) {
        return v > 0 ? "+" + v : Long.toString(v);
    }

    // ================= stock information =================

    /** contents.txt: kind skey codes date time source title url thumb extra body; newest first. */
    private List<String[]> contents(String kinds, String code) {
        List<String[]> out = new ArrayList<>();
        Market.Inst inst = code.isEmpty() ? null : market.get(code);
        String c = inst == null ? code : inst.code;
        for (String[] r : data.rows("contents.txt")) {
            if (kinds.indexOf(r[0].charAt(0)) < 0) continue;
            r[3] = market.shift(Data.at(r, 3));
            if (!c.isEmpty() && !split(Data.at(r, 2)).contains(c)) continue;
            out.add(r);
        }
        out.sort(Comparator.comparing((String[] r) -> Data.at(r, 3) + Data.at(r, 4)).reversed());
        return out;
    }

    private Wire.Out stockHeader(String gubn, String code) {
        Market.Inst i = market.get(code);
        return new Wire.Out().s(gubn, 1).n(1, 4).s(code, 6).s(i == null ? "" : i.name, 40).s("", 52);
    }

    /** PIWOINOT: "T" code(6) -> header(103) count(4) + [skey(16) flag(1) title(64) date(19)]. */
    private Reply infoNotes(TrSession s, Wire.In in) {
        String gubn = in.s(1);
        String code = in.s(6);
        s.carry(code);
        List<String[]> rows = contents("IN", code);
        if (rows.size() > 20) rows = rows.subList(0, 20);
        Wire.Out o = stockHeader(gubn, code).n(rows.size(), 4);
        for (String[] r : rows) {
            String d = Data.at(r, 3), t = Data.at(r, 4) + "000000";
            String when = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " "
                    + t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4, 6);
            o.s(Data.at(r, 1), 16).s(r[0].equals("I") ? "1" : "0", 1).s(Data.at(r, 6), 64).s(when, 19);
        }
        return Reply.of(o);
    }

    /** PIWOTITL: code(6, blank = all) -> count(4) + [skey(9) title(150) code(12) date(8)]. */
    private Reply disclosures(TrSession s, Wire.In in) {
        String code = in.s(6);
        s.carry(code);
        List<String[]> rows = contents("D", code);
        Wire.Out o = new Wire.Out().n(rows.size(), 4);
        for (String[] r : rows) {
            List<String> codes = split(Data.at(r, 2));
            o.s(Data.at(r, 1), 9).s(Data.at(r, 6), 150).s(code.isEmpty() ? (codes.isEmpty() ? "" : codes.get(0)) : code, 12).s(Data.at(r, 3), 8);
        }
        return Reply.of(o);
    }

    /** PIWOJMOV: code(6) -> header(103) count(4) + [title(256) source(64) date(11) url(256)]. */
    private Reply tradeVideos(TrSession s, Wire.In in) {
        String code = in.s(6);
        s.carry(code);
        List<String[]> rows = contents("M", code);
        Wire.Out o = stockHeader("M", code).n(rows.size(), 4);
        for (String[] r : rows) {
            o.s(Data.at(r, 6), 256).s(Data.at(r, 5), 64).s(dashed(Data.at(r, 3)), 11).s(Data.at(r, 7), 256);
        }
        return Reply.of(o);
    }

    /** PIWOSCTS: gridHIn count(2) codes(12) -> gridHOut count(4) + news rows in grNews's columns. */
    private Reply homeNews(TrSession s, Wire.In in) {
        Paging p = Paging.read(in);
        int n = Market.parseInt(in.s(2), 0);
        List<String> codes = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            Market.Inst i = market.get(in.s(12));
            if (i != null) codes.add(i.code);
        }
        List<String[]> rows = new ArrayList<>();
        for (String[] r : contents("N", "")) {
            for (String c : split(Data.at(r, 2))) {
                if (codes.contains(c)) {
                    rows.add(new String[]{c, r[1]});
                    break;
                }
            }
        }
        int end = Math.min(rows.size(), p.start + LIST_PAGE);
        Wire.Out o = p.out(end < rows.size(), end).n(Math.max(0, end - p.start), 4);
        for (String[] hit : rows.subList(Math.min(p.start, rows.size()), end)) {
            String[] r = content(hit[1]);
            Market.Inst i = market.get(hit[0]);
            s.carry(hit[0]);
            String d = Data.at(r, 3), t = Data.at(r, 4) + "0000";
            boolean link = Data.at(r, 10).isEmpty() && !Data.at(r, 7).isEmpty();
            o.s(hit[0], 12).s(i == null ? "" : i.name, 40).s(Data.at(r, 5), 20).s(Data.at(r, 1), 16).s(link ? "2" : "1", 1)
                    .s(d, 8).s(Data.at(r, 4), 6).s(Data.at(r, 8), 200).s(firstLine(Data.at(r, 10)), 100)
                    .s(d.substring(4, 6) + "-" + d.substring(6, 8) + " " + t.substring(0, 2) + ":" + t.substring(2, 4), 11)
                    .s("", 1).s(Data.at(r, 6), 150).s(Data.at(r, 7), 200);
        }
        return Reply.of(o);
    }

    /** PIWONEWS, PIWOSTRA, PIWOVODL, PIWONETN: gridHIn code(12) -> gridHOut count(4) + rows. */
    private Reply contentList(TrSession s, String tr, Wire.In in) {
        Paging p = Paging.read(in);
        String code = in.s(12);
        s.carry(code);
        String kind = tr.equals("PIWONEWS") ? "N" : tr.equals("PIWOSTRA") ? "S" : tr.equals("PIWOVODL") ? "V" : "T";
        List<String[]> rows = contents(kind, code);
        int end = Math.min(rows.size(), p.start + LIST_PAGE);
        Wire.Out o = p.out(end < rows.size(), end).n(Math.max(0, end - p.start), 4);
        for (String[] r : rows.subList(Math.min(p.start, rows.size()), end)) {
            String skey = Data.at(r, 1), title = Data.at(r, 6), source = Data.at(r, 5), date = Data.at(r, 3), time = Data.at(r, 4);
            switch (kind) {
                case "N":
                    o.s(skey, 16).s(title, 150).s(source, 20).s(dashed(date), 10);
                    break;
                case "S":
                    o.s(skey, 16).s(title, 150).s(source, 20).s(date, 8).s(time, 6);
                    break;
                case "V": {
                    String[] extra = Data.at(r, 9).split(",", -1);
                    o.s(skey, 16).s(title, 100).s(source, 20).s(date.substring(4) + time.substring(0, 4), 8)
                            .s(extra[0], 8).s(Data.at(r, 7), 200).s(Data.at(r, 8), 200).s(extra.length > 1 ? extra[1] : "N", 1);
                    break;
                }
                default:
                    o.s(title, 100).s(source, 20).s(dashed(date), 10).s(skey, 16);
            }
        }
        return Reply.of(o);
    }

    /** PIWOBODY: kind(1) skey(16) -> title(150) source(20) date(8) time(6) link(200) length(6) + body. */
    private Reply body(Wire.In in) {
        in.s(1);
        String skey = in.s(16);
        String[] r = content(skey);
        if (r == null) return Reply.error("no item " + skey);
        byte[] text = Wire.bytes(Data.at(r, 10).replace("\\n", "\u0000"));
        return Reply.of(new Wire.Out().s(Data.at(r, 6), 150).s(Data.at(r, 5), 20).s(Data.at(r, 3), 8).s(Data.at(r, 4), 6)
                .s(Data.at(r, 7), 200).n(text.length, 6).raw(text));
    }

    private String[] content(String skey) {
        for (String[] r : data.rows("contents.txt")) {
            if (Data.at(r, 1).equals(skey)) {
                r[3] = market.shift(Data.at(r, 3));
                return r;
            }
        }
        return null;
    }

    /** PISBCODE: kind(1) -> count(5) + [code(12) name(40) searchKey(20) kind(1) domesticFlag(1) marketType(1)]. */
    private Reply codeMaster(Wire.In in) {
        String kind = in.s(1);
        List<Market.Inst> list = new ArrayList<>();
        for (Market.Inst i : market.all()) {
            if (kind.isEmpty() || kind.equals("0") || kind.equals(Integer.toString(i.kind))) list.add(i);
        }
        Wire.Out o = new Wire.Out().n(list.size(), 5);
        for (Market.Inst i : list) {
            o.s(i.code, 12).s(i.name, 40).s(i.searchKey, 20).s(Integer.toString(i.kind), 1)
                    .s(i.isIndex() ? i.domesticFlag : "1", 1).s(i.isIndex() ? i.marketType : i.market, 1);
        }
        return Reply.of(o);
    }

    /**
     * PIBOSIGN (also PISBSIGN): code -> the 147-byte trade-signal record. signals.txt gives code gubn
     * csts sday stime sprc kprc supr prpr sdpr hdpr aday atim aprc; the target rate, live price,
     * profit rate, highest price since the signal and stop rate are worked out here.
     */
    private Reply signal(TrSession s, Wire.In in) {
        String body = Wire.text(in.data, 0, in.length()).trim();
        String code = bare(body.isEmpty() ? "" : body.split("[\\s/;,]+")[0]);
        Market.Inst i = market.get(code);
        if (i != null) code = i.code;
        s.carry(code);
        String[] r = null;
        for (String[] row : data.rows("signals.txt")) if (row[0].equals(code)) r = row;
        Wire.Out o = new Wire.Out().s(code, 12);
        if (r == null || i == null) return Reply.of(o.s("", 135));
        String sday = market.shift(Data.at(r, 3));
        double sprc = Market.parseDouble(Data.at(r, 5));
        double kprc = Market.parseDouble(Data.at(r, 6));
        double supr = Market.parseDouble(Data.at(r, 7));
        double high = 0;
        for (Market.Bar b : market.days(i)) if (b.date.compareTo(sday) >= 0) high = Math.max(high, b.high);
        o.s(Data.at(r, 1), 1).s(Data.at(r, 2), 2).s(sday, 8).s(Data.at(r, 4), 6).s(Data.at(r, 5), 9)
                .s(Data.at(r, 6), 9).s(rate(kprc, sprc), 7).s(i.fmt(i.price), 9).s(rate(i.price, sprc), 7)
                .s(high == 0 ? "" : i.fmt(high), 9).s(Data.at(r, 7), 9).s(Data.at(r, 8), 9).s(supr == 0 ? "" : rate(supr, sprc), 9)
                .s(Data.at(r, 9), 9).s(Data.at(r, 10), 9).s(market.shift(Data.at(r, 11)), 8).s(Data.at(r, 12), 6).s(Data.at(r, 13), 9);
        return Reply.of(o);
    }

    private static String rate(double price, double base) {
        return base == 0 ? "" : String.format("%.2f", (price - base) * 100.0 / base);
    }

    // ================= chart =================

    /**
     * PIBOMGOP (ChartTRData): gbn 0x7F code 0x13, output ids each + 0x13, '?' symbol 0x7F
     * TrGrid(109), grid ids each + '\n', 0x13. Reply: output values each + 0x13, grid block (136-byte
     * header, rows oldest first), 0x13, row count.
     */
    private Reply chart(TrSession s, byte[] body) {
        String req = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int q = req.indexOf('?');
        if (q < 0) return Reply.error("chart request without a grid section");
        String head = req.substring(0, q);
        String[] parts = head.split("\u0013", -1);
        String input = parts[0];
        int del = input.indexOf('\u007f');
        String code = del < 0 ? input.trim() : input.substring(del + 1).trim();
        List<String> outputs = new ArrayList<>();
        for (int k = 1; k < parts.length; k++) if (!parts[k].isEmpty()) outputs.add(parts[k]);
        int sym = req.indexOf('\u007f', q);
        if (sym < 0 || req.length() < sym + 1 + 109) return Reply.error("chart request with a short grid header");
        String symbol = req.substring(q + 1, sym);
        String grid = req.substring(sym + 1, sym + 1 + 109);
        List<String> ids = new ArrayList<>();
        for (String id : req.substring(sym + 1 + 109).split("[\n\u0013]")) if (!id.trim().isEmpty()) ids.add(id.trim());
        int asked = Market.parseInt(grid.substring(8, 14), 0);
        int count = asked <= 0 ? CHART_PAGE : Math.min(CHART_PAGE, asked);
        int period = Market.parseInt(grid.substring(16, 20), 0);
        boolean next = grid.charAt(22) == '1';
        int nextKey = Market.parseInt(grid.substring(28, 108).trim(), -1);
        int type = grid.charAt(108);
        if (type < 1 || type > 5) {
            type = symbol.endsWith("4500") ? 4 : symbol.endsWith("2500") ? 5 : ids.contains("034") ? 2 : 1;
        }
        Market.Inst inst = market.get(code);
        if (inst == null) return Reply.error("unknown code " + code);
        s.carry(inst.code);
        List<Market.Bar> bars;
        switch (type) {
            case 2: bars = market.group(inst, false); break;
            case 3: bars = market.group(inst, true); break;
            case 4: bars = market.minutes(inst, Math.max(1, period)); break;
            case 5: bars = market.ticks(inst, Math.max(1, period)); break;
            default: bars = market.days(inst);
        }
        int end = next && nextKey >= 0 ? Math.min(nextKey, bars.size()) : bars.size();
        int start = Math.max(0, end - count);
        int page = next ? Market.parseInt(grid.substring(24, 28), 0) + 1 : 1;
        StringBuilder rows = new StringBuilder();
        for (int k = start; k < end; k++) {
            Market.Bar b = bars.get(k);
            if (rows.length() > 0) rows.append('\n');
            for (int c = 0; c < ids.size(); c++) {
                if (c > 0) rows.append('\t');
                rows.append(column(inst, b, ids.get(c), type));
            }
        }
        Wire.Out o = new Wire.Out();
        synchronized (market) {
            for (String id : outputs) o.raw(output(inst, id)).ch(0x13);
        }
        o.s(end > start ? bars.get(end - 1).date : "", 8).n(end - start, 6).s("", 37)
                .s(start > 0 ? " " : "@", 1).n(page, 4).s(start > 0 ? Integer.toString(start) : "", 80)
                .raw(rows.toString()).ch(0x13).n(end - start, 6);
        return Reply.of(o);
    }

    private static String column(Market.Inst i, Market.Bar b, String id, int type) {
        switch (id.length() > 3 ? id.substring(id.length() - 3) : id) {
            case "302": return b.date;
            case "034": return b.time.isEmpty() ? "000000" : b.time;
            case "029": return i.fmt(b.open);
            case "030": return i.fmt(b.high);
            case "031": return i.fmt(b.low);
            case "023": return i.fmt(b.close);
            case "027":
            case "032": return Long.toString(b.volume);
            case "028": return Long.toString(Math.round(b.close * b.volume / 1000000.0));
            case "363": return Long.toString(b.foreign);
            case "367": return Long.toString(b.organ);
            default: return "0";
        }
    }

    private static String output(Market.Inst i, String id) {
        switch (id.length() > 3 ? id.substring(id.length() - 3) : id) {
            case "021": return i.code;
            case "022": return i.name;
            case "029": return i.fmt(i.open);
            case "030": return i.fmt(i.high);
            case "031": return i.fmt(i.low);
            case "023": return i.fmt(i.price);
            case "027": return Long.toString(i.volume);
            case "028": return i.fmt(i.prev);
            case "311": return i.isIndex() ? "" : i.fmt(i.upper());
            case "312": return i.isIndex() ? "" : i.fmt(i.lower());
            case "313": return Long.toString(i.prevVolume());
            case "033": return i.signedRate();
            case "024": return i.signedDiff().equals("0") ? " 0" : i.signedDiff();
            default: return "";
        }
    }

    // ================= helpers =================

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String c : csv.split(",")) if (!c.trim().isEmpty()) out.add(c.trim());
        return out;
    }

    private static String first(String a, String b) {
        return a.isEmpty() ? b : a;
    }

    private static String firstLine(String body) {
        int k = body.indexOf("\\n");
        return k < 0 ? body : body.substring(0, k);
    }

    private static String dashed(String yyyymmdd) {
        if (yyyymmdd.length() < 8) return yyyymmdd;
        return yyyymmdd.substring(0, 4) + "-" + yyyymmdd.substring(4, 6) + "-" + yyyymmdd.substring(6, 8);
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
