/*
 * Hosts the app's four-tab main screen (Home, Nearby, Personal, Settings); the Personal tab, and
 * the Nearby tab when there is no map, change their content depending on whether the user is
 * logged in. onCreate reads the starting tab index from the launching intent and starts GPS
 * location. It then calls initView, which builds every TabSpec once and calls updateTabs.
 * updateTabs records the login state and fills the TabHost: the first time, it adds the specs and
 * selects the starting tab; later, it clears and re-adds them. A tab-change listener reruns
 * updateTabs when Personal is chosen and the login state no longer matches the recorded one.
 */
package tsou.tengear.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import tsou.bean.User;
import tsou.constant.CONST;
import tsou.gps.Gps;

public class MainActivity extends TabActivity {
	private static final String TAG = "MainActivity";
	public static final int REQUEST_CODE_LOGIN_FROM_PERSONAL = 1;
	public static final int REQUEST_CODE_LOGIN_FROM_COMMENT = 2;

	public static final int TAB_HOME = 0;
	public static final int TAB_NEARBY = TAB_HOME + 1;
	public static final int TAB_PERSONAL = TAB_NEARBY + 1;
	public static final int TAB_SETTINGS = TAB_PERSONAL + 1;
	/**
	 * TAB_MAX is the tab count, 4. The indices must match the order of mTabResId and the order in
	 * which addTabSpecs adds tabs, because setCurrentTab selects by position.
	 */
	public static final int TAB_MAX = TAB_SETTINGS + 1;

	public static final String TAB_ID_HOME = "Home";
	public static final String TAB_ID_NEARBY = "Nearby";
	public static final String TAB_ID_PERSONAL = "Personal";
	public static final String TAB_ID_SETTINGS = "Settings";

	/**
	 * Assigned in initView. Because the field is static, it holds the host of the MainActivity
	 * created most recently.
	 */
	public static TabHost sTabHost;

	private static final int mTabResId[] = { R.drawable.main_btn_home,
			R.drawable.main_btn_nearby, R.drawable.main_btn_personal,
			R.drawable.main_btn_settings };

	private int mInitTabId = 0;

	private TabHost.TabSpec mTabSpecHome;
	private TabHost.TabSpec mTabSpecNearby;
	// 已经登录个人中心页面
	private TabHost.TabSpec mTabSpecPersonal;
	private TabHost.TabSpec mLoginTab;
	private TabHost.TabSpec mTabSpecSettings;
	// 尚未登录页面
	private TabHost.TabSpec mTabSpecRegister;

	private View[] mTabs;

	/**
	 * Login state as of the last updateTabs; the tab listener compares it with the current state
	 * to detect a login or logout.
	 */
	private boolean mIsPersonalTabLoginedMode = true;
	private boolean mIsFirstInit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "TabId" extra picks the starting tab and defaults to Home; it is applied only on the
		// first updateTabs.
		mInitTabId = getIntent().getIntExtra("TabId", TAB_HOME);

		// 调用GPS得到纬度及经度
		// 开启GPS
		Gps ps = new Gps(MainActivity.this);
		ps.LocationGPS();

		setContentView(R.layout.activity_main);
		initView();
	}

	private void initView() {
		sTabHost = getTabHost();
		mTabs = new View[TAB_MAX];
		for (int i = 0; i < mTabs.length; i++) {
			// Each tab gets its own inflated indicator, with its icon taken from mTabResId at the
			// same index. That array must therefore hold at least TAB_MAX entries.
			mTabs[i] = LayoutInflater.from(this).inflate(R.layout.main_tab,
					null);
			((ImageView) (mTabs[i].findViewById(R.id.imageViewTab)))
					.setImageResource(mTabResId[i]);
		}

		mTabSpecHome = sTabHost.newTabSpec(TAB_ID_HOME).setIndicator(mTabs[TAB_HOME])
				.setContent(new Intent(this, HomeActivity.class));
		mTabSpecPersonal = sTabHost.newTabSpec(TAB_ID_PERSONAL)
				.setIndicator(mTabs[TAB_PERSONAL])
				.setContent(new Intent(this, MainPersonalCenterActivity.class));
		Intent intent = new Intent(this, LoadOrRegister.class);

		intent.putExtra("Sign", "PersonalCenter");// 启动个人中心登入页面

		// Uses the same tab id as mTabSpecPersonal. addTabSpecs adds exactly one of the two,
		// chosen by login state.
		mTabSpecRegister = sTabHost.newTabSpec(TAB_ID_PERSONAL)
				.setIndicator(mTabs[TAB_PERSONAL]).setContent(intent);
		if (CONST.HAS_MAP) {
			// TabId:nearby
			mTabSpecNearby = sTabHost.newTabSpec(TAB_ID_NEARBY)
					.setIndicator(mTabs[TAB_NEARBY])
					.setContent(new Intent(this, BaiduMapActivity.class));

		} else {

			// TabId:nearby
			Intent loginIntent = new Intent(this, LoadOrRegister.class);
			loginIntent.putExtra("Sign", "Comment");
			mLoginTab = sTabHost.newTabSpec(TAB_ID_NEARBY)
					.setIndicator(mTabs[TAB_NEARBY]).setContent(loginIntent);
			// MyCommentsListActivity跳转过来需要传值的Intent
			Intent commentsIntent = new Intent(this,
					MyCommentsListActivity.class);
			commentsIntent.putExtra("RequestStrList", "NewsDis_Local?");
			commentsIntent.putExtra("no_back", "no_back");
			mTabSpecNearby = sTabHost.newTabSpec(TAB_ID_NEARBY)
					.setIndicator(mTabs[TAB_NEARBY])
					.setContent(commentsIntent);
		}

		mTabSpecSettings = sTabHost.newTabSpec(TAB_ID_SETTINGS)
				.setIndicator(mTabs[TAB_SETTINGS])
				.setContent(new Intent(this, MainSettingActivity.class));

		updateTabs();

		sTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals(TAB_ID_PERSONAL)) {
					if (isUserLogined() != mIsPersonalTabLoginedMode) {
						updateTabs();
					}
				}
			}
		});
	}

	public void updateTabs() {
		mIsPersonalTabLoginedMode = isUserLogined();
		if (mIsFirstInit) {
			mIsFirstInit = false;
			addTabSpecs();
			sTabHost.setCurrentTab(mInitTabId);
		} else {
			// The selected index is saved before the tabs are cleared and restored after they are
			// re-added. Because the order is fixed, the same tab comes back: for example, Personal
			// (index 2) stays selected after a login swaps in its logged-in page.
			int currentId = sTabHost.getCurrentTab();
			sTabHost.setCurrentTab(TAB_HOME);
			sTabHost.clearAllTabs();
			addTabSpecs();
			sTabHost.setCurrentTab(currentId);
		}
	}

	private void addTabSpecs() {
		sTabHost.addTab(mTabSpecHome);
		// Without the map, Nearby shows one's comments, or the login page while logged out.
		sTabHost.addTab(CONST.HAS_MAP || isUserLogined() ? mTabSpecNearby : mLoginTab);
		if (isUserLogined()) {
			sTabHost.addTab(mTabSpecPersonal);
		} else {
			sTabHost.addTab(mTabSpecRegister);
		}
		sTabHost.addTab(mTabSpecSettings);
	}

	private boolean isUserLogined() {
		return User.isUserLogined();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the Personal login with the user still logged out moves the selection
		// to Home.
		if (requestCode == REQUEST_CODE_LOGIN_FROM_PERSONAL && !isUserLogined()) {
			// 从个人中心登录页面回来
			sTabHost.setCurrentTab(TAB_HOME);
		}
	}
}
