/*
 * Shows a full-screen video in an AxVideoViewEx, taking a live flag, a thumbnail address and a
 * video address from the launch extras. Over the video it places a thumbnail, play, control and
 * close buttons, a banner text and a buffering progress bar. onCreate normalizes the extras and
 * builds the Handler. onResume looks up the views, wires the listeners and starts a one-second
 * poll through that Handler. updatePlayback runs each poll step and hides the loading views once
 * playback passes 500 ms. The live field is shared: the play/pause listener flips it, and tap
 * handling and the media-controller choice read it.
 */
package kr.co.cyvero.external;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import axis.form.customs.AxVideoViewEx;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.NetworkImageView;

import support.app.base.BaseActivity;

import app.R;
import g.a.a.view.LoadingDialog;

public class LandVideoActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener {
	public static final String LIVE_KEY = "LIVE";
	public static final String IMAGE_URL_KEY = "IMAGE_URL";
	public static final String VIDEO_URL_KEY = "VIDEO_URL";
	/**
	 * Starts from the LIVE extra, but onPlay sets it and onPause clears it, so after launch it
	 * also follows whether playback is running.
	 */
	private boolean live = false;
	private String imageUrl = "";
	private String videoUrl = "";
	private RelativeLayout rootLayout = null;
	private AxVideoViewEx videoView = null;
	private VideoController controller = null;
	private NetworkImageView thumbnailView = null;
	private Button playButton = null;
	private Button controlButton = null;
	private Button closeButton = null;
	private TextView bannerText = null;
	private ProgressBar progressBar = null;
	private LoadingDialog loadingDialog = null;
	private Handler handler = null;
	/**
	 * Counts consecutive polls without playback past 500 ms. It resets whenever a load starts or
	 * playback is confirmed, and at 10 polls (about 10 s at POLL_DELAY_MS) the loading views are
	 * given up on.
	 */
	private int idleCounter = 0;
	private static final int MSG_HIDE_BUTTON = 1;
	private static final int MSG_POLL = 2;
	private static final int HIDE_BUTTON_DELAY_MS = 2000;
	private static final int POLL_DELAY_MS = 1000;
	private static final String LOADING_IMAGE_URL = "http://image.video-site.example/static/images/mobile/player/thumb_960_540_loading.jpg";
	private static final String GGC_IMAGE_URL = "http://image.video-site.example/static/images/mobile/player/thumb_960_540_ggc.jpg";
	private static final String BANNER_URL = "http://www.video-site.example/images/banner/thumb_120_72_ggc.gif";

