// Stand-in for the social share SDK's listeners (no share service is rebuilt).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public interface SocializeListeners {

	interface SnsPostListener {
		void onStart();

		/**
		 * entity is a String in this stub, where the Umeng SDK passes a SocializeEntity.
		 */
		void onComplete(SHARE_MEDIA platform, int stCode, String entity);
	}

	interface MulStatusListener {
		void onStart();

		void onComplete(MultiStatus status, int stCode, String entity);
	}

	interface SocializeClientListener {
		void onStart();

		void onComplete(int stCode, String entity);
	}

	interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}
}
