/*
 * Holds the login and registration forms on one screen and shows one of them at a time. login and
 * register validate their fields, keep the name and password in mName and mPassword, and call
 * submit, which allows only one UserTask at a time. The reply reaches mHandler tagged MSG_LOGIN or
 * MSG_REGISTER. A non-blank reply other than "0" becomes User.sUserId, the credentials are
 * optionally saved, and goOn picks the next screen from the Sign extra.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.bean.User;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.MyPreference;
import tsou.utils.Utils;

/**
 * 登录 / 注册。Sign：PersonalCenter 登录后进入个人中心，Finish、Comment 登录后返回
 */
public class LoadOrRegister extends Activity implements View.OnClickListener {
	/**
	 * Also used as the message code, so the handler can tell which request a reply belongs to.
	 */
	private static final int MSG_LOGIN = 1;
	private static final int MSG_REGISTER = 2;

	private String mSign;
	private String mName, mPassword;
	/**
	 * Blocks a second request while one is pending. submit sets it, and mHandler clears it first.
	 */
	private boolean mIsRunning = false;
	private MyPreference mPreference;

	private TextView mTvHeaderTitle;
	private View mLoadView, mRegisterView;
	private EditText mEtName, mEtPw, mEtRegName, mEtRegPw, mEtRegPwAgain, mEtRegEmail, mEtRegPhone;
	private CheckBox mCbSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadorregister);
		mSign = getIntent().getStringExtra("Sign");
		// Set to empty when absent, so the equals checks in goOn need no null test.
		mSign = (mSign == null) ? "" : mSign;
		mPreference = new MyPreference(this);
		initView();
	}

	private void initView() {
		mTvHeaderTitle = findViewById(R.id.header_title);
		View back = findViewById(R.id.header_btn_back);
		if (getParent() instanceof MainActivity) {
			back.setVisibility(View.INVISIBLE);
		} else {
			back.setOnClickListener(this);
		}
		findViewById(R.id.header_btn_extra).setVisibility(View.INVISIBLE);
		findViewById(R.id.header_userload).setOnClickListener(this);
		findViewById(R.id.header_register).setOnClickListener(this);
		findViewById(R.id.userload_login).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);

		mLoadView = findViewById(R.id.userLoadxml);
		mRegisterView = findViewById(R.id.registerxml);
		mEtName = findViewById(R.id.load_userName_edit);
		mEtPw = findViewById(R.id.load_userPw_edit);
		mCbSave = findViewById(R.id.auto_save_password);
		mEtRegName = findViewById(R.id.register_userName_edit);
		mEtRegPw = findViewById(R.id.register_pw_edit);
		mEtRegPwAgain = findViewById(R.id.register_pwAgain_edit);
		mEtRegEmail = findViewById(R.id.register_userEmail_edit);
		mEtRegPhone = findViewById(R.id.register_phoneNum_edit);

		// 记住的用户名和密码
		String name = mPreference.preferences.getString("userName", "");
		mEtName.setText(name);
		mEtPw.setText(mPreference.preferences.getString("passWord", ""));
		// The checkbox starts ticked only when a saved user name exists.
		mCbSave.setChecked(!name.equals(""));
		showRegister(false);
	}

	private void showRegister(boolean register) {
		mLoadView.setVisibility(register ? View.GONE : View.VISIBLE);
		mRegisterView.setVisibility(register ? View.VISIBLE : View.GONE);
		mTvHeaderTitle.setText(register ? R.string.register : R.string.login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_back:
			finish();
			break;
		case R.id.header_userload:
			showRegister(false);
			break;
		case R.id.header_register:
			showRegister(true);
			break;
		case R.id.userload_login:
			login();
			break;
		case R.id.register_btn:
			register();
			break;
		}
	}

	private void login() {
		mName = mEtName.getText().toString().trim();
		mPassword = mEtPw.getText().toString();
		// The name is trimmed but the password is sent exactly as typed, including any spaces.
		if (mName.equals("")) {
			mEtName.setError(getString(R.string.promptUsername));
		} else if (mPassword.equals("")) {
			mEtPw.setError(getString(R.string.hint_load_userPw));
		} else {
			submit(MSG_LOGIN, "User_Login?name=" + Uri.encode(mName) + "&password=" + Uri.encode(mPassword));
		}
	}

	private void register() {
		mName = mEtRegName.getText().toString().trim();
		mPassword = mEtRegPw.getText().toString();
		String email = mEtRegEmail.getText().toString().trim();
		String phone = mEtRegPhone.getText().toString().trim();
		if (mName.equals("")) {
			mEtRegName.setError(getString(R.string.promptUsername));
		} else if (mPassword.equals("")) {
			mEtRegPw.setError(getString(R.string.hint_load_userPw));
		} else if (!mPassword.equals(mEtRegPwAgain.getText().toString())) {
			mEtRegPwAgain.setError(getString(R.string.promptAgainPw));
		} else if (email.equals("")) {
			mEtRegEmail.setError(getString(R.string.promptemail));
		} else if (phone.equals("")) {
			mEtRegPhone.setError(getString(R.string.hintPhoneNum));
		} else {
			submit(MSG_REGISTER, "User_Reg?obj.username=" + Uri.encode(mName) + "&obj.password="
					+ Uri.encode(mPassword) + "&obj.email=" + Uri.encode(email) + "&obj.phone=" + Uri.encode(phone));
		}
	}

	/**
	 * While a request runs, further clicks are ignored without a message. With no network the flag
	 * stays false, so the user can try again.
	 */
	private void submit(int what, String url) {
		if (mIsRunning) {
			return;
		}
		if (Utils.isConnect(this)) {
			mIsRunning = true;
			TaskManager.getInstance().submit(new UserTask(what, url));
		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared before any branch, so every reply, success or failure, allows a new request.
			mIsRunning = false;
			String id = (String) msg.obj;
			if (id == null) {
				Toast.makeText(LoadOrRegister.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
			} else if (id.trim().equals("0") || id.trim().equals("")) {
				Toast.makeText(LoadOrRegister.this,
						msg.what == MSG_LOGIN ? R.string.promptLoginState : R.string.fail,
						Toast.LENGTH_SHORT).show();
			} else {
				User.sUserId = id.trim();
				// Credentials are written only when the box is ticked. Unticking it does not
				// remove credentials saved earlier.
				if (mCbSave.isChecked()) {
					mPreference.editor.putString("userName", mName);
					// Both puts go through one editor, so this single commit saves both keys.
					mPreference.editor.putString("passWord", mPassword).commit();
				}
				goOn();
			}
		}
	};

	private void goOn() {
		// && binds tighter than ||, so this reads as PersonalCenter, or Comment while hosted in
		// MainActivity. Example: Sign "Comment" opened standalone skips the block and simply
		// finishes, returning to the caller.
		if (mSign.equals("PersonalCenter") || mSign.equals("Comment") && getParent() instanceof MainActivity) {
			// 在MainActivity的个人中心或评论标签中：由MainActivity换成登录后的页面
			if (getParent() instanceof MainActivity) {
				((MainActivity) getParent()).updateTabs();
				// Returns without calling finish; the hosting MainActivity is asked to update its
				// tabs instead.
				return;
			}
			// Reached only for PersonalCenter outside MainActivity. The personal center opens, and
			// this screen then finishes below.
			startActivity(new Intent(this, MainPersonalCenterActivity.class));
		}
		finish();
	}

	class UserTask extends Task {
		private int mWhat;
		private String mUrl;

		public UserTask(int what, String url) {
			super(Task.TASK_PRIORITY_HIGH);
			mWhat = what;
			mUrl = url;
		}

		@Override
		protected void doTask() {
			String result = null;
			try {
				result = Protocol.getInstance(LoadOrRegister.this).getJsonData(mUrl);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			// mWhat doubles as the message code, so the handler can tell login from registration.
			mHandler.sendMessage(mHandler.obtainMessage(mWhat, result));
		}
	}
}
