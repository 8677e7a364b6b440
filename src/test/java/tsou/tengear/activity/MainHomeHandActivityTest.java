/*
 * One Robolectric test of the hand-style home screen. It waits until the weather, the current
 * advert title and the channel list are all in. It then checks the weather text and icon, the four
 * grid channels, the twelve listed channels, the advert indicator and the stored screen density,
 * and that the first listed row opens its channel.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import tsou.tengear.AppTestCase;
import tsou.utils.DensityUtil;

public class MainHomeHandActivityTest extends AppTestCase {
	/**
	 * Weather, grid (first 4 channels), list (the rest), adverts with title and dots; a row opens its
	 * channel.
	 */
	@Test
	public void homeShowsChannelsAdvertsAndOpensARow() {
		// The density is cleared here so that the final check shows the screen itself stored it.
		DensityUtil.densityDpi = 0;
		final MainHomeHandActivity a = Robolectric.buildActivity(MainHomeHandActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.xListView);
		final TextView weather = (TextView) a.findViewById(R.id.TV_weather);
		final TextView advert = (TextView) a.findViewById(R.id.advertiTitle);
		// the title of advert Integer.MAX_VALUE / 2 % 3 = 0
		waitFor(() -> weather.getText().toString().contains("℃") && "古城文化节".equals(advert.getText().toString())
				&& list.getAdapter().getCount() > 2);
		assertEquals("28℃~19℃\n商丘", weather.getText().toString());
		assertNotNull(a.findViewById(R.id.IV_weather).getBackground());
		int[] grid = { R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4 };
		String cells = "";
		for (int id : grid) {
			cells += ((TextView) a.findViewById(id).findViewById(R.id.text)).getText() + ",";
		}
		assertEquals("商丘新闻,魅力商丘,特色产品,商家黄页,", cells);
		// Header and footer views are subtracted, leaving the 12 channels that follow the first
		// four.
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The indicator's private mCount, read by reflection, must match the three adverts.
		assertEquals(3, (int) ReflectionHelpers.getField(a.findViewById(R.id.indicator), "mCount"));
		assertEquals(a.getResources().getDisplayMetrics().densityDpi, DensityUtil.densityDpi);

		// The first row after the headers is the fifth channel, so it opens ImageListActivity for
		// channel 105.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("105", i.getStringExtra("Id"));
		assertEquals("团购", i.getStringExtra("Title"));
	}
}
