/*
 * LocationGPS seeds the position from each enabled provider's last known fix, then registers
 * mListener on that provider. Every fix, old or new, passes through setLocation.
 */
package tsou.gps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

/**
 * 定位：经纬度和城市保存在静态变量中，每次定位后发出广播 "tsou.gps"
 */
public class Gps {
	public static double sLatitude;
	public static double sLongitude;
	public static String sCity;

	private Activity mActivity;

	public Gps(Activity activity) {
		mActivity = activity;
	}

	public void LocationGPS() {
		LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				setLocation(location);
			}
			// Updates are requested with a minimum interval of 60000 ms and a minimum distance of
			// 100 m.
			lm.requestLocationUpdates(provider, 60000, 100, mListener);
		}
	}

	private void setLocation(Location location) {
		sLatitude = location.getLatitude();
		sLongitude = location.getLongitude();
		try {
			List<Address> list = new Geocoder(mActivity, Locale.CHINA).getFromLocation(sLatitude,
					sLongitude, 1);
			// When the geocoder fails or finds no locality, sCity keeps its earlier value, which
			// is null before the first success.
			if (list != null && list.size() > 0 && list.get(0).getLocality() != null) {
				sCity = list.get(0).getLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The broadcast is sent even when the city lookup failed, so a receiver may see new
		// coordinates with an older city.
		mActivity.sendBroadcast(new Intent("tsou.gps"));
	}

	private LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
}
