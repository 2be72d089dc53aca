package axis.form.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its PlayPauseListener when playback is started or paused, whether by
 * the app or by its MediaController.
 */
public class AxVideoViewEx extends VideoView {
	public interface PlayPauseListener {
		void onPlay();
		void onPause();
	}

	private PlayPauseListener m_pListener = null;

	public AxVideoViewEx(Context context) {
		super(context);
	}

	public AxVideoViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AxVideoViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		m_pListener = listener;
	}

	@Override
	public void start() {
		super.start();
		if (m_pListener != null) {
			m_pListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (m_pListener != null) {
			m_pListener.onPause();
		}
	}
}
