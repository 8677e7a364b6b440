/*
 * Tests the supply-and-demand screen that skip("107") opens. The screen has two list fragments in
 * a ViewPager, switched by two radio buttons, plus a search box and a publish button. start() also
 * asserts that skip chooses NeedMainActivity for channel 107. The last test builds the screen
 * after unreachable() and checks that the first fragment's footer returns to its normal hint.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tsou.bean.NeedBean;
import tsou.tengear.AppTestCase;
import tsou.widget.listview.XListView;

public class NeedMainActivityTest extends AppTestCase {
	private NeedMainActivity start() throws Exception {
		Intent i = skip("107");
		assertEquals(NeedMainActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(NeedMainActivity.class, i).setup().get();
	}

	@Test
	public void providerListsSupplyAndPurchaseListsDemand() throws Exception {
		NeedMainActivity a = start();
		// For page k, every row must have type expect[k][0] and the first row must open Id
		// expect[k][1]. Page 0 holds type 1 rows and opens 6001; page 1 holds type 2 rows and
		// opens 6002.
		String[][] expect = { { "1", "6001" }, { "2", "6002" } };
		for (int k = 0; k < 2; k++) {
			Fragment f = a.mList.get(k);
			// A fragment's view is null until the pager has created it, so it is awaited before
			// the list is looked up.
			waitFor(() -> f.getView() != null);
			XListView l = (XListView) f.getView().findViewById(R.id.listView);
			waitFor(() -> ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount() == 12);
			for (int r = 0; r < 12; r++)
				assertEquals(expect[k][0], ((NeedBean) l.getItemAtPosition(r + 1)).getType());
			l.performItemClick(null, 1, 0);
			Intent w = shadowOf(a).getNextStartedActivity();
			assertEquals(WebMessage.class.getName(), w.getComponent().getClassName());
			assertEquals(expect[k][1], w.getStringExtra("Id"));
			assertEquals("Needs", w.getStringExtra("RequestStr"));
		}
	}

	@Test
	public void switchSearchAndPublish() throws Exception {
		NeedMainActivity a = start();
		ViewPager pager = a.findViewById(R.id.pager);
		RadioButton rb1 = a.findViewById(R.id.rb1), rb2 = a.findViewById(R.id.rb2);
		rb2.performClick();
		assertEquals(1, pager.getCurrentItem());
		// The radio button of the current page shows 0xFF7C412C and the other shows 0xFF808080.
		assertEquals(0xFF7C412C, rb2.getCurrentTextColor());
		assertEquals(0xFF808080, rb1.getCurrentTextColor());
		rb1.performClick();
		assertEquals(0, pager.getCurrentItem());
		// A swipe made with setCurrentItem must recolour the tabs the same way a tab click does.
		pager.setCurrentItem(1);
		assertEquals(0xFF7C412C, rb2.getCurrentTextColor());
		assertEquals(0xFF808080, rb1.getCurrentTextColor());

		((EditText) a.findViewById(R.id.grabble_e)).setText("小麦");
		a.findViewById(R.id.grabble_bt).performClick();
		Intent s = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), s.getComponent().getClassName());
		assertTrue(s.getBooleanExtra("IsSearchResult", false));
		assertEquals("小麦", s.getStringExtra("SearchWord"));

		a.findViewById(R.id.header_btn_extra).performClick();
		Intent p = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), p.getComponent().getClassName());
		assertEquals("107", p.getStringExtra("ID"));
	}

	@Test
	public void aTabTapSwitchesAfterASwipe() throws Exception {
		NeedMainActivity a = start();
		ViewPager pager = a.findViewById(R.id.pager);
		a.findViewById(R.id.rb2).performClick();
		// After tapping rb2 and swiping back to page 0, a second tap on rb2 must move the pager to
		// page 1 again.
		pager.setCurrentItem(0);
		a.findViewById(R.id.rb2).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	/** A page that can't be had ends the supply list's load, so it can be asked again. */
	@Test
	public void aFailedPageEndsTheLoad() throws Exception {
		Intent i = skip("107");
		unreachable();
		NeedMainActivity a = Robolectric.buildActivity(NeedMainActivity.class, i).setup().get();
		Fragment f = a.mList.get(0);
		waitFor(() -> f.getView() != null);
		TextView footer = (TextView) f.getView().findViewById(R.id.xlistview_footer_hint_textview);
		// The footer showing xlistview_footer_hint_normal means the failed page ended the load, so
		// the list can be asked again.
		waitFor(() -> a.getString(R.string.xlistview_footer_hint_normal).equals(footer.getText().toString()));
	}
}
