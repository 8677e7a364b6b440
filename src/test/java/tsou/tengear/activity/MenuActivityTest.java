/*
 * Checks MenuActivity, which turns a channel's sub-channels, or a fixed menu, into a radio-button
 * tab bar and a ViewPager of embedded child activities. start() builds the launch intent with
 * TypeId always "0". tabs() waits until the tab group has one button per expected screen. It then
 * reads each child from the LocalActivityManager under "Activity" plus its index and returns one
 * string to compare. The failure tests reset the toast shadow first, then check that the dialog is
 * closed and that no tabs exist.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.tengear.AppTestCase;

public class MenuActivityTest extends AppTestCase {
	private MenuActivity start(String id, String title, String type, boolean fixed) {
		Intent i = new Intent().putExtra("Id", id).putExtra("Title", title).putExtra("Type", type)
				.putExtra("TypeId", "0").putExtra("EffectIsFixedData", fixed);
		return Robolectric.buildActivity(MenuActivity.class, i).setup().get();
	}

	/** Waits for the tabs; checks each page's screen; returns "tab text, page's Id" per tab. */
	private static String tabs(MenuActivity m, Class<?>... screens) {
		final RadioGroup group = (RadioGroup) m.findViewById(R.id.buttom_radioGroup);
		// The count is polled through waitFor instead of asserted at once. The pager's page count
		// must then match the same number of screens.
		waitFor(() -> group.getChildCount() == screens.length);
		assertEquals(screens.length, ((ViewPager) m.findViewById(R.id.viewPager1)).getAdapter().getCount());
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < screens.length; k++) {
			Activity child = m.getLocalActivityManager().getActivity("Activity" + k);
			assertEquals(screens[k], child.getClass());
			// Each entry is the tab's text, a space, the child's Id and a comma, including after
			// the last one, e.g. "便民信息 1081,".
			s.append(((RadioButton) group.getChildAt(k)).getText()).append(' ')
					.append(child.getIntent().getStringExtra("Id")).append(',');
		}
		return s.toString();
	}

	/** Channel 108 as Skip opens it: a tab and a page per sub-channel; the search opens the results. */
	@Test
	public void subChannelTabsAndSearch() {
		MenuActivity m = start("108", "便民服务", "100", false);
		assertEquals("便民信息 1081,生活图片 1082,周边商家 1083,",
				tabs(m, NewsListActivity.class, ImageTitleActivity.class, ImageListActivity.class));
		// Every sub-channel page carries the parent channel's id 108 as adv_id and "left" as
		// imgPosition.
		for (int k = 0; k < 3; k++) {
			Activity child = m.getLocalActivityManager().getActivity("Activity" + k);
			assertEquals("left", child.getIntent().getStringExtra("imgPosition"));
			assertEquals("108", child.getIntent().getStringExtra("adv_id"));
		}
		((RadioGroup) m.findViewById(R.id.buttom_radioGroup)).getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) m.findViewById(R.id.viewPager1)).getCurrentItem());

		((EditText) m.findViewById(R.id.grabble_e)).setText("商丘");
		m.findViewById(R.id.grabble_bt).performClick();
		Intent i = shadowOf((Activity) m).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("IsSearchResult", false));
		assertEquals("商丘", i.getStringExtra("SearchWord"));
	}

	/** The fixed menu: CONST.FIXED_MENU tabs of the channel's products, each with its request. */
	@Test
	public void fixedMenu() {
		MenuActivity m = start("116", "推荐产品", "101", true);
		assertEquals("全部产品 116,推荐产品 116,", tabs(m, ImageListActivity.class, ImageListActivity.class));
		// Both fixed tabs use channel id 116 and differ only in RequestStr. Only the second adds
		// str=top and keeps EffectIsFixedData.
		assertEquals("Pro_List?id=",
				m.getLocalActivityManager().getActivity("Activity0").getIntent().getStringExtra("RequestStr"));
		Intent second = m.getLocalActivityManager().getActivity("Activity1").getIntent();
		assertEquals("Pro_List?str=top&id=", second.getStringExtra("RequestStr"));
		assertTrue(second.getBooleanExtra("EffectIsFixedData", false));
	}

	/** A channel without sub-channels: 获取数据失败, no tabs; the 咨询动态 menu has no search. */
	@Test
	public void noSubChannels() {
		final MenuActivity m = start("101", "咨询动态", "100", false);
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((RadioGroup) m.findViewById(R.id.buttom_radioGroup)).getChildCount());
		assertEquals(View.GONE, m.findViewById(R.id.grabbleRelativeLayout).getVisibility());
	}

	/** No server, then a reply that is no list: 获取数据失败, the wait ends and no tabs are built. */
	@Test
	public void aFailedOrUnreadableListEndsTheWait() throws Exception {
		// The same check runs twice: once after unreachable(), and once when every request is
		// answered with an HTML page instead of a list.
		unreachable();
		endsTheWait();
		answerAllWith("<html>请先登录</html>");
		endsTheWait();
	}

	private void endsTheWait() {
		// Clears the latest toast, so a toast left by the first run cannot satisfy the second
		// run's wait.
		ShadowToast.reset();
		final MenuActivity m = start("108", "便民服务", "100", false);
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// A dialog shown while loading must be dismissed even though the load failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((RadioGroup) m.findViewById(R.id.buttom_radioGroup)).getChildCount());
	}
}
