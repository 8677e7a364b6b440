package tsou.tengear;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tsou.protocol.Protocol;

/** Protocol's outcomes and its URL encoding, against the server stand-in. */
public class ProtocolTest extends AppTestCase {
	private final Protocol p = Protocol.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void bodyOrNull() throws Exception {
		assertTrue(p.getJsonData("Help_List?cid=1").contains("关于我们"));
		// For this path getJsonData gives null instead of a body.
		assertNull(p.getJsonData("News_Page?id=1"));
	}

	@Test
	public void chineseAndSpacesAreEncoded() throws Exception {
		String found = p.getJsonData("News_SchAll?id=1&str=第1期");
		// Searching for 第1期 must find item 1001 but not 1010, which shows the Chinese text reached
		// the server intact. The assert message prints the body on failure.
		assertTrue(found, found.contains("\"1001\"") && !found.contains("\"1010\""));
		// A space inside the term is encoded too; the term then matches nothing and the result is
		// an empty array.
		assertEquals("[]", p.getJsonData("News_SchAll?id=1&str=第1 期"));
	}

	@Test(expected = HttpHostConnectException.class)
	public void closedProxyPort() throws Exception {
		unreachable();
		p.getJsonData("Help_List?cid=1");
	}

	@Test(expected = ConnectTimeoutException.class)
	public void silentServerTimesOut() throws Exception {
		// The socket is bound with a backlog of one and never accepts, so nothing answers. The
		// finally frees the port even when the expected exception is thrown.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		try {
			p.getJsonData("Help_List?cid=1");
		} finally {
			s.close();
		}
	}
}
