/*
 * Shows a paged list of image items in an XListView, loading pages of twelve on request. initData
 * turns intent extras into the URL pieces and the header title. getListData joins them with the
 * list view's next page index and submits an ImageListTask to the shared TaskManager. The task
 * fetches JSON through Protocol, parses it with Gson into mTempDataList and sends one of three
 * message codes to mHandler. The handler appends the page to the adapter, ends the footer's
 * loading state and clears mIsGettingData; pull-down refresh is disabled in initView, so pages are
 * requested through load-more.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

import tsou.activity.adapter.ImageListAdapter;
import tsou.bean.ImageListBean;
import tsou.constant.CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;
import tsou.widget.listview.XListView;

public class ImageListActivity extends Activity implements XListView.IXListViewListener {
	
	private View mBtnHeaderBack;
	private TextView mTvHeaderTitle;
	private Button mBtnHeaderExtra;
	private XListView mListView;
	private ImageListAdapter mListAdapter; 
	
	/**
	 * Defaults to true when the HasHeader extra is absent; false hides the header bar with GONE,
	 * so it takes no layout space.
	 */
	private boolean mHasHeader = true;
	/**
	 * Allows only one page request at a time. It is set before a task is submitted and cleared by
	 * every handler branch.
	 */
	private boolean mIsGettingData = false;
	
	private String mArea;
	private String mType;
	private String mTypeId;
	public String mTitle;
	private String mId;
	/**
	 * When true, mRequestStr is used as the URL prefix as it stands, instead of a prefix built
	 * from mType.
	 */
	private boolean mIsFixedMenu;
	private String mRequestStr;
	
	/**
	 * Carries the most recently parsed page from the task that fills it to the MSG_PAGE_DATA_END
	 * branch that hands it to the adapter; it is replaced on every successful page.
	 */
	private List<ImageListBean> mTempDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, because the header title and the adapter are built
		// from the extras it reads.
		initData();
		setContentView(R.layout.not_menu_image_list);
		initView();
	}
	
	private void initData() {
		Intent intent = getIntent();
		mHasHeader = intent.getBooleanExtra("HasHeader", true);
		mIsFixedMenu = intent.getBooleanExtra("EffectIsFixedData", false);
		mArea = intent.getStringExtra("Area");
		mType = intent.getStringExtra("Type");
		mTypeId = intent.getStringExtra("TypeId");
		mTitle = intent.getStringExtra("Title");
		mId = intent.getStringExtra("Id");
		mRequestStr = intent.getStringExtra("RequestStr");
		// Absent string extras become empty strings, so the URL concatenation never inserts the
		// text null.
		mArea = mArea == null ? "" : mArea;
		mType = mType == null ? "" : mType;
		mTypeId = mTypeId == null ? "" : mTypeId;
		mTitle = mTitle == null ? "" : mTitle;
		mId = mId == null ? "" : mId;
		mRequestStr = mRequestStr == null ? "" : mRequestStr;
	}

	private void initView() {
		View header = findViewById(R.id.header);
		if (mHasHeader) {
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}
		mTvHeaderTitle = findViewById(R.id.header_title);
		mTvHeaderTitle.setText(mTitle);
		
		mBtnHeaderBack = findViewById(R.id.header_btn_back);
		mBtnHeaderBack.setVisibility(View.VISIBLE);
		mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mBtnHeaderExtra = findViewById(R.id.header_btn_extra);
		mBtnHeaderExtra.setVisibility(View.INVISIBLE);
		mBtnHeaderExtra.setText(getResources().getString(R.string.header_btn_extra));
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP closes any activities above an existing MainHomeLifeActivity in the
				// task rather than stacking another copy on top; the button itself is made
				// invisible above.
				Intent intent = new Intent(ImageListActivity.this, MainHomeLifeActivity.class);
				// 设置Intent的Flag属性
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		mListView = findViewById(R.id.xListView);
		mListView.setDividerHeight(0);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListAdapter = new ImageListAdapter(this, getWindowManager(), 
				mType, mTypeId, mTitle);
		mListView.setAdapter(mListAdapter);
		mListView.startLoad();
	}
	
	private void getListData() {
		if (!mIsGettingData) {
			// The page index is taken from the list view rather than counted in this class.
			int page = mListView.getNextPageIndex();
			if (Utils.isConnect(this)) {
				mIsGettingData = true;
				String url = "";
				if (mIsFixedMenu) {
					url = mRequestStr;
				} else {
					url = CONST.getRequestStr(mType) + "_List?id=";
				}
				// With mId 7 and page 2 in the non-fixed case this yields getRequestStr(mType) +
				// "_List?id=7&size=12&page=2", and "&area=" is added only when CONST.HAS_AREA is
				// set; in the fixed case mRequestStr must end where an id value can follow.
				url += mId + "&size=" + 12 + "&page=" + page; 
				if (CONST.HAS_AREA) {
					url += "&area=" + mArea;
				}
				TaskManager.getInstance().submit(new ImageListTask(Task.TASK_PRIORITY_HIGH, url));
			} else {
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
						.show();
				// No task runs without a connection, so the footer is stopped here and
				// mIsGettingData stays false, which lets the next pull try again.
				mListView.stopLoadMore(false);
			}
		}
	}
	
	class ImageListTask extends Task {
		private String mUrl;

		public ImageListTask(int priority, String url) {
			super(priority);
			mUrl = url;
		}

		@Override
		protected void doTask() {
			try {
				Protocol protocol = Protocol.getInstance(ImageListActivity.this);
				String imageListString = protocol.getJsonData(mUrl);
				// A null body counts as a failure, while an empty body or an empty JSON array
				// means there are no further pages.
				if (null == imageListString) {
					mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				} else if (imageListString.isEmpty() || imageListString.equals("[]")) {
					mHandler.sendEmptyMessage(MSG_DATA_END);
				} else {
					Type listType = new TypeToken<ArrayList<ImageListBean>>(){}.getType();
					Gson gson = new Gson(); 
					if (mTempDataList != null) {
						mTempDataList.clear();
					}
					// A malformed body throws JsonParseException, which is caught below and
					// reported as a failure.
					mTempDataList = gson.fromJson(imageListString, listType);
					mHandler.sendEmptyMessage(MSG_PAGE_DATA_END);
				}
			} catch (HttpHostConnectException e) {
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				e.printStackTrace();
			} catch (JsonParseException e) {
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
			}
		}
	}
	
	private static final int MSG_PAGE_DATA_END = 1001; 
	private static final int MSG_DATA_END = 1002; 
	private static final int MSG_GET_DATA_FAIL = 1003; 
	/**
	 * Created while the activity is constructed, so it uses the main thread's looper and its
	 * branches can update views.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PAGE_DATA_END:
				mListAdapter.addData(mTempDataList);
				mListView.stopRefresh();
				mListView.stopLoadMore(true);
				mIsGettingData = false;
				break;
				
			case MSG_DATA_END:
				mListView.stopRefresh();
				// finishLoadMore, not stopLoadMore, is called to mark that the data has run out.
				mListView.finishLoadMore();
				Toast.makeText(
						ImageListActivity.this, R.string.not_data,
						Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				break;
				
			case MSG_GET_DATA_FAIL:
				mListView.stopRefresh();
				mListView.stopLoadMore(false);
				Toast.makeText(
						ImageListActivity.this, getResources().getString(R.string.get_data_fail),
						Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		mListAdapter.clearData();
		getListData();
	}

	@Override
	public void onLoadMore() {
		getListData();
	} 

}
