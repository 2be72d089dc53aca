package app.anytime.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.SaveKeyStore;
import kr.co.cyvero.stocksignal.external.anytime.PushDevice;
import kr.co.cyvero.stocksignal.external.anytime.ReceiverEX;

/** A push with an image becomes a big-picture notification on its type's channel and adds to the badge. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PushDevice device;
	private HttpServer images;

	@Before
	public void setUp() throws Exception {
		device = new PushDevice(tmp.getRoot());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		images = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		images.createContext("/report.png", x -> {
			x.sendResponseHeaders(200, png.size());
			try (OutputStream o = x.getResponseBody()) {
				o.write(png.toByteArray());
			}
		});
		images.start();
	}

	@After
	public void tearDown() {
		images.stop(0);
		if (device != null)
			device.stop();
	}

	private Notification push(String key, String title, String image) throws Exception {
		device.addPush(key + "\t*\t-\t-\t401\t{\"msgGubn\":\"401\",\"title\":\"" + title + "\",\"imageURL\":\"http://127.0.0.1:"
				+ images.getAddress().getPort() + image + "\"}");
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(ReceiverEX.RECEIVE_ACTION).setClassName(app, ReceiverEX.class.getName()).putExtra("msgSkey", key));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PushDevice.await(() -> shadowOf(nm).getNotification(2222) != null);
		return shadowOf(nm).getNotification(2222);
	}

	@Test
	public void pushWithAnImageShowsItsPictureAndAddsToTheBadge() throws Exception {
		Notification n = push("P000000000020", "주간 리포트", "/report.png");
		assertEquals("2222", n.getChannelId());
		assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
		assertEquals("주간 리포트", n.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
		assertEquals("1", SaveKeyStore.getSavedValue("ALRAM", "ALRAM_COUNT"));
	}

	@Test
	public void anImageThatCannotBeFetchedLeavesThePlainNotification() throws Exception {
		Notification n = push("P000000000024", "월간 리포트", "/gone.png");
		assertEquals("월간 리포트", n.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(!n.extras.containsKey(Notification.EXTRA_PICTURE));
	}
}
