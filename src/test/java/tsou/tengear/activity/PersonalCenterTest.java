/*
 * Tests the personal centre for user 1, both as its own activity and as the Personal tab of
 * MainActivity. Each row must start its own screen. The three comment rows start
 * MyCommentsListActivity with a Sign, a RequestStrList and the row's text as Title. Logging out
 * clears the static User.sUserId in both cases.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tsou.bean.User;
import tsou.tengear.AppTestCase;

public class PersonalCenterTest extends AppTestCase {
	@Test
	public void rowsOpenTheirScreensAndLogOut() {
		User.sUserId = "1";
		MainPersonalCenterActivity a = Robolectric.buildActivity(MainPersonalCenterActivity.class).setup().get();
		a.findViewById(R.id.my_material).performClick();
		assertEquals(MyInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.change_password).performClick();
		assertEquals(UpdatePasswordActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		int[] rows = { R.id.my_message_comment, R.id.my_goods_comment, R.id.my_forum_comment };
		String[][] extras = { { "Message", "NewsDis_Local?" }, { "Goods", "ProDis_Local?" }, { "Forum", "BBSDis_Local?" } };
		for (int i = 0; i < 3; i++) {
			TextView row = a.findViewById(rows[i]);
			row.performClick();
			Intent in = shadowOf(a).getNextStartedActivity();
			assertEquals(MyCommentsListActivity.class.getName(), in.getComponent().getClassName());
			assertEquals(extras[i][0], in.getStringExtra("Sign"));
			assertEquals(extras[i][1], in.getStringExtra("RequestStrList"));
			// The title passed on is whatever text the row shows, so changing that text changes
			// the comment list's title.
			assertEquals(row.getText().toString(), in.getStringExtra("Title"));
		}
		a.findViewById(R.id.my_logout).performClick();
		// After logout the static user id must be null; standing alone, the centre also finishes
		// itself.
		assertNull(User.sUserId);
		assertTrue(a.isFinishing());
	}

	@Test
	public void logOutInTheTabShowsTheLoginPage() {
		User.sUserId = "1";
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("TabId", MainActivity.TAB_PERSONAL)).setup().get();
		Activity centre = main.getLocalActivityManager().getActivity("Personal");
		assertTrue(centre instanceof MainPersonalCenterActivity);
		centre.findViewById(R.id.my_logout).performClick();
		assertNull(User.sUserId);
		// Inside the tab host, logout instead puts LoadOrRegister in the Personal tab and keeps
		// that tab current.
		assertTrue(main.getLocalActivityManager().getActivity("Personal") instanceof LoadOrRegister);
		assertEquals("Personal", main.getTabHost().getCurrentTabTag());
	}
}
