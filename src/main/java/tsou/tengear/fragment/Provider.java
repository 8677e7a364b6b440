/*
 * Shows a page-by-page list of need records inside a NeedMainActivity host and opens a detail
 * screen for a tapped row. Each pull-to-load-more from the XListView builds a fresh DataGetLoader,
 * which fetches one JSON page over HTTP off the UI thread. The loader hands the text to a callback
 * that parses it with Gson, appends it to the shared NeedsListAdapter and ends the list's loading
 * state. The list view is bound in onCreateView and wired in onActivityCreated, so both must run
 * before any load or click.
 */
package tsou.tengear.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tsou.activity.adapter.NeedsListAdapter;
import tsou.bean.NeedBean;
import tsou.constant.NETWORK_CONST;
import tsou.tengear.activity.NeedMainActivity;
import tsou.tengear.activity.R;
import tsou.tengear.activity.WebMessage;
import tsou.widget.listview.XListView;

public class Provider extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	List<NeedBean> mListData = new ArrayList<NeedBean>();
	private NeedsListAdapter mListAdapter;
	XListView mListview;
	NeedMainActivity mContext;
	DataGetLoader getLoader;
	/**
	 * Sent as the type query parameter, so this list asks the server for type 1.
	 */
	int mLoadType = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host to be a NeedMainActivity, whose fields the request URL and the
		// click intent both read; any other host throws ClassCastException here.
		mContext = (NeedMainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.provider, container, false);
		mListview = v.findViewById(R.id.listView);
		return v;
	}
	
	void initLoader() {
		getLoader = new DataGetLoader(new DataGetLoader.CallBack() {
			
			@Override
			public void setData(String result) {
				try {
					Gson _gson = new Gson();
					List<NeedBean> _list = _gson
							.fromJson(
									result,
									new TypeToken<List<NeedBean>>() {
									}
											.getType());
					// A null or malformed response makes fromJson return null or throw, and either
					// way the catch ends loading with false. An empty array skips the append but
					// still ends with true.
					if (_list.size() > 0) {
						if(mListAdapter == null){
							mListAdapter = new NeedsListAdapter();
							mListview.setAdapter(mListAdapter);
						}else {
							mListAdapter.addData(_list);
						}
					}
					mListview.stopLoadMore(true);
				} catch (Exception e) {
					mListview.stopLoadMore(false);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println(1);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListview.setPullLoadEnable(true);
		 mListview.setPullRefreshEnable(false);
		mListview.setXListViewListener(this);
		mListview.setOnItemClickListener(this);
		// 初始刷新一次
		mListview.startLoad();
		// Creates the adapter only if a load callback has not already done so.
		if(mListAdapter == null){
			mListAdapter = new NeedsListAdapter();
			mListview.setAdapter(mListAdapter);
		}
	}
	


	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// An AsyncTask can execute only once, so every load builds a new task instead of reusing
		// the previous one.
		initLoader();
		// With mId 5 and next page 2, the path appended to port_serve reads
		// Needs_List?id=5&type=1&page=2.
		getLoader.execute(NETWORK_CONST.port_serve+"Needs_List?id="+mContext.mId+"&type="+mLoadType+"&page="+mListview.getNextPageIndex());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XListView listView = (XListView)parent;
		int headerViewsCount = listView.getHeaderViewsCount();
		// Positions count header rows, so with one header a tap at position 3 gives location 2,
		// the third adapter item.
		final int location = position-headerViewsCount;
		
		if(location >= 0 && location < listView.getCount()) {
			final Adapter adapter = parent.getAdapter();
			Adapter wrappedAdapter;
			// A list with headers or footers wraps the adapter in a HeaderViewListAdapter;
			// unwrapping lets getItem take the header-free location.
			if(adapter instanceof HeaderViewListAdapter) {
				wrappedAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			} else {
				wrappedAdapter = adapter;
			}
			final NeedBean _data = (NeedBean) wrappedAdapter.getItem(location);
			// The detail screen gets the row's id plus the host's title, used for both Type and
			// HeaderTitle, and its type id.
			Intent intent = new Intent();
			intent.putExtra("Id", _data.getId());
			intent.putExtra("Type", mContext.mTitle);
			intent.putExtra("TypeId", mContext.mTypeId);
			intent.putExtra("HeaderTitle",  mContext.mTitle);
			intent.putExtra("RequestStr", "Needs");
			intent.setClass(mContext, WebMessage.class);
			mContext.startActivity(intent);
		}
	}
}
