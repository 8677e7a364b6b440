/*
 * Fetches a code for one platform from the helper and acts on it. Success triggers a follow-up
 * call with the same context and platform, and failure goes to the controller. In both cases the
 * optional listener then gets the code with the controller's descriptor.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Runs c.b for one platform and reports the resulting code.
 */
class n extends ai {
	final c a;
	private final SocializeListeners.SocializeClientListener b;
	private final b c;
	private final Context d;
	private final SHARE_MEDIA e;
	
	n(c controller, SocializeListeners.SocializeClientListener listener, b helper, Context context, SHARE_MEDIA media) {
        this.a = controller;
        this.b = listener;
        this.c = helper;
        this.d = context;
        this.e = media;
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
    	return c.b(d, e);
    }

    protected void a(Integer result) {
        super.a(result);
        // The branches are exclusive, so a.a sees only failures; the comparison unboxes result and
        // throws on null.
        if(result == 200) {
        	com.umeng.socialize.a.d.d(d, e);
        } else {
        	a.a(e, result);
        }
        
        if (b != null) {
			b.onComplete(result, a.mDescriptor);
		}
        
    }
}
