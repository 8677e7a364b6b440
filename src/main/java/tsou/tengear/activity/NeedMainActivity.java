/*
 * Hosts two fragments, Provider and Purchase, in a ViewPager whose page is kept in step with a
 * two-button RadioGroup, with the chosen button's text in brown and the other's in gray. The
 * header shows the Title extra and a publish button that starts PublishActivity with the Id extra.
 * A search button opens NewsListActivity as a search-result list for the text typed in the search
 * field.
 */
package tsou.tengear.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tsou.tengear.fragment.Provider;
import tsou.tengear.fragment.Purchase;

/**
* @类名:  NeedMainActivity
* @功能描述:  需求互动的主界面
*/
public class NeedMainActivity extends FragmentActivity 
implements View.OnClickListener,ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener{

    public String mId;
    public String mType;
    public String mTitle;
    public String mTypeId;
    public String mChid;
    ViewPager mPager;
    
    List<Fragment> mList=new ArrayList<Fragment>();
    NeedPageAdapter mAdapter;
    RadioGroup mGroup;
    
    View header;
    Context mContext;
    Button mPublishBtn;
    Button schBtn;
    EditText schEdit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.needmainactivity);
        // Must run before initheader, which puts mTitle in the header.
        getExtrasData();
        mContext=this;
        init();
        initheader();
        
    }
 
    private void initheader() {
       header=findViewById(R.id.header);
       ((TextView)header.findViewById(R.id.header_title)).setText(mTitle);
       mPublishBtn=header.findViewById(R.id.header_btn_extra);
       mPublishBtn.setText("发布");
       mPublishBtn.setOnClickListener(this);
       header.findViewById(R.id.header_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeedMainActivity.this.finish();
            }
        });
        
    }
    private void getExtrasData() {
      mId=getIntent().getStringExtra("Id");
      mType=getIntent().getStringExtra("Type");
      mTitle=getIntent().getStringExtra("Title");
      mTypeId=getIntent().getStringExtra("TypeId");
    }
 
    private void init() {
        mPager=findViewById(R.id.pager);
        // List order fixes the pages: position 0 is Provider and position 1 is Purchase, matching
        // rb1 and rb2.
        mList.add(getFragment(Provider.class));
        mList.add(getFragment(Purchase.class));
        mAdapter=new NeedPageAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        
        mGroup=findViewById(R.id.mGroup);
        mGroup.setOnCheckedChangeListener(this);
        mPager.setOnPageChangeListener(this);
        ((RadioButton)mGroup.getChildAt(0)).setTextColor(0xFF7C412C);
        
        schBtn = findViewById(R.id.grabble_bt);
        // schEdit is assigned a few lines below, but the listener only reads it when clicked, by
        // which time it is set.
        schBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NeedMainActivity.this, NewsListActivity.class);
                intent.putExtra("SearchWord", schEdit.getText().toString());
                intent.putExtra("IsSearchResult", true);
                intent.putExtra("Title", getResources().getString(R.string.grabble));
                startActivity(intent);
            }
        });
        schEdit = findViewById(R.id.grabble_e);
        
    }
    /**
     * Creates the fragment by class name through its no-argument constructor, with no arguments
     * Bundle.
     */
    Fragment getFragment(Class<?> clazz){
        return Fragment.instantiate(mContext, clazz.getName());
    }
    
    /**
     * Serves the prebuilt fragments from mList, so the page count equals the list size, two here.
     */
    class NeedPageAdapter extends FragmentPagerAdapter{
        public NeedPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
        
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }
    @Override
    public void onPageSelected(int position) {
        // A swipe checks the page's radio button too, so tapping the other one switches back.
        mGroup.check(position == 0 ? R.id.rb1 : R.id.rb2);
        // The radio buttons are children 0 and 2 of the group; the selected page's button gets the
        // brown text and the other gets gray.
        if (position == 0) {
            ((RadioButton)mGroup.getChildAt(0)).setTextColor(0xFF7C412C);
            ((RadioButton)mGroup.getChildAt(2)).setTextColor(0xFF808080);
        }
        if (position == 1) {
            ((RadioButton)mGroup.getChildAt(2)).setTextColor(0xFF7C412C);
            ((RadioButton)mGroup.getChildAt(0)).setTextColor(0xFF808080);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking a button moves the pager; when onPageSelected checked it, this lands on the
        // page already shown.
        switch (checkedId) {
            case R.id.rb1:
                mPager.setCurrentItem(0);
                break;
            case R.id.rb2:
                mPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_extra:
                    Intent intent=new Intent(this,PublishActivity.class);
                    intent.putExtra("ID", mId);
                    startActivity(intent);
                break;

            default:
                break;
        }
        
    }
    
}
