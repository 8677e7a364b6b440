package tsou.tengear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import appserver.AppServer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import tsou.bean.ChannelBean;
import tsou.bean.User;
import tsou.protocol.Protocol;
import tsou.task.TaskManager;
import tsou.tengear.activity.Skip;

/**
 * Starts the server stand-in for each test and points the JVM's HTTP proxy at it, so the app's own
 * URLs (http://appserver.example/...) reach it.
 */
@RunWith(TengearTestRunner.class)
public abstract class AppTestCase {
	protected AppServer server;
	private HttpServer mOther;

	@Before
	public void startServer() {
		server = AppServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		User.sUserId = null;
	}

	@After
	public void stopServer() {
		// The app's tasks end first, so none reaches into the next test's start.
		ThreadPoolExecutor tasks = ReflectionHelpers.getField(TaskManager.getInstance(), "mExecutor");
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		server.stop();
		if (mOther != null) {
			mOther.stop(0);
		}
	}

	/** Points the app at a port that refuses connections, as an unreachable server does. */
	public static void unreachable() throws IOException {
		try (ServerSocket dead = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
		}
	}

	/** Points the app at a server that answers every request with body, as a login portal does. */
	protected void answerAllWith(String body) throws IOException {
		mOther = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mOther.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		mOther.start();
		System.setProperty("http.proxyPort", String.valueOf(mOther.getAddress().getPort()));
	}

	/** The screen that Skip opens for top channel chid, as the home screens open it. */
	public static Intent skip(String chid) throws Exception {
		List<ChannelBean> list = new Gson().fromJson(Protocol.getInstance(null).getJsonData("Channel_List?cid=1"),
				new TypeToken<List<ChannelBean>>() {}.getType());
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		for (ChannelBean c : list) {
			if (c.getChid().equals(chid)) {
				Skip.skipActivity(from, c);
			}
		}
		return shadowOf(from).getNextStartedActivity();
	}

	/** Runs the main looper until cond holds; the app's tasks run on real threads. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
