/*
 * Shows a paged list of ShowBean entries for one channel id, fetched from the server's Show_List
 * endpoint twelve at a time. getListData builds the URL and submits a ListTask to the shared
 * TaskManager. The task fetches and parses the JSON off the UI thread, stores the page in
 * mTempDataList and signals mHandler, which appends the page to the adapter and ends the
 * XListView's loading state. mIsGettingData is set when a request starts and cleared in every
 * handler case, so only one page request runs at a time. Tapping an item opens WebMessage with
 * that entry's details.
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

import tsou.activity.adapter.ShowListAdapter;
import tsou.bean.ShowBean;
import tsou.constant.CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;
import tsou.widget.listview.XListView;

public class ShowListActivity extends Activity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    private final static String TAG = "ShowListActivity";

    /**
     * Handler message codes: a page arrived, the server has no more entries, or the request
     * failed.
     */
    private final static int MSG_PAGE_DATA_END = 1001;
    private final static int MSG_DATA_END = 1002;
    private final static int MSG_GET_DATA_FAIL = 1003;

    private XListView mListView;
    private ShowListAdapter mListAdapter;
    private List<ShowBean> mTempDataList;
    /**
     * The handler is created in a field initializer, so it is tied to the looper of the thread
     * that constructs the activity. Adapter and list updates triggered by ListTask therefore run
     * there, not on the worker.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Every case ends by clearing mIsGettingData, which lets the next load request
                // run. The page case passes true to stopLoadMore, while the failure case passes
                // false.
                case MSG_PAGE_DATA_END:
                    mListAdapter.addData(mTempDataList);
                    mListView.stopRefresh();
                    mListView.stopLoadMore(true);
                    mIsGettingData = false;
                    break;

                case MSG_DATA_END:
                    mListView.stopRefresh();
                    // An empty page ends paging through finishLoadMore rather than stopLoadMore.
                    mListView.finishLoadMore();
                    Toast.makeText(ShowListActivity.this, R.string.not_data,
                            Toast.LENGTH_SHORT).show();
                    mIsGettingData = false;
                    break;
                case MSG_GET_DATA_FAIL:
                    Toast.makeText(ShowListActivity.this,
                            getResources().getString(R.string.get_data_fail),
                            Toast.LENGTH_SHORT).show();
                    mListView.stopRefresh();
                    mListView.stopLoadMore(false);
                    mIsGettingData = false;
                    break;
                default:
                    break;
            }
        };
    };
    private String mId;
    private String mArea;
    private String mType;
    private String mTypeId;
    private String mTitle;
    private boolean mHasHeader = true;
    private View mBtnHeaderBack;
    private Button mBtnHeaderExtra;
    private TextView mTvHeaderTitle;
    private boolean mIsGettingData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.listview_xml);
        initView();
    }

    /**
     * Missing extras become empty strings, so the URL in getListData and the extras forwarded in
     * onItemClick never contain null. HasHeader defaults to true.
     */
    private void initData() {
        Intent intent = getIntent();
        mHasHeader = intent.getBooleanExtra("HasHeader", true);
        mArea = intent.getStringExtra("Area");
        mTitle = intent.getStringExtra("Title");
        mId = intent.getStringExtra("Id");
        mType = intent.getStringExtra("Type");
        mTypeId = intent.getStringExtra("TypeId");
        mArea = mArea == null ? "" : mArea;
        mTitle = mTitle == null ? "" : mTitle;
        mId = mId == null ? "" : mId;
        mType = mType == null ? "" : mType;
        mTypeId = mTypeId == null ? "" : mTypeId;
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
            public void onClick(View arg0) {
                finish();
            }
        });
        mBtnHeaderExtra = findViewById(R.id.header_btn_extra);
        mBtnHeaderExtra.setVisibility(View.INVISIBLE);
        mListView = findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        // Pull-to-refresh is turned off and load-more is turned on.
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListAdapter = new ShowListAdapter(this);
        mListView.setAdapter(mListAdapter);
        // Starts the list's first load once the listener and adapter are in place.
        mListView.startLoad();
    }

    /**
     * 获取列表数据
     */
    public void getListData() {
        // Drops the call while a page request is in flight; the handler clears the flag.
        if (mIsGettingData) {
            return;
        }
        int page = mListView.getNextPageIndex();
        if (Utils.isConnect(this)) {
            mIsGettingData = true;
            // For id "7", page 3 and area "north" with CONST.HAS_AREA set, the URL is
            // "Show_List?id=7&size=12&page=3&area=north".
            String url = "Show_List?id=" + mId + "&size=12&page=" + page;
            if (CONST.HAS_AREA) {
                url += "&area=" + mArea;
            }
            TaskManager.getInstance().submit(
                    new ListTask(Task.TASK_PRIORITY_HIGH, url));
        } else {
            // Without a connection no task is submitted and the flag stays false, so the next
            // load-more can retry at once.
            Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
                    .show();
            mListView.stopLoadMore(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        XListView listView = (XListView) parent;
        int headerCount = listView.getHeaderViewsCount();
        // Positions count header rows, so those are removed first. With one header, a tap on
        // position 3 becomes item 2, and a tap on the header gives -1 and is only logged.
        position = position - headerCount;
        if (position >= 0 && position < listView.getCount()) {
            Adapter adapter = parent.getAdapter();
            // When headers or footers are added, ListView wraps the adapter in a
            // HeaderViewListAdapter whose positions include them. Unwrapping lets the adjusted
            // position index the ShowListAdapter directly.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            ShowBean data = (ShowBean) adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("Id", data.getId());
            intent.putExtra("Type", mType);
            intent.putExtra("TypeId", mTypeId);
            intent.putExtra("HeaderTitle", mTitle);
            intent.putExtra("Title", data.getTitle());
            intent.putExtra("RequestStr", "Show");
            intent.putExtra("Image", data.getLogo());
            intent.putExtra("ShowStatus", data.getStatus());
            // Start and end times are joined into one "start ~ end" string for the detail screen.
            intent.putExtra("ShowTime", data.getStarttime() + " ~ "
                    + data.getEndtime());
            intent.putExtra("ShowMaster", data.getMaster());
            intent.setClass(this, WebMessage.class);
            startActivity(intent);
        } else {
            Log.v(TAG, "Invalid position:" + position + " headerCount:"
                    + headerCount);
        }
    }

    @Override
    public void onRefresh() {
        // Clears the shown entries before fetching. If a request is already running, getListData
        // returns at once and the list stays empty until a later call.
        mListAdapter.clearData();
        getListData();
    }

    @Override
    public void onLoadMore() {
        getListData();
    }

    /**
     * Background job run by TaskManager; it fetches mUrl and reports the outcome to mHandler as a
     * message.
     */
    class ListTask extends Task {

        String mUrl;

        public ListTask(int priority, String url) {
            super(priority);
            mUrl = url;
        }

        @Override
        protected void doTask() {
            try {
                String listString = Protocol.getInstance(ShowListActivity.this)
                        .getJsonData(mUrl);

                // A null reply counts as a failure, and an empty string or "[]" as the end of the
                // data. Anything else is parsed as a JSON array of ShowBean.
                if (listString == null) {
                    mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
                } else if (!listString.isEmpty() && !listString.equals("[]")) {
                    // The TypeToken keeps the generic element type, so Gson builds ShowBean
                    // objects rather than generic maps.
                    Type listType = new TypeToken<ArrayList<ShowBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    if (mTempDataList != null) {
                        mTempDataList.clear();
                    }
                    mTempDataList = gson.fromJson(listString, listType);
                    mHandler.sendEmptyMessage(MSG_PAGE_DATA_END);
                } else {
                    mHandler.sendEmptyMessage(MSG_DATA_END);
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

    };
}
