/*
 * Exercises NewsListActivity on channel 101 and in search mode. start() builds the activity and
 * returns its XListView, and row() reads a NewsListBean past the header views. The tests page
 * through the server's News items with the footer and check the advert banner that serves as a
 * list header. They also search by word, including words that contain &.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.adapter.BannerItemAdapter;
import tsou.bean.NewsListBean;
import tsou.tengear.AppTestCase;
import tsou.widget.BannerGallery;
import tsou.widget.listview.XListView;

public class NewsListActivityTest extends AppTestCase {
	/** Starts NewsListActivity with i and returns its list. */
	private static XListView start(Intent i) {
		return Robolectric.buildActivity(NewsListActivity.class, i).setup().get().findViewById(R.id.xListView);
	}

	private static NewsListBean row(XListView l, int i) {
		return (NewsListBean) l.getItemAtPosition(l.getHeaderViewsCount() + i);
	}

	@Test
	public void pagesUntilTheEndThenARowOpensItsPage() throws Exception {
		Intent i = skip("101");
		assertEquals(NewsListActivity.class.getName(), i.getComponent().getClassName());
		// The second News item gets map coordinates, so the click on data row 1 below can check
		// they are passed on as Latitude and Longitude.
		Map<String, Object> second = server.items.get("News").get(1);
		second.put("maplat", "34.41");
		second.put("maplng", "115.65");
		XListView list = start(i);
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The first page holds 12 rows, and the first footer click adds 3 more, for 15. The second
		// click finds nothing, toasts not_data, sets the footer to 没有更多了 and leaves the count at
		// 15.
		waitFor(() -> a.getWrappedAdapter().getCount() == 12);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> a.getWrappedAdapter().getCount() == 15);
		assertEquals("1015", row(list, 14).getIid());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> list.getContext().getString(R.string.not_data).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没有更多了", ((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText());
		assertEquals(15, a.getWrappedAdapter().getCount());

		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		// The started intent is taken from the application's shadow rather than the activity's.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebMessage.class.getName(), web.getComponent().getClassName());
		assertEquals("1002", web.getStringExtra("Id"));
		assertEquals("News", web.getStringExtra("RequestStr"));
		assertEquals("商丘新闻", web.getStringExtra("HeaderTitle"));
		assertEquals("34.41 115.65", web.getStringExtra("Latitude") + " " + web.getStringExtra("Longitude"));
	}

	@Test
	public void channelAdvertsAreTheListHeader() throws Exception {
		XListView list = start(skip("101"));
		// Adapter position 1 is expected to be the BannerGallery header, whose own adapter fills
		// later.
		BannerGallery g = (BannerGallery) list.getAdapter().getView(1, null, list);
		waitFor(() -> g.getAdapter().getCount() > 0);
		BannerItemAdapter b = (BannerItemAdapter) g.getAdapter();
		// The channel's adverts are 7004 and then 7012. Clicking the first opens WeiBoActivity
		// with Sign Advertisement.
		assertEquals("7004", b.getItem(0).getId());
		assertEquals("7012", b.getItem(1).getId());
		g.performItemClick(null, 0, 0);
		Intent w = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeiBoActivity.class.getName(), w.getComponent().getClassName());
		assertEquals("Advertisement", w.getStringExtra("Sign"));
		assertEquals("7004", w.getStringExtra("Id"));
	}

	@Test
	public void searchWithAndWithoutResults() {
		Intent i = new Intent().putExtra("IsSearchResult", true).putExtra("SearchWord", "第1");
		XListView list = start(i);
		waitFor(() -> list.getAdapter().getCount() > 2);
		// Seven News titles contain 第1. They all arrive at once, and the footer already says there
		// is no more.
		assertEquals(7, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertTrue(row(list, 0).getTitle().contains("第1"));
		assertEquals("没有更多了", ((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText());

		// The list built here is not kept; only the search_no_result toast is awaited.
		start(i.putExtra("SearchWord", "无此内容"));
		waitFor(() -> list.getContext().getString(R.string.search_no_result).equals(ShadowToast.getTextOfLatestToast()));

		// The two added titles share the prefix R&. A search for R&D must match exactly one of
		// them, which it would not if the word were cut at the &.
		for (String title : new String[] { "R&D中心落户商丘", "R&B音乐节开幕" }) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(server.items.get("News").get(0));
			m.put("title", title);
			server.items.get("News").add(m);
		}
		XListView rd = start(i.putExtra("SearchWord", "R&D"));
		ListAdapter found = ((HeaderViewListAdapter) rd.getAdapter()).getWrappedAdapter();
		waitFor(() -> found.getCount() > 0);
		assertEquals(1, found.getCount());
		assertEquals("R&D中心落户商丘", row(rd, 0).getTitle());
	}
}
