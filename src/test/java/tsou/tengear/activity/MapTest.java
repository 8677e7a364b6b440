/*
 * Drives the map search end to end under Robolectric. search() sets a fixed GPS position, types a
 * word into MapSearch, clicks search, and starts BaiduMapActivity with the intent MapSearch
 * produced. Each test then waits for the result list's adapter. It checks either three nearby
 * places or an empty list with a toast. Gps.sLatitude and Gps.sLongitude are static, so clearGps
 * zeroes them after each test.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tsou.gps.Gps;
import tsou.tengear.AppTestCase;

public class MapTest extends AppTestCase {
	@After
	public void clearGps() {
		// This runs after every test, so the position set by search() does not carry over into
		// later tests in the same JVM.
		Gps.sLatitude = 0;
		Gps.sLongitude = 0;
	}

	private BaiduMapActivity search(String word) {
		Gps.sLatitude = 34.41;
		Gps.sLongitude = 115.65;
		MapSearch s = Robolectric.buildActivity(MapSearch.class).setup().get();
		((EditText) s.findViewById(R.id.search_str)).setText(word);
		s.findViewById(R.id.map_search).performClick();
		Intent in = shadowOf(s).getNextStartedActivity();
		assertEquals(word, in.getStringExtra("SearchWord"));
		// MapSearch must pass the distance as the string "100" next to the word.
		assertEquals("100", in.getStringExtra("SearchDistance"));
		return Robolectric.buildActivity(BaiduMapActivity.class, in).setup().get();
	}

	@Test
	public void placesNearByForAWord() {
		BaiduMapActivity a = search("宾馆");
		ListView list = a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		String[] titles = { "商丘宾馆1", "商丘宾馆11", "商丘宾馆6" };
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			assertEquals(titles[i], row.get("title"));
			// Only the unit suffix is checked, since the distance figure depends on the fixed
			// position.
			assertTrue(row.get("distance").toString().endsWith("km"));
		}
		// Clicking position 0 must open the first row, 商丘宾馆1, as a WebMessage page with Id 3001
		// and RequestStr Company.
		list.performItemClick(null, 0, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(WebMessage.class.getName(), in.getComponent().getClassName());
		assertEquals("3001 Company 商丘宾馆1", in.getStringExtra("Id") + " " + in.getStringExtra("RequestStr") + " "
				+ in.getStringExtra("HeaderTitle"));
	}

	@Test
	public void noneFound() {
		BaiduMapActivity a = search("游乐场");
		ListView list = a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("没有找到", ShadowToast.getTextOfLatestToast());
	}
}
