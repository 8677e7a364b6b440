/*
 * Robolectric tests of MainActivity's tab host. The first checks the settings read from resources
 * and the four tabs with their tags, hosted screens and icons. The second checks the Nearby tab
 * with the map turned off, where a login leads to one's own comments within the same tab.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;

import tsou.constant.CONST;
import tsou.constant.NETWORK_CONST;
import tsou.datacache.DataCacheManager;
import tsou.tengear.AppTestCase;

public class MainActivityTest extends AppTestCase {
	/** Settings from res; four tabs, each with its own icon. */
	@Test
	public void startShowsFourTabsWithTheirIcons() {
		assertEquals("1", CONST.CID);
		assertEquals("http://appserver.example/MobiSoftManage/", NETWORK_CONST.port_serve);
		assertEquals("channeldata1", DataCacheManager.CHANNEL_DATA);
		assertTrue(CONST.IS_FIXED_WEATHER_CITY && CONST.HAS_ADVERTISEMENT && CONST.HAS_MAP && !CONST.HAS_AREA);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = main.getTabHost();
		String[] ids = { "Home", "Nearby", "Personal", "Settings" };
		Class<?>[] screens = { HomeActivity.class, BaiduMapActivity.class, LoadOrRegister.class,
				MainSettingActivity.class };
		int[] icons = { R.drawable.main_btn_home, R.drawable.main_btn_nearby, R.drawable.main_btn_personal,
				R.drawable.main_btn_settings };
		// The tab count is checked before the loop reads tabs 0 to 3.
		assertEquals(4, host.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			// Selecting each tab starts its activity in the LocalActivityManager under the tab's
			// tag.
			host.setCurrentTab(i);
			assertEquals(ids[i], host.getCurrentTabTag());
			assertEquals(screens[i], main.getLocalActivityManager().getActivity(ids[i]).getClass());
			ImageView icon = (ImageView) host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.imageViewTab);
			// The tag serves as the failure message; the icon must be built from that tab's
			// drawable resource.
			assertEquals(ids[i], icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// The Personal tab's login is started with Sign PersonalCenter.
		assertEquals("PersonalCenter",
				main.getLocalActivityManager().getActivity("Personal").getIntent().getStringExtra("Sign"));
	}

	/** Without the map, Nearby asks for a login, then lists one's comments in the same tab. */
	@Test
	public void withoutTheMapNearbyListsOnesComments() {
		// HAS_MAP is a static flag and must be set before MainActivity is built for Nearby to take
		// the login path.
		CONST.HAS_MAP = false;
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(MainActivity.TAB_NEARBY);
		LoadOrRegister login = (LoadOrRegister) main.getLocalActivityManager().getActivity("Nearby");
		// Here the login carries Sign Comment.
		assertEquals("Comment", login.getIntent().getStringExtra("Sign"));
		((EditText) login.findViewById(R.id.load_userName_edit)).setText("zhangsan");
		((EditText) login.findViewById(R.id.load_userPw_edit)).setText("123456");
		login.findViewById(R.id.userload_login).performClick();
		// After the login, the Nearby tab swaps in MyCommentsListActivity; the tab stays selected
		// and MainActivity keeps running.
		waitFor(() -> main.getLocalActivityManager().getActivity("Nearby") instanceof MyCommentsListActivity);
		assertEquals("Nearby", main.getTabHost().getCurrentTabTag());
		assertFalse(main.isFinishing());
	}
}
