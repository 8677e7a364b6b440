/*
 * Wraps an auth listener, forwarding start, completion and cancel events when it is non-null;
 * errors are logged and rerouted through the controller instead.
 */
package com.umeng.socialize.controller.a;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class v implements SocializeListeners.UMAuthListener {
	final c a;
	private final SocializeListeners.UMAuthListener b;
	private final Activity activity;

	v(final c controller,
			final SocializeListeners.UMAuthListener listener, final Activity act) {
		this.a = controller;
		this.b = listener;
		this.activity = act;

	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		if (b != null) {
			b.onStart(platform);
		}
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		
		Log.e("SOCIAL", "do auth by sso failed."+e.toString());
		Log.e(c.TAG, "",e);
		
		// b.onError is never called here: the exception is only logged, and a.a gets the stored
		// activity, the platform and a w built from this wrapper and b.
		w failedListener = new w(this, b);
		
		a.a(activity, platform, failedListener);
	
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		if (b != null) {
			b.onComplete(value, platform);
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		if (b != null) {
			b.onCancel(platform);
		}
	}

}
