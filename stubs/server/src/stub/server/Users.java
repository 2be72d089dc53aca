/*
 * Part of the stand-in server (see StubServer): the users of users.txt
 * (userId deviceKey userIdx phone name status statusDate paidUntil). New users and status
 * changes are written back to the data dir.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class Users {
    static final class User {
        String id = "", key = "", idx = "", phone = "", name = "", status = "A", statusDate = "", paidUntil = "";

        boolean withdrawn() {
            return status.equals("W");
        }

        boolean paid() {
            return !paidUntil.isEmpty() && paidUntil.compareTo(today()) >= 0;
        }

        String[] row() {
            return new String[]{id, key, idx, phone, name, status, statusDate, paidUntil};
        }
    }

    private static final String FILE = "users.txt";
    private final Data data;

    Users(Data data) {
        this.data = data;
    }

    synchronized List<User> all() {
        List<User> out = new ArrayList<>();
        for (String[] r : data.rows(FILE)) {
            User u = new User();
            u.id = r[0];
            u.key = Data.at(r, 1);
            u.idx = Data.at(r, 2);
            u.phone = Data.at(r, 3);
            u.name = Data.at(r, 4);
            u.status = Data.at(r, 5).isEmpty() ? "A" : Data.at(r, 5);
            u.statusDate = Data.at(r, 6);
            u.paidUntil = Data.at(r, 7);
            out.add(u);
        }
        return out;
    }

    /** A userId(12) field: the login id, or the first 12 characters (or all) of a device key. */
    synchronized User byId(String field) {
        String f = field == null ? "" : field.trim();
        if (f.isEmpty()) return null;
        for (User u : all()) {
            if (u.id.equals(f) || u.key.equals(f) || (f.length() >= 12 && u.key.startsWith(f))) return u;
        }
        return null;
    }

    synchronized User byKey(String key) {
        String k = key == null ? "" : key.trim();
        if (k.isEmpty()) return null;
        for (User u : all()) if (u.key.equalsIgnoreCase(k)) return u;
        return null;
    }

    synchronized User byPhone(String phone) {
        String p = digits(phone);
        if (p.length() < 9) return null;
        for (User u : all()) if (digits(u.phone).equals(p)) return u;
        return null;
    }

    synchronized User create(String phone) {
        List<User> list = all();
        long next = 1;
        for (User u : list) next = Math.max(next, Market.parseLong(u.id.replaceAll("\\D", "")) + 1);
        User u = new User();
        u.id = String.format("sg%010d", next);
        u.key = UUID.randomUUID().toString();
        u.idx = String.format("U%019d", next);
        u.phone = digits(phone);
        list.add(u);
        store(list);
        return u;
    }

    synchronized void save(User changed) {
        List<User> list = all();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(changed.id)) list.set(i, changed);
        }
        store(list);
    }

    private void store(List<User> list) {
        List<String[]> rows = new ArrayList<>();
        for (User u : list) rows.add(u.row());
        data.write(FILE, rows);
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
