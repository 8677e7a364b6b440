/*
 * Shows a paged news list under a swipeable advertising banner, and each row opens a detail page.
 * onCreate reads intent extras, builds the views with the banner as the list's header, then starts
 * two independent tasks. ImageListTask fetches a page of News_List for mId together with the GPS
 * coordinates, and AdvTask fetches the banner entries for mAdvId. Both report through the one
 * mHandler, whose message codes keep the list's loading state apart from the banner update. Row
 * clicks are translated from list positions to adapter positions before the item is read.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

import tsou.activity.adapter.BannerItemAdapter;
import tsou.activity.adapter.ImageTitleAdapter;
import tsou.bean.AdvertisingBean;
import tsou.bean.CompanyImageBean;
import tsou.constant.CONST;
import tsou.datacache.DataCacheManager;
import tsou.gps.Gps;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.HelpClass;
import tsou.utils.Utils;
import tsou.widget.BannerGallery;
import tsou.widget.listview.XListView;

public class ImageTitleActivity extends Activity implements XListView.IXListViewListener,
AdapterView.OnItemClickListener {
	
	private static final String TAG = "CompanyListActivity";
	
	private View mBtnHeaderBack;
	private TextView mTvHeaderTitle;
	private Button mBtnHeaderExtra;
	private XListView mListView;
	private ImageTitleAdapter mListAdapter; 
	
	private boolean mHasHeader = true;
	private boolean mIsGettingData = false;
	
	public String mImgPosition;	//图片的位置 right:图片居右；top:图片在上
	
	private String mArea;
	private String mType;
	private String mTypeId;
	private String mTitle;
	private String mId;
	private List<CompanyImageBean> mTempDataList;
	// 广告
	private BannerGallery mBannerGallery;
	private BannerItemAdapter mAdvAdapter;
	private String mAdvId;
	/**
	 * Holds the last banner JSON that preHandleAdvData accepted.
	 */
	private String mStrAdv = "";
	/**
	 * Starts empty and is replaced as a whole, not appended to, when preHandleAdvData parses a
	 * non-empty banner list.
	 */
	private List<AdvertisingBean> mAdvBeanList = new ArrayList<AdvertisingBean>();
	private String mStrChannel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.image_title);
		initView();
		// The first page is requested here directly, besides initView's startLoad call;
		// mIsGettingData drops any second list request while one is still pending.
		getListData();
		getAdvDataFromServer();
	}
	
	/**
	 * Distinct from the list codes 1001 to 1003, so the shared handler can tell banner results
	 * apart from page results.
	 */
	protected static final int MSG_ADV_END = 1004;
	
	private void getAdvDataFromServer() {
		TaskManager.getInstance().submit(new AdvTask(Task.TASK_PRIORITY_HIGH));
	}
	
	class AdvTask extends Task {
		public AdvTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			// mAdvId is an empty string when the adv_id extra is missing, so in that case the
			// request goes out with an empty id.
			String url = "Adv_chidList?id=" + mAdvId;
			try {
				String advJson = Protocol.getInstance(ImageTitleActivity.this).getJsonData(url);
				// Only a parsed, non-empty list posts MSG_ADV_END; connection errors are printed
				// and otherwise ignored, which leaves the banner with no entries.
				if (preHandleAdvData(advJson, true)) {
					mHandler.sendEmptyMessage(MSG_ADV_END);
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initData() {
		Intent intent = getIntent();
		mHasHeader = intent.getBooleanExtra("HasHeader", true);
		mArea = intent.getStringExtra("Area");
		mTitle = intent.getStringExtra("Title");
		mId = intent.getStringExtra("Id");
		mType = intent.getStringExtra("Type");
		mTypeId = intent.getStringExtra("TypeId");
		
		mAdvId = intent.getStringExtra("adv_id");
		mImgPosition = intent.getStringExtra("imgPosition");
		
		// A type id of exactly 1000 overrides the imgPosition extra with top; in any other case
		// where the extra is missing, the value falls back to right below.
		if("1000".equals(mTypeId)){
			mImgPosition = "top";
		}
		
		mArea = mArea == null ? "" : mArea;
		mTitle = mTitle == null ? "" : mTitle;
		mId = mId == null ? "" : mId;
		mType = mType == null ? "" : mType;
		mTypeId = mTypeId == null ? "" : mTypeId;
		mAdvId = mAdvId == null ? "" : mAdvId;
		
		if (mImgPosition == null) {
			mImgPosition = "right";
		}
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
		// 广告
		mBannerGallery = new BannerGallery(this);
		mBannerGallery.setSpacing(0);
		mBannerGallery.setSelection(0);
		mBannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int galleryPosition, long id) {  
            	// Gallery positions run far past the entry count, because handleAdvData starts the
            	// selection at Integer.MAX_VALUE / 2, so modulo folds them back; with 3 entries,
            	// position 1073741824 maps to entry 1.
            	int position = galleryPosition % mAdvBeanList.size();
            	Intent intent = new Intent(ImageTitleActivity.this, WeiBoActivity.class);
				intent.putExtra("Title", mAdvBeanList.get(position).getTitle());
				intent.putExtra("Id", mAdvBeanList.get(position).getId());
				intent.putExtra("Sign", "Advertisement");
				ImageTitleActivity.this.startActivity(intent);
            }  
        });  
		mAdvAdapter = new BannerItemAdapter(this);
		mBannerGallery.setAdapter(mAdvAdapter); 
		mListView = findViewById(R.id.xListView);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListAdapter = new ImageTitleAdapter(this, getWindowManager());
		// The header is added before setAdapter, which older ListView versions require for the
		// header to be shown.
		mListView.addHeaderView(mBannerGallery);
		mListView.setAdapter(mListAdapter);
		mListView.startLoad();
	}

	public void getListData() {
		if (!mIsGettingData) {
			int page = mListView.getNextPageIndex();
			if (Utils.isConnect(this)) {
				mIsGettingData = true;
				// Coordinates are read from Gps's static fields when the URL is built; for mId 5
				// and page 1 this gives News_List?id=5&size=12&lat=…&lng=…&page=1.
				String url = "News_List?id=" + mId + "&size=12&lat=" + Gps.sLatitude 
						+ "&lng=" + Gps.sLongitude + "&page=" + page; 
				if (CONST.HAS_AREA) {
					url += "&area=" + mArea;
				}
				TaskManager.getInstance().submit(new ImageListTask(Task.TASK_PRIORITY_HIGH, url));
			} else {
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
						.show();
				mListView.stopLoadMore(false);
			}
		}
	}
	
	class ImageListTask extends Task {
		String mUrl;

		public ImageListTask(int priority, String url) {
			super(priority);
			mUrl = url;
		}

		@Override
		protected void doTask() {
			try {
				String newsListString = Protocol.getInstance(ImageTitleActivity.this).getJsonData(mUrl);
				if (null == newsListString) {
					mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				} else if (newsListString.isEmpty() || newsListString.equals("[]")) {
					mHandler.sendEmptyMessage(MSG_DATA_END);
				} else {
					Type listType = new TypeToken<ArrayList<CompanyImageBean>>(){}.getType();
					Gson gson = new Gson(); 
					if (mTempDataList != null) {
						mTempDataList.clear();
					}
					// A malformed body throws JsonParseException, which is reported as a failure
					// below.
					mTempDataList = gson.fromJson(newsListString, listType);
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
	 * Created with the activity on the main thread's looper. The list branches clear
	 * mIsGettingData, while MSG_ADV_END leaves it untouched because loading the banner does not
	 * use that flag.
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
				mListView.finishLoadMore();
				Toast.makeText(
						ImageTitleActivity.this, R.string.not_data,
						Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				break;
				
			case MSG_GET_DATA_FAIL:
				Toast.makeText(
						ImageTitleActivity.this, getResources().getString(R.string.get_data_fail),
						Toast.LENGTH_SHORT).show();
				mListView.stopRefresh();
				mListView.stopLoadMore(false);
				mIsGettingData = false;
				break;
				
			case MSG_ADV_END:
				handleAdvData();
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XListView listView = (XListView) parent;
		int headerCount = listView.getHeaderViewsCount();
		// Positions count header views first, so subtracting them gives the row index in
		// ImageTitleAdapter; with one header, a tap on position 1 gives index 0.
		int adapterPosition = position - headerCount;
		// 点击头部或空白区域时位置无效
		if(adapterPosition >= 0 && adapterPosition < listView.getCount()) {
			Adapter adapter = parent.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				// ListView wraps its adapter once it has headers, so the inner adapter is taken
				// out and indexed with the position that excludes headers.
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	        }
			CompanyImageBean data = (CompanyImageBean) adapter.getItem(adapterPosition);
			Intent intent = new Intent();
			intent.putExtra("Id", data.getIid());
			intent.putExtra("Type", mType);
			intent.putExtra("TypeId", mTypeId);
			intent.putExtra("HeaderTitle", mTitle);
			intent.putExtra("Latitude", data.getMaplat());
			intent.putExtra("Longitude", data.getMaplng());
			
			// Tells the detail page to request the News endpoint for this row's id, with the row's
			// map coordinates alongside.
			intent.putExtra("RequestStr", "News");
			intent.setClass(this, WebMessage.class);
			startActivity(intent);
		} else {
			Log.v(TAG, "Invalid position:" + adapterPosition + " headerCount:" + headerCount);
		}
	}

	@Override
	public void onRefresh() {
		mListAdapter.clearData();
		getListData();
	}

	@Override
	public void onLoadMore() {
		getListData();
	} 
	
	/**
	 * Returns true only when strAdv is non-empty, is not an empty JSON array, is not equal to
	 * mStrChannel by HelpClass.isEqual, and parses to at least one entry. On success it keeps the
	 * raw JSON in mStrAdv and swaps in the new list. When isSave is set, it also caches the JSON
	 * under ADVERTISING_DATA followed by mId.
	 */
	private boolean preHandleAdvData(String strAdv, boolean isSave) {
		boolean isSuccess = false;
		if (!HelpClass.isEmpty(strAdv) && !strAdv.equals("[]")) {
			if (HelpClass.isEqual(mStrChannel, strAdv)) {
				return isSuccess;
			} else {
				mStrAdv = strAdv;
				Type listType = new TypeToken<ArrayList<AdvertisingBean>>(){}.getType();
				Gson gson = new Gson(); 
				List<AdvertisingBean> totalList = gson.fromJson(strAdv, listType);
				if (totalList != null && totalList.size() > 0) {
					mAdvBeanList = totalList;
					if (isSave) {
						DataCacheManager.getInstance().saveCacheStr(
								DataCacheManager.ADVERTISING_DATA + mId, strAdv);
					}
					isSuccess = true;
				} else {
					Log.v(TAG, "Invalid service data! Null!");
				}
			}
		} 
		
		return isSuccess;
	}
	
	/**
	 * Runs on the main thread after MSG_ADV_END. With no entries held it logs and returns;
	 * otherwise it loads the entries into the banner adapter and moves the selection far from both
	 * ends.
	 */
	private void handleAdvData() {
		if (mAdvBeanList.size() <= 0) {   
			Log.v(TAG, "getted service data error!");
			return;
		}
		if (mAdvBeanList.size() == 0) {
			mListView.removeHeaderView(mBannerGallery);
		}

		mAdvAdapter.setData(mAdvBeanList);
		// 将默认的索引位置设定大一些从而保证向前能滑
		mBannerGallery.setSelection(Integer.MAX_VALUE / 2);
		mBannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int pos = position % mAdvBeanList.size();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
}
