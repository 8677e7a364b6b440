/*
 * Builds a tabbed screen whose tabs come either from a fixed menu or from a Channel_List request,
 * and shows each tab as an embedded child activity inside a ViewPager. onCreate reads the intent
 * extras and binds the header views, then getData either fills the tab list at once or submits a
 * RadioButtonTask in the background. Both paths end with MSG_RADIOBUTTON_DATA_END on mHandler,
 * which builds one radio button per tab and then calls initPager. The buttons and the pager stay
 * in step: a button click moves the pager, and a page change clicks the matching button and
 * recolors the labels.
 */
package tsou.tengear.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import tsou.bean.RadioButtonBean;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;
import tsou.utils.Utils;

public class MenuActivity extends TabActivity {
	
	/**
	 * Message codes for mHandler; the background task and the fixed-menu path report back through
	 * them.
	 */
	private static final int MSG_RADIOBUTTON_DATA_END = 1000;
	private static final int MSG_GET_DATA_FAIL = 1001;
	
	private static final String TAG = "MenuActivity";
	
	/**
	 * Comes from the "EffectIsFixedData" extra; when true, the tabs come from CONST.FIXED_MENU and
	 * no network request is made.
	 */
	private boolean mIsFixedMenu = false;
	private boolean mIsGettingData = false;
	
	private ViewPager mViewPager;
	
	private ArrayList<View> mViewPagerList;
	private List<RadioButtonBean> mRadioButtonBeanList;
	private RadioGroup mRadioGroup;
	
	private String mId;
	private String mTitle;
	private String mType;
	private String mTypeId;
	private String mChid1;
	private String mImgPosition;
	/**
	 * Index of the tab shown first; it indexes both the radio group's children and the pages, so
	 * it must be below the tab count.
	 */
	private int mInitPosition;
	
	private TextView mTvHeaderTitle;
	private View mBtnHeaderBack;
	private Button mBtnHeaderExtra;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this line has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before initView and initSearch, which both read mTitle; initData guarantees it is
		// not null.
		initData();
		setContentView(R.layout.home_information_tabhost);
		
		// Created before getData so that initPager, reached later from the handler, has a list to
		// fill.
		mViewPagerList = new ArrayList<View>();
		
		
		
		initView();
		getData();

