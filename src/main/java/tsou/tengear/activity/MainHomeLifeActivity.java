/*
 * Builds a home screen with a weather header, a looping advertising banner, an eight-cell channel
 * grid and four titled sections, each filled from JSON. Cached channel and advertising JSON is
 * read first; the preHandle methods parse it into the list fields, and the handler then renders it
 * and submits server tasks. Those tasks parse fresh JSON the same way and post end messages only
 * when the data changed. Channel rendering submits one GetFrontData task per section, and its
 * reply comes back as a CHNL_CHILD message chosen by the channel's sort value. Weather loads in an
 * AsyncTask guarded by two flags, and it is retried on resume and on the "tsou.gps" broadcast.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import tsou.activity.adapter.GridAdapter;
import tsou.activity.adapter.GridRoundAdapter;
import tsou.activity.adapter.SingleImgAdapter;
import tsou.activity.adapter.TextAdapter;
import tsou.bean.AdvertisingBean;
import tsou.bean.ChannelBean;
import tsou.bean.CompanyImageBean;
import tsou.bean.User;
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

/**
 * 生活首页
 */
public class MainHomeLifeActivity extends Activity implements View.OnClickListener{
	private static String TAG = "MainHomeLifeActivity";

	private ImageView mIvWeather;
	private TextView mTvWeather;
	
	private BannerGallery mBannerGallery; // 广告上的滑动展示图片
	
	/**
	 * Cell ids inside home_pager_item; the array length sets mGridCount, which is also how many
	 * channels the grid uses before the four section channels.
	 */
	private static final int[] GRID_RES_ID = { R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4
		, R.id.grid5, R.id.grid6, R.id.grid7, R.id.grid8 };
	private int mGridCount;

	private LinearLayout channel_container;

	private GridAdapter[] mGridAdapter;

	private View mBtnSettings;
	private View mBtnPersonal;
	
	/**
	 * Last channel JSON accepted by preHandleChannelData; it lets identical replies be skipped and
	 * stops the cache listener from overwriting data already taken from the server.
	 */
	private String mStrChannel = "";
	
	private List<ChannelBean> mChannelBeanList = new ArrayList<ChannelBean>();

	private String mStrAdv = "";
	private List<AdvertisingBean> mAdvBeanList = new ArrayList<AdvertisingBean>();

	private BannerItemAdapter mAdvAdapter;

	/**
	 * The two cache-end codes render cached data and then request fresh data; the two plain end
	 * codes only render.
	 */
	private static final int MSG_CHANNEL_END = 2;
	private static final int MSG_CACHE_CHANNEL_END = 3;
	private static final int MSG_ADV_END = 4;
	private static final int MSG_CACHE_ADV_END = 5;
	Context mContext;

	/**
	 * Weather guards: loaded is set only after a reply with a non-empty temperature, and getting
	 * is set while a request is in flight.
	 */
	private boolean mIsWeatherLoaded = false;
	private boolean mIsGettingWeather = false;
	private TextView title1, title2, title3, title4;
	TextView txt2;
	private ImageView img1, img2;
	LinearLayout img1_list, title3_container, title4_container;
	/**
	 * Handler codes for section replies; GetFrontData maps channel sort values 9 to 12 onto these
	 * four in order.
	 */
	private static final int CHNL_CHILD1 = 1101;
	private static final int CHNL_CHILD2 = 1102;
	private static final int CHNL_CHILD3 = 1103;
	private static final int CHNL_CHILD4 = 1104;
	/**
	 * Bound to the first two section channels in handleChannelData.
	 */
	private SingleImgAdapter[] siAdapter = new SingleImgAdapter[2];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Location is requested before the "tsou.gps" receiver is registered; that broadcast
		// re-runs loadWeatherInfo.
		new Gps(this).LocationGPS();// 定位
		
		registerBroadcastReceiver();
		
		setContentView(R.layout.activity_home_life);

		mContext = this;

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Stored statically so DensityUtil can use the screen density elsewhere.
		DensityUtil.densityDpi = metric.densityDpi;

		// Must run before getData, because getCacheData reads through
		// DataCacheManager.getInstance().
		DataCacheManager.init(this);

		// Views and adapters must exist before getData, since the cache listeners post messages
		// whose handlers fill them.
		initView(); // 初始化界面

