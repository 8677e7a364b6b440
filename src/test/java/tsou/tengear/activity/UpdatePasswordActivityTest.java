/*
 * Drives UpdatePasswordActivity through its update button and checks three outcomes: field errors
 * on empty input and a wrong old password, a successful change, and an unreachable server. Results
 * that depend on the server arrive asynchronously, so those tests wait until the expected state
 * appears before asserting. The tests check the server's first user, which starts with the
 * password 123456, and whether the activity is finishing.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tsou.bean.User;
import tsou.tengear.AppTestCase;
import tsou.utils.MyPreference;

public class UpdatePasswordActivityTest extends AppTestCase {
	private UpdatePasswordActivity a;
	private EditText oldPw, newPw;

	private void open() {
		// The user id is set before the activity is built, because the activity needs it to name
		// the user whose password is checked.
		User.sUserId = "1";
		a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		oldPw = a.findViewById(R.id.old_password);
		newPw = a.findViewById(R.id.new_password);
	}

	private String error(EditText e) {
		// getError gives a CharSequence or null; it is turned into a String so it can be compared
		// with getString results.
		return e.getError() == null ? null : e.getError().toString();
	}

	@Test
	public void emptyFieldsAndAWrongOldPassword() {
		open();
		// With both fields empty, only the old-password error is checked; the new-password error
		// is checked after the old field is filled.
		a.findViewById(R.id.update_login).performClick();
		assertEquals(a.getString(R.string.oldpromptPassword), error(oldPw));
		oldPw.setText("111111");
		a.findViewById(R.id.update_login).performClick();
		assertEquals(a.getString(R.string.promptPassword), error(newPw));
		newPw.setText("888888");
		a.findViewById(R.id.update_login).performClick();
		waitFor(() -> a.getString(R.string.old_password_error).equals(error(oldPw)));
		// The stored password is unchanged, so the rejected request changed nothing.
		assertEquals("123456", server.users.get(0).get("password"));
		assertFalse(a.isFinishing());
	}

	/** The new password is stored on the server and committed to MyPreference. */
	@Test
	public void changeIsStoredAndRemembered() {
		open();
		oldPw.setText("123456");
		// A '&' and a space would split or cut a query parameter if sent unencoded; the assertions
		// below show the value arrives whole.
		newPw.setText("8888&88 8");
		a.findViewById(R.id.update_login).performClick();
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
		assertEquals("8888&88 8", server.users.get(0).get("password"));
		assertEquals("8888&88 8", new MyPreference(a).preferences.getString("passWord", ""));
	}

	/** A server out of reach is told as such, not as a wrong old password. */
	@Test
	public void anUnreachableServerIsNoWrongPassword() throws Exception {
		open();
		oldPw.setText("123456");
		newPw.setText("888888");
		unreachable();
		a.findViewById(R.id.update_login).performClick();
		waitFor(() -> a.getString(R.string.get_data_fail).equals(ShadowToast.getTextOfLatestToast()));
		// No old-password error is set, so the failure is reported only as the data-failure toast.
		assertNull(error(oldPw));
		assertFalse(a.isFinishing());
	}
}
