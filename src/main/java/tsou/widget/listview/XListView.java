/*
 * A ListView with a pull-down header for refresh and a footer for loading the next page, both
 * reported through IXListViewListener. Touch handling resizes the header and starts a refresh when
 * it is released past full height. Tapping the footer, or scrolling to a stop on the last row,
 * starts a load. The caller must end each request with stopRefresh, stopLoadMore or
 * finishLoadMore, because the mRefreshing, mLoading and mFinished flags block further requests
 * until then. mPageIndex is the page the listener should fetch next.
 */
package tsou.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import tsou.tengear.activity.R;

/**
 * 下拉刷新、上拉加载更多的ListView。页码从0开始，加载成功后才翻到下一页。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private View mHeaderProgress;
	/**
	 * The full header height. Dragging past it arms a refresh, and startRefresh opens the header
	 * to this height.
	 */
	private int mHeaderHeight;

	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;

	/**
	 * -1 means no touch position is known yet; onTouchEvent sets it back to -1 whenever a gesture
	 * ends.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mFinished;
	/** 下一次要加载的页 */
	private int mPageIndex;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// This is taken from the layout params, so the layout must give the hint an explicit pixel
		// height; a match or wrap constant would be negative here.
		mHeaderHeight = mHeaderHint.getLayoutParams().height;
		// Added with isSelectable false, so the header row takes no item clicks; the footer is
		// added the same way.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Hiding the content leaves the footer row itself in the list, so startLoadMore also
		// checks mEnablePullLoad for the scroll path.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 第一次加载：从第0页开始 */
	public void startLoad() {
		// Starts from page 0 and clears mFinished, so it can restart a list that had finished.
		// Loading is flagged before the listener call, so footer taps during it are ignored.
		mPageIndex = 0;
		mFinished = false;
		mLoading = true;
		setFooter(R.string.xlistview_header_hint_loading, true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	public int getNextPageIndex() {
		return mPageIndex;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderProgress.setVisibility(View.GONE);
		// Collapses the header; without this the header would stay open after the refreshed data
		// arrives.
		setHeaderHeight(0);
	}

	/** success为true时翻到下一页，失败则下次仍加载这一页 */
	public void stopLoadMore(boolean success) {
		mLoading = false;
		if (success) {
			// Only a successful load advances the page, so after a failure the next request asks
			// for the same page again.
			mPageIndex++;
		}
		// Keeps the finished text if finishLoadMore ran while this load was pending.
		if (!mFinished) {
			setFooter(R.string.xlistview_footer_hint_normal, false);
		}
	}

	/** 没有更多数据，不再加载 */
	public void finishLoadMore() {
		mLoading = false;
		mFinished = true;
		setFooter(R.string.xlistview_footer_hint_finished, false);
	}

	private void startLoadMore() {
		// Allows one request at a time: no load starts while another load or a refresh is pending,
		// after the end of the data, or with loading turned off.
		if (!mEnablePullLoad || mLoading || mFinished || mRefreshing) {
			return;
		}
		mLoading = true;
		setFooter(R.string.xlistview_header_hint_loading, true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		// A refresh restarts paging from page 0 and re-enables loading, so the next load after it
		// fetches page 0 again.
		mPageIndex = 0;
		mFinished = false;
		setFooter(R.string.xlistview_footer_hint_normal, false);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(View.VISIBLE);
		setHeaderHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void setFooter(int textId, boolean loading) {
		mFooterHint.setText(textId);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0; this happens when dragging upward shrinks the header
		// below zero.
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pulling applies only when the top row is visible and no refresh is already running.
		boolean canPull = mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive without a down event reaching this view first, so that move only
			// sets the reference point and gives dy 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (canPull && (dy > 0 || getHeaderHeight() > 0)) {
				// The header grows by half the finger's travel, so a 100 px drag down adds 50 px.
				// Moving up while the header is open shrinks it, and setSelection(0) keeps the
				// list pinned to the top.
				setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				setSelection(0);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture. Past full height a refresh
			// starts; otherwise the header snaps shut.
			mLastY = -1;
			if (canPull) {
				if (getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer rows, so this fires when the footer row is
			// in view as scrolling stops.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
