package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Posts one message to the single platform named by c and reports a single status code.
 */
class j extends ai {
	final c a;
	private final SocializeListeners.SnsPostListener b;
	private final String c;
	private final String d;
	private final b e;
	private final Context f;
	private final UMShareMsg g;
	
	j(c controller, SocializeListeners.SnsPostListener listener, String platform, String extra, b helper, Context context, UMShareMsg shareMsg) {
        this.a = controller;
        this.b = listener;
        this.c = platform;
        this.d = extra;
        this.e = helper;
        this.f = context;
        this.g = shareMsg;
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
    	SNSPair snsPair = new SNSPair(c, d);
    	MultiStatus multiStatus = e.a(f, new SNSPair[]{snsPair},g);
    	// When c maps to no SHARE_MEDIA, the overall status code is used instead of a
    	// per-platform one.
    	SHARE_MEDIA shareMedia = SHARE_MEDIA.convertToEmun(c);
    	Integer statusCode;
    	if (shareMedia != null) {
    		statusCode = multiStatus.getPlatformStatus(shareMedia);
    		// A platform status of -102 falls back to the overall status code.
    		if (-102 == statusCode) {
    			statusCode = multiStatus.getStCode();
    		}
    	} else {
    		statusCode = multiStatus.getStCode();
    	}
    	return statusCode;
    }

    protected void a(Integer result) {
        super.a(result);
        // shareMedia may be null here and is passed on unchanged to a.a and to the listener.
        SHARE_MEDIA shareMedia = SHARE_MEDIA.convertToEmun(c);
        // Only non-200 codes go to a.a, and that call runs before onComplete reads a.mDescriptor.
        if(result != 200) {
        	a.a(shareMedia, result);
        }
        
        if (b != null) {
			b.onComplete(shareMedia, result, a.mDescriptor);
		} 
		
    }
}
