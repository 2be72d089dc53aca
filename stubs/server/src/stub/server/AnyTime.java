/*
 * Part of the stand-in server (see StubServer): the AnyTime push server. One request per
 * connection, closed after the reply. Frame: 4-byte big-endian length N, then service code (8),
 * ctrl (1), error ('0'/'1', 1) and N-10 bytes of MS949 JSON (PROTOCOL.md). Registrations are kept
 * in anytime.txt, messages come from push.txt and each user's fetched/deleted marks from
 * users/<userId>/push_state.txt.
 */
package stub.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AnyTime {
    private static final int PAGE = 20;
    private final StubServer server;
    /** Times given to messages stored without one: the time the server first read them. */
    private final Map<String, String[]> firstSeen = new HashMap<>();

    AnyTime(StubServer server) {
        this.server = server;
    }

    void serve(Socket s, InputStream raw) throws IOException {
        try {
            DataInputStream in = new DataInputStream(raw);
            int n = in.readInt();
            if (n < 10 || n > 4 * 1024 * 1024) throw new IOException("bad AnyTime length " + n);
            byte[] body = new byte[n];
            in.readFully(body);
            String service = new String(body, 0, 8, StandardCharsets.ISO_8859_1);
            byte ctrl = body[8];
            String json = new String(body, 10, n - 10, Wire.MS949);
            Map<String, Object> reply;
            boolean error = false;
            try {
                reply = handle(Json.object(json));
            } catch (RuntimeException e) {
                reply = null;
                error = true;
                Map<String, Object> err = new LinkedHashMap<>();
                err.put("errorGubn", "E");
                err.put("errorMsg", e.getMessage() == null ? e.toString() : e.getMessage());
                reply = err;
            }
            if ("E".equals(reply.get("errorGubn"))) error = true;
            byte[] out = Wire.bytes(Json.write(reply));
            OutputStream o = s.getOutputStream();
            int len = 10 + out.length;
            o.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
            o.write(service.getBytes(StandardCharsets.ISO_8859_1));
            o.write(ctrl);
            o.write(error ? '1' : '0');
            o.write(out);
            o.flush();
        } finally {
            s.close();
        }
    }

    private Map<String, Object> handle(Map<String, Object> req) {
        synchronized (server.lock) {
            return answer(req);
        }
    }

    private Map<String, Object> answer(Map<String, Object> req) {
        String gubn = Json.str(req, "registrationInGubn");
        switch (gubn) {
            case "R": return register(req);
            case "l": return dayList(req);
            case "S": return detail(req);
            case "L": return list(req);
            case "D": return delete(req);
            case "P": return loop(req);
            default: throw new IllegalArgumentException("unknown registrationInGubn '" + gubn + "'");
        }
    }

    // ---- registrations: registrationID uniqueUserID userID deviceID receive version osGubn deviceGubn date

    private Map<String, Object> register(Map<String, Object> req) {
        List<String[]> regs = server.data.rows("anytime.txt");
        String[] reg = findRegistration(regs, req);
        boolean full = !Json.str(req, "uniqueUserID").isEmpty() || !Json.str(req, "userID").isEmpty()
                || !Json.str(req, "deviceGubn").isEmpty();
        if (reg == null && !full) throw new IllegalArgumentException("no registration for this device");
        if (reg == null) {
            reg = new String[]{"AT" + UUID.randomUUID().toString().replace("-", "").substring(0, 22), "", "", "", "Y", "1", "", "", ""};
            regs.add(reg);
        }
        reg = grow(reg, 9);
        // a blank field keeps what the registration had
        String[] keys = {null, "uniqueUserID", "userID", "deviceID", null, null, "osGubn", "deviceGubn"};
        for (int k = 0; k < keys.length; k++) {
            if (keys[k] != null && !Json.str(req, keys[k]).isEmpty()) reg[k] = Json.str(req, keys[k]);
        }
        String receive = Json.str(req, "receive");
        if (receive.equals("Y") || receive.equals("N")) reg[4] = receive;
        reg[8] = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        replace(regs, reg);
        server.data.write("anytime.txt", regs);
        Map<String, Object> r = reply("R");
        r.put("registrationID", reg[0]);
        r.put("version", reg[5]);
        r.put("receive", reg[4]);
        return r;
    }

    private String[] findRegistration(List<String[]> regs, Map<String, Object> req) {
        String id = Json.str(req, "registrationID");
        String key = Json.str(req, "uniqueUserID");
        String user = Json.str(req, "userID");
        if (!id.isEmpty()) for (String[] r : regs) if (r[0].equals(id)) return r;
        if (!key.isEmpty()) for (String[] r : regs) if (Data.at(r, 1).equals(key)) return r;
        if (!user.isEmpty()) for (String[] r : regs) if (Data.at(r, 2).equals(user)) return r;
        // a request naming no registration (the receive switch) goes to the only one there is
        if (id.isEmpty() && key.isEmpty() && user.isEmpty() && regs.size() == 1) return regs.get(0);
        return null;
    }

    private static void replace(List<String[]> regs, String[] reg) {
        for (int i = 0; i < regs.size(); i++) {
            if (regs.get(i)[0].equals(reg[0])) {
                regs.set(i, reg);
                return;
            }
        }
        regs.add(reg);
    }

    // ---- messages: searchKey target date time msgGubn PushData

    private Map<String, Object> dayList(Map<String, Object> req) {
        Users.User u = user(req);
        List<Object> grid = new ArrayList<>();
        String[] reg = findRegistration(server.data.rows("anytime.txt"), req);
        if (u != null && (reg == null || !"N".equals(Data.at(reg, 4)))) {
            Map<String, String> state = state(u);
            for (String[] m : messages(u)) {
                if (state.containsKey(m[0])) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("searchKey", m[0]);
                grid.add(row);
            }
        }
        Map<String, Object> r = reply("l");
        r.put("gridData", grid);
        r.put("continueKey", "");
        return r;
    }

    private Map<String, Object> detail(Map<String, Object> req) {
        String key = Json.str(req, "searchKey").trim();
        Users.User u = user(req);
        for (String[] m : u == null ? messages(null) : messages(u)) {
            if (!m[0].equals(key)) continue;
            if (u != null) {
                Map<String, String> state = state(u);
                if ("D".equals(state.get(key))) break;
                if (!state.containsKey(key)) server.data.append(stateFile(u), key, "F");
            }
            Map<String, Object> r = reply("S");
            r.put("searchKey", m[0]);
            r.put("msgGubn", m[4]);
            r.put("date", m[2]);
            r.put("time", m[3]);
            r.put("PushData", m[5]);
            return r;
        }
        throw new IllegalArgumentException("unknown searchKey '" + key + "'");
    }

    private Map<String, Object> list(Map<String, Object> req) {
        Users.User u = user(req);
        if (u == null) throw new IllegalArgumentException("unknown user");
        Map<String, String> state = state(u);
        List<String[]> all = new ArrayList<>();
        for (String[] m : messages(u)) if (!"D".equals(state.get(m[0]))) all.add(0, m);
        int from = Market.parseInt(Json.str(req, "continueKey"), 0);
        List<Object> grid = new ArrayList<>();
        for (int i = from; i < all.size() && i < from + PAGE; i++) {
            String[] m = all.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("searchKey", m[0]);
            row.put("msgGubn", m[4]);
            row.put("date", m[2]);
            row.put("time", m[3]);
            row.put("title", title(m));
            row.put("read", state.containsKey(m[0]) ? "Y" : "N");
            grid.add(row);
        }
        Map<String, Object> r = reply("L");
        r.put("gridData", grid);
        r.put("continueKey", from + PAGE < all.size() ? Integer.toString(from + PAGE) : "");
        return r;
    }

    private Map<String, Object> delete(Map<String, Object> req) {
        Users.User u = user(req);
        if (u == null) throw new IllegalArgumentException("unknown user");
        String key = Json.str(req, "searchKey").trim();
        Map<String, String> state = state(u);
        List<String[]> rows = new ArrayList<>();
        int deleted = 0;
        for (String[] m : messages(u)) {
            boolean hit = key.isEmpty() || m[0].equals(key);
            String mark = state.get(m[0]);
            if (hit && !"D".equals(mark)) {
                deleted++;
                mark = "D";
            }
            if (mark != null) rows.add(new String[]{m[0], mark});
        }
        server.data.write(stateFile(u), rows);
        Map<String, Object> r = reply("D");
        r.put("deleted", Integer.toString(deleted));
        return r;
    }

    private Map<String, Object> loop(Map<String, Object> req) {
        Users.User u = user(req);
        int waiting = 0;
        if (u != null) {
            Map<String, String> state = state(u);
            for (String[] m : messages(u)) if (!state.containsKey(m[0])) waiting++;
        }
        Map<String, Object> r = reply("P");
        r.put("count", Integer.toString(waiting));
        return r;
    }

    private Users.User user(Map<String, Object> req) {
        Users.User u = server.tr.users.byKey(Json.str(req, "uniqueUserID"));
        if (u == null) u = server.tr.users.byId(Json.str(req, "userID"));
        return u;
    }

    /** The messages this user may see (all, for null), oldest first. */
    private List<String[]> messages(Users.User u) {
        List<String[]> out = new ArrayList<>();
        for (String[] m : server.data.rows("push.txt")) {
            m = grow(m, 6);
            m[2] = server.market.shift(m[2]);
            String target = m[1];
            if (u != null && !(target.isEmpty() || target.equals("*") || target.equals(u.id) || target.equals(u.key))) continue;
            if (m[2].isEmpty() || m[3].isEmpty()) {
                String[] seen = firstSeen.computeIfAbsent(m[0], k -> new String[]{
                        new SimpleDateFormat("yyyyMMdd").format(new Date()), new SimpleDateFormat("HHmmss").format(new Date())});
                if (m[2].isEmpty()) m[2] = seen[0];
                if (m[3].isEmpty()) m[3] = seen[1];
            }
            out.add(m);
        }
        return out;
    }

    private Map<String, String> state(Users.User u) {
        Map<String, String> s = new HashMap<>();
        for (String[] r : server.data.rows(stateFile(u))) s.put(r[0], Data.at(r, 1));
        return s;
    }

    private static String stateFile(Users.User u) {
        return "users/" + u.id + "/push_state.txt";
    }

    private static String title(String[] m) {
        try {
            Map<String, Object> d = Json.object(m[5]);
            String t = Json.str(d, "title");
            if (t.isEmpty()) t = (Json.str(d, "hnam") + " " + Json.str(d, "context")).trim();
            return t;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static Map<String, Object> reply(String gubn) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errorGubn", gubn);
        return r;
    }

    private static String[] grow(String[] r, int n) {
        if (r.length >= n) return r;
        String[] g = new String[n];
        for (int i = 0; i < n; i++) g[i] = i < r.length ? r[i] : "";
        return g;
    }
}
