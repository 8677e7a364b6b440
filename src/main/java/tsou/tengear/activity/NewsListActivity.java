/*
 * Shows a paged news list under a looping advertisement banner, or a single batch of search
 * results when the intent asks for them. onCreate reads intent extras into fields, builds the
 * views and queues an advertisement request. Load callbacks from the list call getListData, which
 * queues a ListTask. Both tasks go through TaskManager and report back by posting message codes to
 * mHandler, which was created with the activity and updates the adapters and the list footer.
 * ListTask passes its parsed page to the handler in mTempDataList, and the handler reads it when
 * the matching message arrives.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import tsou.activity.adapter.NewsListAdapter;
import tsou.bean.AdvertisingBean;
import tsou.bean.NewsListBean;
import tsou.constant.CONST;
import tsou.datacache.DataCacheManager;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.HelpClass;
import tsou.utils.Utils;
import tsou.widget.BannerGallery;
import tsou.widget.listview.XListView;

public class NewsListActivity extends Activity implements XListView.IXListViewListener,AdapterView.OnItemClickListener
{
	private static final String TAG = "NewsListActivity";
	private TextView mTvHeaderTitle;
	private View mBtnHeaderBack;
	private Button mBtnHeaderExtra;
    private BannerGallery mBannerGallery; 
	private BannerItemAdapter mAdvAdapter;  
    
	private XListView mListView;
	private NewsListAdapter mListAdapter;
	private String mArea;
	private String mId;//当前新闻分类ID
    private String mTitle;
    private String mType;
    private String mTypeId;
    private String mSearchWord;//搜索词
    private boolean mIsSearchResult = false;
    private boolean mHasHeader = true;
    /**
     * Set while a list request is outstanding so repeated load-more callbacks don't start parallel
     * requests. Every handler outcome clears it.
     */
    private boolean mIsGettingData = false;
    
    private List<NewsListBean> mTempDataList;
    /**
     * mStrAdv keeps the last accepted advertisement reply. mAdvId is the id sent with Adv_chidList
     * and falls back to mId when the intent has no adv_id.
     */
    private String mStrAdv = "",mAdvId;
    /**
     * Starts as an empty list so handleAdvData can test its size before any reply has been
     * accepted.
     */
    private List<AdvertisingBean> mAdvBeanList = new ArrayList<AdvertisingBean>();
    /**
     * preHandleAdvData compares each advertisement reply with this string and skips a reply that
     * equals it.
     */
    private String mStrChannel = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initData runs before the views are built because initView reads mTitle and mHasHeader.
		initData();
		setContentView(R.layout.listview_xml);
		
		initView();
		
		// The advertisement request is queued separately from the list. Its result arrives as
		// MSG_ADV_END and does not touch mIsGettingData.
		getAdvDataFromServer();
	}
    
	private void initData()
    {
    	Intent intent = getIntent();
    	mIsSearchResult = intent.getBooleanExtra("IsSearchResult", false);
    	mHasHeader = intent.getBooleanExtra("HasHeader", true);
    	mArea = intent.getStringExtra("Area");
    	mTitle = intent.getStringExtra("Title");
		mId = intent.getStringExtra("Id");
		mType = intent.getStringExtra("Type");
		mTypeId = intent.getStringExtra("TypeId");
		mSearchWord = intent.getStringExtra("SearchWord"); 
		mAdvId= intent.getStringExtra("adv_id");
		        
        // Every missing string extra becomes an empty string, so the equals call below and the URL
        // building never see null.
        mArea = mArea == null ? "" : mArea;
        mTitle = mTitle == null ? "" : mTitle;
        mId = mId == null ? "" : mId;
        mType = mType == null ? "" : mType;
        mTypeId = mTypeId == null ? "" : mTypeId;
        mSearchWord = mSearchWord == null ? "" : mSearchWord;
        mAdvId = mAdvId == null ? "" : mAdvId;
        // With no adv_id, the advertisement request uses the news category id. For example, Id "5"
        // and no adv_id send Adv_chidList?id=5.
        if(mAdvId.equals("")){
        mAdvId=mId;
        	
        }
        
    }
	private void initView()
	{
		View header = findViewById(R.id.header);
		if(mHasHeader)
		{
			header.setVisibility(View.VISIBLE);
		}
		else
		{
			header.setVisibility(View.GONE);
		}
		mTvHeaderTitle = findViewById(R.id.header_title);
		mTvHeaderTitle.setText(mTitle);
		
		mBtnHeaderBack = findViewById(R.id.header_btn_back);
		mBtnHeaderBack.setVisibility(View.VISIBLE);
		mBtnHeaderBack.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0)
			{
				NewsListActivity.this.finish();
			}
		});
		
		mBtnHeaderExtra = findViewById(R.id.header_btn_extra);
		mBtnHeaderExtra.setVisibility(View.INVISIBLE);
		mBtnHeaderExtra.setText(getResources().getString(R.string.header_btn_extra));
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() 
		{
					
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(NewsListActivity.this,MainHomeLifeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				NewsListActivity.this.startActivity(intent);
			}
		});
		
		// The banner is built in code and added as a list header, so list item positions include
		// it. onItemClick subtracts the header count to undo this.
		mBannerGallery = new  BannerGallery(this);  
		mBannerGallery.setSpacing(0);
		mBannerGallery.setSelection(0);
		mBannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// handleAdvData starts the selection at Integer.MAX_VALUE / 2, so a position can
				// be larger than the list and is wrapped. With 3 ads, position 1073741824 gives
				// 1073741824 % 3 = 1.
				int pos = position % mAdvBeanList.size();
				Intent intent = new Intent(NewsListActivity.this,WeiBoActivity.class);
				intent.putExtra("Title", mAdvBeanList.get(pos).getTitle());
				intent.putExtra("Id", mAdvBeanList.get(pos).getId());
				intent.putExtra("Sign", "Advertisement");
				NewsListActivity.this.startActivity(intent);
				
			}      	
        });  
      
        mAdvAdapter = new BannerItemAdapter(this);  
        mBannerGallery.setAdapter(mAdvAdapter);  
		
		
	
		mListView = findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		
		mListAdapter = new NewsListAdapter();
		// The header is added before setAdapter, which is the order older ListView versions
		// require for addHeaderView.
		mListView.addHeaderView(mBannerGallery);
		mListView.setAdapter(mListAdapter);
		mListView.startLoad();
	}
	
	private void getListData()
	{
		
		if(!mIsGettingData)
		{
			if(Utils.isConnect(this))
			{
				mIsGettingData = true;
				
				// The page index comes from XListView, so the paging state lives in the list
				// widget and not in this activity.
				int page = mListView.getNextPageIndex();
				String url;
				if(mIsSearchResult)//判断是否是搜索的结果获取
				{
					// A search ignores the page index and sends the whole query in one request
					// with CONST.CID. Uri.encode escapes the word, so a space becomes %20.
					url = "News_SchAll?id=" + CONST.CID + "&str=" + Uri.encode(mSearchWord);
				}
				else
				{
					// For example, mId "5" on page 2 gives News_List?id=5&size=12&page=2, with
					// &area= appended when CONST.HAS_AREA is set.
					url = "News_List?id=" + mId + "&size=12&page=" + page;

					//假如是需要地区信息，则增加
					if(CONST.HAS_AREA)
					{
						url += "&area=" + mArea ;
					}
				}
				
				TaskManager.getInstance().submit(new ListTask(Task.TASK_PRIORITY_HIGH,url));
			}
			else
			{
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
				// Without a network the footer is reset and mIsGettingData stays false, so a later
				// pull can retry.
				mListView.stopLoadMore(false);
			}
			
		}
		
	}
			/**
			 * 获取服务器广告的数据的类
			 *
			 */
			class AdvTask extends Task
			{
				
				public AdvTask(int priority)
				{
					super(priority);
				}

				@Override
				protected void doTask()
				{
					try
					{
						// preHandleAdvData writes mAdvBeanList from inside the task. The handler
						// reads that list only after MSG_ADV_END has been posted.
						String strAdv = Protocol.getInstance(NewsListActivity.this).getJsonData("Adv_chidList?id="+mAdvId);
						if (preHandleAdvData(strAdv,true))
						{
							mHandler.sendEmptyMessage(MSG_ADV_END);
						}
						
						
					}
					catch (HttpHostConnectException e)
					{
						// Connection errors are only logged and no message is sent, so
						// handleAdvData is not called and the banner gets no data.
						e.printStackTrace();
					}
					catch (ConnectTimeoutException e)
					{
						e.printStackTrace();
					}
					
				}
			}
			
	class ListTask extends Task
	{

		private String mUrl;
		
		public ListTask(int priority,String url)
		{
			super(priority);
			mUrl = url;
		}

		@Override
		protected void doTask()
		{
			try
			{
				String gsonString = Protocol.getInstance(NewsListActivity.this).getJsonData(mUrl);
				// A null reply counts as a failed request. An empty body or "[]" counts as the end
				// of the list.
				if(null == gsonString  )
				{
					mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				}
				else if( gsonString.isEmpty() || gsonString.equals("[]"))
				{
					mHandler.sendEmptyMessage(MSG_DATA_END);
				}
				else
				{
					Type listType = new TypeToken<ArrayList<NewsListBean>>(){}.getType();
					Gson gson = new Gson();
					// The parsed page reaches the handler through this field, not through the
					// message. It is read in the MSG_NEWSLISTBEAN_DATA_END case.
					mTempDataList = gson.fromJson(gsonString, listType);
					mHandler.sendEmptyMessage(MSG_NEWSLISTBEAN_DATA_END);
				}
			}
			catch (HttpHostConnectException e)
			{
				// A failed connection or a reply that is no list ends the load as a failure.
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				e.printStackTrace();
			}
			catch (ConnectTimeoutException e)
			{
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				e.printStackTrace();
			}
			catch (JsonParseException e)
			{
				mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
			}
		}
		
	}
	private void getAdvDataFromServer()
	{
				TaskManager.getInstance().submit(new AdvTask(Task.TASK_PRIORITY_HIGH));
					
	}
	/**
	 * These are the message codes the tasks post to mHandler. They only need to be distinct within
	 * its switch.
	 */
	private static final int MSG_NEWSLISTBEAN_DATA_END = 1001;
	private static final int MSG_DATA_END = 1002;
	private static final int MSG_GET_DATA_FAIL = 1003;
	public static final int MSG_ADV_END = 1004;//新增广告的传递
	protected static final int MSG_CACHE_ADV_END = 1005;//新增广告的传递
	public Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_NEWSLISTBEAN_DATA_END:
				mListAdapter.addData(mTempDataList);
				mListView.stopRefresh();
				// A search returns everything in one request, so its footer is finished after the
				// first batch. A normal list re-arms load-more for the next page.
				if(mIsSearchResult)
				{
					mListView.finishLoadMore();
				}
				else
				{
					mListView.stopLoadMore(true);
				}
				mIsGettingData = false;
				break;
			// This case is reached on the first empty reply as well as after the last page, so the
			// toast shows even when earlier pages loaded.
			case MSG_DATA_END:
				mListView.stopRefresh();
				mListView.finishLoadMore();
				if(mIsSearchResult)
				{
					Toast.makeText(NewsListActivity.this, R.string.search_no_result, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(NewsListActivity.this, R.string.not_data, Toast.LENGTH_SHORT).show();
				}
				mIsGettingData = false;
				break;
			case MSG_GET_DATA_FAIL:
				mListView.stopRefresh();
				mListView.stopLoadMore(false);
				Toast.makeText(NewsListActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				break;
				case MSG_ADV_END:
				handleAdvData();
				break;
			}
			
		}
		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The cast holds because this listener is registered only on mListView.
		XListView xlistView = (XListView)parent;
		/*
		 由于ListView有HeaderView或者FooterView，因此传回来的position不可用，正确的应该为position - xlistView.getHeaderViewsCount() 
		 */
		int headerCount = xlistView.getHeaderViewsCount();
		int newPos = position - headerCount;
		
		if (newPos >= 0 && newPos < xlistView.getCount()) 
		{
			/*
			 由于用户可以在ListView里添加HeaderView和FooterView，那么获取的Adapter可能是HeaderView和FooterView对应的Adapter，
			 因此通过ListView.getAdapter获取的Adapter进行强制类型转换可能会有问题
			 */
			Adapter adapter = parent.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) 
			{
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			
			// For example, with a header count of 1, a tap on position 3 reads item 2 of the
			// wrapped NewsListAdapter.
			NewsListBean data = (NewsListBean)adapter.getItem(newPos);
			//WebMessage为新闻的调用地址
			Intent intent = new Intent();
			intent.putExtra("Id", data.getIid());
			intent.putExtra("Type", mType);
			intent.putExtra("TypeId", mTypeId);
			intent.putExtra("HeaderTitle", mTitle);
			intent.putExtra("Latitude", data.getMaplat());
			intent.putExtra("Longitude", data.getMaplng());
			intent.putExtra("RequestStr", "News");
			intent.setClass(this, WebMessage.class);//WebMessage为新闻的调用地址
			startActivity(intent);
			
		}
		else
		{
			Log.v(TAG, "Invalid position:" + newPos + " headerCount:" + headerCount);
		}
	}

	@Override
	public void onRefresh()
	{
		// The adapter is cleared before the guard in getListData. If a request is already
		// outstanding, that request's page fills the cleared list.
		mListAdapter.clearData();
		
		getListData();
		
	}


	@Override
	public void onLoadMore()
	{
		getListData();
	}
	

	/***
	 * 用来处理广告数据，增加布尔返回值，表示：true同下，false：数据有问题，现在处理的是来自服务器端发过来的数据！
	 * @return 返回true表示有数据，false表示数据为空或者不变
	 */
	private boolean preHandleAdvData(String strAdv,boolean isSave)
	{
		boolean result = false;
		// A reply is accepted only when it is non-empty, not "[]" and different from mStrChannel.
		// Otherwise the method returns false and AdvTask posts nothing.
		if (!HelpClass.isEmpty(strAdv)
			&& !strAdv.equals("[]")
			&& !HelpClass.isEqual(mStrChannel, strAdv))
		{
			mStrAdv = strAdv;
			
			Type listType = new TypeToken<ArrayList<AdvertisingBean>>(){}.getType();
			Gson gson = new Gson();
			List<AdvertisingBean> data = gson.fromJson(strAdv, listType);
			
			if (null != data && data.size() > 0)
			{
				mAdvBeanList = data;
				if(isSave)
				{
					// The cache key is ADVERTISING_DATA followed by mId, not mAdvId, so the cached
					// ads are stored per news category.
					DataCacheManager.getInstance().saveCacheStr(DataCacheManager.ADVERTISING_DATA+mId, strAdv);
					
				}
				result = true;
			}
			else 
			{
				Log.v(TAG, "Invalid service data! Null!");
			}
			
		}
		
		return result;
	}
	private void handleAdvData()
	{
		// When no ads have been accepted, the method only logs and the banner adapter is left
		// without data.
		if(mAdvBeanList.size() <= 0)
		{
			Log.v(TAG, "getted service data error!");
			
		}
		else
		{
			if(mAdvBeanList.size() == 0)
			{
				mListView.removeHeaderView(mBannerGallery);
			}
			mAdvAdapter.setData(mAdvBeanList);  
			 //设置默认广告条目的位置（1073741823这个数是Integer.MAX_VALUE/2）  
			mBannerGallery.setSelection(Integer.MAX_VALUE / 2);  
	        mBannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
				{
					position= position % mAdvBeanList.size();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					
				}
					});  
	        	
		}
	}
	

	
}