		initSearch();
	}
	View grabbleRelativeLayout;
	Button schBtn;
	EditText schEdit;

	private void initSearch() {
		grabbleRelativeLayout = findViewById(R.id.grabbleRelativeLayout);
		schBtn = findViewById(R.id.grabble_bt);
		// Opens NewsListActivity in search mode with the typed text; schEdit is assigned below,
		// before any click can reach this listener.
		schBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(MenuActivity.this,NewsListActivity.class);
				i.putExtra("SearchWord", schEdit.getText().toString());
				i.putExtra("IsSearchResult", true);
				i.putExtra("Title", getResources().getString(R.string.grabble));
				startActivity(i);
			}
		});
		schEdit = findViewById(R.id.grabble_e);
		

		// For this one title the search bar is removed from the layout entirely.
		if (mTitle.equals("咨询动态")) {
			grabbleRelativeLayout.setVisibility(View.GONE);
		}
		
	}

	private void initData(){
		Intent intent = getIntent();
		mIsFixedMenu = intent.getBooleanExtra("EffectIsFixedData", false);
		mInitPosition = intent.getIntExtra("Position", 0);
		mId = intent.getStringExtra("Id");
		mTitle = intent.getStringExtra("Title");
		mType = intent.getStringExtra("Type");
		mTypeId = intent.getStringExtra("TypeId");
		mChid1 = intent.getStringExtra("chid1");
		
		
		// Missing extras become empty strings, so the later equals calls on these fields cannot
		// throw.
		mId = (mId == null) ? "" : mId;
		mTitle = (mTitle == null) ? "" : mTitle;
		mType = (mType == null) ? "" : mType;
		mTypeId = (mTypeId == null) ? "" : mTypeId;
		mChid1 = (mChid1 == null) ? "" : mChid1;
		
		// If both rules match, "left" wins because it is checked second. If neither matches,
		// mImgPosition stays null and goes to every child as a null extra.
		if (mTypeId.equals("0")) {
			mImgPosition = "right";
		}
		
		if (mType.equals("100")) {
			mImgPosition = "left";
		}
	}
	
	
	/**
	 * The extra header button is INVISIBLE, so it keeps its space in the layout, but it is still
	 * wired to return to MainHomeLifeActivity.
	 */
	private void initView(){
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
		
		mBtnHeaderExtra.setText(getResources().getString(R.string.header_btn_extra));
		
		mBtnHeaderExtra.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this, MainHomeLifeActivity.class);
				// CLEAR_TOP finishes any activities stacked above an existing MainHomeLifeActivity
				// instead of starting a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		mViewPager = findViewById(R.id.viewPager1);
		mRadioGroup = findViewById(R.id.buttom_radioGroup);
	}
	
	/**
	 * Starts one child activity per tab through the local activity manager under the id
	 * "Activity"+i, and keeps its decor view as page i, so page index and tab index match.
	 */
	private void initPager() {
		for (int i = 0; i < mRadioButtonBeanList.size(); i++) {
			RadioButtonBean data = mRadioButtonBeanList.get(i);
			
			String type = data.getType();
			String typeId = data.getTypeid();
			
			Intent intent = new Intent();
			
			intent.putExtra("Type", type);
			intent.putExtra("TypeId", typeId);
			intent.putExtra("Id", data.getChid());
			intent.putExtra("Title", data.getTitle());
			intent.putExtra("HasHeader", false);
			intent.putExtra("adv_id", mId);
			intent.putExtra("imgPosition", mImgPosition);

			
			if (mIsFixedMenu) {
				intent.putExtra("EffectIsFixedData", true);
				// Indexed with the same i as CONST.FIXED_MENU in getData, so this array must be at
				// least as long.
				intent.putExtra("RequestStr", CONST.FIXED_MENU_REQUEST_STR[i]);
			}
			// The child activity class is chosen by Skip.getSkipClass from the tab's type and type
			// id.
			intent.setClass(this, Skip.getSkipClass(type, typeId));
			View v = getLocalActivityManager().startActivity("Activity"+i, intent).getDecorView();
			mViewPagerList.add(v);
		}

		
	
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The click runs the button's listener, which asks the pager for the page it is
				// already on.
				mRadioGroup.getChildAt(position).performClick();
				setRadioGroupTextColor(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		mViewPager.setAdapter(new TabPagerAdapter());
		
		// Set after the adapter is attached, so the pages exist when the pager moves to the
		// starting tab.
		mViewPager.setCurrentItem(mInitPosition);
	}
	
	/**
	 * The selected tab's label turns black and every other label turns grey (0xffababab).
	 */
	void setRadioGroupTextColor(int position){
		int num = mRadioGroup.getChildCount();
		for(int i=0; i<num; i++){
			if(i==position){
				((RadioButton)mRadioGroup.getChildAt(i)).setTextColor(Color.BLACK);
			}else{
				((RadioButton)mRadioGroup.getChildAt(i)).setTextColor(0xffababab);
			}
		}
	}
	
	private void getData() {
		if (mIsGettingData) {
			return;
		}
		
		if (mIsFixedMenu) {
			mRadioButtonBeanList = new ArrayList<RadioButtonBean>();
			for (int i = 0; i < CONST.FIXED_MENU.length; i++) {
				RadioButtonBean data = new RadioButtonBean();
				data.setTitle(CONST.FIXED_MENU[i]);
				data.setType(TYPE_CONST.PRODUCT);
				data.setChid(mId);
				mRadioButtonBeanList.add(data);
			}
			
			// Posting the message lets the fixed menu take the same handler path as the network
			// reply; mIsGettingData is not set on this path.
			mHandler.sendEmptyMessage(MSG_RADIOBUTTON_DATA_END);
		} else {
			if (Utils.isConnect(this)) {
				mIsGettingData = true;
				Utils.onCreateDialog(this);
				// For example, an mId of "12" gives "Channel_List?id=12".
				String url = "Channel_List" + "?id="+mId;
				TaskManager.getInstance().submit(new RadioButtonTask(Task.TASK_PRIORITY_HIGH, url));
			} else {
				// Without a network the screen keeps its empty tab bar; nothing retries the
				// request.
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Created with the activity, so it handles messages on the main thread; the background task
	 * posts here instead of touching views itself.
	 */
	public Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			switch(msg.what){
			case MSG_RADIOBUTTON_DATA_END:
				if (mRadioButtonBeanList.size() > 0) {
					// Screen width split evenly with integer division: 720 px across 3 tabs gives
					// 240 each, and 720 across 7 gives 102 with 6 px left over.
					int width = screenWidth / mRadioButtonBeanList.size();
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					for(int i=0; i<mRadioButtonBeanList.size(); i++){
						llp.width = screenWidth / mRadioButtonBeanList.size();
						llp.gravity = Gravity.CENTER;							
						RadioButton button = (RadioButton)LayoutInflater.from(MenuActivity.this).inflate(R.layout.radiobutton_adapter, null);
						button.setText(mRadioButtonBeanList.get(i).getTitle());
						button.setWidth(width);
						// The tag stores the tab index, which the click listener reads back to
						// pick the page.
						button.setTag(i);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int position = (Integer) v.getTag();
								mViewPager.setCurrentItem(position);
							}
						});
						
						// Divider lines between neighbouring tabs
						if(i==0){
							// The first tab draws a line only on its right, the last only on its
							// left, and the middle tabs on both sides; a single tab takes the
							// first branch.
							button.setCompoundDrawables(null, null, getDrawableByColor(0xffc0c0c0), null);
						}else if(i==mRadioButtonBeanList.size()-1){
							button.setCompoundDrawables(getDrawableByColor(0xffc0c0c0), null, null, null);
						}else{
							button.setCompoundDrawables(getDrawableByColor(0xffc0c0c0), null, getDrawableByColor(0xffc0c0c0), null);
						}
						button.setCompoundDrawablePadding(10);	
						mRadioGroup.addView(button,llp);
					}

					// Marks the starting tab before the pages exist; initPager then moves the
					// pager to the same index.
					mRadioGroup.getChildAt(mInitPosition).performClick();
					initPager();
				} else {
					// An empty list only logs, but the flag and the dialog are still cleared
					// below.
					Log.v(TAG, "get radio button data fail");
				}
				
				mIsGettingData = false;
				Utils.onfinishDialog();
				break;
				
			case MSG_GET_DATA_FAIL:
				Toast.makeText(MenuActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				mIsGettingData = false;
				Utils.onfinishDialog();					
				break;
			}
		}
		
	
	};
	
	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so the 1×30 px bounds set here
	 * give the divider its size.
	 */
	ColorDrawable getDrawableByColor(int color){
		ColorDrawable cd = new ColorDrawable(color);
		cd.setBounds(new Rect(0, 0, 1, 30));
		return cd;
	}
	
	/**
	 * Parses the channel list into mRadioButtonBeanList and reports back to the handler with
	 * either the done code or the fail code.
	 */
	class RadioButtonTask extends Task {
		
		String url;
		
		public RadioButtonTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				String channelString = Protocol.getInstance(MenuActivity.this).getJsonData(url);
				
				if (channelString == null) {
					mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				} else if (channelString.isEmpty() || channelString.equals("[]")) {
					mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
				} else {
					Type listType = new TypeToken<ArrayList<RadioButtonBean>>(){}.getType();
					Gson gson = new Gson();
					// The list is assigned before the message is sent, so the handler reads the
					// new list.
					mRadioButtonBeanList = gson.fromJson(channelString, listType);
					mHandler.sendEmptyMessage(MSG_RADIOBUTTON_DATA_END);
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
	}
	
	
	/**
	 * Serves the prepared decor views as pages; each page's key object is the view itself, so
	 * isViewFromObject compares identity.
	 */
	class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViewPagerList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView(mViewPagerList.get(position));
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(mViewPagerList.get(position));
			return mViewPagerList.get(position);
		}
	}
}
