/*
 * Shows a paged image list. Its request URL either comes in as RequestStr or is built from the
 * Type extra, and load-more appends further pages. getListData builds the URL and queues an
 * ImageListTask. The task parses the reply into mTempDataList and posts a message code, and
 * mHandler adds the list to the adapter and resets the list footer. mIsGettingData is set before a
 * request is queued and cleared in every handler case, so load-more callbacks cannot queue a
 * second request while one is outstanding.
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

public class ProActivity extends Activity implements XListView.IXListViewListener
{
	private TextView mTvHeaderTitle;
	private View mBtnHeaderBack;
	private Button mBtnHeaderExtra;
	
	private XListView mListView;
	private ImageListAdapter mListAdapter;
	private String mArea;
	private String mType;
	private String mTypeId;
	public String mTitle;
	private String mId;
	private String mRequestStr;
	private boolean mIsFixedMenu;
	private boolean mHasHeader = true;
	/**
	 * pro_str decides whether the id, page size, page and str=top parameters are appended. It
	 * defaults to an empty string.
	 */
	String pro_str;

	private boolean mIsGettingData = false;
	
	private List<ImageListBean> mTempDataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.not_menu_image_list);
		initView();
	}

	private void initData()
	{
    	Intent intent = getIntent();
    	mHasHeader = intent.getBooleanExtra("HasHeader", true);
    	// When EffectIsFixedData is true, RequestStr is used as the URL base instead of a prefix
    	// derived from Type.
    	mIsFixedMenu = intent.getBooleanExtra("EffectIsFixedData", false);
    	mArea = intent.getStringExtra("Area");
    	mType = intent.getStringExtra("Type");
    	mTypeId = intent.getStringExtra("TypeId");
		mTitle = intent.getStringExtra("Title");
		mId = intent.getStringExtra("Id");
		mRequestStr = intent.getStringExtra("RequestStr");
		pro_str= intent.getStringExtra("pro_str");
        
        // Missing extras become empty strings, so the equals calls on pro_str and the URL
        // concatenation never see null.
        mArea = mArea == null ? "" : mArea;
        mType = mType == null ? "" : mType;
        mTypeId = mTypeId == null ? "" : mTypeId;
        mTitle = mTitle == null ? "" : mTitle;
        mId = mId == null ? "" : mId;
        mRequestStr = mRequestStr == null ? "" : mRequestStr;
        pro_str = pro_str == null ? "" : pro_str;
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
			public void onClick(View v)
			{
				ProActivity.this.finish();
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
				Intent intent = new Intent(ProActivity.this,MainHomeLifeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ProActivity.this.startActivity(intent);
			}
		});
		
		mListView = findViewById(R.id.xListView);
		mListView.setDividerHeight(0);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		
		mListAdapter = new ImageListAdapter(this,this.getWindowManager(),mType,mTypeId,mTitle);
		mListView.setAdapter(mListAdapter);
		mListView.startLoad();
		
	}
	
	private void getListData()
	{
		
		if(!mIsGettingData)
		{
			// The page index comes from XListView, which keeps the paging state, and is read
			// before the connection check.
			int page = mListView.getNextPageIndex();
			if(Utils.isConnect(this))
			{
				mIsGettingData = true;
				
				String url;
				if(mIsFixedMenu)
				{
					// The fixed request string is used as given, so it must already end where the
					// id can be appended when pro_str is "1" or "2".
					url = mRequestStr;
				}
				else
				{
					// The prefix comes from CONST.getRequestStr for the current type, and
					// "_List?id=" is appended to it so the id can follow.
					url = CONST.getRequestStr(mType) + "_List?id=";
				}
				// Both values request size 12, the list's next page and str=top. For example, mId
				// "7" on page 2 adds "7&size=12&page=2&str=top".
				if(pro_str.equals("1")){
					url += mId + "&size=" + 12 + "&page=" + page + "&str=top";
				}
				if(pro_str.equals("2")){
					url += mId + "&size=" + 12 + "&page=" + page + "&str=top";
				}
				//假如是需要地区信息，则增加
				if(CONST.HAS_AREA)
				{
					// The area parameter is appended last, after the paging parameters.
					url += "&area=" + mArea ;
				}
				TaskManager.getInstance().submit(new ImageListTask(Task.TASK_PRIORITY_HIGH,url));
			}
			else
			{
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
				// The footer is reset and mIsGettingData stays false, so another pull retries the
				// request.
				mListView.stopLoadMore(false);
			}
			
		}
		
	}
	private static final int MSG_PAGE_DATA_END = 1001;
	private static final int MSG_DATA_END = 1002;
	private static final int MSG_GET_DATA_FAIL = 1003;
	public Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_PAGE_DATA_END:
				// Each page is appended to the adapter. onRefresh is the only place the adapter is
				// cleared.
				mListAdapter.addData(mTempDataList);
				mListView.stopRefresh();
				mListView.stopLoadMore(true);
				mIsGettingData = false;
				break;
			case MSG_DATA_END:
				mListView.stopRefresh();
				// An empty reply finishes load-more and shows a toast, even when earlier pages
				// have loaded.
				mListView.finishLoadMore();
				Toast.makeText(ProActivity.this, R.string.not_data, Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				break;
			case MSG_GET_DATA_FAIL:
				mListView.stopRefresh();
				mListView.stopLoadMore(false);
				Toast.makeText(ProActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				break;
			
			}
			
		}
		
	};

	@Override
	public void onRefresh()
	{
		// The adapter is cleared before the guard in getListData. A request already outstanding
		// will refill the list.
		mListAdapter.clearData();
		getListData();
	}

	@Override
	public void onLoadMore()
	{
		getListData();
	}
	
	class ImageListTask extends Task
	{

		private String mUrl;
		
		public ImageListTask(int priority,String url)
		{
			super(priority);
			mUrl = url;
		}
		@Override
		protected void doTask()
		{
			try
			{
				String gsonString = Protocol.getInstance(ProActivity.this).getJsonData(mUrl);
				// A null reply counts as a failed request. An empty body or "[]" counts as the end
				// of the data.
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
					Type listType = new TypeToken<ArrayList<ImageListBean>>(){}.getType();
					Gson gson = new Gson();
					if(null != mTempDataList)
					{
						mTempDataList.clear();
					}
					// The parsed list reaches the handler through mTempDataList and is read when
					// MSG_PAGE_DATA_END is handled.
					mTempDataList = gson.fromJson(gsonString, listType);
					mHandler.sendEmptyMessage(MSG_PAGE_DATA_END);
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
}
