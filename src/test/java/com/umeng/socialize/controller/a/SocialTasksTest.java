/*
 * Drives a controller c through its public calls and checks the callback sequence each call
 * produces, the status it reports, and the failure code and failure platform the controller keeps
 * afterwards. A single Rec collects every callback kind as text, and done waits until the start
 * and the completion have both arrived. The prefs from d.prefs are written and read between cases,
 * so the order of cases within a test matters.
 */
package com.umeng.socialize.controller.a;

import static org.junit.Assert.*;
import static tsou.tengear.AppTestCase.waitFor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.a.d;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners.*;
import com.umeng.socialize.exception.SocializeException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tsou.tengear.AppTestCase;

/** The tasks j k l n o x z and v, run through the controller's public calls. */
public class SocialTasksTest extends AppTestCase {
	private static final SHARE_MEDIA SINA = SHARE_MEDIA.SINA;
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Every Rec reads mFailCode from this controller, even when a different controller makes the
	 * call.
	 */
	private final c ctl = new c("key");

	/** Records every callback; onComplete also notes the failure code the controller holds then. */
	class Rec implements SnsPostListener, MulStatusListener, SocializeClientListener, UMAuthListener {
		/**
		 * Events in arrival order, each as one text entry.
		 */
		final List<String> ev = new ArrayList<String>();
		MultiStatus status;

		public void onStart() {
			ev.add("start");
		}

		/**
		 * The last field is the controller's failure code at completion time, so each case shows
		 * both the reported status and the code left behind.
		 */
		public void onComplete(SHARE_MEDIA p, int st, String e) {
			ev.add(p + " " + st + " " + e + " " + ctl.mFailCode);
		}

		public void onComplete(MultiStatus s, int st, String e) {
			status = s;
			ev.add(st + " " + e + " " + ctl.mFailCode);
		}

		public void onComplete(int st, String e) {
			ev.add(st + " " + e + " " + ctl.mFailCode);
		}

		public void onStart(SHARE_MEDIA p) {
			ev.add("start " + p);
		}

		public void onError(SocializeException e, SHARE_MEDIA p) {
			ev.add("error " + p);
		}

		public void onComplete(Bundle v, SHARE_MEDIA p) {
			ev.add(v.getString("token") + " " + p);
		}

		public void onCancel(SHARE_MEDIA p) {
			ev.add("cancel " + p);
		}

		String done() {
			// Pumps the main looper until the start and one completion have been recorded, then
			// joins them for comparison.
			waitFor(() -> ev.size() == 2);
			return String.join(", ", ev);
		}
	}

	private static UMShareMsg msg(String text) {
		UMShareMsg m = new UMShareMsg();
		m.mText = text;
		return m;
	}

	@Test
	public void singleStatusTasks() {
		Rec r = new Rec();
		ctl.postShare(ctx, SINA, msg("hi"), r);
		assertEquals("start, sina 200 key 0", r.done());
		r = new Rec();
		ctl.postShare(ctx, SINA, msg(null), r);
		// A message with no text fails with -101; that becomes the failure code and the platform
		// is recorded.
		assertEquals("start, sina -101 key -101", r.done());
		assertEquals(SINA, ctl.mFailMedia);

		// A later success does not clear the failure code, so it is reset by hand before the next
		// pair of cases.
		ctl.mFailCode = 0;
		r = new Rec();
		ctl.shareById(ctx, SINA, "u1", "w1", r);
		assertEquals("start, sina 200 key 0", r.done());
		r = new Rec();
		ctl.shareById(ctx, SINA, "u1", null, r);
		assertEquals("start, sina -101 key -101", r.done());
		assertNull(ctl.mFailMedia); // l reports without a platform
	}

	@Test
	public void multiStatusTasks() {
		Rec r = new Rec();
		ctl.postShareMulti(ctx, msg("hi"), r, SINA, SHARE_MEDIA.QZONE);
		assertEquals("start, 200 key 0", r.done());
		r = new Rec();
		// An empty text fails like a null one, and the per-platform status holds -101 for the
		// second platform too.
		ctl.postShareMulti(ctx, msg(""), r, SINA, SHARE_MEDIA.QZONE);
		assertEquals("start, -101 key -101", r.done());
		assertEquals(-101, r.status.getPlatformStatus(SHARE_MEDIA.QZONE));
		assertNotNull(ctl.mFailMedia);

		// Both failure fields are reset so the follow cases start clean.
		ctl.mFailCode = 0;
		ctl.mFailMedia = null;
		r = new Rec();
		ctl.follow(ctx, SINA, "u1", r, "name");
		assertEquals("start, 200 key 0", r.done());
		r = new Rec();
		ctl.follow(ctx, SINA, "u1", r);
		// follow with no name fails with -101 and records the platform.
		assertEquals("start, -101 key -101", r.done());
		assertEquals(SINA, ctl.mFailMedia);
	}

	@Test
	public void clientTasks() {
		Rec r = new Rec();
		ctl.checkLogin(ctx, r);
		assertEquals("start, -104 key -104", r.done());
		// With a value stored under the platform's name, checkLogin succeeds; before that it
		// reported -104.
		d.prefs(ctx).edit().putString("sina", "tok").commit();
		ctl.mFailCode = 0;
		r = new Rec();
		ctl.checkLogin(ctx, r);
		assertEquals("start, 200 key 0", r.done());

		r = new Rec();
		ctl.deleteOauth(ctx, SINA, r);
		assertEquals("start, 200 key 0", r.done());
		// deleteOauth removes the stored value, so a second call finds nothing and fails with
		// -104.
		assertFalse(d.prefs(ctx).contains("sina"));
		r = new Rec();
		ctl.deleteOauth(ctx, SINA, r);
		assertEquals("start, -104 key -104", r.done());
		assertEquals(SINA, ctl.mFailMedia);

		r = new Rec();
		ctl.initEntity(ctx, r);
		// initEntity reports success, yet the -104 left by the last deleteOauth is still held.
		assertEquals("start, 200 key -104", r.done());
		// A controller with an empty key. Rec still records ctl's code, so this case checks
		// empty's own fields after completion: -105 is expected, with the failure platform
		// cleared.
		c empty = new c("");
		empty.mFailMedia = SINA;
		r = new Rec();
		empty.initEntity(ctx, r);
		r.done();
		assertEquals(-105, empty.mFailCode);
		assertNull(empty.mFailMedia);
	}

	@Test
	public void authListener() {
		Activity act = Robolectric.buildActivity(Activity.class).get();
		Rec r = new Rec();
		ctl.doOauthVerify(act, SINA, r);
		// No waitFor here: these callbacks must already have arrived when doOauthVerify returns.
		// With nothing stored, the call reports an error.
		assertEquals("start sina, error sina", String.join(", ", r.ev)); // via c.a(Activity, ...)
		d.prefs(act).edit().putString("sina", "tok").commit();
		r = new Rec();
		ctl.doOauthVerify(act, SINA, r);
		// With a value stored, the Bundle carries it under token.
		assertEquals("start sina, tok sina", String.join(", ", r.ev));
		r = new Rec();
		// v is built directly, and its onCancel must pass the platform straight on to the
		// listener.
		new v(ctl, r, act).onCancel(SINA);
		assertEquals("cancel sina", String.join(", ", r.ev));
	}
}
