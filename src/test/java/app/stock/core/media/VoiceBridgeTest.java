package app.stock.core.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.speech.RecognizerIntent;

import axis.common.fmProperties;
import axis.form.objects.axEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The radio's failing stream and the voice search (video and radio on/off run from the app's forms). */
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
    public void aStreamThatCannotBeOpenedLeavesTheRadioOff() {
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
