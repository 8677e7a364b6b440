/*
 * Lists companies near the last GPS fix in place of a map, optionally filtered by the intent's
 * search word and distance. onCreate builds the Company_List query from the static Gps coordinates
 * and queues CompanyTask when a network is available. The task parses the JSON reply into mList
 * and signals mHandler, which turns each entry into a title line and a distance line. Tapping a
 * row opens WebMessage for that company's Company page.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.bean.CompanyImageBean;
import tsou.gps.Gps;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.CheckNetTip;
import tsou.utils.HelpClass;

/**
 * 附近：当前位置附近（SearchDistance公里内、标题含SearchWord）的商家，由近到远。
 * 地图SDK（只是绘制）没有重建，商家以列表代替地图显示。
 */
public class BaiduMapActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Any message code other than MSG_GET_DATA_FAIL is treated by the handler as loaded data.
	 */
	private static final int MSG_DATA_END = 1;
	private static final int MSG_GET_DATA_FAIL = 2;

	private CheckNetTip mCheckNetTip;
	private String mUrl;
	private ListView mListView;
	/**
	 * CompanyTask writes this list, and mHandler and onItemClick read it. The handler builds rows
	 * from it in order, so list positions equal indices here.
	 */
	private List<CompanyImageBean> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map);
		mCheckNetTip = new CheckNetTip(this);
		initView();

		String word = getIntent().getStringExtra("SearchWord");
		String distance = getIntent().getStringExtra("SearchDistance");
		// Only the first page of 20 results is requested. The coordinates are whatever Gps holds
		// at the moment onCreate runs.
		mUrl = "Company_List?lat=" + Gps.sLatitude + "&lng=" + Gps.sLongitude + "&size=20&page=0";
		if (word != null) {
			// The word is Uri-encoded because it may contain non-ASCII text. The distance below is
			// appended exactly as it was passed.
			mUrl += "&str=" + Uri.encode(word);
		}
		if (distance != null) {
			mUrl += "&distance=" + distance;
		}
		if (mCheckNetTip.isNetworkAvailable()) {
			TaskManager.getInstance().submit(new CompanyTask(Task.TASK_PRIORITY_HIGH));
		} else {
			mCheckNetTip.tipToast(getString(R.string.waiting_no_net));
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.header_title)).setText(R.string.title_map);
		View back = findViewById(R.id.header_btn_back);
		Button extra = findViewById(R.id.header_btn_extra);
		// Inside MainActivity's tabs, back is hidden and the extra button opens MapSearch.
		// Standalone, the extra button is hidden and back closes the screen.
		if (getParent() instanceof MainActivity) {
			// 标签中：右上按钮打开地图搜索
			back.setVisibility(View.INVISIBLE);
			extra.setText(R.string.grabble);
			extra.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(BaiduMapActivity.this, MapSearch.class));
				}
			});
		} else {
			extra.setVisibility(View.INVISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		mListView = findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_GET_DATA_FAIL) {
				mCheckNetTip.tipToast(getString(R.string.get_data_fail));
				return;
			}
			// An empty result still falls through to set an adapter, so the list shows no rows
			// while the toast appears.
			if (mList.isEmpty()) {
				mCheckNetTip.tipToast("没有找到");
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (CompanyImageBean data : mList) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", data.getTitle());
				// An entry missing either coordinate gets no "distance" key, and SimpleAdapter
				// leaves its second text line empty.
				if (!TextUtils.isEmpty(data.getMaplat()) && !TextUtils.isEmpty(data.getMaplng())) {
					row.put("distance", HelpClass.distance(Double.parseDouble(data.getMaplat()),
							Double.parseDouble(data.getMaplng()), Gps.sLatitude, Gps.sLongitude) + "km");
				}
				rows.add(row);
			}
			mListView.setAdapter(new SimpleAdapter(BaiduMapActivity.this, rows,
					android.R.layout.simple_list_item_2, new String[] { "title", "distance" },
					new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly. This holds only because the adapter rows were built
		// from mList in the same order.
		CompanyImageBean data = mList.get(position);
		Intent intent = new Intent(this, WebMessage.class);
		intent.putExtra("Id", data.getId());
		intent.putExtra("HeaderTitle", data.getTitle());
		intent.putExtra("RequestStr", "Company");
		startActivity(intent);
	}

	class CompanyTask extends Task {
		public CompanyTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String str = null;
			try {
				str = Protocol.getInstance(BaiduMapActivity.this).getJsonData(mUrl);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			// null means a connection exception was caught. An empty body is also treated as
			// failure, and only a non-empty reply is parsed.
			if (str == null || str.equals("")) {
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
			} else {
				mList = new Gson().fromJson(str, new TypeToken<ArrayList<CompanyImageBean>>() {}.getType());
				mHandler.sendEmptyMessage(MSG_DATA_END);
			}
		}
	}
}
