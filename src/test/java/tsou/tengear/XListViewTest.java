/*
 * Drives an XListView through footer taps and synthetic touches, counting the listener's calls and
 * checking the page index after each step. Then checks how BannerItemAdapter maps a huge count
 * onto three adverts.
 */
package tsou.tengear;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import tsou.activity.adapter.BannerItemAdapter;
import tsou.bean.AdvertisingBean;
import tsou.tengear.activity.R;
import tsou.widget.listview.XListView;

/** XListView's paging and listener calls; BannerItemAdapter's endless positions. */
public class XListViewTest extends AppTestCase {
	private int loads, refreshes;

	private void tapFooter(XListView list) {
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	private void touch(XListView list, int action, float y) {
		// XListView reads the raw y of each event, which for a freshly obtained event equals the y
		// given here.
		list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
	}

	@Test
	public void paging() {
		XListView list = new XListView(RuntimeEnvironment.getApplication());
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		assertEquals(0, list.getNextPageIndex());
		list.startLoad();
		tapFooter(list); // still loading: no second call
		assertEquals(1, loads);
		list.stopLoadMore(true);
		assertEquals(1, list.getNextPageIndex());
		tapFooter(list);
		assertEquals(2, loads);
		// A failed load keeps the index at 1, so the same page is asked for again.
		list.stopLoadMore(false);
		assertEquals(1, list.getNextPageIndex());
		list.finishLoadMore();
		// After finishLoadMore the footer tap is ignored and the load count stays at 2.
		tapFooter(list);
		assertEquals(2, loads);
		assertEquals("没有更多了",
				((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());

		touch(list, MotionEvent.ACTION_DOWN, 0);
		// A 1000 px drag grows the header by 500, past its full height, so the release starts a
		// refresh.
		touch(list, MotionEvent.ACTION_MOVE, 1000);
		touch(list, MotionEvent.ACTION_UP, 1000);
		assertEquals(1, refreshes);
		// The refresh resets paging to page 0.
		assertEquals(0, list.getNextPageIndex());
		tapFooter(list); // refreshing: no load
		list.stopRefresh();
		tapFooter(list);
		// Once stopRefresh ends the refresh, the footer loads again, because the refresh also
		// cleared the finished state.
		assertEquals(3, loads);
	}

	@Test
	public void bannerPositionsMapToAdverts() {
		BannerItemAdapter a = new BannerItemAdapter(RuntimeEnvironment.getApplication());
		// With no data the count is 0.
		assertEquals(0, a.getCount());
		List<AdvertisingBean> ads = new Gson().fromJson("[{id:'7001'},{id:'7002'},{id:'7003'}]",
				new TypeToken<List<AdvertisingBean>>() {}.getType());
		a.setData(ads);
		// With data the count is Integer.MAX_VALUE, and positions wrap by the list size: 4 % 3 =
		// 1.
		assertEquals(Integer.MAX_VALUE, a.getCount());
		assertSame(ads.get(0), a.getItem(0));
		assertSame(ads.get(1), a.getItem(4));
		// Integer.MAX_VALUE - 1 is 2147483646, an exact multiple of 3, so it maps back to the
		// first advert.
		assertSame(ads.get(0), a.getItem(Integer.MAX_VALUE - 1));
	}
}
