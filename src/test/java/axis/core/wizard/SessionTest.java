package axis.core.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.services.login.axLogin;
import axis.session.define.SessionDefine;

/** The engine's session against a socket of the test on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ServerSocket server;
	Socket peer;
	WizardHarness h;

	@Before
	public void connect() throws Exception {
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		h = new WizardHarness(tmp.newFolder());
		h.wizard.navigateAxis(1, 1, "127.0.0.1", server.getLocalPort(), 0);
		peer = server.accept();
		peer.setSoTimeout(5000);
		h.await(() -> h.event(1) != null);
		assertEquals(1, h.event(1).arg2);
	}

	@After
	public void close() throws Exception {
		h.wizard.deleteWizard();
		peer.close();
		server.close();
	}

	/** Reads one frame as raw bytes: the 24-byte header text, then the body. */
	String[] readFrame() throws Exception {
		h.await(() -> {
			try {
				return peer.getInputStream().available() > 0;
			} catch (java.io.IOException e) {
				return true;
			}
		});
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] head = new byte[24];
		in.readFully(head);
		String header = new String(head, StandardCharsets.US_ASCII);
		byte[] body = new byte[Integer.parseInt(header.substring(15, 23))];
		in.readFully(body);
		return new String[] { header, new String(body, "MS949") };
	}

	void reply(char kind, String tr, int key, String body, char status) throws Exception {
		OutputStream out = peer.getOutputStream();
		out.write(SessionDefine.encode(kind, tr, key, body.getBytes("MS949"), status));
		out.flush();
	}

	@Test
	public void aControllersRequestLeavesAsAFrameAndItsReplyComesBackByKey() throws Exception {
		h.form("T1", FormTest.ALL);
		h.open("T1");
		TestController.last.requestTR(7, "PISBGRID", "005930삼성".getBytes("MS949"));

		String[] f = readFrame();
		assertTrue(f[0], f[0].matches("QPISBGRID\\d{6}000000100"));
		assertEquals("005930삼성", f[1]);
		reply('R', "PISBGRID", Integer.parseInt(f[0].substring(9, 15)), "rows", '0');

		h.await(() -> !TestController.received.isEmpty());
		Object[] r = TestController.received.get(0);
		assertEquals(1, r[0]);
		assertEquals("rows", new String((byte[]) r[1], "MS949"));
		assertEquals(7, r[3]);
	}

	@Test
	public void anAppPacketIsAnsweredAsWhat16WithItsTypeAndAnErrorAsWhat5() throws Exception {
		h.wizard.sendPacket("PIWOMVER", 1, "SGA1.00.03".getBytes(), 10, 0, 0);
		String[] f = readFrame();
		assertEquals("SGA1.00.03", f[1]);
		reply('R', "PIWOMVER", Integer.parseInt(f[0].substring(9, 15)), "1", '0');
		h.await(() -> h.event(16) != null);
		Message m = h.event(16);
		assertEquals(1, m.arg2);
		assertEquals("1", new String((byte[]) m.obj));

		h.wizard.sendPacket("PISOINFO", 4, " ".getBytes(), 1, 0, 0);
		f = readFrame();
		reply('R', "PISOINFO", Integer.parseInt(f[0].substring(9, 15)), "없는 요청", '1');
		h.await(() -> h.event(5) != null);
		assertEquals("없는 요청", h.event(5).obj);
	}

	@Test
	public void realTimeRecordsReachTheFormOnlyWhileOn() throws Exception {
		h.form("T1", FormTest.ALL);
		h.open("T1");
		reply('P', "", 0, "005930\t23=70000", '0');
		reply('M', "", 0, "WMSG\thello", '0');
		h.await(() -> h.event(18) != null);
		assertEquals("WMSG\thello", h.event(18).obj);
		assertTrue(TestController.received.isEmpty());

		h.wizard.navigateAxis(2, 11, null, 0, 1);
		String[] f = readFrame();
		assertTrue(f[0], f[0].startsWith("O"));
		assertEquals("1", f[1]);
		reply('P', "", 0, "005930\t23=70100\t24=+100", '0');
		h.await(() -> !TestController.received.isEmpty());
		Object[] r = TestController.received.get(0);
		assertEquals(2, r[0]);
		AxisEvents.evArgs a = (AxisEvents.evArgs) r[1];
		assertEquals("005930", a.m_obj[0]);
		assertEquals("70100", ((AxisPush) a.m_obj[2]).getData(23));
		assertEquals("", ((AxisPush) a.m_obj[2]).getData(25));
	}

	@Test
	public void signOnSetsTheUserAndPosts4_aRefusalPosts23() throws Exception {
		h.wizard.navigateAxis(1, 9, "SGLOGON", 0, 0);
		h.wizard.navigateAxis(1, 2, "G11packet".getBytes(), 9, 0);
		String[] f = readFrame();
		assertTrue(f[0], f[0].startsWith("QSGLOGON "));
		assertEquals("G11packet", f[1]);
		reply('R', "SGLOGON", Integer.parseInt(f[0].substring(9, 15)), "0user01      00000000000000000042", '0');
		h.await(() -> h.event(4) != null);
		assertEquals("user01", axLogin.sharedService().m_user);
		assertEquals("00000000000000000042", axLogin.sharedService().lu_getidNo());

		h.wizard.navigateAxis(1, 2, "G11packet".getBytes(), 9, 0);
		f = readFrame();
		reply('R', "SGLOGON", Integer.parseInt(f[0].substring(9, 15)),
				String.format("e%-12s%-20s%-20s0%-80s", "", "", "", "탈퇴한 회원"), '0');
		h.await(() -> h.event(23) != null);
		assertEquals("탈퇴한 회원", h.event(23).obj);
	}

	@Test
	public void theAssetLinkSendsInfoRscKeepsTheVersionThenPosts3() throws Exception {
		Files.write(new File(h.home, "infoRSC").toPath(), "v1".getBytes());
		h.wizard.navigateAxis(2, 18, "sga", 6, 0);
		h.wizard.navigateAxis(1, 6, "127.0.0.1", server.getLocalPort(), 0);
		Socket asset = server.accept();
		asset.setSoTimeout(5000);
		Socket main = peer;
		peer = asset;
		String[] f = readFrame();
		assertTrue(f[0], f[0].startsWith("Qsga     "));
		assertEquals("v1", f[1]);
		reply('R', "sga", Integer.parseInt(f[0].substring(9, 15)), "sga1.0.7            20240105093000", '0');
		h.await(() -> h.event(3) != null);
		assertEquals("1.0.7", axis.common.util.axStorage.getValue(axWizard.RESOURCE_VERSION_KEY, ""));
		asset.close();
		peer = main;
	}

	@Test
	public void aSecondCreateWizardClosesTheFirstWizardsLink() throws Exception {
		h.wizard.createWizard(new android.widget.FrameLayout(h.activity), new android.graphics.Rect(0, 0, 540, 923));
		assertEquals(-1, peer.getInputStream().read());
	}
}
