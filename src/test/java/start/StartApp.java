package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import kr.co.cyvero.stocksignal.main.MainActivity;

/**
 * The README's start: the server stand-in and MainActivity under Robolectric, then typed lines.
 *   show              the screen's texts
 *   tap TEXT          tap the shown text (a button, a list's row, a tab, a dialog's button),
 *                     or pick the entry TEXT of a shown combo as from its dropdown
 *   type LABEL TEXT   type TEXT (the last word) into the field that shows or hints LABEL
 *   back              the back key
 *   wait              let the app and the network run a while
 *   quit
 * After each line it prints "---", each toast shown since ("[toast] text") and the screen's texts
 * (the device turns first when the app asks for the other orientation). The device (external
 * storage with the device key, the server stand-in's data) lasts in target/device between runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> c = AppHost.launch(AppHost.defaultDir());
        MainActivity a = c.get();
        turn(c);
        toasts();
        System.out.print(AppHost.screen(a));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!a.isFinishing() && (line = in.readLine()) != null) {
            line = line.trim();
            String[] p = line.split(" ", 3);
            boolean ok = true;
            switch (p[0]) {
                case "quit": AppHost.stop(); return;
                case "tap": ok = p.length > 1 && AppHost.tap(a, line.substring(4).trim()); break;
                case "type": {
                    int cut = line.lastIndexOf(' ');
                    ok = p.length > 2 && AppHost.type(a, line.substring(5, cut).trim(), line.substring(cut + 1));
                    break;
                }
                case "back": AppHost.back(a); break;
                case "wait": AppHost.settle(); break;
                case "show": case "": break;
                default: ok = false;
            }
            AppHost.allowPermissions(a);
            turn(c);
            System.out.println(ok ? "---" : "--- (not found: " + line + ")");
            toasts();
            System.out.print(AppHost.screen(a));
        }
        if (a.isFinishing()) System.out.println("--- (the app has closed)");
        AppHost.stop();
    }

    /** Android turns the screen when the activity asks for the other orientation. */
    private static void turn(ActivityController<?> c) {
        int asked = c.get().getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (!land && asked != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) return;
        if (land == (c.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) return;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        c.configurationChange();
        AppHost.settle();
    }

    private int toasts;

    /** Prints each toast shown since the last call, once. */
    private void toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) System.out.println("[toast] " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
    }
}
