/*
 * Robolectric tests of LoadOrRegister, the login and registration screen, whose Sign extra sets
 * what a successful login leads to. They cover field errors and a refused password, a login that
 * stores name and password for the next open, and a registration that refuses an existing name and
 * then adds a user. A last test logs in inside MainActivity's Personal tab. Outcomes are read from
 * User.sUserId, the test server's users and whether the activity is finishing.
 */
package tsou.tengear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tsou.bean.User;
import tsou.tengear.AppTestCase;
import tsou.utils.MyPreference;

public class LoginTest extends AppTestCase {
	/**
	 * Builds the screen with the given Sign extra.
	 */
	private static LoadOrRegister open(String sign) {
		return Robolectric.buildActivity(LoadOrRegister.class, new Intent().putExtra("Sign", sign)).setup().get();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	@Test
	public void emptyFieldsAndAWrongPassword() {
		LoadOrRegister a = open("Finish");
		a.findViewById(R.id.userload_login).performClick();
		// An empty name is reported on the name field first; the password field gets its error on
		// the next click, once the name is set.
		assertEquals(a.getString(R.string.promptUsername), error(a, R.id.load_userName_edit).toString());
		set(a, R.id.load_userName_edit, "zhangsan");
		a.findViewById(R.id.userload_login).performClick();
		assertEquals(a.getString(R.string.hint_load_userPw), error(a, R.id.load_userPw_edit).toString());
		set(a, R.id.load_userPw_edit, "000000");
		a.findViewById(R.id.userload_login).performClick();
		// A wrong password brings the login-state toast, sets no user id and keeps the screen
		// open.
		waitFor(() -> a.getString(R.string.promptLoginState).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(User.sUserId);
		assertFalse(a.isFinishing());
	}

	@Test
	public void loginKeepsNameAndPassword() {
		LoadOrRegister a = open("PersonalCenter");
		set(a, R.id.load_userName_edit, "zhangsan");
		set(a, R.id.load_userPw_edit, "123456");
		((CheckBox) a.findViewById(R.id.auto_save_password)).setChecked(true);
		a.findViewById(R.id.userload_login).performClick();
		// With Sign PersonalCenter, a login finishes the screen and starts
		// MainPersonalCenterActivity, and zhangsan gets user id 1.
		waitFor(a::isFinishing);
		assertEquals("1", User.sUserId);
		assertEquals(MainPersonalCenterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With the save box checked, the password is stored in preferences under passWord.
		assertEquals("123456", new MyPreference(a).preferences.getString("passWord", ""));
		// A fresh screen reads the stored name, password and checkbox state back.
		LoadOrRegister again = open("Finish");
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.load_userName_edit)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.load_userPw_edit)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.auto_save_password)).isChecked());
	}

	@Test
	public void registration() {
		LoadOrRegister a = open("Finish");
		// The header button switches the screen to the registration form.
		a.findViewById(R.id.header_register).performClick();
		set(a, R.id.register_userName_edit, "zhangsan");
		set(a, R.id.register_pw_edit, "abc");
		set(a, R.id.register_pwAgain_edit, "abd");
		a.findViewById(R.id.register_btn).performClick();
		// Mismatched passwords, abc and abd, put the error on the repeat field.
		assertEquals(a.getString(R.string.promptAgainPw), error(a, R.id.register_pwAgain_edit).toString());
		set(a, R.id.register_pwAgain_edit, "abc");
		set(a, R.id.register_userEmail_edit, "w@example.com");
		set(a, R.id.register_phoneNum_edit, "13700000000");
		a.findViewById(R.id.register_btn).performClick();
		// zhangsan is already one of the server's users, so registering that name shows the fail
		// toast and the user count stays at 2.
		waitFor(() -> a.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.users.size());
		set(a, R.id.register_userName_edit, "wangwu");
		a.findViewById(R.id.register_btn).performClick();
		waitFor(a::isFinishing);
		// wangwu becomes the third user, with id 3, stored at index 2 with every field as typed.
		assertEquals("3", User.sUserId);
		Map<String, String> u = server.users.get(2);
		assertEquals("wangwu abc w@example.com 13700000000",
				u.get("name") + " " + u.get("password") + " " + u.get("email") + " " + u.get("phone"));
	}

	@Test
	public void loginInThePersonalTabShowsThePersonalCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("TabId", MainActivity.TAB_PERSONAL)).setup().get();
		Activity login = main.getLocalActivityManager().getActivity("Personal");
		set(login, R.id.load_userName_edit, "lisi");
		set(login, R.id.load_userPw_edit, "654321");
		login.findViewById(R.id.userload_login).performClick();
		// The login replaces the Personal tab's activity with the personal centre while that tab
		// stays selected.
		waitFor(() -> main.getLocalActivityManager().getActivity("Personal") instanceof MainPersonalCenterActivity);
		assertEquals("2", User.sUserId);
		assertEquals("Personal", main.getTabHost().getCurrentTabTag());
	}
}
