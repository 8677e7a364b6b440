/*
 * Robolectric tests of the home screen as MainActivity hosts it. Its eight channel slots and the
 * bottom strip of top products each open a page, each slot's image replaces its placeholder, and a
 * single top product leaves the second strip image without a listener. startHome builds
 * MainActivity and takes the Home activity from its LocalActivityManager. The tests then wait for
 * click listeners or drawables, which the screen sets only after setup.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import tsou.tengear.AppTestCase;

public class HomeActivityTest extends AppTestCase {
	/**
	 * The eight image slots in order; the image test requires every one of them to leave its
	 * placeholder.
	 */
	private static final int[] SLOTS = { R.id.imageView0, R.id.imageView1, R.id.imageView2, R.id.imageView3,
			R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7 };

	private HomeActivity startHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (HomeActivity) main.getLocalActivityManager().getActivity("Home");
	}

	/** Eight slots from Channel_List, the bottom strip from Pro_List (5563, top); each opens its page. */
	@Test
	public void slotsAndBottomStripOpenTheirPages() {
		final HomeActivity home = startHome();
		// Clicks wait until both the last slot and the second strip image have listeners, since
		// these are not yet set when setup returns.
		waitFor(() -> home.findViewById(R.id.imageView7).hasOnClickListeners()
				&& home.findViewById(R.id.bottom_img2).hasOnClickListeners());

		home.findViewById(R.id.imageView7).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("108", i.getStringExtra("Id"));
		assertEquals("便民服务", i.getStringExtra("Title"));

		String[] ids = { "2001", "2003" };
		int[] bottom = { R.id.bottom_img1, R.id.bottom_img2 };
		// Strip image k opens product ids[k]; after the loop, i holds the page for 2003, which the
		// next lines build.
		for (int k = 0; k < 2; k++) {
			home.findViewById(bottom[k]).performClick();
			i = shadowOf(home).getNextStartedActivity();
			assertEquals(WebMessage.class.getName(), i.getComponent().getClassName());
			assertEquals("Pro", i.getStringExtra("RequestStr"));
			assertEquals(ids[k], i.getStringExtra("Id"));
		}
		WebMessage page = Robolectric.buildActivity(WebMessage.class, i).setup().get();
		assertEquals("商丘特产3号", ((TextView) page.findViewById(R.id.header_title)).getText().toString());
	}

	@Test
	public void slotsShowTheirChannelImages() {
		final HomeActivity home = startHome();
		waitFor(() -> {
			System.gc(); // as a device may while the images load
			// Every slot must pass, so a single drawable still built from a resource id keeps the
			// wait going.
			for (int id : SLOTS) {
				ImageView v = home.findViewById(id);
				if (shadowOf(v.getDrawable()).getCreatedFromResId() != -1) { // still a placeholder
					return false;
				}
			}
			return true;
		});
	}

	/** With one top product the second bottom image opens nothing. */
	@Test
	public void oneTopProductLeavesTheSecondImageShut() {
		// All products but 2001 lose their top flag before the screen starts, leaving exactly one
		// top product.
		for (Map<String, Object> m : server.items.get("Pro")) {
			if (!m.get("id").equals("2001")) m.put("top", "0");
		}
		final HomeActivity home = startHome();
		waitFor(() -> home.findViewById(R.id.bottom_img1).hasOnClickListeners());
		assertFalse(home.findViewById(R.id.bottom_img2).hasOnClickListeners());
		home.findViewById(R.id.bottom_img2).performClick();
		// With no listener on the second image, the click starts no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
