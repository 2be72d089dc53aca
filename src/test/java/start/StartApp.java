package start;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import kr.co.cyvero.stocksignal.main.MainActivity;

/**
 * The README's start: the server stand-in and MainActivity under Robolectric, then typed lines.
 *   show              the screen's texts
 *   tap TEXT          tap the shown text (a button, a row, a tab, a dialog's button)
 *   type LABEL TEXT   type TEXT (the last word) into the field that shows or hints LABEL
 *   back              the back key
 *   wait              let the app and the network run a while
 *   quit
 * After each line it prints "---" and the screen's texts. The device (external storage with the
 * device key, the server stand-in's data) lasts in target/device between runs.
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
        MainActivity a = AppHost.launch(AppHost.defaultDir()).get();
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
            System.out.println(ok ? "---" : "--- (not found: " + line + ")");
            System.out.print(AppHost.screen(a));
        }
        if (a.isFinishing()) System.out.println("--- (the app has closed)");
        AppHost.stop();
    }
}
