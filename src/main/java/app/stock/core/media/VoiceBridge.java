package app.stock.core.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import axis.form.objects.axEdit;
import g.a.a.view.Logger;

import kr.co.cyvero.external.LandVideoActivity;

import java.io.IOException;
import java.util.List;

/**
 * Voice search, radio stream and video player for the main screen. The main activity is the
 * VoiceHost; everything else reaches this bridge by getHost().send(code, arg):
 * 19 start voice search into the edit box arg (axEdit), 20 the voice search request code, 21 the
 * recognized text, 22 play a video [url, image url, live], 23 radio on (stream url), 24 radio
 * off, 25 radio state (1 on, 0 off), 32 shut down.
 */
public class VoiceBridge {
	public interface VoiceHost {
		boolean hasRecordPermission();
		void requestRecordAudio();
	}

	static final int SPEECH_START = 19;
	private static final int SPEECH_REQUEST = 20;
	private static final int SPEECH_RESULT = 21;
	private static final int VIDEO_PLAY = 22;
	private static final int RADIO_ON = 23;
	private static final int RADIO_OFF = 24;
	private static final int RADIO_STATE = 25;
	private static final int SHUTDOWN = 32;

	/** The request code the recognizer's answer comes back with to the host's onActivityResult. */
	private static final int SPEECH_ACTIVITY_REQUEST = 1003;

	private VoiceHost m_pHost = null;
	private MediaHost m_pMediaHost = new MediaHost();
	private axEdit m_pSpeechTarget = null;
	private MediaPlayer m_pRadio = null;
	private boolean m_bRadioOn = false;

	public VoiceBridge(VoiceHost host) {
		m_pHost = host;
	}

	public MediaHost getHost() {
		return m_pMediaHost;
	}

	/** The side that takes the codes. */
	public class MediaHost {
		public int send(int code, Object arg) {
			switch (code) {
				case SPEECH_START:
					return startSpeech((axEdit) arg);
				case SPEECH_REQUEST:
					return SPEECH_ACTIVITY_REQUEST;
				case SPEECH_RESULT:
					return setSpeechText((String) arg);
				case VIDEO_PLAY:
					return playVideo((List<?>) arg);
				case RADIO_ON:
					return radioOn((String) arg);
				case RADIO_OFF:
					radioOff();
					return 0;
				case RADIO_STATE:
					return m_bRadioOn ? 1 : 0;
				case SHUTDOWN:
					radioOff();
					m_pSpeechTarget = null;
					return 0;
				default:
					Logger.debug("VoiceBridge", "unknown code [" + code + "]");
					return -1;
			}
		}
	}

	/**
	 * Opens the speech recognizer for the host; its first match is written into the target. Without
	 * the microphone permission the host asks for it instead.
	 */
	private int startSpeech(axEdit target) {
		if (!(m_pHost instanceof Activity)) return 0;
		if (!m_pHost.hasRecordPermission()) {
			m_pHost.requestRecordAudio();
			return 0;
		}
		m_pSpeechTarget = target;

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "종목명을 말씀하세요.");
		try {
			((Activity) m_pHost).startActivityForResult(intent, SPEECH_ACTIVITY_REQUEST);
		} catch (ActivityNotFoundException e) {
			m_pSpeechTarget = null;
			return 0;
		}
		return 1;
	}

	/** Writes the text into the edit box as typing would, so that its form hears the change. */
	private int setSpeechText(String text) {
		if (m_pSpeechTarget == null || text == null) return 0;
		View view = m_pSpeechTarget.getView();
		if (!(view instanceof EditText)) return 0;
		EditText edit = (EditText) view;
		edit.setText(text);
		edit.setSelection(edit.getText().length());
		return 1;
	}

	/** Opens the full-screen player on [video url, image url, live]. */
	private int playVideo(List<?> args) {
		if (!(m_pHost instanceof Activity) || args == null || args.size() < 3) return 0;
		Activity activity = (Activity) m_pHost;

		Intent intent = new Intent(activity, LandVideoActivity.class);
		intent.putExtra(LandVideoActivity.VIDEO_URL_KEY, String.valueOf(args.get(0)));
		intent.putExtra(LandVideoActivity.IMAGE_URL_KEY, String.valueOf(args.get(1)));
		intent.putExtra(LandVideoActivity.LIVE_KEY, Boolean.TRUE.equals(args.get(2)));
		activity.startActivity(intent);
		return 1;
	}

	/** Starts the radio stream; a stream already playing is stopped first. */
	private int radioOn(String url) {
		radioOff();
		if (url == null || url.trim().length() == 0) return 0;

		MediaPlayer player = new MediaPlayer();
		player.setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build());
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp == m_pRadio) mp.start();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger.debug("VoiceBridge", "radio error [" + what + "][" + extra + "]");
				if (mp == m_pRadio) radioOff();
				return true;
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp == m_pRadio) radioOff();
			}
		});
		try {
			player.setDataSource(url.trim());
			player.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			Logger.debug("VoiceBridge", "radio open failed [" + url + "] " + e);
			player.release();
			return 0;
		}
		m_pRadio = player;
		m_bRadioOn = true;
		return 1;
	}

	private void radioOff() {
		if (m_pRadio != null) {
			MediaPlayer player = m_pRadio;
			m_pRadio = null;
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			player.release();
		}
		m_bRadioOn = false;
	}
}