		getData(); // 加载界面显示数据
	}

	private void initView() {
		mIvWeather = findViewById(R.id.IV_weather);
		mTvWeather = findViewById(R.id.TV_weather);
		mBtnSettings = findViewById(R.id.btn_settings);
		mBtnSettings.setOnClickListener(new View.OnClickListener() { // 点击设置按钮
					@Override
					public void onClick(final View v) {
						Intent intent = new Intent(MainHomeLifeActivity.this,
								MainSettingActivity.class);
						startActivity(intent);
					}
				});

		mBtnPersonal = findViewById(R.id.btn_personal);
		mBtnPersonal.setOnClickListener(new View.OnClickListener() { // 点击个人中心按钮

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();

						if (User.isUserLogined()) {
							// 登录跳到个人中心
							intent.setClass(MainHomeLifeActivity.this,
									MainPersonalCenterActivity.class);
						} else {
							// 没登录跳到登录界面
							intent.putExtra("Sign", "PersonalCenter");
							intent.setClass(MainHomeLifeActivity.this,
									LoadOrRegister.class);
						}
						startActivity(intent);
					}
				});

		mGridCount = GRID_RES_ID.length;

		channel_container = findViewById(R.id.channel_container);

		mGridAdapter = new GridAdapter[mGridCount];

		// Each grid cell gets a quarter of the screen width; for example, a 1080 px wide display
		// gives 270 px cells.
		int sWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Inflated without a parent and added to channel_container only after all eight cells are
		// sized.
		View pager_item = LayoutInflater.from(this).inflate(
				R.layout.home_pager_item, null);
		
		for (int i = 0; i < mGridCount; i++) {

			// Adapter i wraps cell i, and handleChannelData gives it channel i of the list.
			mGridAdapter[i] = new GridAdapter(this, pager_item
					.findViewById(GRID_RES_ID[i]));

			ViewGroup.LayoutParams lp = pager_item.findViewById(GRID_RES_ID[i])
					.getLayoutParams();
			lp.width = sWidth / 4;
			pager_item.findViewById(GRID_RES_ID[i]).setLayoutParams(lp);
		}

		channel_container.addView(pager_item);
		mBannerGallery = findViewById(R.id.gallery);

		mBannerGallery.setSpacing(0);
		mBannerGallery.setSelection(0);
		mBannerGallery
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Banner positions can be far larger than the list, because handleAdvData
						// selects Integer.MAX_VALUE / 2. The modulo maps them back: with 3 ads,
						// position 1073741823 gives 0 and 1073741824 gives 1.
						int pos = position % mAdvBeanList.size();
						
						final Intent intent = new Intent(
								MainHomeLifeActivity.this,
								WeiBoActivity.class);

						intent.putExtra("Title", mAdvBeanList.get(pos)
								.getTitle()); // 要拿到点击的标题，显示在微博详情后面共用
						intent.putExtra("Id", mAdvBeanList.get(pos).getId());
						intent.putExtra("Sign", "Advertisement");

						startActivity(intent);
					}
				});

		mAdvAdapter = new BannerItemAdapter(this);
		mBannerGallery.setAdapter(mAdvAdapter);
		
		title1 = findViewById(R.id.title1);
		title1.setCompoundDrawables(getDrawableByColor(0xffb50909), null, null, null);
		title1.setCompoundDrawablePadding(10);
		title2 = findViewById(R.id.title2);
		title2.setCompoundDrawables(getDrawableByColor(0xff9dd61d), null, null, null);
		title2.setCompoundDrawablePadding(10);
		title3 = findViewById(R.id.title3);
		title3.setCompoundDrawables(getDrawableByColor(0xfffeed17), null, null, null);
		title3.setCompoundDrawablePadding(10);
		title4 = findViewById(R.id.title4);
		title4.setCompoundDrawables(getDrawableByColor(0xfffd69db), null, null, null);
		title4.setCompoundDrawablePadding(10);
		img1 = findViewById(R.id.img1);
		img2 = findViewById(R.id.img2);
		siAdapter[0] = new SingleImgAdapter(this, img1);
		siAdapter[1] = new SingleImgAdapter(this, img2);
		img1_list = findViewById(R.id.img1_list);
		txt2 = findViewById(R.id.txt2);
		
		title3_container = findViewById(R.id.title3_container);
		title4_container = findViewById(R.id.title4_container);
	}
	
	/**
	 * Bounds are set here because setCompoundDrawables draws using the drawable's own bounds; this
	 * makes a 7 by 30 px colour bar beside each section title.
	 */
	ColorDrawable getDrawableByColor(int color) {
		ColorDrawable cd = new ColorDrawable(color);
		cd.setBounds(new Rect(0, 0, 7, 30));
		return cd;
	}

	/**
	 * 加载界面显示数据
	 */
	private void getData() {

		// The cache-end messages request server data whatever the network state, so the check
		// below only gates the IMEI report and the weather.
		getCacheData(); // 获取缓存中的界面数据（频道和广告）

		if (Utils.isConnect(this)) { // 判断是否有网络
			
			TaskManager.getInstance().submit(
					new ImeiTask(Task.TASK_PRIORITY_NORMAL)); // 上报IMEI
			
			loadWeatherInfo();  //天气
		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 频道-获取服务器端的数据
	 */
	private void getChannelDataFromServer() {
		TaskManager.getInstance().submit(
				new ChannelTask(Task.TASK_PRIORITY_HIGH));
	}

	/**
	 * 广告-获取服务器端的数据
	 */
	private void getAdvDataFromServer() {
		TaskManager.getInstance().submit(
				new AdvTask(Task.TASK_PRIORITY_HIGH));
	}

	/**
	 * Each listener parses cached JSON only while nothing has been accepted yet, so cache never
	 * replaces a server reply already taken. It always posts its cache-end message, which renders
	 * whatever lists are present and then fetches from the server.
	 */
	private void getCacheData() {
		DataCacheManager.getInstance().getCacheString(
				DataCacheManager.CHANNEL_DATA, new StringCacheListener() {

					@Override
					public void onFinish(String string) {
						if (HelpClass.isEmpty(mStrChannel)) {
							preHandleChannelData(string, false);
						}

						mHandler.sendEmptyMessage(MSG_CACHE_CHANNEL_END);
					}
				});

		DataCacheManager.getInstance().getCacheString(
				DataCacheManager.ADVERTISING_DATA, new StringCacheListener() {

					@Override
					public void onFinish(String string) {
						if (HelpClass.isEmpty(mStrAdv)) {
							preHandleAdvData(string, false);
						}

						mHandler.sendEmptyMessage(MSG_CACHE_ADV_END);
					}
				});
	}

	/**
	 * Returns true only when the string is non-empty, is not "[]", differs from the last accepted
	 * string and parses to a non-null list. mStrChannel is updated before parsing, so a string
	 * that parses to null is still remembered and skipped next time. isSave writes the string to
	 * cache only on success.
	 */
	private boolean preHandleChannelData(final String strChannel,
			boolean isSave) {
		boolean success = false;

		if (HelpClass.isEmpty(strChannel) || strChannel.equals("[]")
				|| HelpClass.isEqual(mStrChannel, strChannel)) {
		} else {
			mStrChannel = strChannel;
			mChannelBeanList.clear();

			Type listType = new TypeToken<ArrayList<ChannelBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<ChannelBean> totalList = gson.fromJson(strChannel, listType);

			if (totalList == null) {
				Log.v(TAG, "Invalid service data! Null!");
			} else {
				// The channel list is replaced as a whole, as is the advertising list below.
				mChannelBeanList = totalList;
				if (isSave) {
					DataCacheManager.getInstance().saveCacheStr(
							DataCacheManager.CHANNEL_DATA, strChannel);
				}
				success = true;
			}
		}

		return success;
	}

	/**
	 * Same rules as preHandleChannelData, except that an empty parsed list is also rejected; a
	 * successful string is cached when isSave is true.
	 */
	private boolean preHandleAdvData(final String strAdv, boolean isSave) {
		boolean success = false;

		if (HelpClass.isEmpty(strAdv) || strAdv.equals("[]")
				|| HelpClass.isEqual(mStrAdv, strAdv)) {
		} else {
			mStrAdv = strAdv;

			Type listType = new TypeToken<ArrayList<AdvertisingBean>>() {
			}.getType();
			Gson gson = new Gson();
			List<AdvertisingBean> totalList = gson.fromJson(strAdv, listType);

			if (totalList == null || totalList.size() <= 0) {
				Log.v(TAG, "Invalid service data! Null!");
			} else {
				// Replaced as a whole, so the banner's click never sees a list being refilled
				// or emptied by invalid data.
				mAdvBeanList = totalList;
				if (isSave) {
					DataCacheManager.getInstance().saveCacheStr(
							DataCacheManager.ADVERTISING_DATA, strAdv);
				}
				success = true;
			}
		}

		return success;
	}

	private void handleChannelData() {
		// 宫格频道之后还需要4个子频道
		if (mChannelBeanList.size() < mGridCount + 4) {
			Log.v(TAG, "getted service data error!");
			return;
		}
		
		int i = 0;
		for (; i < mGridCount; i++) {
			mGridAdapter[i].setChannelBean(mChannelBeanList.get(i), i);
		}
		List<ChannelBean> lastChannelList = new ArrayList<ChannelBean>();
		int CHILD_CHANNEL = 4;
		for (i = 0; i < CHILD_CHANNEL; i++)
			lastChannelList.add(mChannelBeanList.get(mGridCount + i));
		
		// Each title's tag holds its ChannelBean, which onClick hands to Skip.skipActivity.
		title1.setText(lastChannelList.get(0).getTitle());
		title1.setOnClickListener(this);
		title1.setTag(lastChannelList.get(0));
		title2.setText(lastChannelList.get(1).getTitle());
		title2.setOnClickListener(this);
		title2.setTag(lastChannelList.get(1));
		title3.setText(lastChannelList.get(2).getTitle());
		title3.setOnClickListener(this);
		title3.setTag(lastChannelList.get(2));
		title4.setText(lastChannelList.get(3).getTitle());
		title4.setOnClickListener(this);
		title4.setTag(lastChannelList.get(3));
		
		siAdapter[0].setChannelBean(lastChannelList.get(0));
		siAdapter[1].setChannelBean(lastChannelList.get(1));
		// 子分类和最后的分类下图片
		for (ChannelBean channelBean : lastChannelList) {
			// Replies arrive later as CHNL_CHILD messages, chosen by each channel's sort value,
			// not by its position in this list.
			TaskManager.getInstance().submit(
					new GetFrontData(Task.TASK_PRIORITY_HIGH, channelBean));
		}
	}

	/**
	 * An empty list leaves the banner unchanged. Otherwise the adapter gets the list and the
	 * selection jumps to the middle of the int range, leaving positions on both sides that the
	 * click listener wraps with modulo.
	 */
	private void handleAdvData() {
		if (mAdvBeanList.size() <= 0) {
			Log.v(TAG, "getted service data error!");
		} else {
			mAdvAdapter.setData(mAdvBeanList);
			mBannerGallery.setSelection(Integer.MAX_VALUE / 2);
			mBannerGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							position = position % mAdvBeanList.size();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		}
	}

	/**
	 * 获取天气信息
	 */
	private void loadWeatherInfo() {
		// Both the onResume call and the broadcast call reach here, so the network check is
		// repeated even though getData already made it.
		if (!Utils.isConnect(this)) {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// Stops duplicate requests from onResume and the broadcast; after one successful load,
		// this activity instance never asks again.
		if (mIsWeatherLoaded || mIsGettingWeather) {
			return;
		}

		// Carries the city and context into the background step and brings the bean and result
		// code back: 1 means a bean was returned, 0 means none.
		class TempData {
			private Context mContext;
			private WeatherBean mBean;
			private String mCity;
			private int mResultCode = 0;
		}
		TempData param = new TempData();
		param.mCity = Gps.sCity; // gps获取的当前城市
		if (CONST.IS_FIXED_WEATHER_CITY) {
			param.mCity = getResources().getString(R.string.weather_city); // 如果app已经锁定了城市，那么就显示这个固定的天气
		}

		// Returning before mIsGettingWeather is set lets a later "tsou.gps" broadcast retry once a
		// city is known.
		if (HelpClass.isEmpty(param.mCity)) {
			Log.v(TAG, "weather city is empty!");
			return;
		}

		param.mContext = this;

		// Set before execute so that calls made while the task runs return at the guard above.
		mIsGettingWeather = true;

		new AsyncTask<TempData, Void, TempData>() {

			@Override
			protected TempData doInBackground(final TempData... params) {
				// The same TempData object goes in and comes back, filled in place.
				TempData result = params[0];
				WeatherBean bean = WeatherUtil.getWeatherJson(
						result.mCity, result.mContext);
				if (bean == null) {
					result.mResultCode = 0;
				} else {
					result.mResultCode = 1;
					result.mBean = bean;
				}

				return result;
			}

			@Override
			protected void onPostExecute(final TempData result) {
				// Runs on the main thread, as AsyncTask guarantees, so the views can be touched
				// here. A bean with an empty temperature counts as not loaded, so a later call
				// tries again.
				if (result.mResultCode == 1) {
					WeatherBean bean = result.mBean;
					if (!HelpClass.isEmpty(bean.getTemp1())) {
						mIvWeather.setBackgroundDrawable(WeatherUtil.getWeatherDrawable(
								bean.getWeather(), MainHomeLifeActivity.this));
						String city = result.mCity;
						if (CONST.IS_FIXED_WEATHER_CITY) {
							city = getResources().getString(R.string.weather_show_city); // 如果app已经锁定了城市，那么就显示这个固定的天气
						}
						// Shows the temperature on the first line and the city on the second.
						mTvWeather.setText(new StringBuilder(bean.getTemp1())
								.append("\n").append(city).toString());
						mIsWeatherLoaded = true;
					}
				} else {
					Log.v(TAG, "Get Weather Fail");
				}

				// Cleared on every outcome, so a failed or empty reply does not block later
				// attempts.
				mIsGettingWeather = false;
			}
		}.execute(param);

	}
	
	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		// Pairs with the registration done in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Also runs right after onCreate; if that request is still pending, the in-flight flag
		// turns this call into a no-op.
		loadWeatherInfo();
	}

	/**
	 * 注册广播接收者
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tsou.gps"); // 地理位置
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("tsou.gps")) {
				// 地理定位完成后，如果当前城市没有拿到天气，则重新去取天气
				loadWeatherInfo();
			}
		}
	};
	
	/**
	 * Created as a field of the activity, so messages run on the main thread; background tasks
	 * post here to touch views.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Copies up to four items from msg.obj. Empty messages carry no obj, so the cast or
			// get throws, the exception is swallowed and msgList stays empty. A list of two keeps
			// both items, because copying stops at the first failing get.
			List<CompanyImageBean> msgList = new ArrayList<CompanyImageBean>();
			try{
			List<CompanyImageBean> objList = (List<CompanyImageBean>)msg.obj;
			for(int i = 0; i < 4; i++)
				msgList.add(objList.get(i));
			}catch(Exception e){}
			switch (msg.what) {
			case MSG_CHANNEL_END:
				//搞定子栏目和最后分类的东东
				handleChannelData();
				break;
			// Cached channels are shown first, then fresh ones are requested; a server reply that
			// differs fills the grid and sections again on MSG_CHANNEL_END.
			case MSG_CACHE_CHANNEL_END:
				handleChannelData();
				getChannelDataFromServer();
				break;
			case MSG_ADV_END:
				handleAdvData();
				break;
			case MSG_CACHE_ADV_END:
				handleAdvData();
				getAdvDataFromServer();
				break;
			case CHNL_CHILD1:
				// Rebuilds the first section's list with one TextView per item, up to four.
				if (msgList != null && msgList.size() > 0) {
					img1_list.removeAllViews();
					for (CompanyImageBean imageBean : msgList) {
						TextView t = new TextView(mContext);
						TextAdapter tAdapter = new TextAdapter(mContext,t);
						tAdapter.setData(imageBean);
						img1_list.addView(t);
					}
				}
				break;
			case CHNL_CHILD2:
				// The second section shows only the first item's description.
				if (msgList != null && msgList.size() > 0) {
					txt2.setText(msgList.get(0).getDes());
				}
				break;
			// Inflates a fresh four-cell layout, binds each item to its cell in order, then
			// replaces the section's content with it.
			case CHNL_CHILD3:
				if (msgList != null && msgList.size() > 0) {
					final int cSize = 4;
					View[] imgs = new View[cSize];
					GridRoundAdapter[] adapters = new GridRoundAdapter[cSize];
					final int[] IDS = {R.id.grid1,R.id.grid2,R.id.grid3,R.id.grid4};
					View v = LayoutInflater.from(mContext).inflate(R.layout.home_child_item, null);
					// Fills up to four cells from msgList; with fewer items the rest stay empty.
					for(int i = 0; i < msgList.size(); i++)
					{
						imgs[i] = v.findViewById(IDS[i]);
						adapters[i] = new GridRoundAdapter(mContext,imgs[i]);
						adapters[i].setChannelBean(msgList.get(i),i);
					}
					title3_container.removeAllViews();
					title3_container.addView(v);
				}
				break;
			case CHNL_CHILD4:
				// Same as CHNL_CHILD3 but for the fourth section's container.
				if (msgList != null && msgList.size() > 0) {
					final int cSize = 4;
					View[] imgs = new View[cSize];
					GridRoundAdapter[] adapters = new GridRoundAdapter[cSize];
					final int[] IDS = {R.id.grid1,R.id.grid2,R.id.grid3,R.id.grid4};
					View v = LayoutInflater.from(mContext).inflate(R.layout.home_child_item, null);
					for(int i = 0; i < msgList.size(); i++)
					{
						imgs[i] = v.findViewById(IDS[i]);
						adapters[i] = new GridRoundAdapter(mContext,imgs[i]);
						adapters[i].setChannelBean(msgList.get(i),i);
					}
					title4_container.removeAllViews();
					title4_container.addView(v);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	class ChannelTask extends Task {
		public ChannelTask(int priority) {
			super(priority);
		}

		/**
		 * Posts MSG_CHANNEL_END only when preHandleChannelData accepts the reply, so a reply equal
		 * to the cache does not re-render. Connection failures are printed and the cached content
		 * stays.
		 */
		protected void doTask() {
			try {
				String channelJson = Protocol.getInstance(
						MainHomeLifeActivity.this).getJsonData(
						"Channel_List?cid=" + CONST.CID);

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

		/**
		 * Mirrors ChannelTask for the banner: the grid is untouched and a changed reply posts
		 * MSG_ADV_END.
		 */
		protected void doTask() {
			try {
				String advJson = Protocol.getInstance(
						MainHomeLifeActivity.this).getJsonData(
						"Adv_List?cid=" + CONST.CID);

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
	
	class GetFrontData extends Task {
		private ChannelBean bean;

		public GetFrontData(int priority, ChannelBean bean) {
			super(priority);
			this.bean = bean;
		}

		/**
		 * An empty or "[]" reply posts nothing, so that section keeps its earlier content. A sort
		 * outside 9 to 12 leaves what at 0, which no handler case handles.
		 */
		protected void doTask() {
			try {
				String data = Protocol.getInstance(MainHomeLifeActivity.this)
						.getJsonData("News_List?id=" + bean.getChid());
				if (HelpClass.isEmpty(data) || data.equals("[]"))
					return;
				int index = Integer.parseInt(bean.getSort());
				Type listType = new TypeToken<List<CompanyImageBean>>(){}.getType();
				Gson gson = new Gson();
				List<CompanyImageBean> childList = gson.fromJson(data, listType);
				Message msg = new Message();
				msg.obj = childList;
				switch(index){
				case 9:
					msg.what = CHNL_CHILD1;
					break;
				case 10:
					msg.what = CHNL_CHILD2;
					break;
				case 11:
					msg.what = CHNL_CHILD3;
					break;
				case 12:
					msg.what = CHNL_CHILD4;
					break;
				}
				mHandler.sendMessage(msg);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上报IMEI和应用信息到服务器
	 */
	class ImeiTask extends Task {
		public ImeiTask(int priority) {
			super(priority);
		}

		/**
		 * Sends the IMEI, the app name and CONST.CID as query parameters; the reply is ignored,
		 * and connection failures are only printed.
		 */
		protected void doTask() {

			try {
				Protocol.getInstance(MainHomeLifeActivity.this).getJsonIMEI(
						"http://appserver.example/IMEI/saveImei?imei="
								+ Utils.getIMEI(MainHomeLifeActivity.this)
								+ "&soft="
								+ getString(R.string.app_name)
								+ "&id=" + CONST.CID);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		
		// Back is consumed and a confirm dialog is shown instead: yes finishes the activity, no
		// just closes the dialog. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听返回键，退出程序
			new AlertDialog.Builder(MainHomeLifeActivity.this)
					.setTitle(getString(R.string.quit))
					.setMessage(getString(R.string.isQuit))
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							})
					.setNeutralButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();
			consume = true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	@Override
	public void onClick(View v) {
		// Only the four section titles register this listener, each tagged with a ChannelBean in
		// handleChannelData, so for those views the cast matches.
		ChannelBean data = (ChannelBean)v.getTag();
		Skip.skipActivity(mContext, data);
	}

}
