package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Runs c.b with the context alone and reports its code, with no platform attached.
 */
class o extends ai {
    final c a;
    private final SocializeListeners.SocializeClientListener b;
    private final b c;
    private final Context d;

    o(final c controller, final SocializeListeners.SocializeClientListener listener, final b helper, final Context context) {
        super();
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
        if (b != null) {
            b.onStart();
        }
    }

    protected Integer b() {
        return c.b(d);
    }

    protected void a(Integer result) {
        super.a(result);
        // Non-200 codes reach a.a with a null platform before the listener is called, so
        // onComplete reads a.mDescriptor afterwards.
        if (200 != result) {
            a.a(null, result);
        }
        if (b != null) {
            b.onComplete(result, a.mDescriptor);
        }
    }

}
