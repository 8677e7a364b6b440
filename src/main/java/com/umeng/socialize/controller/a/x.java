/*
 * Runs one helper request that combines a single pair with a list of platform names, then reports
 * the whole MultiStatus to the optional listener. Failure is judged only by the overall code and
 * is charged to the one platform fixed at construction.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.controller.listener.SocializeListeners;

@SuppressWarnings("rawtypes")
class x extends ai {
	final c a;
	private final SocializeListeners.MulStatusListener b;
	private final b c;
	private final Context d;
	private final SNSPair e;
	private final String[] f;
	private final SHARE_MEDIA g;

	x(c controller, SocializeListeners.MulStatusListener listener, b helper, Context context, SNSPair pair, String[] platformNames, SHARE_MEDIA media) {
        this.a = controller;
        this.b = listener;
        this.c = helper;
        this.d = context;
        this.e = pair;
        this.f = platformNames;
        this.g = media;
    }
	
	@Override
	protected void a(Object obj) {
        a((MultiStatus) obj);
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

    protected MultiStatus b() {
    	return c.a(d, this.e, this.f);
    }

    protected void a(MultiStatus multiStatus) {
        super.a(multiStatus);
        // Per-platform codes are ignored here: only a non-200 overall code reaches a.a, and it is
        // tagged with g rather than with the platform that failed.
        if(200 != multiStatus.getStCode()) {
        	a.a(this.g, multiStatus.getStCode());
        }
        if(b != null) {
        	b.onComplete(multiStatus, multiStatus.getStCode(), a.mDescriptor);
        }
    }


}