	/**
	 * A MediaController that copies its own show and hide onto controlButton while live is true.
	 * As an OnPreparedListener, it only registers the activity for buffering updates.
	 */
	public class VideoController extends MediaController
			implements MediaPlayer.OnPreparedListener
	{
		public VideoController(Context context) {
			super(context);
		}

		public VideoController(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public VideoController(Context context, boolean useFastForward) {
			super(context, useFastForward);
		}

		@Override
		public void hide() {
			super.hide();
			if (controlButton != null && live == true) {
				controlButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPrepared(MediaPlayer player) {
			player.setOnBufferingUpdateListener(LandVideoActivity.this);
		}

		@Override
		public void show(int timeout) {
			super.show(timeout);
			if (controlButton != null && live == true) {
				controlButton.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_land_video);

		// Values are picked up by key, so an absent key leaves the field at its default: not live,
		// empty addresses.
		Intent intent = new Intent(getIntent());
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				if (key.equals(LIVE_KEY)) {
					live = bundle.getBoolean(key);
				} else if (key.equals(IMAGE_URL_KEY)) {
					imageUrl = bundle.get(key).toString();
				} else if (key.equals(VIDEO_URL_KEY)) {
					videoUrl = bundle.get(key).toString();
				}
			}
		}
		if (imageUrl != null) {
			imageUrl = imageUrl.trim();
			// cut off anything after the .gif extension
			if (imageUrl.contains(".gif")) {
				// indexOf finds the first ".gif", so a value that contains it twice is cut just
				// after the first one.
				int idx = imageUrl.indexOf(".gif");
				imageUrl = imageUrl.substring(0, idx + 4);
			}
			// For a non-live launch, the thumbnail narrows to two choices. The banner image
			// becomes the GGC image, and anything other than the GGC image becomes the loading
			// image, so imageUrl is never BANNER_URL afterwards.
			if (live == false) {
				if (imageUrl.equals(BANNER_URL)) {
					imageUrl = GGC_IMAGE_URL;
				} else if (!imageUrl.equals(GGC_IMAGE_URL)) {
					imageUrl = LOADING_IMAGE_URL;
				}
			}
		}
		// MSG_HIDE_BUTTON is the delayed auto-hide for controlButton. MSG_POLL runs one
		// updatePlayback step, which schedules the next step itself while playback is not yet
		// confirmed.
		handler = new Handler() {
			public void  handleMessage(Message msg){
				switch (msg.what) {
					case MSG_HIDE_BUTTON:
						if (controlButton != null) {
							controlButton.setVisibility(View.GONE);
						}
						break;
					case MSG_POLL:
						updatePlayback();
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onResume looks the views up again, so these nulls matter only to callbacks that check
		// for null. The loading dialog is dismissed before its reference is dropped.
		rootLayout = null;
		videoView = null;
		controller = null;
	    thumbnailView = null;
		playButton = null;
		controlButton = null;
		closeButton = null;
		bannerText = null;
		progressBar = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		// A poll that arrives after this finds videoView null and schedules no further step. The
		// play paths also check handler before sending.
		handler = null;
	}

    @Override
	public void onResume() {
		super.onResume();
		rootLayout = findViewById(R.id.root_layout);
		videoView = findViewById(R.id.video_view);
		if (videoView != null) {
			// The video is paused and its URI set again on every resume, so returning to the
			// screen reloads the stream, and the prepared listener then starts it.
			Uri videoUri = Uri.parse(videoUrl);
			videoView.pause();
			videoView.setVideoURI(videoUri);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							if (videoView != null) {
								videoView.start();
							}
							mp.setOnBufferingUpdateListener(LandVideoActivity.this);
						}
					});
			videoView.setOnTouchListener(new View.OnTouchListener(){
		            @Override
		            public boolean onTouch(View v, MotionEvent event){
		                // For live playback, a tap toggles controlButton, and showing it restarts
		                // the 2 s auto-hide. Returning false leaves the touch to the view's other
		                // handling.
		                if (event.getAction() == MotionEvent.ACTION_DOWN) {
		                	if (live) {
		                		if (controlButton.getVisibility() == View.GONE) {
		                			controlButton.setVisibility(View.VISIBLE);
		                			handler.removeMessages(MSG_HIDE_BUTTON);
		                			handler.sendEmptyMessageDelayed(MSG_HIDE_BUTTON, HIDE_BUTTON_DELAY_MS);
		                		}
		                		else {
		                			controlButton.setVisibility(View.GONE);
		                		}
		                	}
		                }
		                return false;
		            }
		        });
		  	videoView.setPlayPauseListener(new AxVideoViewEx.PlayPauseListener() {
				            @Override
				            public void onPlay () {
								// Acts only when live changes from false to true. It repeats the
								// play-button load sequence: hide the play button, reset the
								// progress bar, show the loading dialog and start polling.
								if (live == false) {
									live = true;
								    playButton.setVisibility(View.GONE);
									if (progressBar != null) {
										progressBar.setProgress(0);
										progressBar.setVisibility(View.GONE);
									}
									if (loadingDialog == null) {
										loadingDialog = new LoadingDialog(LandVideoActivity.this);
									}
									loadingDialog.show();
									idleCounter = 0;
									if (handler != null) {
										handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
									}
								}
							}
				            @Override
				            public void onPause () {
								// Acts only when live was true, restoring the play button and the
								// thumbnail over the video.
								if (live == true) {
									live = false;
									playButton.setVisibility(View.VISIBLE);
									controlButton.setVisibility(View.GONE);
									thumbnailView.setVisibility(View.VISIBLE);
								}
							}
				        });
		}
		controller = new VideoController(this);
		controller.setAnchorView(videoView);
		// With live set, no MediaController is attached and taps drive controlButton instead;
		// otherwise VideoController supplies the standard controls.
		if (live) {
			videoView.setMediaController(null);
		}
		else {
			videoView.setMediaController(controller);
		}
	    thumbnailView = findViewById(R.id.thumbnail_view);
	    thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
	    // Fetches the thumbnail through the shared Volley image loader, using the imageUrl
	    // normalized in onCreate.
	    thumbnailView.setImageUrl(imageUrl, VolleySingleton.getImageLoader(this));
		playButton = findViewById(R.id.play_button);
		playButton.setVisibility(View.GONE);
		playButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reloads the stream from scratch instead of resuming, and polling then
					// reveals the video once it has played past 500 ms.
					Uri videoUri = Uri.parse(videoUrl);
					videoView.pause();
					videoView.setVideoURI(videoUri);
			 		playButton.setVisibility(View.GONE);
					if (live == false) {
						if (imageUrl.equals(BANNER_URL)) {
				        	bannerText.setVisibility(View.VISIBLE);
						}
						else if (!imageUrl.equals(GGC_IMAGE_URL)) {
							bannerText.setVisibility(View.GONE);
						}
					}
					else {
						bannerText.setVisibility(View.GONE);
					}
					if (progressBar != null) {
						progressBar.setProgress(0);
						progressBar.setVisibility(View.GONE);
					}
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(LandVideoActivity.this);
					}
					loadingDialog.show();
					idleCounter = 0;
					if (handler != null) {
						handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
					}
			   }
			});
		controlButton = findViewById(R.id.control_button);
		controlButton.setVisibility(View.GONE);
		controlButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stops playback completely, so the next press of the play button sets the URI
					// again instead of resuming.
					videoView.stopPlayback();
					playButton.setVisibility(View.VISIBLE);
					controlButton.setVisibility(View.GONE);
					thumbnailView.setVisibility(View.VISIBLE);
				}
			});
		closeButton = findViewById(R.id.close_button);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		bannerText = findViewById(R.id.banner_text);
		// For a non-live launch, imageUrl is already the GGC image or the loading image. The
		// banner text is hidden for the loading image and left as laid out for the GGC image.
		if (live) {
        	bannerText.setVisibility(View.GONE);
        }
        else {
    		if (imageUrl.equals(BANNER_URL)) {
	        	bannerText.setVisibility(View.VISIBLE);
	        }
			else if (!imageUrl.equals(GGC_IMAGE_URL)) {
				bannerText.setVisibility(View.GONE);
			}
        }
		progressBar = findViewById(R.id.progress_bar);
		progressBar.setProgress(0);
		progressBar.setVisibility(View.GONE);
		// Every resume shows the loading dialog and schedules a poll, which closes the dialog once
		// playback advances or after the 10-poll limit.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(LandVideoActivity.this);
		}
		loadingDialog.show();
		idleCounter = 0;
		if (handler != null) {
			handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is the buffered share reported by the media player and goes straight into the
		// bar.
		if (progressBar != null) {
			progressBar.setProgress(percent);
		}
	}

	// Polls until playback has really started, then hides the loading views.
	private void updatePlayback() {
		if (videoView != null) {
			if (videoView.isPlaying()) {
				// Playback counts as really started once the position passes 500 ms. This branch
				// schedules no further poll, so polling ends here.
				if (videoView.getCurrentPosition() > 500) {
					idleCounter = 0;
					if (thumbnailView != null) {
						thumbnailView.setVisibility(View.GONE);
					}
		        	if (bannerText != null) {
			        	bannerText.setVisibility(View.GONE);
			        }
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
				else {
					// Playing but stuck at or below 500 ms: after 10 polls the banner, progress
					// bar and dialog are dropped. The thumbnail stays until the position advances,
					// and polling goes on.
					if (++idleCounter >= 10) {
						idleCounter = 0;
			        	if (bannerText != null) {
				        	bannerText.setVisibility(View.GONE);
				        }
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					}
					if (handler != null) {
						handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
					}
				}
			}
			else {
				// While stopped or paused, the thumbnail is shown and polling keeps running, so
				// playback that resumes is still detected. A stream that does not start within
				// about 10 s gets its loading dialog closed, as in the branch above.
				if (thumbnailView != null) {
					thumbnailView.setVisibility(View.VISIBLE);
				}
				if (++idleCounter >= 10 && loadingDialog != null) {
					idleCounter = 0;
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				if (handler != null) {
					handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
				}
			}
		}
		else {
			// Without a video view there is nothing to poll, so the thumbnail is shown and no
			// further poll is scheduled.
			if (thumbnailView != null) {
				thumbnailView.setVisibility(View.VISIBLE);
			}
		}
	}
}
