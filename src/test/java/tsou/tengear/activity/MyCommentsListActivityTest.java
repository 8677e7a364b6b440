/*
 * Runs MyCommentsListActivity once per comment kind for user 2, then once for user 3, who has no
 * comments. Each kinds row holds Sign, RequestStrList, the expected row count, the first title,
 * the opened Id and the opened RequestStr. A null last entry means RequestStr is not checked.
 * pages gives the screen class each kind must open.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tsou.bean.User;
import tsou.tengear.AppTestCase;
import tsou.widget.listview.XListView;

public class MyCommentsListActivityTest extends AppTestCase {
	@Test
	public void eachKindListsTheUsersCommentsAndOpensTheirPage() {
		User.sUserId = "2";
		String[][] kinds = { { "Message", "NewsDis_Local?", "1", "商丘要闻第3期", "1003", "News" },
				{ "Goods", "ProDis_Local?", "1", "商丘特产2号", "2002", "Pro" },
				{ "Forum", "BBSDis_Local?", "2", "推荐几家老字号", "9002", null } };
		Class<?>[] pages = { WebMessage.class, WebMessage.class, BBSMessage.class };
		for (int k = 0; k < 3; k++) {
			String[] c = kinds[k];
			Intent in = new Intent().putExtra("Sign", c[0]).putExtra("RequestStrList", c[1]).putExtra("Title", "评论");
			MyCommentsListActivity a = Robolectric.buildActivity(MyCommentsListActivity.class, in).setup().get();
			XListView list = a.findViewById(R.id.myComments_listView);
			// The XListView wraps the data in a HeaderViewListAdapter. Counts come from the
			// wrapped adapter, while positions given to getView and performItemClick are shifted
			// by getHeaderViewsCount().
			Adapter data = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			waitFor(() -> data.getCount() > 0);
			// The kind's Sign is the assertion message, so a failure names the kind that broke.
			assertEquals(c[0], Integer.parseInt(c[2]), data.getCount());
			int pos = list.getHeaderViewsCount();
			View row = list.getAdapter().getView(pos, null, list);
			assertEquals(c[3], ((TextView) row.findViewById(R.id.myComments_style_title)).getText().toString());
			list.performItemClick(row, pos, pos);
			Intent page = shadowOf(a).getNextStartedActivity();
			assertEquals(pages[k].getName(), page.getComponent().getClassName());
			assertEquals(c[4], page.getStringExtra("Id"));
			if (c[5] != null) {
				assertEquals(c[5], page.getStringExtra("RequestStr"));
			}
		}
		User.sUserId = "3";
		MyCommentsListActivity none = Robolectric.buildActivity(MyCommentsListActivity.class,
				new Intent().putExtra("Sign", "Message").putExtra("RequestStrList", "NewsDis_Local?")).setup().get();
		// For a user with no comments, the not_data toast must appear and the wrapped adapter must
		// stay empty.
		waitFor(() -> none.getString(R.string.not_data).equals(ShadowToast.getTextOfLatestToast()));
		XListView list = none.findViewById(R.id.myComments_listView);
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}
}
