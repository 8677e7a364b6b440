// Stand-in for the social share SDK's fallback auth listener (no share service is rebuilt):
// forwards every callback to the listener v wrapped.
package com.umeng.socialize.controller.a;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class w implements SocializeListeners.UMAuthListener {
	private final SocializeListeners.UMAuthListener b;

	// v itself is not called back: its onError would start the fallback again
	w(v from, SocializeListeners.UMAuthListener listener) {
		b = listener;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		if (b != null) {
			b.onStart(platform);
		}
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		if (b != null) {
			b.onError(e, platform);
		}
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
