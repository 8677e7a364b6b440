/*
 * Static helpers for network state, one shared loading dialog, the device id and the app's version
 * code.
 */
package tsou.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import tsou.tengear.activity.R;

public class Utils {
	// 全局共用一个加载提示框
	private static ProgressDialog sDialog;

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void onCreateDialog(Context context) {
		// Any dialog still showing is dismissed first, so at most one loading dialog exists at a
		// time.
		onfinishDialog();
		// Indeterminate and cancelable, so the user can close it with back.
		sDialog = ProgressDialog.show(context, null, context.getString(R.string.loading), true, true);
	}

	public static void onfinishDialog() {
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so no reference to an old activity's
		// dialog is kept.
		sDialog = null;
	}

	public static String getIMEI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * @return 应用的版本号(versionCode)，取不到时为0
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
