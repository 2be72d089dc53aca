package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import axis.common.util.axRepository;
import kr.co.cyvero.stocksignal.main.MainActivity;
import stub.server.StubServer;

/**
 * The host's part of a run: the server stand-in on 127.0.0.1 (the ServerSettings ports, its data
 * in dir/server), a device whose external storage is dir/sdcard (so the device key lasts between
 * runs) and whose phone number is {@link #phone}, MainActivity started as the launcher starts it,
 * and a user's taps and typing. Everything behind it is the app's own code.
 *
 * In a test: {@code MainActivity a = AppHost.launch(dir).get(); AppHost.await(a, "text");
 * AppHost.tap(a, "button"); ... AppHost.stop();}
 */
public final class AppHost {
    static final String[] STARTUP_PERMISSIONS = {
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
    /** The button of the permission guide (screen 4). */
    static final String GUIDE_BUTTON = "확인";
    /** A text of the intro (screen 0), shown while the app connects. */
    static final String INTRO = "주식 시그널 알림";
    /** Where the app keeps the device key, under the external storage. */
    static final String KEY_FILE = "com.example.app/deviceKey.txt";

    /** The device's phone number (its SIM's line 1). */
    public static String phone = "01099990000";
    /** The device key of the stand-in's user sg0000000001. */
    public static final String KEY = "11111111-2222-3333-4444-555555555555";

    private static StubServer server;
    private static ActivityController<MainActivity> running;
    private static Object answered;

    private AppHost() {
    }

    /** Starts the stand-in on its data in dir/server (seeded from stubs/server/data) and points the app at it. */
    public static synchronized StubServer server(File dir) throws Exception {
        File data = new File(dir, "server");
        if (server != null && !server.dataDir().equals(data)) stopServer();
        // A free port, so that other runs on this machine cannot hold it; the setting points the app at it.
        if (server == null) server = new StubServer(data, 0).start();
        System.setProperty("stocksignal.server", "127.0.0.1:" + server.ports()[0]);
        return server;
    }

    /** The stand-in's user sg0000000001 as a registered voucher leaves him, paid to 2099 (test code only). */
    public static void paid(File dir) throws Exception {
        Path users = new File(dir, "server/users.txt").toPath();
        Files.createDirectories(users.getParent());
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/data/users.txt")), StandardCharsets.UTF_8);
        Files.write(users, seed.replace("홍길동\tA\t-\t-", "홍길동\tA\t-\t20991231").getBytes(StandardCharsets.UTF_8));
    }

    /** Starts MainActivity on the device in dir; a first start also answers the permission guide. */
    public static ActivityController<MainActivity> launch(File dir) throws Exception {
        server(dir);
        noSuperUser();
        File sdcard = new File(dir, "sdcard");
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        running = c;
        settle();
        // Without the permissions the app shows its permission guide: the user taps its button,
        // then "allow" on the system's prompt.
        if (!granted(c.get())) tap(c.get(), GUIDE_BUTTON);
        allowPermissions(c.get());
        // The intro shows while the app connects: run until it gives way (or a dialog asks).
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; settle()) {
            String s = screen(c.get());
            if (!s.contains(INTRO) || s.contains("[dialog]")) break;
        }
        return c;
    }

    /** The app started by the stand-in's user sg0000000001 on the device in dir, once it shows the notice popup of the start. */
    public static MainActivity signedIn(File dir) throws Exception {
        setDeviceKey(dir, KEY);
        MainActivity a = launch(dir).get();
        await(a, "다시 보지 않기");
        return a;
    }

