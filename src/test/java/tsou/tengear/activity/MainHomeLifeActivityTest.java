/*
 * Robolectric tests of the life-style home screen. They cover the weather, an eight-cell channel
 * grid, four sections filled from sub-channels and the IMEI report, as well as cached channels and
 * adverts shown before the server answers. They also cover the buttons, the back-key quit dialog
 * and sections of fewer than four items. start grants READ_PHONE_STATE and builds the activity,
 * while cells and sections read grid text so that waitFor can poll until the loaded rows appear.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tsou.bean.AdvertisingBean;
import tsou.bean.User;
import tsou.datacache.DataCacheManager;
import tsou.protocol.Protocol;
import tsou.tengear.AppTestCase;
import tsou.utils.DensityUtil;

public class MainHomeLifeActivityTest extends AppTestCase {
	/**
	 * Ids of the grid cells; cells reads the first n of them under any parent view.
	 */
	private static final int[] GRID = { R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4, R.id.grid5, R.id.grid6,
			R.id.grid7, R.id.grid8 };

	private MainHomeLifeActivity start() {
		// The permission is granted on the application before each build, so it is already in
		// place when the screen starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return Robolectric.buildActivity(MainHomeLifeActivity.class).setup().get();
	}

	private static String cells(View parent, int n) {
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < n; k++) {
			// Each cell adds its text and a comma, so an empty cell adds only a comma.
			s.append(((TextView) parent.findViewById(GRID[k]).findViewById(R.id.text)).getText()).append(',');
		}
		return s.toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Weather of the fixed city, the grid, the four sub-channel sections and the IMEI report. */
	@Test
	public void weatherGridSectionsAndImeiReport() {
		final MainHomeLifeActivity a = start();
		final ViewGroup list1 = (ViewGroup) a.findViewById(R.id.img1_list);
		final ViewGroup box3 = (ViewGroup) a.findViewById(R.id.title3_container);
		final ViewGroup box4 = (ViewGroup) a.findViewById(R.id.title4_container);
		// Every section, the second text and at least one IMEI report must be in before anything
		// is checked.
		waitFor(() -> text(a, R.id.TV_weather).contains("℃") && list1.getChildCount() > 0
				&& text(a, R.id.txt2).length() > 0 && box3.getChildCount() > 0 && box4.getChildCount() > 0
				&& server.imeiReports.size() > 0);
		assertEquals("28℃~19℃\n商丘", text(a, R.id.TV_weather));
		assertNotNull(a.findViewById(R.id.IV_weather).getBackground());
		assertEquals("商丘新闻,魅力商丘,特色产品,商家黄页,团购,展会活动,供求信息,便民服务,",
				cells(a.findViewById(R.id.channel_container), 8));
		assertEquals("城市博客 今日关注 美食天地 旅游景点", text(a, R.id.title1) + " " + text(a, R.id.title2) + " "
				+ text(a, R.id.title3) + " " + text(a, R.id.title4));
		assertEquals(4, list1.getChildCount());
		// Section one lists four titles, and index 3 is the last of them.
		assertEquals("古城随笔4", ((TextView) list1.getChildAt(3)).getText().toString());
		assertEquals("商丘今年夏粮再获丰收，小麦单产创新高。", text(a, R.id.txt2));
		assertEquals("垛子羊肉,水激馍,烧鸡,麻花,", cells(box3, 4));
		assertEquals("芒砀山,商丘古城,日月湖,燧皇陵,", cells(box4, 4));
		// The first IMEI report the server received carries the soft and id fields.
		Map<String, String> imei = server.imeiReports.get(0);
		assertEquals("资讯客户端", imei.get("soft"));
		assertEquals("1", imei.get("id"));

		// The section title opens the blog list for channel 109, and its first row opens
		// WebMessage for news 1030.
		a.findViewById(R.id.title1).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BlogListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("109", i.getStringExtra("Id"));
		list1.getChildAt(0).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebMessage.class.getName(), i.getComponent().getClassName());
		assertEquals("1030", i.getStringExtra("Id"));
	}

	/** The last rows of the sections that add rows: img1_list's last title, title3's and title4's last cells. */
	private static String sections(android.app.Activity a) {
		ViewGroup list1 = a.findViewById(R.id.img1_list);
		ViewGroup box3 = a.findViewById(R.id.title3_container);
		ViewGroup box4 = a.findViewById(R.id.title4_container);
		// Until all three sections have children the result is empty, so a wait on it keeps
		// polling.
		if (list1.getChildCount() == 0 || box3.getChildCount() == 0 || box4.getChildCount() == 0) {
			return "";
		}
		// Only each section's last child is read; the child counts in the cache test rule out a
		// section filled twice.
		return ((TextView) list1.getChildAt(list1.getChildCount() - 1)).getText() + " "
				+ cells(box3.getChildAt(box3.getChildCount() - 1), 4) + " "
				+ cells(box4.getChildAt(box4.getChildCount() - 1), 4);
	}

	/** The next start shows the cached channels; an answer other than the cache fills the sections anew, once. */
	@Test
	public void cachedChannelsShowAndAChangedAnswerReplacesTheSections() throws Exception {
		final String rows = "古城随笔4 垛子羊肉,水激馍,烧鸡,麻花, 芒砀山,商丘古城,日月湖,燧皇陵,";
		final MainHomeLifeActivity first = start();
		waitFor(() -> sections(first).equals(rows));
		// The second start finds the channel list saved by the first and must show the same grid
		// and sections.
		final MainHomeLifeActivity next = start();
		waitFor(() -> sections(next).equals(rows));
		assertEquals("商丘新闻,魅力商丘,特色产品,商家黄页,团购,展会活动,供求信息,便民服务,",
				cells(next.findViewById(R.id.channel_container), 8));

		// The cache holds the sections' channels in another order than the server's answer.
		String answer = Protocol.getInstance(null).getJsonData("Channel_List?cid=1");
		// The replaces rotate the ids through x: 109 becomes 112, 111 becomes 109 and 112 becomes
		// 111, so the cached answer differs from the server's.
		DataCacheManager.getInstance().saveCacheStr(DataCacheManager.CHANNEL_DATA, answer.replace("\"109\"", "\"x\"")
				.replace("\"111\"", "\"109\"").replace("\"112\"", "\"111\"").replace("\"x\"", "\"112\""));
		final MainHomeLifeActivity changed = start();
		waitFor(() -> sections(changed).equals(rows));
		// Each section holds a single fill: four titles, and one row of cells in each box.
		assertEquals(4, ((ViewGroup) changed.findViewById(R.id.img1_list)).getChildCount());
		assertEquals(1, ((ViewGroup) changed.findViewById(R.id.title3_container)).getChildCount());
		assertEquals(1, ((ViewGroup) changed.findViewById(R.id.title4_container)).getChildCount());
	}

	private static String advert(MainHomeLifeActivity a) {
		// The gallery's selected item is null until its adapter has data.
		AdvertisingBean b = (AdvertisingBean) ((Gallery) a.findViewById(R.id.gallery)).getSelectedItem();
		return b == null ? null : b.getTitle();
	}

	/** The cached adverts show at once (here with the server out of reach); the server's replace them. */
	@Test
	public void advertsFromCacheThenServer() throws Exception {
		// One advert is cached before the server is made unreachable, so it can only have come
		// from the cache.
		DataCacheManager.getInstance().saveCacheStr(DataCacheManager.ADVERTISING_DATA,
				"[{\"id\":\"7100\",\"title\":\"缓存广告\",\"logo\":\"red.png\"}]");
		unreachable();
		final MainHomeLifeActivity offline = start();
		waitFor(() -> advert(offline) != null);
		assertEquals("缓存广告", advert(offline));

		// Setting the standard http.proxyPort property to the test server's port lets the next
		// start receive the server's adverts.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		final MainHomeLifeActivity a = start();
		waitFor(() -> "古城文化节".equals(advert(a)));
	}

	/** Settings and personal buttons (login form when logged out); back asks before quitting. */
	@Test
	public void buttonsAndQuitDialog() {
		final MainHomeLifeActivity a = start();
		a.findViewById(R.id.btn_settings).performClick();
		assertEquals(MainSettingActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// While logged out, the personal button opens the login with Sign PersonalCenter; once a
		// user id is set, it opens the personal centre.
		a.findViewById(R.id.btn_personal).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LoadOrRegister.class.getName(), i.getComponent().getClassName());
		assertEquals("PersonalCenter", i.getStringExtra("Sign"));
		User.sUserId = "1";
		a.findViewById(R.id.btn_personal).performClick();
		assertEquals(MainPersonalCenterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The back key is consumed and shows a dialog instead of finishing the activity.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		final AlertDialog no = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button closes the dialog and the activity keeps running.
		no.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(() -> !no.isShowing());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(quit).getMessage().toString());
		// A second back brings the quit question, and its positive button finishes the activity.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
	}

	/** Sections of fewer than four items fill as many cells; the screen's density is kept. */
	@Test
	public void shortSectionsAndTheDensity() {
		// Five News items are removed so that the last two sections get fewer than four items.
		server.items.get("News").removeIf(m -> Arrays.asList("1041", "1042", "1044", "1045", "1046").contains(m.get("id")));
		// The density is cleared so that the last assertion shows the screen stored it.
		DensityUtil.densityDpi = 0;
		final MainHomeLifeActivity a = start();
		final ViewGroup box3 = (ViewGroup) a.findViewById(R.id.title3_container);
		final ViewGroup box4 = (ViewGroup) a.findViewById(R.id.title4_container);
		waitFor(() -> box3.getChildCount() > 0 && box4.getChildCount() > 0);
		// Two items in section three and one in section four leave their other cells empty, each
		// adding only a comma.
		assertEquals("垛子羊肉,水激馍,,,", cells(box3.getChildAt(0), 4));
		assertEquals("芒砀山,,,,", cells(box4.getChildAt(0), 4));
		assertEquals(a.getResources().getDisplayMetrics().densityDpi, DensityUtil.densityDpi);
	}
}
