/*
 * Checks three helpers under Robolectric. DataCacheManager saved strings must survive a fresh
 * init. WeatherUtil must map weather text to a drawable and look up a city. Gps must store a
 * simulated fix in static fields and broadcast it.
 */
package tsou.tengear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tsou.datacache.DataCacheManager;
import tsou.gps.Gps;
import tsou.tengear.activity.R;
import tsou.weather.WeatherUtil;

/** DataCacheManager, WeatherUtil and Gps. */
public class LibraryRulesTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	private static String[] read(String key) {
		// Slot 1 marks completion separately, because the value delivered in slot 0 may be null
		// for a missing key.
		final String[] got = new String[2];
		DataCacheManager.getInstance().getCacheString(key, v -> {
			got[0] = v;
			got[1] = "done";
		});
		waitFor(() -> got[1] != null);
		return got;
	}

	@Test
	public void cacheIsReadBackByANewManager() {
		DataCacheManager.init(app);
		DataCacheManager.getInstance().saveCacheStr("adv", "[1]");
		// The second save under the same key replaces the first.
		DataCacheManager.getInstance().saveCacheStr("adv", "[2]");
		// Calling init again before reading makes the read go through a newly initialised manager.
		DataCacheManager.init(app);
		assertEquals("[2]", read("adv")[0]);
		// A key that was never saved reads back as null.
		assertNull(read("none")[0]);
	}

	private int img(String weather) {
		Drawable d = WeatherUtil.getWeatherDrawable(weather, app);
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void weather() {
		assertEquals(R.drawable.leizhenyu, img("雷阵雨"));
		assertEquals(R.drawable.zhenyu, img("阵雨"));
		// A change such as 多云转晴 is expected to use the cloudy picture.
		assertEquals(R.drawable.duoyun, img("多云转晴"));
		// Weather text with no known drawable, and null, both give no drawable, which img turns
		// into 0.
		assertEquals(0, img("沙尘"));
		assertEquals(0, img(null));
		assertEquals("多云", WeatherUtil.getWeatherJson("商丘", app).getWeather());
		// A city with no data yields null rather than a default.
		assertNull(WeatherUtil.getWeatherJson("火星", app));
	}

	@Test
	public void gpsBroadcastsTheLastLocation() {
		Activity act = Robolectric.buildActivity(Activity.class).get();
		LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(34.41);
		loc.setLongitude(115.65);
		// The provider is enabled and its location set before LocationGPS runs, so the fix is
		// already there when Gps asks.
		shadowOf(lm).simulateLocation(loc);
		new Gps(act).LocationGPS();
		assertEquals(34.41, Gps.sLatitude, 0);
		assertEquals(115.65, Gps.sLongitude, 0);
		boolean sent = false;
		// Robolectric keeps every broadcast sent through the application; the check passes if any
		// one of them has the tsou.gps action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent |= "tsou.gps".equals(i.getAction());
		}
		assertTrue(sent);
	}
}
