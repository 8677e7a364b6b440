/*
 * Sends one share message to every pair in e through the helper, merges the extra codes in g into
 * the per-platform result, passes each non-200 code to the controller, then reports the overall
 * status code to the listener. The listener is optional at both points, and b() returns the
 * helper's MultiStatus unchanged.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SNSPair;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class k extends ai {

	final c a;
	private final SocializeListeners.MulStatusListener b;
	private final b c;
	private final Context d;
	private final SNSPair[] e;
	private final UMShareMsg f;
	private final Map g;
	
	k(c controller, SocializeListeners.MulStatusListener listener, b helper, Context context, SNSPair[] pairs, UMShareMsg shareMsg, Map extraCodes) {
        this.a = controller;
        this.b = listener;
        this.c = helper;
        this.d = context;
        this.e = pairs;
        this.f = shareMsg;
        this.g=extraCodes;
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
        if (b != null) {
        	b.onStart();
        }
    }

    protected MultiStatus b() {
    	return c.a(d, e, f);
    }

    protected void a(MultiStatus multiStatus) {
        super.a(multiStatus);

        Map<SHARE_MEDIA, Integer> platformCodeMap = multiStatus.getPlatformCode() ;
        
        // Entries in g replace any code the result already holds for the same platform, so a code
        // from g wins over the helper's.
        platformCodeMap.putAll(g) ;
        
        for(SHARE_MEDIA media : platformCodeMap.keySet()){
        	// Unboxing throws NullPointerException if a platform maps to a null code.
        	int code = platformCodeMap.get(media) ;
        	if (200 != code) {
        		 a.a(media,code) ;
             }
        }
        
        if(b != null) {
        	b.onComplete(multiStatus, multiStatus.getStCode(), a.mDescriptor);
        }
    }


}
