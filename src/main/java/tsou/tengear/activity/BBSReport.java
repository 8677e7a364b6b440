/*
 * Collects feedback text and an optional contact and sends both with the app's CID to the server's
 * Feedback_Add request. send checks the input on the UI thread, shows the shared progress dialog
 * and submits a SendTask to TaskManager. The task posts the raw reply to mHandler, which closes
 * the dialog. A reply of exactly "1" counts as success and closes the screen; any other reply,
 * including null after a caught connection exception, shows a failure toast.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.constant.CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;

/**
 * 意见反馈（Sign为Feedback）：Feedback_Add
 */
public class BBSReport extends Activity {
	/**
	 * SendTask and mHandler share this message code, and the handler reacts to no other.
	 */
	private static final int MSG_SEND_END = 1001;
	private TextView mTvHeaderTitle;
	private View mBtnHeaderBack;
	private Button mBtnHeaderExtra;
	private EditText mEtContent;
	private EditText mEtContact;

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the activity, and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SEND_END) {
				Utils.onfinishDialog();
				// The whole reply must equal "1". A reply with surrounding whitespace, or a null
				// reply, is treated as failure.
				if ("1".equals(msg.obj)) {
					Toast.makeText(BBSReport.this, R.string.publishedSuccessfully, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(BBSReport.this, R.string.publishFailed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_report);
		mTvHeaderTitle = findViewById(R.id.header_title);
		mTvHeaderTitle.setText(R.string.BBS_report);
		mBtnHeaderBack = findViewById(R.id.header_btn_back);
		mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnHeaderExtra = findViewById(R.id.header_btn_extra);
		mBtnHeaderExtra.setText(R.string.send_list);
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		mEtContent = findViewById(R.id.bbs_report_cotentET);
		mEtContact = findViewById(R.id.contact);
	}

	/**
	 * The checks run in order and each returns early with a toast. Empty content or no network
	 * therefore shows no dialog and queues no task.
	 */
	private void send() {
		String content = mEtContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.freeback_et, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utils.isConnect(this)) {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		Utils.onCreateDialog(this);
		// Both fields are trimmed and Uri-encoded before they are joined. An empty contact still
		// sends an empty obj.contact parameter.
		TaskManager.getInstance().submit(new SendTask(Task.TASK_PRIORITY_HIGH, "Feedback_Add?obj.cid=" + CONST.CID
				+ "&obj.content=" + Uri.encode(content) + "&obj.contact="
				+ Uri.encode(mEtContact.getText().toString().trim())));
	}

	class SendTask extends Task {
		private String mUrl;

		public SendTask(int priority, String url) {
			super(priority);
			mUrl = url;
		}

		@Override
		protected void doTask() {
			// Stays null when either connection exception is caught, and the handler then reports
			// failure.
			String result = null;
			try {
				result = Protocol.getInstance(BBSReport.this).getJsonData(mUrl);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			mHandler.obtainMessage(MSG_SEND_END, result).sendToTarget();
		}
	}
}
