/*
 * Sends a share for one platform, identified by a share id, through the helper and reports the
 * overall status code. a() notifies the listener's onStart, b() builds the request, and the typed
 * a(Integer) routes failures to the controller before calling onComplete with the controller's
 * descriptor.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;

class l extends ai {
	final c a;
	private final SocializeListeners.SnsPostListener b;
	private final SHARE_MEDIA c;
	private final String d;
	private final String e;
	private final b f;
	private final Context g;

	l(c controller, SocializeListeners.SnsPostListener listener, SHARE_MEDIA media, String platformName, String shareId, b helper, Context context) {
        this.a = controller;
        this.b = listener;
        this.c = media;
        this.d = platformName;
        this.e = shareId;
        this.f = helper;
        this.g = context;
    }
	
	@Override
	protected void a(Object obj) {
        a((Integer) obj);
    }

    @Override
    protected Object c() {
    	return b();
    }

    @Override
    protected void a() {
        super.a();
        if(b != null) {
        	b.onStart();
        }
    }

    protected Integer b() {
    	// The pair is built from c.toString() and d.
    	SNSPair[] pair = new SNSPair[]{new SNSPair(c.toString(), d)};
    	// The message is freshly built, so wid from e is the only field this code sets on it.
    	UMShareMsg shareMsg = new UMShareMsg();
    	shareMsg.wid = this.e;
    	MultiStatus multiStatus = f.a(g, pair, shareMsg);
    	// Only the overall code is returned, with no per-platform lookup as j does.
    	return Integer.valueOf(multiStatus.getStCode());
    }

    protected void a(Integer result) {
        super.a(result);
        // Non-200 codes go to a.a with a null platform, while the listener still receives c.
        if(200 != result) {
        	a.a(null, result);
        }
        if(b != null) {
        	b.onComplete(c, result, a.mDescriptor);
        }
    }
}
