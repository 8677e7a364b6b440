/*
 * Robolectric tests of the settings screen. Its about and help rows open HelpWebActivity on the
 * server's help pages, feedback is sent through BBSReport, and the update check offers a download
 * that starts a view intent. Sharing runs through a fragment tagged share and the SDK's SINA
 * entry, and a missing help page leaves its row opening nothing. Several tests wait on texts,
 * dialogs or fragments that appear only after setup returns.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.tengear.AppTestCase;

public class MainSettingActivityTest extends AppTestCase {
	private MainSettingActivity start() {
		return Robolectric.buildActivity(MainSettingActivity.class).setup().get();
	}

	@Test
	public void aboutAndHelpOpenTheirPages() {
		final MainSettingActivity a = start();
		// The help row's title is set only after setup returns, so the test waits for it before
		// clicking.
		waitFor(() -> "新手帮助".equals(((TextView) a.findViewById(R.id.newHandHelp)).getText().toString()));
		assertEquals("关于我们", ((TextView) a.findViewById(R.id.About_Us)).getText().toString());
		// Each pair is a help page id and the title its page shows.
		String[][] rows = { { "8001", "关于我们" }, { "8002", "新手帮助" } };
		int[] ids = { R.id.personal_about_layout, R.id.personal_help_layout };
		for (int i = 0; i < 2; i++) {
			a.findViewById(ids[i]).performClick();
			Intent in = shadowOf(a).getNextStartedActivity();
			assertEquals(HelpWebActivity.class.getName(), in.getComponent().getClassName());
			assertEquals(rows[i][0], in.getStringExtra("Id"));
			HelpWebActivity h = Robolectric.buildActivity(HelpWebActivity.class, in).setup().get();
			assertEquals(rows[i][1], ((TextView) h.findViewById(R.id.header_title)).getText().toString());
			// The web view must have loaded the Help_Page address for that id.
			assertTrue(shadowOf((WebView) h.findViewById(R.id.help_web)).getLastLoadedUrl()
					.endsWith("Help_Page?id=" + rows[i][0]));
		}
	}

	@Test
	public void feedbackIsSent() {
		MainSettingActivity a = start();
		a.findViewById(R.id.personal_feedback_layout).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals("Feedback", in.getStringExtra("Sign"));
		final BBSReport r = Robolectric.buildActivity(BBSReport.class, in).setup().get();
		r.findViewById(R.id.header_btn_extra).performClick();
		// Sending with no content brings the prompt toast.
		assertEquals(r.getString(R.string.freeback_et), ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.bbs_report_cotentET)).setText("希望多些美食");
		((EditText) r.findViewById(R.id.contact)).setText("13800000000");
		r.findViewById(R.id.header_btn_extra).performClick();
		// With content and contact filled in, a send finishes the report and the server records
		// both fields.
		waitFor(r::isFinishing);
		assertEquals(r.getString(R.string.publishedSuccessfully), ShadowToast.getTextOfLatestToast());
		assertEquals("希望多些美食", server.feedback.get(0).get("content"));
		assertEquals("13800000000", server.feedback.get(0).get("contact"));
	}

	@Test
	public void updateCheckOffersTheDownload() {
		MainSettingActivity a = start();
		a.findViewById(R.id.personal_update_layout).performClick();
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A ProgressDialog is also an AlertDialog, so it is excluded, and the wait ends on the
			// download offer once it is showing.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.install_tip), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		// The offer opens the apk address under the server base URL with ACTION_VIEW.
		assertEquals("http://appserver.example/MobiSoftManage/upload/app.apk", in.getDataString());
	}

	@Test
	public void shareThroughTheSdk() {
		MainSettingActivity a = start();
		a.findViewById(R.id.personal_share_layout).performClick();
		// The share panel is a fragment tagged share, looked up once it has been added.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("share") != null);
		// The SINA entry is found by its SHARE_MEDIA tag inside the panel's layout.
		View sina = a.findViewById(R.id.layout).findViewWithTag(SHARE_MEDIA.SINA);
		sina.performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the success toast the fragment is removed, and the entry is gone from the view
		// tree.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("share") == null);
		assertNull(a.findViewById(R.id.layout).findViewWithTag(SHARE_MEDIA.SINA));
	}

	/** A help list of only the about page: the help row opens nothing. */
	@Test
	public void helpRowWithoutAHelpPage() {
		// Removing help page 8002 before the screen starts leaves only the about page.
		server.items.get("Help").removeIf(m -> m.get("id").equals("8002"));
		final MainSettingActivity a = start();
		waitFor(() -> "关于我们".equals(((TextView) a.findViewById(R.id.About_Us)).getText().toString()));
		a.findViewById(R.id.personal_help_layout).performClick();
		// With no help page, the row starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
