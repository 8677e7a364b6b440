/*
 * Checks the screens that show a single item in a WebView. loaded() compares the URL the WebView
 * last loaded with NETWORK_CONST.port_serve plus a path. It also fetches that URL through Protocol
 * to see the server answer it, and reads the header title. The second test opens a text channel
 * and the weather screen through skip().
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tsou.constant.NETWORK_CONST;
import tsou.protocol.Protocol;
import tsou.tengear.AppTestCase;
import tsou.thread.MyThread;

public class PagesTest extends AppTestCase {
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Checks the page the web view loaded is path, the server answers it, and the header shows title. */
	private static void loaded(Activity a, int webView, String path, String title) throws Exception {
		String url = shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
		assertEquals(NETWORK_CONST.port_serve + path, url);
		// A non-null body from getHttpGet is taken as proof that the server has a page at that
		// URL.
		assertNotNull(Protocol.getInstance(null).getHttpGet(url));
		assertEquals(title, ((TextView) a.findViewById(R.id.header_title)).getText().toString());
	}

	@Test
	public void detailPagesLoadTheirUrls() throws Exception {
		Intent news = new Intent().putExtra("Id", "1001").putExtra("RequestStr", "News").putExtra("HeaderTitle", "商丘新闻");
		loaded(start(WebMessage.class, news), R.id.wv_web, "News_Page?id=1001", "商丘新闻");

		Intent adv = new Intent().putExtra("Title", "频道广告1").putExtra("Id", "7004").putExtra("Sign", "Advertisement");
		loaded(start(WeiBoActivity.class, adv), R.id.weibo_wv, "Adv_Page?id=7004", "频道广告1");

		loaded(start(BBSMessage.class, new Intent().putExtra("Title", "古城哪里好玩？").putExtra("Id", "9001")),
				R.id.bbs_message_body, "BBS_Page?id=9001", "古城哪里好玩？");

		// HelpWebActivity's header must show the shared MyThread's helpStr, so the field is set
		// before the activity starts.
		MyThread.getMyThread().helpStr = "关于我们";
		loaded(start(HelpWebActivity.class, new Intent().putExtra("Id", "8001")), R.id.help_web, "Help_Page?id=8001",
				"关于我们");
	}

	@Test
	public void textChannelShowsItsContentAndWeatherOpensAndCloses() throws Exception {
		Intent text = skip("114");
		assertEquals(WeiBoActivity.class.getName(), text.getComponent().getClassName());
		WeiBoActivity w = start(WeiBoActivity.class, text);
		// Channel 114 has text content, so WeiBoActivity must show it through loadDataWithBaseURL
		// with exactly this text.
		String data = shadowOf((WebView) w.findViewById(R.id.weibo_wv)).getLastLoadDataWithBaseURL().data;
		assertEquals("商丘位于河南省东部，是华商之源、商人之祖的故乡。", data);
		assertEquals("商丘简介", ((TextView) w.findViewById(R.id.header_title)).getText().toString());

		Intent weather = skip("113");
		assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
		WeatherActivity a = start(WeatherActivity.class, weather);
		// The back button on the weather screen must finish it.
		a.findViewById(R.id.header_btn_back).performClick();
		assertTrue(a.isFinishing());
	}
}
