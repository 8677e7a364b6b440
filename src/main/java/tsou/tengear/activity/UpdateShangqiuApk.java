/*
 * Reads the server's Ver_Android entry for this CID and offers to open the download URL when its
 * version code is higher than the installed one. The constructor queues VerTask immediately, so
 * creating an instance starts the check. The task parses the JSON into a Ver_AndroidBean and posts
 * it to mHandler. The handler shows the update dialog, or an up-to-date toast when showTip is set.
 */
package tsou.tengear.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.bean.Ver_AndroidBean;
import tsou.constant.CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;

/**
 * 检测新版本（Ver_Android）：有新版本时提示下载，否则按showTip提示已是最新
 */
public class UpdateShangqiuApk {
	private static final int MSG_VER_END = 1001;
	private Context mContext;
	private boolean mShowTip;

	/**
	 * Bound to the main looper explicitly, so the dialog and toast run on the UI thread whichever
	 * thread builds this object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_VER_END) {
				final Ver_AndroidBean ver = (Ver_AndroidBean) msg.obj;
				// getAppVersionCode returns 0 when the package lookup fails, so any positive
				// server code then prompts. Example: server 5 with installed 4 prompts; server 4
				// with installed 4 goes to the toast branch.
				if (ver.getVercode() > Utils.getAppVersionCode(mContext)) {
					new AlertDialog.Builder(mContext).setTitle(R.string.software_update)
							.setMessage(R.string.install_tip)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// ACTION_VIEW passes the URL to whichever app handles it, such
									// as a browser.
									mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ver.getUrl())));
								}
							}).setNegativeButton(R.string.no, null).show();
				} else if (mShowTip) {
					Toast.makeText(mContext, R.string.no_update, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	public UpdateShangqiuApk(Context ctx, boolean showTip) {
		mContext = ctx;
		mShowTip = showTip;
		TaskManager.getInstance().submit(new VerTask(Task.TASK_PRIORITY_HIGH));
	}

	class VerTask extends Task {
		public VerTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				String json = Protocol.getInstance(mContext).getJsonData("Ver_Android?cid=" + CONST.CID);
				// A null reply sends no message at all, so neither the dialog nor the toast
				// appears, even when showTip is set.
				if (json != null) {
					mHandler.obtainMessage(MSG_VER_END, new Gson().fromJson(json, Ver_AndroidBean.class))
							.sendToTarget();
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
	}
}
