// Stand-in for the social share SDK's network side. No network and no share service:
// the codes follow from the inputs alone (200 ok, else a failure code below).
package com.umeng.socialize.controller.a;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.a.d;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.UMShareMsg;

import java.util.HashMap;
import java.util.Map;

class b {
	static final int OK = 200;
	static final int EMPTY = -101; // nothing to send
	static final int UNKNOWN = -103; // no such platform, or none given
	static final int NO_AUTH = -104; // no stored auth
	static final int NO_ENTITY = -105; // no descriptor

	private final String mDescriptor;

	b(String descriptor) {
		mDescriptor = descriptor;
	}

	/** sends msg to each platform: 200 each when msg has text or a wid */
	MultiStatus a(Context ctx, SNSPair[] pairs, UMShareMsg msg) {
		boolean empty = msg == null || TextUtils.isEmpty(msg.mText) && TextUtils.isEmpty(msg.wid);
		Map<SHARE_MEDIA, Integer> codes = new HashMap<SHARE_MEDIA, Integer>();
		int st = pairs.length == 0 ? UNKNOWN : OK;
		for (SNSPair pair : pairs) {
			SHARE_MEDIA media = SHARE_MEDIA.convertToEmun(pair.mPlatform);
			int code = media == null ? UNKNOWN : empty ? EMPTY : OK;
			if (media != null) {
				codes.put(media, code);
			}
			if (code != OK) {
				st = code;
			}
		}
		return new MultiStatus(st, codes);
	}

	/** sends the pair with the names: 200 for a known platform and at least one name */
	MultiStatus a(Context ctx, SNSPair pair, String[] names) {
		SHARE_MEDIA media = SHARE_MEDIA.convertToEmun(pair.mPlatform);
		int st = media == null ? UNKNOWN : names == null || names.length == 0 ? EMPTY : OK;
		Map<SHARE_MEDIA, Integer> codes = new HashMap<SHARE_MEDIA, Integer>();
		if (media != null) {
			codes.put(media, st);
		}
		return new MultiStatus(st, codes);
	}

	/** drops the platform's auth: 200 when one is stored */
	int b(Context ctx, SHARE_MEDIA media) {
		if (media == null) {
			return UNKNOWN;
		}
		return d.prefs(ctx).contains(media.toString()) ? OK : NO_AUTH;
	}

	/** loads the entity: 200 when the descriptor is set */
	int b(Context ctx) {
		return TextUtils.isEmpty(mDescriptor) ? NO_ENTITY : OK;
	}

	/** login state: 200 when any platform's auth is stored */
	int c(Context ctx) {
		return d.prefs(ctx).getAll().isEmpty() ? NO_AUTH : OK;
	}
}
