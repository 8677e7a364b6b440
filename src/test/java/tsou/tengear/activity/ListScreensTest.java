/*
 * Robolectric tests of the app's list screens: image lists, image-title lists, and company, show,
 * needs and top-product lists. Each loads its rows and opens a WebMessage detail page with the
 * expected request string and id. Failed or unreadable pages end the load with a toast, and
 * channel adverts appear as a list header. start builds a screen from an intent, rows waits on the
 * wrapped adapter's count, tap clicks a row, and cellPage checks the activity it started;
 * endsWithFailure checks the footer text and the toast after a failed load.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.adapter.BannerItemAdapter;
import tsou.bean.CompanyImageBean;
import tsou.bean.User;
import tsou.tengear.AppTestCase;
import tsou.widget.BannerGallery;
import tsou.widget.listview.XListView;

public class ListScreensTest extends AppTestCase {
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// Intents built here with new Intent() name no component, so the class check runs only for
		// intents from skip.
		if (i.getComponent() != null) assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Waits for n rows and returns the list's own adapter. */
	private static ListAdapter rows(Activity a, int n) {
		XListView l = a.findViewById(R.id.xListView);
		// The wrapped adapter counts data rows only, without the XListView's header and footer
		// views.
		ListAdapter w = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		waitFor(() -> w.getCount() == n);
		return w;
	}

	/** Taps row i and returns the detail page it starts. */
	private static Intent tap(Activity a, int i, String requestStr, String id) {
		XListView l = a.findViewById(R.id.xListView);
		// List positions count the header views first, so data row i sits at getHeaderViewsCount()
		// + i.
		l.performItemClick(null, l.getHeaderViewsCount() + i, 0);
		return cellPage(a, requestStr, id);
	}

	private static String footer(Activity a) {
		return ((TextView) a.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	private static Intent cellPage(Activity a, String requestStr, String id) {
		Intent w = shadowOf(a).getNextStartedActivity();
		assertEquals(WebMessage.class.getName(), w.getComponent().getClassName());
		assertEquals(requestStr, w.getStringExtra("RequestStr"));
		assertEquals(id, w.getStringExtra("Id"));
		return w;
	}

	@Test
	public void imageListsOfProductsImagesAndGroupsOpenACellsPage() throws Exception {
		// Each case is a channel id, the request string of its detail page and the id of the cell
		// that gets clicked.
		String[][] cases = { { "5563", "Pro", "2002" }, { "102", "News", "1017" }, { "105", "Group", "4002" } };
		for (String[] c : cases) {
			ImageListActivity a = start(ImageListActivity.class, skip(c[0]));
			// Row 0 is built with the list as parent, and its imageViewList1 cell is clicked.
			View row = rows(a, 6).getView(0, null, (ViewGroup) a.findViewById(R.id.xListView));
			row.findViewById(R.id.imageViewList1).performClick();
			cellPage(a, c[1], c[2]);
		}
		// ProActivity has no caller in the app: top products by pro_str
		Intent i = new Intent().putExtra("Type", "3").putExtra("Id", "5563").putExtra("pro_str", "1");
		ProActivity p = start(ProActivity.class, i);
		View row = rows(p, 3).getView(2, null, (ViewGroup) p.findViewById(R.id.xListView));
		row.findViewById(R.id.imageViewList).performClick();
		cellPage(p, "Pro", "2011");
		// the next page is page 1, which is empty
		p.findViewById(R.id.xlistview_footer_content).performClick();
		// Loading counts as ended once the footer hint reads the finished text.
		waitFor(() -> p.getString(R.string.xlistview_footer_hint_finished).equals(footer(p)));
		// The empty page adds no rows, so the count stays at 3.
		assertEquals(3, rows(p, 3).getCount());
	}

	private Map<String, Object> item(String kind, String id) {
		for (Map<String, Object> m : server.items.get(kind)) {
			if (m.get("id").equals(id)) return m;
		}
		// An id missing from the server's items fails the test, with that id as the message.
		throw new AssertionError(id);
	}

	@Test
	public void imageTitleCompanyShowAndNeedsListsOpenARowsPage() throws Exception {
		// Two News items get coordinates before the screens start, one as numbers and one as empty
		// strings.
		item("News", "1039").put("maplat", "34.41");
		item("News", "1039").put("maplng", "115.65");
		item("News", "1040").put("maplat", ""); // as the server sends a place it doesn't know
		item("News", "1040").put("maplng", "");
		for (String chid : new String[] { "111", "112" }) {
			ImageTitleActivity a = start(ImageTitleActivity.class, skip(chid));
			ListAdapter w = rows(a, 4);
			View row = w.getView(0, null, (ViewGroup) a.findViewById(R.id.xListView));
			// Row 1 is built as well, but nothing in it is checked.
			w.getView(1, null, (ViewGroup) a.findViewById(R.id.xListView));
			// Only channel 111 has rows whose first child is the mainlist_img image.
			assertEquals(chid.equals("111"), ((ViewGroup) row).getChildAt(0).getId() == R.id.mainlist_img);
			Intent page = tap(a, 0, "News", chid.equals("111") ? "1039" : "1043");
			if (chid.equals("111")) {
				// The tapped row's coordinates reach the page as the Latitude and Longitude
				// extras.
				assertEquals("34.41 115.65", page.getStringExtra("Latitude") + " " + page.getStringExtra("Longitude"));
			}
		}

		CompanyListActivity c = start(CompanyListActivity.class, skip("104"));
		ListAdapter companies = rows(c, 12);
		// The expected id comes from the adapter's own item 1, so no company id is fixed here.
		tap(c, 1, "Company", ((CompanyImageBean) companies.getItem(1)).getId());

		ShowListActivity s = start(ShowListActivity.class, skip("106"));
		rows(s, 12);
		Intent show = tap(s, 0, "Show", "5001");
		// The show period reaches the page as a single ShowTime extra.
		assertEquals("2014-06-01 ~ 2014-07-01", show.getStringExtra("ShowTime"));
		WebMessage w = Robolectric.buildActivity(WebMessage.class, show).setup().get();
		assertEquals("未结束", ((TextView) w.findViewById(R.id.status)).getText().toString());
		assertEquals("商丘会展中心", ((TextView) w.findViewById(R.id.master)).getText().toString());

		NeedsActivity n = start(NeedsActivity.class, needs());
		rows(n, 12);
		tap(n, 1, "Needs", "6003");
	}

	/** A page that can't be had, from no server or as a reply that is no list, ends the load with a notice. */
	@Test
	public void aFailedOrUnreadablePageEndsTheLoad() throws Exception {
		User.sUserId = "2";
		Object[][] screens = { { ImageListActivity.class, skip("102") }, { ImageTitleActivity.class, skip("111") },
				{ CompanyListActivity.class, skip("104") }, { ShowListActivity.class, skip("106") },
				{ NeedsActivity.class, needs() }, { NewsListActivity.class, skip("101") },
				{ ProActivity.class, new Intent().putExtra("Type", "3").putExtra("Id", "5563").putExtra("pro_str", "1") },
				{ MyCommentsListActivity.class,
						new Intent().putExtra("Sign", "Message").putExtra("RequestStrList", "NewsDis_Local?") } };
		// The first round runs every screen with the server unreachable.
		unreachable();
		for (Object[] c : screens) {
			endsWithFailure(c);
		}
		answerAllWith("<html>请先登录</html>");
		// The second round answers every request with an HTML page that is not a list, and covers
		// the first seven screens, leaving out MyCommentsListActivity.
		for (Object[] c : Arrays.copyOf(screens, 7)) {
			endsWithFailure(c);
		}
	}

	@SuppressWarnings("unchecked")
	private static void endsWithFailure(Object[] screen) {
		// Clearing toasts first keeps a toast from an earlier screen from passing the check.
		ShadowToast.reset();
		Activity a = start((Class<Activity>) screen[0], (Intent) screen[1]);
		// A failed load returns the footer to its normal hint, which marks the end of the load.
		waitFor(() -> a.getString(R.string.xlistview_footer_hint_normal).equals(footer(a)));
		assertEquals(a.getString(R.string.get_data_fail), ShadowToast.getTextOfLatestToast());
	}

	/** NeedsActivity has no caller; these are the extras a menu page gets (MenuActivity.initPager). */
	private static Intent needs() {
		return new Intent().putExtra("Type", "7").putExtra("TypeId", "0").putExtra("Id", "107")
				.putExtra("Title", "供求信息").putExtra("adv_id", "107");
	}

	/** The banner ImageTitleActivity and NeedsActivity feed is the list's header. */
	@Test
	public void channelAdvertsHeadImageTitleAndNeedsLists() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, skip("108")).setup().get();
		// MenuActivity hosts its first page under Activity1, which is not there when setup
		// returns, so the test waits for it.
		waitFor(() -> menu.getLocalActivityManager().getActivity("Activity1") != null);
		Activity[] screens = { menu.getLocalActivityManager().getActivity("Activity1"),
				start(NeedsActivity.class, needs()) };
		String[] firstAdvert = { "7007", "7006" };
		for (int k = 0; k < 2; k++) {
			XListView l = (XListView) screens[k].findViewById(R.id.xListView);
			// Position 1 of the full adapter is the second of the two headers, which must be the
			// BannerGallery.
			assertEquals(2, l.getHeaderViewsCount());
			BannerGallery g = (BannerGallery) l.getAdapter().getView(1, null, l);
			waitFor(() -> g.getAdapter().getCount() > 0);
			// Each banner must show its channel's first advert: 7007 for the menu page, 7006 for
			// the needs list.
			assertEquals(firstAdvert[k], ((BannerItemAdapter) g.getAdapter()).getItem(0).getId());
		}
		assertEquals(ImageTitleActivity.class, screens[0].getClass());
	}
}
