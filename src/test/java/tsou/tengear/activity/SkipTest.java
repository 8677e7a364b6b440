/*
 * Checks that each channel the server lists, plus one hand-built channel, opens the expected
 * screen. Channels are fetched through Protocol and parsed with Gson, and each one is passed to
 * Skip.skipActivity in list order. After each call the intent it started is read from the
 * Robolectric shadow, so the expected string below follows the fetch order. The test then checks
 * the extras carried by three of the intents.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import tsou.bean.ChannelBean;
import tsou.protocol.Protocol;
import tsou.tengear.AppTestCase;

public class SkipTest extends AppTestCase {
	/** Each of the server's channel types opens its screen with the channel's extras. */
	@Test
	public void eachChannelTypeOpensItsScreen() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<ChannelBean> channels = new ArrayList<ChannelBean>();
		// Results of the two requests are appended one after the other, so the channels from the
		// second request follow every channel from the first.
		for (String path : new String[] { "Channel_List?cid=1", "Channel_List?id=108" }) {
			channels.addAll(new Gson().<List<ChannelBean>>fromJson(Protocol.getInstance(a).getJsonData(path),
					new TypeToken<List<ChannelBean>>() {}.getType()));
		}
		// This channel is built by hand rather than fetched, and is expected to open
		// ImageListActivity.
		channels.add(new Gson().fromJson("{chid:'9',title:'工程案例',type:'1',typeid:'0'}", ChannelBean.class));
		StringBuilder opened = new StringBuilder();
		Map<String, Intent> intents = new HashMap<String, Intent>();
		for (ChannelBean c : channels) {
			Skip.skipActivity(a, c);
			// getNextStartedActivity takes the next intent off the shadow's queue, so each pass
			// reads the intent that this skipActivity call started. A channel that starts nothing
			// fails at getComponent.
			Intent i = shadowOf(a).getNextStartedActivity();
			// The map is keyed by chid, so a repeated chid would keep only its last intent.
			intents.put(c.getChid(), i);
			opened.append(c.getChid()).append(' ').append(i.getComponent().getShortClassName()
					.replace(".activity.", "")).append(',');
		}
		assertEquals("101 NewsListActivity,102 ImageListActivity,5563 ImageListActivity,104 CompanyListActivity,"
				+ "105 ImageListActivity,106 ShowListActivity,107 NeedMainActivity,108 MenuActivity,"
				+ "109 BlogListActivity,110 NewsListActivity,111 ImageTitleActivity,112 ImageTitleActivity,"
				+ "113 WeatherActivity,114 WeiBoActivity,115 ColumnClassification,116 ImageListActivity,"
				+ "1081 NewsListActivity,1082 ImageTitleActivity,1083 ImageListActivity,9 ImageListActivity,",
				opened.toString());

		Intent menu = intents.get("108");
		assertEquals("便民服务", menu.getStringExtra("Title"));
		assertEquals("100", menu.getStringExtra("Type"));
		assertEquals("0", menu.getStringExtra("TypeId"));
		assertEquals(3, menu.getIntExtra("sonNum", 0));
		assertEquals("商丘位于河南省东部，是华商之源、商人之祖的故乡。", intents.get("114").getStringExtra("Content"));
		// This checks that the extra is absent, not just empty.
		assertFalse(intents.get("113").hasExtra("Content"));
	}
}
