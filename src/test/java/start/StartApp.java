package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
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
 * (the device turns first when the app asks for the other orientation). An activity of the app
 * that it starts comes on top and takes the lines until it finishes; an intent for another app
 * prints "[intent] action data". The device plays every stream. The device (external storage with
 * the device key, the server stand-in's data) lasts in target/device between runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.PlayingVideo.class)
public class StartApp {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The app's activities on the screen, the top one first. */
    private final Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        // the device plays every stream the app opens (an hour of it)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ActivityController<MainActivity> main = AppHost.launch(AppHost.defaultDir());
        shown.push(main);
        follow();
        System.out.print(AppHost.screen(main.get()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!main.get().isFinishing() && (line = in.readLine()) != null) {
            Activity a = shown.peek().get();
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
            follow();
            System.out.print(AppHost.screen(shown.peek().get()));
        }
        if (main.get().isFinishing()) System.out.println("--- (the app has closed)");
        AppHost.stop();
    }

    /**
     * Android's part after a line: an activity of the app that the app started comes on top (a
     * single-top one on top takes the intent), an intent for another app prints, a finished activity
     * goes and the one below resumes, the screen turns, the toasts print.
     */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
            if (r == null || !r.activityInfo.packageName.equals(app.getPackageName())) {
                System.out.println("[intent] " + i.getAction() + (i.getData() == null ? "" : " " + i.getDataString()));
                continue;
            }
            String name = r.activityInfo.targetActivity != null ? r.activityInfo.targetActivity : r.activityInfo.name;
            ActivityController<? extends Activity> top = shown.peek();
            if (top.get().getClass().getName().equals(name) && (r.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (i.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
                top.newIntent(i);
            } else {
                top.pause();
                shown.push(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), i).setup());
                top.stop();
            }
            AppHost.settle();
        }
        while (shown.size() > 1 && shown.peek().get().isFinishing()) {
            shown.pop().pause().stop().destroy();
            shown.peek().restart().resume();
            AppHost.settle();
        }
        turn(shown.peek());
        toasts();
    }

    /** Android turns the screen to the orientation the activity asks for (its own or its manifest's), else upright. */
    private static void turn(ActivityController<?> c) throws Exception {
        Activity a = c.get();
        int asked = a.getRequestedOrientation();
        if (asked == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) asked = a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation;
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (land == (a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) return;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        c.configurationChange();
        AppHost.settle();
    }

    /**
     * The device's video view plays the stream it is given: once the app has set it, it is ready (the
     * app's prepared listener runs), and when it plays, the view shows its controls as a device's does.
     */
    @Implements(VideoView.class)
    public static class PlayingVideo extends ShadowVideoView {
        @RealObject VideoView video;

        @Implementation
        @Override
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getOnPreparedListener() != null) getOnPreparedListener().onPrepared(new MediaPlayer());
                MediaController controls = ReflectionHelpers.getField(video, "mMediaController");
                if (video.isPlaying() && controls != null) {
                    controls.setMediaPlayer(video);
                    controls.show();
                }
            });
        }
    }

    private int toasts;

    /** Prints each toast shown since the last call, once. */
    private void toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) System.out.println("[toast] " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
    }
}
