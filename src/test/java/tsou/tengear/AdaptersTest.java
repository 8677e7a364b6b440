/*
 * Checks the row views that three list adapters build from Gson-parsed beans, including rows
 * handed back for reuse. Also checks CheckNetTip's network check against Robolectric's
 * connectivity shadow. Each adapter gets its data through setData and is asked for rows with the
 * shared ListView as parent.
 */
package tsou.tengear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import tsou.activity.adapter.GrabbleHoodAdapter;
import tsou.activity.adapter.MainCollectionAdapter;
import tsou.activity.adapter.MainMessageListAdapter;
import tsou.bean.CollectBean;
import tsou.bean.GrabbleHoodBean;
import tsou.bean.MainMessageListBean;
import tsou.tengear.activity.R;
import tsou.utils.CheckNetTip;

/** The adapters no screen uses bind their rows; CheckNetTip sees the network. */
public class AdaptersTest extends AppTestCase {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ListView parent = new ListView(ctx);

	/**
	 * The type token keeps the element type for Gson. Gson's default reader also accepts the
	 * single quotes and unquoted names used in these strings.
	 */
	private static <T> List<T> beans(String json, TypeToken<List<T>> type) {
		return new Gson().fromJson(json, type.getType());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void grabbleHoodRows() {
		GrabbleHoodAdapter a = new GrabbleHoodAdapter();
		a.setData(beans("[{str:'a',click:'1'},{str:'b',click:'2'},{str:'c',click:'3'},{str:'d',click:'4'}]",
				new TypeToken<List<GrabbleHoodBean>>() {}));
		View row = null;
		for (int i = 0; i < 4; i++) {
			// Passing the previous row back as convertView checks that every field is rewritten on
			// reuse, not only on first inflation.
			row = a.getView(i, row, parent); // the row is recycled
			// For position i the expected text is i itself, then str, then click; for example,
			// position 2 shows 2 c 3.
			assertEquals(i + " " + "abcd".charAt(i) + " " + (i + 1),
					text(row, R.id.hood_num) + " " + text(row, R.id.hood_str) + " " + text(row, R.id.hood_click));
			ImageView img = row.findViewById(R.id.hood_img);
			// The first three rows expect bg_1 and the fourth expects bg_2.
			assertEquals(i < 3 ? R.drawable.bg_1 : R.drawable.bg_2, shadowOf(img.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void collectionAndMessageRows() {
		MainCollectionAdapter c = new MainCollectionAdapter();
		c.setData(beans("[{infotitle:'古城',regtime:'2014-06-18'}]", new TypeToken<List<CollectBean>>() {}));
		View row = c.getView(0, null, parent);
		assertEquals("古城", text(row, R.id.collection_item_title));
		assertEquals("2014-06-18", text(row, R.id.collection_item_time));

		MainMessageListAdapter m = new MainMessageListAdapter();
		m.setData(beans("[{uid:'zhangsan',content:'你好',regtime:'2014-06-17'},{content:'再见',regtime:'2014-06-16'}]",
				new TypeToken<List<MainMessageListBean>>() {}));
		row = m.getView(0, null, parent);
		assertEquals("你好 2014-06-17 zhangsan", text(row, R.id.mainmessage_list_style_title) + " "
				+ text(row, R.id.mainmessage_list_style_date) + " " + text(row, R.id.mainmessage_list_style_userName));
		// This bean has no uid, so the name field must come out empty rather than keep zhangsan
		// from the reused row.
		row = m.getView(1, row, parent); // no uid: the recycled row's uid is cleared
		assertEquals("再见 2014-06-16 ", text(row, R.id.mainmessage_list_style_title) + " "
				+ text(row, R.id.mainmessage_list_style_date) + " " + text(row, R.id.mainmessage_list_style_userName));
	}

	@Test
	public void networkAvailable() {
		CheckNetTip tip = new CheckNetTip(ctx);
		// Robolectric starts with a connected active network.
		assertTrue(tip.isNetworkAvailable());
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// A disconnected active network counts as unavailable.
		assertFalse(tip.isNetworkAvailable());
		shadowOf(cm).setActiveNetworkInfo(null);
		// No active network at all is also unavailable, and is not an error.
		assertFalse(tip.isNetworkAvailable());
	}
}
