package app.stock.core.media;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import axis.form.objects.axEdit;

/**
 * Opens the pages that forms ask for by number. 19 is voice search: the recognizer writes the
 * stock name it heard into the given edit box (through the VoiceBridge and its host).
 */
public class PageRegistry {
	private static final int PAGE_VOICE_SEARCH = VoiceBridge.SPEECH_START;

	private Context m_pContext;
	private VoiceBridge m_pVoiceBridge;

	public PageRegistry(Context context, VoiceBridge voiceBridge) {
		m_pContext = context;
		m_pVoiceBridge = voiceBridge;
	}

	public void launch(int page, axEdit target) {
		if (m_pContext == null || m_pVoiceBridge == null) return;

		switch (page) {
			case PAGE_VOICE_SEARCH:
				Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				if (m_pContext.getPackageManager().queryIntentActivities(speech, 0).isEmpty()) {
					Toast.makeText(m_pContext, "음성 인식을 지원하지 않는 기기입니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				m_pVoiceBridge.getHost().send(VoiceBridge.SPEECH_START, target);
				break;
			default:
				break;
		}
	}

	/** After this, launch does nothing. */
	public void shutdown() {
		m_pVoiceBridge = null;
		m_pContext = null;
	}
}
