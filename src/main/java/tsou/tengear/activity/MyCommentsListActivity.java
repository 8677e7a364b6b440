/*
 * Shows the user's comments as a list that loads more pages on request, and opens a detail screen
 * for a tapped item. initData reads the request prefix, title and Sign from the intent, and Sign
 * sets both the adapter mode and where a tap leads. getListData builds the page URL and submits a
 * NewListTask, which fills mTempDataList and posts one of three codes to mHandler. The handler
 * appends the page, reports that there is no more data, or reports a failure, and in every case
 * clears mIsGettingData so the next load can start.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.activity.adapter.MyCommentsListAdapter;
import tsou.bean.MyCommentsListBean;
import tsou.bean.User;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;
import tsou.widget.listview.XListView;

public class MyCommentsListActivity extends Activity implements XListView.IXListViewListener,
AdapterView.OnItemClickListener {
	
	/**
	 * Handler codes: a page arrived, the reply was empty, or the request failed.
	 */
	public static final int NEWSLISTBEAN_DATA_END = 1001;
	public static final int DATA_END = 1002;
	private static final int MSG_GET_DATA_FAIL = 1003;
	private static final String TAG = "MyCommentsListActivity";
	
	private String mListRequestStr;
	private String mTitle;
	private String mSign;
	
	private boolean mIsGettingData = false;
	
	private XListView mListView;
	private MyCommentsListAdapter mListAdapter;
	private List<MyCommentsListBean> mTempDataList;
	private TextView mTvHeaderTitle;
	private View mBtnHeaderBack;
	private Button mBtnHeaderExtra;

	/**
	 * The "no_back" extra; when its value is "no_back", initView hides the back button and sets a
	 * fixed title.
	 */
	private String no_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycomments);
		// Read before initView, which tests it; a missing extra becomes an empty string so that
		// test cannot throw.
		no_back=getIntent().getStringExtra("no_back");
		no_back=(no_back==null)?"":no_back;
		initView();
		
		
	}
	private void initData() {
		Intent intent = getIntent();
		
		mListRequestStr = intent.getStringExtra("RequestStrList");

		mTitle = intent.getStringExtra("Title");
		mSign = intent.getStringExtra("Sign");
		
		mListRequestStr = (mListRequestStr == null) ? "" : mListRequestStr;
		
		mTitle = (mTitle == null) ? "" : mTitle;
		mSign = (mSign == null) ? "" : mSign;
	}
	
	private void initView() {
		mTvHeaderTitle = findViewById(R.id.header_title);
		mTvHeaderTitle.setText(mTitle);
		
		mBtnHeaderBack = findViewById(R.id.header_btn_back);
		
		if(no_back.equals("no_back")){
			mBtnHeaderBack.setVisibility(View.GONE);
			mTvHeaderTitle.setText("我的评论");
		}
		
		mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtnHeaderExtra = findViewById(R.id.header_btn_extra);
		mBtnHeaderExtra.setVisibility(View.INVISIBLE);
		
		mListView = findViewById(R.id.myComments_listView);
		
		// Only loading more is on; pull-to-refresh is off.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		
		// The adapter gets the same Sign that onItemClick uses to choose its target.
		mListAdapter = new MyCommentsListAdapter(mSign);
		mListView.setAdapter(mListAdapter);
		mListView.startLoad();
	}
	
	public void getListData() {
		// Allows one request at a time. Every handler case clears the flag.
		if (mIsGettingData) {
			return;
		}
		if (Utils.isConnect(this)) {
			mIsGettingData = true;
			int page = mListView.getNextPageIndex();
			
			// The prefix must already end in a query separator, because "uid=" is appended
			// directly: a prefix "X?" for user 5 and page 2 gives "X?uid=5&size=12&page=2".
			String url = mListRequestStr
					+ "uid=" + User.sUserId
					+ "&size=" + 12
					+ "&page=" + page;
			

			
			TaskManager.getInstance().submit(new NewListTask(Task.TASK_PRIORITY_HIGH, url));
		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			// The flag was never set on this branch, so only the load indicator needs resetting.
			mListView.stopLoadMore(false);
		}
	}
	
	public Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case NEWSLISTBEAN_DATA_END:
				// Appends the new page to what the adapter already shows.
				mListAdapter.addData(mTempDataList);				
				mListView.stopRefresh();
				mListView.stopLoadMore(true);
				mIsGettingData = false;
				break;

			case DATA_END:
				mListView.stopRefresh();
				// An empty reply counts as the end of the list rather than an error.
				mListView.finishLoadMore();
				Toast.makeText(MyCommentsListActivity.this, R.string.not_data, Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				break;
				
			case MSG_GET_DATA_FAIL:
				mListView.stopRefresh();
				mListView.stopLoadMore(false);
				Toast.makeText(MyCommentsListActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				break;
			}
		}
		
	
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header rows, so one header turns position 3 into item 2.
		XListView listView = (XListView)parent;
		int headerCount = listView.getHeaderViewsCount();
		int i = position - headerCount;
		if (i >=0 && i<listView.getCount()) {
			Adapter listAdapter = parent.getAdapter();
			// The list wraps the adapter when there are headers; unwrapping it makes index i
			// address the comment data directly.
			if (listAdapter instanceof HeaderViewListAdapter) {
				listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
			}
			MyCommentsListBean data = (MyCommentsListBean) listAdapter.getItem(i);
			
			Intent intent = new Intent();
			// Message and Goods open WebMessage for a result with request code 100, Forum opens
			// BBSMessage without a result, and any other Sign does nothing.
			if(mSign.equals("Message")){
				
                intent.setClass(this, WebMessage.class);
                intent.putExtra("Title", data.getItitle());
                intent.putExtra("Id", data.getIid());
                intent.putExtra("HeaderTitle", getResources().getString(R.string.my_message_comment));
                intent.putExtra("RequestStr", "News");
                intent.putExtra("Sign", "Personal");
                startActivityForResult(intent, 100);
			}else if(mSign.equals("Goods")){
				
				   intent.setClass(this, WebMessage.class);
	               intent.putExtra("Title", data.getPtitle());
	               intent.putExtra("Id", data.getProid());
	               intent.putExtra("HeaderTitle", getResources().getString(R.string.my_goods_comment));
	               intent.putExtra("RequestStr", "Pro");
	               intent.putExtra("Sign", "Personal");
	               startActivityForResult(intent, 100);
				
			}else if(mSign.equals("Forum")){
				  intent.setClass(this, BBSMessage.class);
                  intent.putExtra("Title", data.getBtitle());
                  intent.putExtra("Id", data.getBid());
                  intent.putExtra("HeaderTitle", getResources().getString(R.string.my_forum_comment));
                  intent.putExtra("RequestStr", "Pro");
                  intent.putExtra("Sign", "Personal");
                  startActivity(intent);
			}
				
		
		}else {
			Log.v(TAG, "Invalid position:" + i + " headerCount:" + headerCount);
		}
	}

	@Override
	public void onRefresh() {
		// Empties the adapter before asking for data again, so the next page replaces the list
		// instead of being added to it.
		mListAdapter.clearData();
		getListData();
		
	}

	@Override
	public void onLoadMore() {
		getListData();
		
	}
	
	class NewListTask extends Task {
		
		String mUrl;
		

		public NewListTask(int priority, String url) {
			super(priority);
			mUrl = url;

		}

		@Override
		protected void doTask() {
			try {
				String newsListString = Protocol.getInstance(MyCommentsListActivity.this).getJsonData(mUrl);
				
				if (newsListString == null) {
					mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				} else if (newsListString.isEmpty() || newsListString.equals("[]")) {
					mHandler.sendEmptyMessage(DATA_END);
				} else {
					Type listType = new TypeToken<ArrayList<MyCommentsListBean>>(){}.getType();
					Gson gson = new Gson();
					// The parsed page goes into a shared field that the handler reads when
					// NEWSLISTBEAN_DATA_END arrives.
					mTempDataList = gson.fromJson(newsListString, listType);

					mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);
				}
			} catch (HttpHostConnectException e) {
				// A failed connection or a reply that is no list ends the load as a failure.
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				e.printStackTrace();
			} catch (JsonParseException e) {
				// Unlike the connection failures, a parse failure is not printed.
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
			}
		}
	}
	
}
