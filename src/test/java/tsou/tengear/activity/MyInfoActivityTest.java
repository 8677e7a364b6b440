/*
 * Covers the profile screen of user 1. open() starts MyInfoActivity and waits until the user name
 * field shows 张三 before any check. The header's extra button switches the form between read-only
 * and editable, and the next click saves. The tests read the saved record from server.users and
 * the uploaded picture from server.logos. onActivityResult is called directly with numeric request
 * codes, just as the activity receives them.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.bean.User;
import tsou.tengear.AppTestCase;

public class MyInfoActivityTest extends AppTestCase {
	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static MyInfoActivity open() {
		User.sUserId = "1";
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// Waiting on the name means every later read of the form sees the loaded profile, not
		// empty fields.
		waitFor(() -> text(a, R.id.userName_e).equals("张三"));
		return a;
	}

	@Test
	public void profileShownEditedAndSaved() {
		MyInfoActivity a = open();
		assertEquals("476000 商丘日报社 13803700001 zhangsan@example.com 商丘市睢阳区 10001 爱好摄影",
				text(a, R.id.zipCode_e) + " " + text(a, R.id.userUnit_e) + " " + text(a, R.id.phone_e) + " "
						+ text(a, R.id.email_e) + " " + text(a, R.id.address_e) + " " + text(a, R.id.qq_e) + " "
						+ text(a, R.id.explain_e));
		assertTrue(((RadioButton) a.findViewById(R.id.reg_man)).isChecked());
		EditText unit = a.findViewById(R.id.userUnit_e);
		Button extra = a.findViewById(R.id.header_btn_extra);
		// Fields start disabled. The first click enables them and relabels the button with
		// user_save.
		assertFalse(unit.isEnabled());
		extra.performClick();
		assertTrue(unit.isEnabled());
		assertEquals(a.getString(R.string.user_save), extra.getText().toString());
		// The saved company must come back exactly, & and = included.
		unit.setText("商丘师范学院 R&D=中心");
		((RadioButton) a.findViewById(R.id.reg_woman)).setChecked(true);
		extra.performClick();
		// After the save the fields are disabled again and the button shows user_compile.
		waitFor(() -> !unit.isEnabled());
		assertEquals(a.getString(R.string.user_compile), extra.getText().toString());
		Map<String, String> u = server.users.get(0);
		assertEquals("商丘师范学院 R&D=中心 女 张三", u.get("company") + " " + u.get("sex") + " " + u.get("realname"));
	}

	@Test
	public void newHeadImageUploaded() {
		MyInfoActivity a = open();
		a.findViewById(R.id.header_btn_extra).performClick();
		Bitmap head = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		// A 7 by 5 bitmap is passed in the data extra with RESULT_OK. After the upload, a freshly
		// opened screen must show an image of the same size.
		a.onActivityResult(203947, Activity.RESULT_OK, new Intent().putExtra("data", head));
		a.findViewById(R.id.header_btn_extra).performClick();
		waitFor(() -> server.logos.containsKey("1"));
		MyInfoActivity again = open();
		Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.image_head)).getDrawable()).getBitmap();
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
	}

	/** A save that fails after one that worked is told as failed, and the form stays open. */
	@Test
	public void aFailedSaveAfterASavedOne() throws Exception {
		MyInfoActivity a = open();
		EditText unit = a.findViewById(R.id.userUnit_e);
		Button extra = a.findViewById(R.id.header_btn_extra);
		extra.performClick();
		// The first two clicks edit and then save successfully, and the third reopens editing. The
		// save after unreachable() must toast update_error and leave the fields enabled.
		extra.performClick();
		waitFor(() -> !unit.isEnabled());
		extra.performClick();
		unreachable();
		extra.performClick();
		waitFor(() -> a.getString(R.string.update_error).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(unit.isEnabled());
	}

	/** A cancelled camera starts no crop and leaves no empty picture; a cancelled crop keeps the head. */
	@Test
	public void cancelledCameraAndCrop() {
		MyInfoActivity a = open();
		Drawable head = ((ImageView) a.findViewById(R.id.image_head)).getDrawable();
		a.findViewById(R.id.header_btn_extra).performClick();
		a.findViewById(R.id.image_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A cancelled camera must start nothing further and delete the photo URI that was passed
		// in EXTRA_OUTPUT.
		a.onActivityResult(203949, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(shadowOf(a.getContentResolver()).getDeletedUris().contains(photo));

		a.onActivityResult(203947, Activity.RESULT_CANCELED, new Intent());
		// A cancelled crop with an empty intent leaves the very same Drawable in the head view.
		assertEquals(head, ((ImageView) a.findViewById(R.id.image_head)).getDrawable());
	}
}
