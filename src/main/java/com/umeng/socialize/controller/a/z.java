package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Runs c.c with the context alone and reports the code.
 */
class z extends ai {
	final c a;
	private final SocializeListeners.SocializeClientListener b;
	private final b c;
	private final Context d;
	
	z(c controller, SocializeListeners.SocializeClientListener listener, b helper, Context context) {
        this.a = controller;
        this.b = listener;
        this.c = helper;
        this.d = context;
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
    	return c.c(d);
    }

    protected void a(Integer result) {
        super.a(result);
        // Non-200 codes go to a.a with a null platform before onComplete reads a.mDescriptor.
        if(200 != result) {
        	a.a(null, result);
        }
        if (b != null) {
			b.onComplete(result, a.mDescriptor);
		}
    }
}