    /** The notice popup and the push messages' popups of the start are closed. */
    public static void closePopups(MainActivity a) {
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 10 && tap(a, "닫기"); i++) ;
            settle();
        }
    }

    /** The app closes (as the system ends it) and the stand-in stops. */
    public static synchronized void stop() {
        try {
            if (running != null) {
                MainActivity a = running.get();
                if (!a.isFinishing()) {
                    a.finish();
                    running.pause().stop();
                }
                running.destroy();
                running = null;
                settle();
            }
        } finally {
            running = null;
            stopServer();
        }
        // the process ends with it: the next start reads its device's settings afresh
        ReflectionHelpers.setStaticField(axRepository.class, "m_instances", new HashMap<String, axRepository>());
    }

    private static synchronized void stopServer() {
        if (server != null) server.stop();
        server = null;
        System.clearProperty("stocksignal.server");
    }

    /** The device key the app keeps on the device in dir ("" when there is none). */
    public static String deviceKey(File dir) throws Exception {
        File f = new File(new File(dir, "sdcard"), KEY_FILE);
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : "";
    }

    /** Puts a device key on the device in dir, as an earlier registration would have left it. */
    public static void setDeviceKey(File dir, String key) throws Exception {
        File f = new File(new File(dir, "sdcard"), KEY_FILE);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), key.getBytes(StandardCharsets.UTF_8));
    }

    /** The device has no "su": this machine's own would make the app see a rooted device. */
    private static void noSuperUser() {
        if (System.getSecurityManager() != null) return;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExec(String cmd) {
                if (cmd.equals("su") || cmd.endsWith("/su")) throw new SecurityException("no su on this device");
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
    }

    static boolean granted(Activity activity) {
        for (String p : STARTUP_PERMISSIONS) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** What a user tapping "allow" on the system's permission prompt does. */
    public static void allowPermissions(Activity activity) {
        var request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        settle();
    }

    /** Runs the main looper until the app and the network have been quiet for a while (20 s at most). */
    public static void settle() {
        long now = System.currentTimeMillis(), end = now + 20000, quietSince = now;
        var looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            boolean busy = !looper.isIdle();
            looper.idle();
            if (busy) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 700) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            looper.idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Runs the app until its screen shows text (30 s at most); the screen then. */
    public static String await(Activity activity, String text) {
        long end = System.currentTimeMillis() + 30000;
        var looper = shadowOf(Looper.getMainLooper());
        String s = screen(activity);
        while (!s.contains(text) && System.currentTimeMillis() < end) {
            looper.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            looper.idleFor(java.time.Duration.ofMillis(20));
            s = screen(activity);
        }
        return s;
    }

    /** The texts a user sees, in screen order, one per line; then those of each open dialog. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        for (Dialog d : dialogs()) {
            StringBuilder db = new StringBuilder();
            collect(d.getWindow().getDecorView(), db);
            if (db.length() > 0) sb.append("[dialog]\n").append(db);
        }
        return sb.toString();
    }

    /** The dialogs on screen, the newest first. */
    static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) shown.add(0, d);
        }
        return shown;
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) sb.append(t.toString().trim()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** The shown views of a type under v, in drawing order. */
    public static <T> ArrayList<T> all(View v, Class<T> type) {
        ArrayList<T> found = new ArrayList<T>();
        if (v.getVisibility() != View.VISIBLE)
            return found;
        if (type.isInstance(v))
            found.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                found.addAll(all(((ViewGroup) v).getChildAt(i), type));
        return found;
    }

    /**
     * Taps the shown view whose text is text (a dialog's first, the topmost view first): its own click,
     * else that of the first clickable view holding it, else the item click of the list row holding it.
     * With no such text, picks the entry text of a shown combo (Spinner) as from its dropdown. False when none.
     */
    public static boolean tap(Activity activity, String text) {
        View v = null;
        for (Dialog d : dialogs()) {
            if (v == null) v = find(d.getWindow().getDecorView(), text, false);
        }
        if (v == null) v = find(activity.getWindow().getDecorView(), text, false);
        if (v == null) return pick(activity, text);
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AbsListView)) c = (View) c.getParent();
        if (!c.isClickable() && c.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) c.getParent();
            int pos = list.getPositionForView(c);
            list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
        } else (c.isClickable() ? c : v).performClick();
        settle();
        return true;
    }

    /** Picks the entry text of a shown combo, as a user picks it from the combo's dropdown. */
    private static boolean pick(Activity activity, String text) {
        for (Spinner s : all(activity.getWindow().getDecorView(), Spinner.class)) {
            for (int i = 0; i < s.getCount(); i++) {
                if (!text.equals(String.valueOf(s.getItemAtPosition(i)).trim())) continue;
                s.setSelection(i);
                settle();
                return true;
            }
        }
        return false;
    }

    /** The back key: the topmost dialog takes it, else the app. */
    public static void back(Activity activity) {
        List<Dialog> shown = dialogs();
        if (shown.isEmpty()) activity.onBackPressed();
        else shown.get(0).onBackPressed();
        settle();
    }

    /** Types text into the shown field that holds or hints at label. */
    public static boolean type(Activity activity, String label, String text) {
        View v = find(activity.getWindow().getDecorView(), label, true);
        if (!(v instanceof EditText)) return false;
        ((EditText) v).setText(text);
        settle();
        return true;
    }

    /** The last view in drawing order (the topmost) that shows text. */
    private static View find(View v, String text, boolean edit) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), text, edit);
                if (f != null) return f;
            }
        }
        if (v instanceof TextView && (!edit || v instanceof EditText)) {
            TextView t = (TextView) v;
            if (text.equals(String.valueOf(t.getText()).trim()) || text.equals(String.valueOf(t.getHint()).trim())) return v;
        }
        return null;
    }

    static File defaultDir() {
        return new File("target/device").getAbsoluteFile();
    }
}
