/*
 * Robolectric tests of two channel screens reached through skip. The first checks a sub-channel
 * screen whose list packs channels two to a row, reading the titles and the page a cell opens. The
 * second checks the news a blog list loads. Each test waits on the adapter count before reading
 * rows, because the rows are only there some time after setup.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tsou.bean.NewsListBean;
import tsou.tengear.AppTestCase;
import tsou.widget.listview.XListView;

public class ColumnTest extends AppTestCase {
	@Test
	public void subChannelsTwoARowAndACellOpensItsChannel() throws Exception {
		Intent in = skip("115");
		assertEquals(ColumnClassification.class.getName(), in.getComponent().getClassName());
		ColumnClassification a = Robolectric.buildActivity(ColumnClassification.class, in).setup().get();
		ListView list = a.findViewById(R.id.listView);
		// Four sub-channels at two a row give a count of 2, and rows are read only once the count
		// reaches it.
		waitFor(() -> list.getAdapter().getCount() == 2);
		String[] titles = { "教育", "医疗", "交通", "房产" };
		// Row r holds titles 2r and 2r+1, so r = 1 reads indexes 2 and 3.
		for (int r = 0; r < 2; r++) {
			View row = list.getAdapter().getView(r, null, list);
			assertEquals(titles[2 * r], ((TextView) row.findViewById(R.id.textViewList)).getText().toString());
			assertEquals(titles[2 * r + 1], ((TextView) row.findViewById(R.id.textViewList1)).getText().toString());
		}
		// The second image of row 1 is the fourth sub-channel, so the page it starts must carry
		// that channel's id and title.
		list.getAdapter().getView(1, null, list).findViewById(R.id.imageViewList1).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1154 房产", open.getStringExtra("Id") + " " + open.getStringExtra("Title"));
	}

	@Test
	public void blogListLoadsItsNews() throws Exception {
		Intent in = skip("109");
		assertEquals(BlogListActivity.class.getName(), in.getComponent().getClassName());
		XListView list = (XListView) Robolectric.buildActivity(BlogListActivity.class, in).setup().get()
				.findViewById(R.id.xListView);
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The XListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter's
		// count of 5 leaves out header and footer views.
		waitFor(() -> a.getWrappedAdapter().getCount() == 5);
		// Items 0 and 4 pin the first and last ids, 1030 through 1034.
		assertEquals("1030", ((NewsListBean) a.getWrappedAdapter().getItem(0)).getIid());
		assertEquals("1034", ((NewsListBean) a.getWrappedAdapter().getItem(4)).getIid());
	}
}
