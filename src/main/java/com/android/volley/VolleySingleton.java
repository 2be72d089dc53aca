package com.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's own helper over Volley (not part of the library): one RequestQueue for the app and
 * an ImageLoader with an in-memory bitmap cache, for NetworkImageView.
 */
public class VolleySingleton {
	private static final int CACHE_BYTES = 4 * 1024 * 1024;

	private static VolleySingleton m_pInstance = null;

	private RequestQueue m_pRequestQueue;
	private ImageLoader m_pImageLoader;

	private VolleySingleton(Context context) {
		m_pRequestQueue = Volley.newRequestQueue(context);
		m_pImageLoader = new ImageLoader(m_pRequestQueue, new ImageLoader.ImageCache() {
			private final LruCache<String, Bitmap> m_pCache = new LruCache<String, Bitmap>(CACHE_BYTES) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};

			@Override
			public Bitmap getBitmap(String url) {
				return m_pCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				m_pCache.put(url, bitmap);
			}
		});
	}

	/** Builds the queue and the loader once, on the application context. */
	public static synchronized void initVolley(Context context) {
		if (m_pInstance == null) {
			m_pInstance = new VolleySingleton(context.getApplicationContext());
		}
	}

	public static ImageLoader getImageLoader(Context context) {
		initVolley(context);
		return m_pInstance.m_pImageLoader;
	}
}
