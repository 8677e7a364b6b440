/*
 * Home screen showing a four-slot channel grid, a channel list, an advert banner and a weather
 * line. onCreate registers for "tsou.gps" broadcasts, builds the views and calls getData. getData
 * first asks DataCacheManager for cached channel and advert JSON. When each cache callback
 * finishes, mHandler draws whatever is held and only then submits the matching server task, so
 * cached content appears before fresh data. Server tasks run on TaskManager and pass their reply
 * through the same preHandle methods, which parse it and save it to the cache. A task posts a
 * redraw message only when the reply was accepted. Weather loads on an AsyncTask started from
 * getData, onResume and the GPS broadcast, kept to one run at a time by two flags.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import tsou.activity.adapter.BannerItemAdapter;
import tsou.activity.adapter.ChannelAdapter;
import tsou.activity.adapter.GridAdapter;
import tsou.bean.AdvertisingBean;
import tsou.bean.ChannelBean;
import tsou.constant.CONST;
import tsou.datacache.DataCacheManager;
import tsou.datacache.StringCacheListener;
import tsou.gps.Gps;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.DensityUtil;
import tsou.utils.HelpClass;
import tsou.utils.Utils;
import tsou.weather.WeatherBean;
import tsou.weather.WeatherUtil;
import tsou.widget.BannerGallery;
import tsou.widget.PointIndicator;
import tsou.widget.WidgetUtil;
import tsou.widget.listview.XListView;

public class MainHomeHandActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "MainHomeHandActivity";

	private static final int MSG_CHANNEL_END = 2;
	private static final int MSG_CACHE_CHANNEL_END = 3;

	private static final int MSG_ADV_END = 4;
	private static final int MSG_CACHE_ADV_END = 5;

	/**
	 * The first four channels fill these grid slots; any further channels go to the list.
	 */
	private static final int[] GRID_RES_ID = new int[] { R.id.grid1,
			R.id.grid2, R.id.grid3, R.id.grid4 };
	/**
	 * Last accepted raw channel JSON. It lets preHandleChannelData skip an identical reply. The
	 * cache callback also checks it, so that a server reply accepted first is not replaced by
	 * older cached data.
	 */
	private String mStrChannel = "";
	private List<ChannelBean> mChannelBeanList = new ArrayList<ChannelBean>();

	// 前4项，用于图片菜单
	private List<ChannelBean> mChannelBeanImageMenuList = new ArrayList<ChannelBean>();

	private ChannelAdapter mListAdapter;
	private GridAdapter[] mGridAdapter;
	private XListView mListView;

	private ImageView mIvWeather;
	private TextView mTvWeather;

	// 广告相关
	private TextView mAdvTitle;
	private BannerItemAdapter mAdvAdapter;

	/**
	 * Last accepted raw advert JSON, used the same way as mStrChannel.
	 */
	private String mStrAdv = "";
	private List<AdvertisingBean> mAdvBeanList = new ArrayList<AdvertisingBean>();

	private BannerGallery mBannerGallery;
	private PointIndicator mPointIndicator;

	/**
	 * mIsWeatherLoaded stops all loads after a success. mIsGettingWeather keeps the calls from
	 * getData, onResume and the GPS broadcast from overlapping.
	 */
	private boolean mIsWeatherLoaded = false;
	private boolean mIsGettingWeather = false;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册广播
		registerBroadcastReceiver();

		setContentView(R.layout.activity_home_hand);

		// 判断当前手机的像素密度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 缓存DPI
		DensityUtil.densityDpi = metric.densityDpi;

		// Must run before getCacheData, which reaches the cache through getInstance.
		DataCacheManager.init(this);

		initView();

		getData();
	}

	private void initView() {
		mIvWeather = findViewById(R.id.IV_weather);
		mTvWeather = findViewById(R.id.TV_weather);
		mListView = findViewById(R.id.xListView);
		// Pull refresh and load-more are disabled; handleChannelData sizes the list to its content
		// instead.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		mListView.setOnItemClickListener(this);
		mListAdapter = new ChannelAdapter(MainHomeHandActivity.this);
		mListView.setAdapter(mListAdapter);

		// 广告
		mAdvTitle = findViewById(R.id.advertiTitle);
		mPointIndicator = findViewById(R.id.indicator);
		mBannerGallery = findViewById(R.id.gallery);
		mAdvAdapter = new BannerItemAdapter(this);
		mBannerGallery.setAdapter(mAdvAdapter);

		// 首页图标Grid
		mGridAdapter = new GridAdapter[GRID_RES_ID.length];
		for (int i = 0; i < mGridAdapter.length; i++) {
			mGridAdapter[i] = new GridAdapter(this, findViewById(GRID_RES_ID[i]));
		}
	}

	@SuppressWarnings("unchecked")
	private void getData() {
		// The cache is read first; the server fetches start later, from mHandler, once each cache
		// read has finished.
		getCacheData();
		// 访问网络
		if (Utils.isConnect(this)) {
			if (CONST.HAS_NOTIFICATION) {
			}
			// The IMEI report and the weather load run only when connected.
			TaskManager.getInstance().submit(new ImeiTask(Task.TASK_PRIORITY_NORMAL));
			loadWeatherInfo();
		}
		// 无网络
		else {

			Toast.makeText(MainHomeHandActivity.this, R.string.waiting_no_net,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 获取服务端频道数据
	 */
	private void getChannelDataFromServer() {
		TaskManager.getInstance().submit(new ChannelTask(Task.TASK_PRIORITY_HIGH));
	}

	/**
	 * 获得服务端广告数据
	 */
	private void getAdvDataFromServer() {
		TaskManager.getInstance().submit(new AdvTask(Task.TASK_PRIORITY_HIGH));
	}

	private void getCacheData() {
		DataCacheManager.getInstance().getCacheString(
				DataCacheManager.CHANNEL_DATA, new StringCacheListener() {
					public void onFinish(String value) {
						// Cached data is used only when nothing has been accepted yet. The message
						// is sent either way, so the server fetch always follows, even when the
						// cache is empty.
						if (HelpClass.isEmpty(mStrChannel)) {
							preHandleChannelData(value, false);
						}
						mHandler.sendEmptyMessage(MSG_CACHE_CHANNEL_END);
					}
				});

		if (CONST.HAS_ADVERTISEMENT) {
			DataCacheManager.getInstance().getCacheString(
					DataCacheManager.ADVERTISING_DATA,
					new StringCacheListener() {
						public void onFinish(String value) {
							if (HelpClass.isEmpty(mStrAdv)) {
								preHandleAdvData(value, false);
							}
							mHandler.sendEmptyMessage(MSG_CACHE_ADV_END);
						}
					});
		}
	}

	/**
	 * @param isSaveData
	 *            true缓存
	 */
	@SuppressWarnings("unchecked")
	private boolean preHandleChannelData(String strChannel, boolean isSaveData) {
		// Rejects an empty string, "[]" or a string equal to the last accepted one. A false result
		// means the server task posts no redraw.
		if (HelpClass.isEmpty(strChannel) || strChannel.equals("[]")
				|| HelpClass.isEqual(mStrChannel, strChannel)) {
			return false;
		}
		mStrChannel = strChannel;

		mChannelBeanList.clear();
		mChannelBeanImageMenuList.clear();
		Type listType = new TypeToken<ArrayList<ChannelBean>>() {
		}.getType();
		Gson gson = new Gson();
		List<ChannelBean> totalList = gson.fromJson(strChannel, listType);
		if (totalList == null) {
			Log.v(TAG, "Invalid service data! Null!");
			return false;
		}
		int i;
		// 图片菜单栏
		for (i = 0; i < GRID_RES_ID.length && i < totalList.size(); i++) {
			mChannelBeanImageMenuList.add(totalList.get(i));
		}
		// XList添加
		for (i = GRID_RES_ID.length; i < totalList.size(); i++) {
			mChannelBeanList.add(totalList.get(i));
		}

		// 缓存频道数据
		if (isSaveData) {
			DataCacheManager.getInstance().saveCacheStr(
					DataCacheManager.CHANNEL_DATA, strChannel);
		}
		return true;
	}

	private boolean preHandleAdvData(String strAdv, boolean isSaveData) {
		if (HelpClass.isEmpty(strAdv) || strAdv.equals("[]")
				|| HelpClass.isEqual(mStrAdv, strAdv)) {
			return false;
		}
		mStrAdv = strAdv;

		mAdvBeanList.clear();
		Type listType = new TypeToken<ArrayList<AdvertisingBean>>() {
		}.getType();
		Gson gson = new Gson();
		List<AdvertisingBean> totalList = gson.fromJson(strAdv, listType);
		// An advert list that parses as empty is rejected as well.
		if (totalList == null || totalList.size() <= 0) {
			Log.v(TAG, "Invalid service data! Null!");
			return false;
		}

		mAdvBeanList.addAll(totalList);

		// 缓存Adv数据
		if (isSaveData) {
			DataCacheManager.getInstance().saveCacheStr(
					DataCacheManager.ADVERTISING_DATA, strAdv);
		}
		return true;
	}

	private void handleChannelData() {
		if (mChannelBeanList.size() < 0
				|| mChannelBeanImageMenuList.size() > GRID_RES_ID.length) {
			Log.v(TAG, "getted service data error!");
			return;
		}
		// Only as many grid slots as there are menu channels are set here; the remaining slots are
		// not touched.
		for (int i = 0; i < mChannelBeanImageMenuList.size(); i++) {
			mGridAdapter[i]
					.setChannelBean(mChannelBeanImageMenuList.get(i), i);
		}
		// Autolistview
		mListAdapter.setData(mChannelBeanList);
		// Recomputes the list's height from its children after the data changes.
		WidgetUtil.setListViewHeightBasedOnChildren(mListView);
	}

	private void handleAdvData() {
		int position, n = mAdvBeanList.size();
		if (n <= 0) {
			Log.v(TAG, "getted service data error!");
			return;
		}
		mAdvAdapter.setData(mAdvBeanList);
		mPointIndicator.setCount(n);
		// Starts the banner at Integer.MAX_VALUE / 2, which is 1073741823. The modulo then maps
		// that position onto a real advert: with n = 4, 1073741823 % 4 = 3, so the fourth advert's
		// title is shown; with n = 3 the remainder is 0.
		mBannerGallery.setSelection(position = Integer.MAX_VALUE / 2);
		mPointIndicator.setSelection(position);
		// 0 -> n-1
		position %= n;
		mAdvTitle.setText(mAdvBeanList.get(position).getTitle());
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On the cache path, draws first and then fetches; the server reply later arrives as
			// MSG_CHANNEL_END and only redraws.
			case MSG_CACHE_CHANNEL_END:
				handleChannelData();
				// 缓存后再取最新数据
				getChannelDataFromServer();
				break;

			case MSG_CHANNEL_END:
				handleChannelData();
				break;
			// Same pattern for adverts: draw the cached banner, then fetch; MSG_ADV_END only
			// redraws.
			case MSG_CACHE_ADV_END:
				handleAdvData();
				// 缓存后再取得最新数据
				getAdvDataFromServer();
				break;

			case MSG_ADV_END:
				handleAdvData();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
		XListView listView = (XListView) parent;
		int headerCount = listView.getHeaderViewsCount();
		// Click positions include list headers, so the header count is subtracted first. The
		// wrapped adapter is then indexed with that adjusted position, because
		// HeaderViewListAdapter would count the headers again.
		position -= headerCount;
		if (position < 0 || position >= listView.getCount()) {
			Log.v(TAG, "Invalid position:" + position + " headerCount:"
					+ headerCount);
			return;
		}
		Adapter adapter = parent.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		ChannelBean channelBean = (ChannelBean) adapter.getItem(position);
		Skip.skipActivity(this, channelBean);

	}

	class ChannelTask extends Task {

		public ChannelTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				String channelJson = Protocol.getInstance(
						MainHomeHandActivity.this).getJsonData(
						"Channel_List?cid=" + CONST.CID);
				// A null or unchanged reply sends no message. Connection failures are only
				// printed, so the cached content stays on screen.
				if (preHandleChannelData(channelJson, true)) {
					mHandler.sendEmptyMessage(MSG_CHANNEL_END);
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}

		}

	}

	class AdvTask extends Task {

		public AdvTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				String advJson = Protocol.getInstance(
						MainHomeHandActivity.this).getJsonData(
						"Adv_List?cid=" + CONST.CID);
				// Same flow as ChannelTask, using the advert parser and MSG_ADV_END.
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

	class ImeiTask extends Task {

		public ImeiTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				// Reports the device IMEI, app name and CONST.CID to the server; the reply is
				// ignored.
				Protocol.getInstance(
						MainHomeHandActivity.this).getJsonIMEI(
						"http://appserver.example/IMEI/saveImei?" + "imei="
								+ Utils.getIMEI(MainHomeHandActivity.this)
								+ "&soft="
								+ getString(R.string.app_name)
								+ "&id="
								+ CONST.CID);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}

		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A location broadcast retries the weather, which may have been skipped earlier for
			// lack of a city.
			if (action.equals("tsou.gps")) {
				loadWeatherInfo();
			}
		}
	};

	private void loadWeatherInfo() {
		// 天气会被正常加载的前提是：手机联网、定位
		if (!Utils.isConnect(this)) {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// 判断是否已经成功拿到天气
		if (mIsWeatherLoaded || mIsGettingWeather) {
			return;
		}
		// Carries the city and context into the background thread and brings back the result code
		// and bean.
		class TempData {
			private String mCity;
			private WeatherBean mBean;
			private int mResultCode = 0;
			private Context mContext;
		}

		TempData param = new TempData();
		param.mCity = Gps.sCity;

		// A configured fixed city replaces the GPS city.
		if (CONST.IS_FIXED_WEATHER_CITY) {
			param.mCity = getResources().getString(R.string.weather_city);
		}
		// Returns before mIsGettingWeather is set, so a later broadcast or onResume can still try.
		if (HelpClass.isEmpty(param.mCity)) {
			Log.v(TAG, "weather city is empty!");
			return;
		}
		param.mContext = this;

		// Set before execute and cleared in onPostExecute on every outcome, so a failed load can
		// be retried.
		mIsGettingWeather = true;
		new AsyncTask<TempData, Void, TempData>() {
			@Override
			protected TempData doInBackground(TempData... params) {
				TempData result = params[0];
				WeatherBean bean = WeatherUtil.getWeatherJson(result.mCity,
						result.mContext);
				if (bean == null) {
					result.mResultCode = 0;
				} else {
					result.mResultCode = 1;
					result.mBean = bean;
				}
				return result;
			};

			@Override
			protected void onPostExecute(TempData result) {
				if (result.mResultCode == 1) {
					WeatherBean bean = result.mBean;
					// Success counts only when temp1 is non-empty. Otherwise mIsWeatherLoaded
					// stays false and later calls retry.
					if (!HelpClass.isEmpty(bean.getTemp1())) {
						mIvWeather.setBackgroundDrawable(WeatherUtil
								.getWeatherDrawable(bean.getWeather(),
										MainHomeHandActivity.this));
						String city = result.mCity;
						if (CONST.IS_FIXED_WEATHER_CITY) {
							city = getResources().getString(
									R.string.weather_show_city);
						}
						// The display text is the temperature, a newline, then the city name (or
						// the fixed display name).
						mTvWeather.setText(new StringBuilder(bean.getTemp1())
								.append("\n").append(city).toString());
						mIsWeatherLoaded = true;
					}
				} else {
					Log.v(TAG, "Get Weather Fail");
				}

				mIsGettingWeather = false;

			};

		}.execute(new TempData[] { param });
	}

	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		// Pairs with the registration done in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	};

	protected void onResume() {
		super.onResume();
		loadWeatherInfo();
	}

	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tsou.gps");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * 点击返回键退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; "yes" finishes the activity. Returning true consumes the
		// key, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MainHomeHandActivity.this).setTitle(getString(R.string.quit))
					.setMessage(getString(R.string.isQuit));

			builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();

						}
					})
					.setNeutralButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dialog.cancel();
								}

							}).show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	};

}
