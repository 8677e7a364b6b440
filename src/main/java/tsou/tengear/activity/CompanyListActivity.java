/*
 * Shows a paged list of companies for the id and area passed in the launching intent, and opens a
 * detail screen when one is tapped. When the list view asks for more, getListData builds a request
 * with the current GPS position and the next page index, then submits a CompanyListTask. The task
 * fetches the JSON reply, parses it into mTempDataList and posts one of three messages to
 * mHandler. On the UI thread the handler then appends the page, ends paging, or reports a failure.
 * mIsGettingData is set before each submit and cleared in every handler case, so a new request
 * starts only after the previous one has been answered.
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

import tsou.activity.adapter.ImageCompanyAdapter;
import tsou.bean.CompanyImageBean;
import tsou.constant.CONST;
import tsou.gps.Gps;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;
import tsou.widget.listview.XListView;

public class CompanyListActivity extends Activity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
    private static final String TAG = "CompanyListActivity";
    private View mBtnHeaderBack;
    private Button mBtnHeaderExtra;
    private TextView mTvHeaderTitle;
    private XListView mListView;
    private ImageCompanyAdapter mListAdapter;
    /**
     * Defaults to showing the header; initData overrides it from the "HasHeader" extra before
     * initView reads it.
     */
    private boolean mHasHeader = true;
    /**
     * True from the moment a task is submitted until mHandler handles its reply; while true,
     * getListData ignores further load requests.
     */
    private boolean mIsGettingData = false;
    /**
     * Written by the background task and read by the MSG_PAGE_DATA_END case, so it holds only the
     * most recently parsed page.
     */
    private List<CompanyImageBean> mTempDataList;
    /**
     * Each is the matching intent extra, or "" when that extra is absent (see initData).
     */
    private String mArea, mTitle, mId, mType, mTypeId;
    private static final int MSG_PAGE_DATA_END = 1001;
    private static final int MSG_DATA_END = 1002;
    private static final int MSG_GET_DATA_FAIL = 1003;
    
    /**
     * Created as a field while the activity is constructed, so its messages are handled on the
     * main thread and may touch views.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case MSG_PAGE_DATA_END:
                    mListAdapter.addData(mTempDataList);
                    mListView.stopRefresh();
                    mListView.stopLoadMore(true);
                    mIsGettingData = false;
                    break;
                case MSG_DATA_END:
                    mListView.stopRefresh();
                    // An empty reply means there are no more pages, so load-more is finished
                    // rather than just stopped.
                    mListView.finishLoadMore();
                    Toast.makeText(CompanyListActivity.this, R.string.not_data, Toast.LENGTH_SHORT).show();
                    mIsGettingData = false;
                    break;
                case MSG_GET_DATA_FAIL:
                    Toast.makeText(CompanyListActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                    mListView.stopRefresh();
                    mListView.stopLoadMore(false);
                    mIsGettingData = false;
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads mHasHeader and mTitle.
        initData();
        setContentView(R.layout.not_menu_image_list);
        initView();
    }
    
    private void initData()
    {
        Intent intent = getIntent();
        mHasHeader = intent.getBooleanExtra("HasHeader", true);
        mArea = intent.getStringExtra("Area");
        mTitle = intent.getStringExtra("Title");
        mId = intent.getStringExtra("Id");
        mType = intent.getStringExtra("Type");
        mTypeId = intent.getStringExtra("TypeId");
        // Null extras become "" so the request URL reads "id=" rather than "id=null" and the title
        // view gets an empty string.
        mArea = mArea==null?"":mArea;
        mTitle = mTitle==null?"":mTitle;
        mId = mId==null?"":mId;
        mType = mType==null?"":mType;
        mTypeId = mTypeId==null?"":mTypeId;
    }

    private void initView() {
        View header = findViewById(R.id.header);
        if(mHasHeader)
        {
            header.setVisibility(View.VISIBLE);
        }else{
            header.setVisibility(View.GONE);
        }
        //说明栏
        mTvHeaderTitle = findViewById(R.id.header_title);
        mTvHeaderTitle.setText(mTitle);
        //顶部的返回键
        mBtnHeaderBack = findViewById(R.id.header_btn_back);
        mBtnHeaderBack.setVisibility(View.VISIBLE);
        mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CompanyListActivity.this.finish();
            }
        });
        mBtnHeaderExtra = findViewById(R.id.header_btn_extra);
        mBtnHeaderExtra.setVisibility(View.INVISIBLE);
        
        mListView = findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        // With pull refresh off, pages are fetched only through onLoadMore.
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);
        mListAdapter = new ImageCompanyAdapter(this, getWindowManager());
        mListView.setAdapter(mListAdapter);
        // Called last, after the adapter and listener are attached, so any load it triggers has
        // somewhere to put its results.
        mListView.startLoad();
    }
    
    public void getListData()
    {
        if(!mIsGettingData)
        {
            // The list view supplies the page number, so paging state lives in XListView rather
            // than in this activity.
            int page = mListView.getNextPageIndex();
            if (Utils.isConnect(this)) {
                mIsGettingData = true;
                // For example, with mId "7" and page 2 the URL becomes
                // "Company_List?id=7&size=12&lat=<lat>&lng=<lng>&page=2", and "&area=..." is
                // appended only when CONST.HAS_AREA is set.
                String url = "Company_List?id="+mId+"&size=12&lat="+Gps.sLatitude +"&lng="
                        +Gps.sLongitude+"&page="+page;
                if(CONST.HAS_AREA){
                    url+="&area="+mArea;
                }
                TaskManager.getInstance().submit(new CompanyListTask(Task.TASK_PRIORITY_HIGH, url));
            }else{
                Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
                // Offline, the footer is stopped the same way as on a failed request, but
                // mIsGettingData was never set and stays false.
                mListView.stopLoadMore(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickView, int position, long id) {
        XListView listView = (XListView)parent;
        // The position counts header rows, so subtracting them gives the adapter index; for
        // example, with one header a tap at position 3 selects item 2.
        int headerCount = listView.getHeaderViewsCount();
        position = position - headerCount;

        if(position >= 0 && position < listView.getCount()){
            Adapter adapter = parent.getAdapter();
            // ListView wraps its adapter when headers or footers are present, so it is unwrapped
            // to index the company items directly.
            if(adapter instanceof HeaderViewListAdapter){
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            CompanyImageBean data = (CompanyImageBean)adapter.getItem(position);
            // The item's id and map coordinates are passed on together with this list's type, type
            // id and title, and RequestStr tells WebMessage what kind of record to show.
            Intent intent = new Intent();
            intent.putExtra("Id", data.getId());
            intent.putExtra("Type", mType);
            intent.putExtra("TypeId", mTypeId);
            intent.putExtra("HeaderTitle", mTitle);
            intent.putExtra("Latitude", data.getMaplat());
            intent.putExtra("Longitude", data.getMaplng());
            intent.putExtra("RequestStr", "Company");
            intent.setClass(this, WebMessage.class);
            startActivity(intent);
        }else{
            Log.v(TAG, "Invalid position:"+position+" headerCount:"+headerCount);
        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        mListAdapter.clearData();
        getListData();
    }

    @Override
    public void onLoadMore() {
        getListData();
    }
    
    /**
     * Inner, not static, so doTask can write mTempDataList and post to mHandler. It runs on
     * whatever thread TaskManager uses.
     */
    class CompanyListTask extends Task
    {
        String mUrl;

        public CompanyListTask(int priority, String url) {
            super(priority);
            mUrl = url;
        }
        
        @Override
        protected void doTask() {
            String str = null;
            try {
                str = Protocol.getInstance(CompanyListActivity.this).
                        getJsonData(mUrl);
                // A null reply counts as a failure. An empty string or "[]" means there is no more
                // data, and anything else is parsed as a page.
                if(str==null)
                {
                    mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
                }else if(!str.isEmpty()&&!str.equals("[]"))
                {
                    Type type = new TypeToken<ArrayList<CompanyImageBean>>(){}.getType();
                    Gson gson = new Gson();
                    // Empties the previous page's list before the reference is replaced by the
                    // newly parsed one.
                    if(mTempDataList!=null)mTempDataList.clear();
                    mTempDataList = gson.fromJson(str, type);
                    mHandler.sendEmptyMessage(MSG_PAGE_DATA_END);
                }else{
                    mHandler.sendEmptyMessage(MSG_DATA_END);
                }
                
            } catch (HttpHostConnectException e) {
                // A failed connection or a reply that is no list ends the load as a failure.
                mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
                e.printStackTrace();
            }catch (ConnectTimeoutException e) {
                mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
                e.printStackTrace();
            }catch (JsonParseException e) {
                mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
            }
        }
        
    }
    
    
}
