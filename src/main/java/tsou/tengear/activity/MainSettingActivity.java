/*
 * Settings screen whose rows open help pages, a feedback form, a share panel and an update check.
 * On creation it submits a HelpListTask to TaskManager, which fetches the help list, parses it
 * with Gson into mainSetBeanList and posts HELP_DATA_END to mHandler. The handler then fills the
 * row labels and sets mIsGettedHelpData, and only after that do the about and help rows respond.
 * The update row runs UpdateSoftware, which parses the version response into verList and passes
 * control to UpdateShangqiuApk. When hosted inside MainActivity, the back key asks for
 * confirmation before finishing.
 */
package tsou.tengear.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tsou.share.library.ShareFragment;
import com.tsou.share.library.ShareModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.bean.MainSetBean;
import tsou.bean.Ver_AndroidBean;
import tsou.constant.CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.thread.MyThread;
import tsou.utils.Utils;

/**
 * 功能：设定（app安装）
 */

public class MainSettingActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "MainSettingActivity";
	/**
	 * Message codes for mHandler; in this class only HELP_DATA_END is posted, by HelpListTask.
	 */
	public static final int NEWSLISTBEAN_DATA_END = 1001;
	public static final int DATA_END = 1002;
	public static final int HELP_DATA_END = 1003;
	private Context context;
	RelativeLayout personal_about_layout, personal_update_layout, personal_help_layout,
			personal_feedback_layout, personal_share_layout;
	ImageView personal_about_img, personal_help_img;
	TextView About_Us, newHandHelp;
	List<Ver_AndroidBean> verList;
	private MyThread myT;
	private List<MainSetBean> mainSetBeanList;
	private String url;
	private TextView mTvHeaderTitle;
	private View mBtnHeaderBack;
	private Button mBtnHeaderExtra;

	/**
	 * Stays false until a help list has been parsed and labelled; onClick reads it before indexing
	 * mainSetBeanList.
	 */
	private boolean mIsGettedHelpData = false;

	/**
	 * Built with no looper argument while the activity is constructed, so messages are handled on
	 * that thread's looper.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				if (verList != null) {
					int localVersionCode = Utils.getAppVersionCode(context);
					// The local version code is compared against this fixed value, not against
					// anything parsed into verList.
					int versionNewCode = 2;
					// A local version code of 0 returns early and leaves any open dialog showing.
					if (localVersionCode == 0) {
						return;
					} else {
						if (localVersionCode < versionNewCode) {
							Utils.onfinishDialog();// 取消弹出的提示框
						}
					}
				} else {
					Utils.onfinishDialog();
				}
				break;
			case HELP_DATA_END:
				setView();

				mIsGettedHelpData = true;
				break;
			default:
				break;
			}

		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting);
		context = this;
		myT = MyThread.getMyThread();
		initView();
		// Without a connection no help list is fetched, so the flag stays false and the about and
		// help rows do nothing.
		if (Utils.isConnect(context)) {
			TaskManager.getInstance().submit(new HelpListTask(Task.TASK_PRIORITY_HIGH));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		mTvHeaderTitle = findViewById(R.id.header_title);
		mTvHeaderTitle.setText(R.string.install);
		mBtnHeaderBack = findViewById(R.id.header_btn_back);
		// As a child of MainActivity the header back button is hidden, and onKeyDown handles the
		// back key instead.
		if (getParent() instanceof MainActivity) {
			mBtnHeaderBack.setVisibility(View.INVISIBLE);
		} else {
			mBtnHeaderBack.setVisibility(View.VISIBLE);
			mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainSettingActivity.this.finish();
				}
			});
		}

		mBtnHeaderExtra = findViewById(R.id.header_btn_extra);
		mBtnHeaderExtra.setVisibility(View.INVISIBLE);

		personal_about_layout = findViewById(R.id.personal_about_layout);
		personal_about_layout.setOnClickListener(this);
		personal_update_layout = findViewById(R.id.personal_update_layout);
		personal_update_layout.setOnClickListener(this);
		personal_help_layout = findViewById(R.id.personal_help_layout);
		personal_help_layout.setOnClickListener(this);
		personal_feedback_layout = findViewById(R.id.personal_feedback_layout);
		personal_feedback_layout.setOnClickListener(this);
		personal_share_layout = findViewById(R.id.personal_share_layout);
		personal_share_layout.setOnClickListener(this);

		personal_about_img = findViewById(R.id.personal_about_img);
		About_Us = findViewById(R.id.About_Us);
		personal_help_img = findViewById(R.id.personal_help_img);
		newHandHelp = findViewById(R.id.newHandHelp);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.personal_about_layout: {
			if (mIsGettedHelpData) {
				// Entry 0 is the about page.
				MainSetBean data = mainSetBeanList.get(0);
				intent = new Intent(this, HelpWebActivity.class);
				intent.putExtra("Id", data.getId());
				startActivity(intent);
				// The entry's title is stored in the shared MyThread instance after the activity
				// is started.
				myT.helpStr = data.getTitle();
			}
			break;
		}
		case R.id.personal_help_layout: {// 新手帮助
			// A help list of one entry holds only the about page, so the help row opens nothing.
			if (mIsGettedHelpData && mainSetBeanList.size() > 1) {
				MainSetBean data = mainSetBeanList.get(1);
				intent = new Intent(this, HelpWebActivity.class);
				intent.putExtra("Id", data.getId());
				startActivity(intent);
				myT.helpStr = data.getTitle();
			}
			break;
		}
		case R.id.personal_feedback_layout:// 我要反馈
			intent = new Intent(this, BBSReport.class);
			intent.putExtra("Sign", "Feedback");
			startActivity(intent);
			break;
		case R.id.personal_update_layout:// 检测更新
			if (Utils.isConnect(context)) {
				updateSoftware();
			} else {
				Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.personal_share_layout:
			// Each tap adds another ShareFragment into R.id.layout under the tag "share".
			final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			ShareModel m = new ShareModel();
			m.setTitle("下载" + getResources().getString(R.string.app_name));
			m.setUrl("http://m.anzhi.com/info_880993.html");
			m.setContent("http://m.anzhi.com/info_880993.html");
			fragmentTransaction.add(R.id.layout, new ShareFragment(m, "YOUR_SHARE_APP_KEY",
					"YOUR_WECHAT_APP_ID", false), "share");
			fragmentTransaction.commit();
			break;
		default:
			break;

		}
	}

	private void updateSoftware() {
		Utils.onCreateDialog(this);
		// url is a field because UpdateSoftware.doInBackground reads it; it must be set before
		// execute().
		url = "Ver_Android?cid=" + CONST.CID;
		new UpdateSoftware().execute();
	}

	/**
	 * Only entries 0 and 1 are shown. With one entry the help label keeps its layout text, and
	 * entries past 1 are ignored.
	 */
	private void setView() {
		if (mainSetBeanList != null) {
			for (int i = 0; i < mainSetBeanList.size(); i++) {
				if (i == 0) {
					About_Us.setText(mainSetBeanList.get(0).getTitle());
				} else if (i == 1) {
					newHandHelp.setText(mainSetBeanList.get(1).getTitle());
				}
			}
		}

	}

	public class UpdateSoftware extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Wrapping the response in brackets lets a single JSON object parse as a
				// one-element list; for example {"a":1} becomes [{"a":1}].
				String verJson = "[" + Protocol.getInstance(MainSettingActivity.this).getJsonData(url) + "]";
				if (verJson.isEmpty() == false && !verJson.equals("[]")) {
					Type listType = new TypeToken<ArrayList<Ver_AndroidBean>>() {
					}.getType();
					Gson gson = new Gson();
					if (verList != null) {
						// The old list is emptied and then replaced by the newly parsed list.
						verList.clear();
					}
					verList = gson.fromJson(verJson, listType);
				}
			} catch (HttpHostConnectException e) {
				// A failed check keeps no earlier result, so no update is offered.
				verList = null;
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				verList = null;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The progress dialog opened in updateSoftware is closed in both branches.
			if (verList != null) {
				// verList can still hold an earlier result if this check's response was empty.
				new UpdateShangqiuApk(context, true);
				Utils.onfinishDialog();
			} else {
				Log.v(TAG, "新版本检测失败");
				Utils.onfinishDialog();
			}
		}
	}

	/**
	 * Help list loader submitted to TaskManager with the priority given to the constructor.
	 */
	class HelpListTask extends Task {
		public HelpListTask(int priority) {
			super(priority);
		}

		String url = "Help_List?cid=" + CONST.CID;

		@Override
		protected void doTask() {
			try {
				String helpListString = Protocol.getInstance(MainSettingActivity.this).getJsonData(url);
				// A null, empty or "[]" response returns without posting, so the rows stay inert.
				if (helpListString == null || helpListString.isEmpty() || helpListString.equals("[]"))
					return;

				Type listType = new TypeToken<ArrayList<MainSetBean>>() {
				}.getType();
				Gson gson = new Gson();
				if (mainSetBeanList != null)
					mainSetBeanList.clear();
				mainSetBeanList = gson.fromJson(helpListString, listType);
				// Posting the message makes setView touch the views on the handler's looper rather
				// than inside doTask.
				mHandler.sendEmptyMessage(HELP_DATA_END);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog applies only when the screen is a child of MainActivity. Returning true
		// consumes the key, so the activity finishes only through the "yes" button.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() instanceof MainActivity) {
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getString(R.string.quit)).setMessage(
					getString(R.string.isQuit));
			b.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					MainSettingActivity.this.finish();
				}
			}).setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
