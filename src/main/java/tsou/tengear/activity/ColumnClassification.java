/*
 * Shows the child channels of the channel whose Id comes in the intent, under the intent's Title.
 * onCreate attaches an empty ColumnListAdapter and, when connected, queues ChannelTask. The task
 * requests Channel_List for mId, parses the JSON into mTempList and signals mHandler. The handler
 * either passes the list to the adapter or shows a failure toast.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.activity.adapter.ColumnListAdapter;
import tsou.bean.RadioButtonBean;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;

/**
 * 栏目分类：频道Id下的子频道，每行两个
 */
public class ColumnClassification extends Activity {
	/**
	 * Any message other than MSG_DATA_END is shown as a fetch failure.
	 */
	private static final int MSG_DATA_END = 1;
	private static final int MSG_GET_DATA_FAIL = 2;

	private String mId;
	private ColumnListAdapter mAdapter;
	/**
	 * ChannelTask assigns this list before sending MSG_DATA_END, so the handler reads it only
	 * after parsing has finished.
	 */
	private List<RadioButtonBean> mTempList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_xml);
		mId = getIntent().getStringExtra("Id");
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("Title"));
		findViewById(R.id.header_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.header_btn_extra).setVisibility(View.INVISIBLE);

		// The adapter is attached while empty so the list exists before any data arrives; setData
		// fills it later.
		mAdapter = new ColumnListAdapter(this, getWindowManager());
		((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);
		if (Utils.isConnect(this)) {
			TaskManager.getInstance().submit(new ChannelTask(Task.TASK_PRIORITY_HIGH));
		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DATA_END) {
				mAdapter.setData(mTempList);
			} else {
				Toast.makeText(ColumnClassification.this, R.string.get_data_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};

	class ChannelTask extends Task {
		public ChannelTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String str = null;
			try {
				str = Protocol.getInstance(ColumnClassification.this).getJsonData("Channel_List?id=" + mId);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			// null means a caught connection exception. An empty body is treated as failure
			// instead of being parsed.
			if (str == null || str.equals("")) {
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
			} else {
				mTempList = new Gson().fromJson(str, new TypeToken<ArrayList<RadioButtonBean>>() {}.getType());
				mHandler.sendEmptyMessage(MSG_DATA_END);
			}
		}
	}
}
