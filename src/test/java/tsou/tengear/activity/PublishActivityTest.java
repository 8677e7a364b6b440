/*
 * Tests publishing a need on channel 107. Without a user id, publish sends the user to
 * LoadOrRegister with Sign Finish and keeps the form open. With user 1, empty fields are named in
 * toasts in the order title, content, phone. A full form is then stored as the newest Needs item
 * on the server, and the activity finishes.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tsou.bean.User;
import tsou.tengear.AppTestCase;

public class PublishActivityTest extends AppTestCase {
	/** As NeedMainActivity's publish button starts it for channel 107. */
	private static PublishActivity start() {
		return Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("ID", "107")).setup().get();
	}

	@Test
	public void loggedOutGoesToLoginFirst() {
		PublishActivity a = start();
		a.findViewById(R.id.btnPublish).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LoadOrRegister.class.getName(), i.getComponent().getClassName());
		assertEquals("Finish", i.getStringExtra("Sign"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void emptyFieldsAreNamedThenTheNeedIsPublished() {
		User.sUserId = "1";
		PublishActivity a = start();
		int[] fields = { R.id.title, R.id.content, R.id.phone };
		String[] tips = { "标题不能为空", "内容不能为空", "电话不能为空" };
		// The values contain & and #, and the stored record must hold them unchanged.
		String[] values = { "求购小麦&玉米", "要新麦 #1", "13800000000" };
		for (int k = 0; k < 3; k++) {
			a.findViewById(R.id.btnPublish).performClick();
			assertEquals(tips[k], ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(fields[k])).setText(values[k]);
		}
		((Spinner) a.findViewById(R.id.type)).setSelection(1);
		a.findViewById(R.id.btnPublish).performClick();
		waitFor(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> needs = server.items.get("Needs");
		Map<String, Object> n = needs.get(needs.size() - 1);
		assertEquals("6027", n.get("id"));
		// Title, content, tel, type, chid and uid are joined with | and compared in one assertion.
		assertEquals("求购小麦&玉米|要新麦 #1|13800000000|2|107|1",
				n.get("title") + "|" + n.get("content") + "|" + n.get("tel") + "|" + n.get("type") + "|"
						+ n.get("chid") + "|" + n.get("uid"));
	}

	/** A publish that can't reach the server is told as failed and can be sent again. */
	@Test
	public void aFailedPublishCanBeSentAgain() throws Exception {
		User.sUserId = "1";
		PublishActivity a = start();
		((EditText) a.findViewById(R.id.title)).setText("求购小麦");
		((EditText) a.findViewById(R.id.content)).setText("要新麦");
		((EditText) a.findViewById(R.id.phone)).setText("13800000000");
		unreachable();
		a.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// Pointing http.proxyPort back at the test server's port lets the second click reach the
		// server, and this retry must finish the activity.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		a.findViewById(R.id.btnPublish).performClick();
		waitFor(a::isFinishing);
	}
}
