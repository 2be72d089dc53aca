package app.stock.core.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.speech.RecognizerIntent;

import axis.common.fmProperties;
import axis.form.objects.axEdit;
import kr.co.cyvero.external.LandVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

/** The codes the main screen sends: video player, radio, voice search. */
@RunWith(RobolectricTestRunner.class)
public class VoiceBridgeTest {
    public static class Host extends Activity implements VoiceBridge.VoiceHost {
        boolean permitted = false;
        int asked = 0;

        @Override
        public boolean hasRecordPermission() {
            return permitted;
        }

        @Override
        public void requestRecordAudio() {
            asked++;
        }
    }

    private final Host host = Robolectric.buildActivity(Host.class).setup().get();
    private final VoiceBridge bridge = new VoiceBridge(host);

    @Test
    public void videoLinkOpensThePlayerWithItsExtras() {
        ArrayList<Object> args = new ArrayList<Object>(Arrays.asList("http://127.0.0.1/v.mp4", "http://127.0.0.1/t.jpg", true));
        assertEquals(1, bridge.getHost().send(22, args));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LandVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", started.getStringExtra("VIDEO_URL"));
        assertEquals("http://127.0.0.1/t.jpg", started.getStringExtra("IMAGE_URL"));
        assertTrue(started.getBooleanExtra("LIVE", false));
    }

    @Test
    public void radioOnOffAndState() {
        String url = "http://127.0.0.1/radio";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 10));
        assertEquals(0, bridge.getHost().send(25, 0));
        assertEquals(1, bridge.getHost().send(23, url));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bridge.getHost().send(25, 0));
        bridge.getHost().send(24, "");
        assertEquals(0, bridge.getHost().send(25, 0));

        assertEquals(0, bridge.getHost().send(23, "http://127.0.0.1/unknown"));
        assertEquals(0, bridge.getHost().send(25, 0));
    }

    @Test
    public void voiceSearchAsksForTheMicThenWritesWhatWasHeard() {
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(new ComponentName("speech", "Recognizer"));
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(new ComponentName("speech", "Recognizer"),
                new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        PageRegistry pages = new PageRegistry(host, bridge);
        axEdit edit = new axEdit(host, new fmProperties.foLayoutProperties(), new Rect(0, 0, 200, 40));

        pages.launch(19, edit);
        assertEquals(1, host.asked);
        assertFalse(shadowOf(host).peekNextStartedActivityForResult() != null);

        host.permitted = true;
        pages.launch(19, edit);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        assertEquals(bridge.getHost().send(20, 0), started.requestCode);

        bridge.getHost().send(21, "삼성전자");
        assertEquals("삼성전자", edit.getData());
    }
}
