/*
 * Shows a paged list of entries fetched from the server, with an ad banner as the list's header
 * row, and opens a detail screen when an entry or an ad is tapped. onCreate reads the intent
 * extras, builds the views, then submits one task for a list page and one for the ads. Both tasks
 * report back only by posting message codes to mHandler, whose handleMessage updates the adapter
 * and the list's loading state. mIsGettingData is set when a page request is submitted and cleared
 * by each of the three list result messages, so only one page request is in flight at a time.
 */
package tsou.tengear.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import tsou.activity.adapter.NeedsAdapter;
import tsou.bean.AdvertisingBean;
import tsou.bean.NewsListBean;
import tsou.constant.CONST;
import tsou.datacache.DataCacheManager;
import tsou.gps.Gps;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.tengear.R;
import tsou.utils.HelpClass;
import tsou.utils.Utils;
import tsou.widget.BannerGallery;
import tsou.widget.listview.XListView;

/**
 * Registering itself as the XListView listener routes pull-to-load-more and refresh into
 * getListData, and row taps into onItemClick.
 */
public class NeedsActivity extends FragmentActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private static final String TAG = "CompanyListActivity";
	private boolean mHasHeader = true;
	
	private String mArea;
	
	private View mBtnHeaderBack;
	private TextView mTvHeaderTitle;
	private Button mBtnHeaderExtra;
	
	private XListView mListView;
	
	/**
	 * Written by ImageListTask and read by the MSG_PAGE_DATA_END case, which appends it to the
	 * adapter.
	 */
	private List<NewsListBean> mTempDataList;
	
	/**
	 * While true, getListData returns at once, so repeated load-more gestures cannot start a
	 * second request for the same page.
	 */
	private boolean mIsGettingData = false;
	private NeedsAdapter mListAdapter;
	
	private BannerGallery mBannerGallery;
	private BannerItemAdapter mAdvAdapter;
	private String mTitle;
	private String mId;
	private String mType;
	private String mTypeId;
	private String mAdvId;
	public String mImgPosition;
	
	private String mStrAdv = "";
	/**
	 * Starts as an empty list rather than null so the size checks in handleAdvData work before any
	 * ads arrive.
	 */
	private List<AdvertisingBean> mAdvBeanList = new ArrayList<AdvertisingBean>();
	/**
	 * An ad reply equal to this string is rejected by preHandleAdvData.
	 */
	private String mStrChannel = "";
	
	/**
	 * Message codes the tasks post to mHandler; the first three end a list request and the fourth
	 * signals that ads are ready.
	 */
	private static final int MSG_PAGE_DATA_END = 1001;
	private static final int MSG_DATA_END = 1002;
	private static final int MSG_GET_DATA_FAIL = 1003;
	protected static final int MSG_ADV_END = 1004;
	
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ADV_END:
				handleAdvData();
				break;
			// Failure stops both loading indicators without adding data, so the same page can be
			// requested again.
			case MSG_GET_DATA_FAIL:
				Toast.makeText(NeedsActivity.this, getResources()
						.getString(R.string.get_data_fail), Toast.LENGTH_SHORT)
						.show();
				mListView.stopRefresh();
				mListView.stopLoadMore(false);
				mIsGettingData = false;
				break;
			// An empty reply ends loading through finishLoadMore instead of stopLoadMore and tells
			// the user there is no more data.
			case MSG_DATA_END:
				mListView.stopRefresh();
				mListView.finishLoadMore();
				Toast.makeText(NeedsActivity.this, R.string.not_data, Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				break;
			case MSG_PAGE_DATA_END:
				
				mListAdapter.addData(mTempDataList);
				mListView.stopRefresh();
				mListView.stopLoadMore(true);
				
				mIsGettingData = false;
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run first because initView reads mTitle and getListData reads mId and
		// mArea; initView must run before getListData, which asks mListView for the next page
		// index.
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.image_title);
		initView();
		getListData();
		getAdvDataFromServer();
	}

	private void getAdvDataFromServer() {
		TaskManager.getInstance().submit(new AdvTask(Task.TASK_PRIORITY_HIGH));
	}
	
	private void initData(){
		Intent intent = getIntent();
		mHasHeader = intent.getBooleanExtra("HasHeader", true);
		mArea = intent.getStringExtra("Area");
		mTitle = intent.getStringExtra("Title");
		mId = intent.getStringExtra("Id");
		mType = intent.getStringExtra("Type");
		mTypeId = intent.getStringExtra("TypeId");
		mAdvId = intent.getStringExtra("adv_id");
		mImgPosition = intent.getStringExtra("imgPosition");
		
		
		// This runs before the null defaults, which is fine because "1000".equals(null) is false;
		// when TypeId is "1000", any imgPosition extra is overridden with "top".
		if("1000".equals(mTypeId)){
			mImgPosition = "top";
		}
		
		// Java string concatenation turns null into the text "null", so without these defaults a
		// missing Id or Area would be sent to the server as that literal.
		mArea = mArea == null ? "" : mArea;
		mTitle = mTitle == null ? "" : mTitle;
		mId = mId == null ? "" : mId;
		mType = mType == null ? "" : mType;
		mTypeId = mTypeId == null ? "" : mTypeId;
		mAdvId = mAdvId == null ? "" : mAdvId;
		if (mImgPosition == null) {
			mImgPosition = "left";
		}
	}
	
	private void initView(){
		View header = findViewById(R.id.header);
		if(mHasHeader){
			header.setVisibility(View.VISIBLE);
		}else{
			header.setVisibility(View.GONE);
		}
		
		mTvHeaderTitle = findViewById(R.id.header_title);
		mTvHeaderTitle.setText(mTitle);
		
		mBtnHeaderBack = findViewById(R.id.header_btn_back);
		mBtnHeaderBack.setVisibility(View.VISIBLE);
		mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NeedsActivity.this.finish();
			}
		});
		
		mBtnHeaderExtra = findViewById(R.id.header_btn_extra);
		mBtnHeaderExtra.setVisibility(View.INVISIBLE);
		
		mBannerGallery = new BannerGallery(this);
		mBannerGallery.setSpacing(0);
		mBannerGallery.setSelection(0);
		mBannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The gallery position can be far past the end of the list, so the modulo maps it
				// back to an ad, for example position 7 with 3 ads gives ad 1.
				int pos = position % mAdvBeanList.size();
				Intent intent = new Intent(NeedsActivity.this, WeiBoActivity.class);
				intent.putExtra("Title", mAdvBeanList.get(pos).getTitle());
				intent.putExtra("Id", mAdvBeanList.get(pos).getId());
				intent.putExtra("Sign", "Advertisement");
				startActivity(intent);
			}
		});
		mAdvAdapter = new BannerItemAdapter(this);
		mBannerGallery.setAdapter(mAdvAdapter);

		mListView = this.findViewById(R.id.xListView);
		
		// Only pull-to-load-more is enabled, so onRefresh is reached only if something else
		// triggers a refresh.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
	
		mListAdapter = new NeedsAdapter();
		// The banner becomes header row 0, which is why onItemClick subtracts the header count
		// from the tapped position.
		mListView.addHeaderView(mBannerGallery);
		mListView.setAdapter(mListAdapter);
		
		mListView.startLoad();
	}
	
	
	
	/**
	 * Builds a request such as "Needs_List?id=5&size=12&lat=..&lng=..&page=2&type=1" for mId "5"
	 * and next page 2, with the page size fixed at 12 and the coordinates taken from Gps.
	 */
	public void getListData(){
		if(mIsGettingData){
			return;
		}
		
		int page = mListView.getNextPageIndex();
		
		if(Utils.isConnect(this)){
			mIsGettingData = true;
			String requestUrl = "Needs_List" + "?id=" + mId + "&size=" + 12 +"&lat=" + Gps.sLatitude + "&lng=" + Gps.sLongitude +
					"&page=" + page + "&type=1";
			if(CONST.HAS_AREA){
				requestUrl = requestUrl + "&area=" + mArea;
			}
			
			TaskManager.getInstance().submit(new ImageListTask(Task.TASK_PRIORITY_HIGH, requestUrl));
		}else{
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			mListView.stopLoadMore(false);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XListView listView = (XListView) parent;
		int headerCount = listView.getHeaderViewsCount();
		// With the banner header present, a tap on position 1 gives data index 0.
		int i = position - headerCount;
		if (i >= 0 && i < listView.getCount()) {
			Adapter la = parent.getAdapter();
			
			// When headers exist the list hands out a wrapper adapter, so the inner adapter is
			// unwrapped to index items by data position.
			if (la instanceof HeaderViewListAdapter) {
				la = ((HeaderViewListAdapter) la).getWrappedAdapter();
			}
			NewsListBean data = (NewsListBean)la.getItem(i);

			Intent intent = new Intent();
			intent.putExtra("Id", data.getId());
			intent.putExtra("Type", mType);
			intent.putExtra("TypeId", mTypeId);
			intent.putExtra("HeaderTitle", mTitle);
			intent.putExtra("Latitude", data.getMaplat());
			intent.putExtra("Longitude", data.getMaplng());
			intent.putExtra("RequestStr", "Needs");
			
			intent.setClass(NeedsActivity.this, WebMessage.class);
			startActivity(intent);
		} else {
			Log.v(TAG, "Invalid position:" + i + " headerCount:" + headerCount);
		}
	}

	@Override
	public void onRefresh() {
		
		// The adapter is cleared before the fetch so the new pages replace the old rows instead of
		// being appended to them.
		mListAdapter.clearData();
		
		getListData();
	}

	@Override
	public void onLoadMore() {
		getListData();
		
	}
	
	
	
	/**
	 * 这个方法用于验证获取的广告数据是否为有效数据
	 * @param strAdv 获取到的数据
	 * @param isSave 是否需要保持到缓存中
	 * @return 是否是有效数据
	 */
	private boolean preHandleAdvData(String strAdv, boolean isSave) {
		//验证广告数据是否为空
		if(HelpClass.isEmpty(strAdv) || strAdv.equals("[]") || HelpClass.isEqual(mStrChannel, strAdv)) {
			return false;
		}
		// The raw string is stored before parsing, so it is kept even when the parsed list turns
		// out to be empty.
		mStrAdv = strAdv;
		//数据转换，并将数据放到集合中
		Type type = new TypeToken<ArrayList<AdvertisingBean>>(){}.getType();
		Gson gson = new Gson();
		List<AdvertisingBean> totalList = gson.fromJson(strAdv, type);
		if(totalList == null || totalList.size() <= 0) {
			Log.v(TAG, "Invalid service data! Null!");
			return false;
		}
		// The current ads are replaced only by a non-empty parse, so a bad reply leaves the
		// previous banner data in place.
		mAdvBeanList = totalList;
		// The cache key combines the fixed prefix with the list id, for example ADVERTISING_DATA +
		// "7" when mId is "7".
		if(isSave) {
			DataCacheManager.getInstance().saveCacheStr(DataCacheManager.ADVERTISING_DATA 
					+ mId, strAdv);
		}
		return true;
	}
	
	/**
	 * Runs from the MSG_ADV_END case. Starting the gallery at Integer.MAX_VALUE / 2 (1073741823)
	 * lets it scroll far in both directions; with 3 ads that start maps to 1073741823 % 3 = 0, the
	 * first ad.
	 */
	private void handleAdvData() {

		if(mAdvBeanList.size() <= 0) {
			Log.v(TAG, "getted service data error!");
			return;
		}
		if(mAdvBeanList.size() == 0) {
			mListView.removeHeaderView(mBannerGallery);
		}
		mAdvAdapter.setData(mAdvBeanList);//把数据集合放到适配器中
		mBannerGallery.setSelection(Integer.MAX_VALUE / 2);//在广告栏中设定初始位置
		
		mBannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {//把当前的position位置控制在第一轮
				int curIndex = position % mAdvBeanList.size();

			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {//不滚动或什么也没有做的时候调用
				
			}
		});
	}
	
	
	/**
	 * Requests the ads for mAdvId and posts MSG_ADV_END only when preHandleAdvData accepts the
	 * reply; connection errors are only printed, so the banner keeps its current data.
	 */
	class AdvTask extends Task {

		public AdvTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			
			try {
				String strAdv = Protocol.getInstance(NeedsActivity.this).getJsonData("Adv_chidList?id=" + mAdvId);
				if (preHandleAdvData(strAdv, true)) {
					mHandler.sendEmptyMessage(MSG_ADV_END);
				} 
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Turns one page request into exactly one result message: a null reply gives
	 * MSG_GET_DATA_FAIL, an empty string or "[]" gives MSG_DATA_END, and a parsed list gives
	 * MSG_PAGE_DATA_END.
	 */
	class ImageListTask extends Task{
		
		/**
		 * The complete relative request path built by getListData, including the page number.
		 */
		String mUrl;
		public ImageListTask(int priority, String url) {
			super(priority);
			mUrl = url;
		}

		@Override
		protected void doTask() {
			
			try {
				String newsListString = Protocol.getInstance(NeedsActivity.this)
						.getJsonData(mUrl);
				
				if(newsListString == null){
					mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
					return;
				}
				
				if(newsListString.isEmpty() || newsListString.equals("[]")){
					mHandler.sendEmptyMessage(MSG_DATA_END);
					return;
				}
				
				Type type = new TypeToken<ArrayList<NewsListBean>>(){}.getType();
				Gson gson = new Gson();
				if(mTempDataList != null)
					mTempDataList.clear();
				// The parsed page is kept in the shared field because the handler message carries
				// no payload.
				mTempDataList = gson.fromJson(newsListString, type);
				
				mHandler.sendEmptyMessage(MSG_PAGE_DATA_END);
			} catch (HttpHostConnectException e) {
				// A failed connection or a reply that is no list ends the load as a failure.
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
}
