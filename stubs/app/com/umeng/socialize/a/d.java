// Stand-in for the social share SDK's store of platform authorisations (no share service is rebuilt).
package com.umeng.socialize.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class d {
	/** preferences holding one stored auth (a token) per platform, keyed by SHARE_MEDIA.toString() */
	public static final String PREFS = "socialize_auth";

	public static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** forgets the platform's stored auth */
	public static void d(Context ctx, SHARE_MEDIA media) {
		prefs(ctx).edit().remove(media.toString()).commit();
	}
}
