// Stand-in for the social share SDK's controller (no share service is rebuilt): its public
// calls create and run the tasks j, k, l, n, o, x, z against the stand-in b.
package com.umeng.socialize.controller.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.a.d;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;

public class c {
	static final String TAG = "SocializeController";

	/** descriptor of the shared entity (the share app key), handed to every listener */
	public final String mDescriptor;
	private final b mHelper;
	/** the last failure: platform (may be null) and code */
	public SHARE_MEDIA mFailMedia;
	public int mFailCode;

	public c(String descriptor) {
		mDescriptor = descriptor;
		mHelper = new b(descriptor);
	}

	void a(SHARE_MEDIA media, int code) {
		mFailMedia = media;
		mFailCode = code;
	}

	/** fallback auth after a failed sso; without a service it can only fail */
	void a(Activity act, SHARE_MEDIA media, UMAuthListener listener) {
		listener.onError(new SocializeException("no auth service"), media);
	}

	public void postShare(Context ctx, SHARE_MEDIA media, UMShareMsg msg, SnsPostListener listener) {
		new j(this, listener, media.toString(), null, mHelper, ctx, msg).execute();
	}

	public void postShareMulti(Context ctx, UMShareMsg msg, MulStatusListener listener, SHARE_MEDIA... medias) {
		SNSPair[] pairs = new SNSPair[medias.length];
		for (int i = 0; i < medias.length; i++) {
			pairs[i] = new SNSPair(medias[i].toString(), null);
		}
		new k(this, listener, mHelper, ctx, pairs, msg, new HashMap<SHARE_MEDIA, Integer>()).execute();
	}

	public void shareById(Context ctx, SHARE_MEDIA media, String usid, String wid, SnsPostListener listener) {
		new l(this, listener, media, usid, wid, mHelper, ctx).execute();
	}

	public void deleteOauth(Context ctx, SHARE_MEDIA media, SocializeClientListener listener) {
		new n(this, listener, mHelper, ctx, media).execute();
	}

	public void initEntity(Context ctx, SocializeClientListener listener) {
		new o(this, listener, mHelper, ctx).execute();
	}

	public void follow(Context ctx, SHARE_MEDIA media, String usid, MulStatusListener listener, String... names) {
		new x(this, listener, mHelper, ctx, new SNSPair(media.toString(), usid), names, media).execute();
	}

	public void checkLogin(Context ctx, SocializeClientListener listener) {
		new z(this, listener, mHelper, ctx).execute();
	}

	/** completes with the stored auth (Bundle "token"); without one, sso fails and v falls back */
	public void doOauthVerify(Activity act, SHARE_MEDIA media, UMAuthListener listener) {
		v auth = new v(this, listener, act);
		auth.onStart(media);
		String token = d.prefs(act).getString(media.toString(), null);
		if (token == null) {
			auth.onError(new SocializeException("no sso client"), media);
			return;
		}
		Bundle value = new Bundle();
		value.putString("token", token);
		auth.onComplete(value, media);
	}
}
