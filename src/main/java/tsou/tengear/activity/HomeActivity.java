/*
 * Builds a home screen from two server requests: a grid of up to eight channel images, and a strip
 * of two product images at the bottom. onCreate submits GetChannelData and GetBottomData to the
 * task manager. Each task parses its JSON reply with Gson into a list field and, only when that
 * list is non-empty, posts a message to mHandler, which then fills the views on the UI thread.
 * Channel images are sized from the inherited screen dimensions and IMG_SCALE. Tapping one hands
 * its ChannelBean to Skip.skipActivity, while tapping a bottom image opens WebMessage for the
 * matching product.
 */
package tsou.tengear.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import tsou.bean.ChannelBean;
import tsou.bean.ImageListBean;
import tsou.constant.CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private final static int CHNL_LOAD_END=1001;
    private final static int BOTTOM_LOAD_END=1002;
	/**
	 * Array order maps channel list index to view: item i of mChnlList is shown in the view at
	 * IMG_IDS[i].
	 */
	private static final int[] IMG_IDS = {R.id.imageView0,
		R.id.imageView1,R.id.imageView2,R.id.imageView3,R.id.imageView4,
		R.id.imageView5,R.id.imageView6,R.id.imageView7};
	
	/**
	 * Width multiplier per grid slot, in units of a quarter-screen cell; it must have as many
	 * entries as IMG_IDS, since both are indexed by the same slot.
	 */
	private static final int[] IMG_SCALE = {2,1,1,2,1,1,2,2};
	/**
	 * Shrinks each quarter-screen cell to 96% of its width.
	 */
	private static final float SCALE = 0.96f;
	GridLayout mGridLayout;
	/**
	 * One slot per id, filled in initViews in the same order as IMG_IDS.
	 */
	ImageView[] mImageChilds = new ImageView[IMG_IDS.length];
    List<ChannelBean> mChnlList = new ArrayList<ChannelBean>();
    List<ImageListBean> bottomList = new ArrayList<ImageListBean>();
    View bottom_imgs;
    ImageView bottom_img1,bottom_img2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeactivity);
		initViews();
		getServerData();
	}
	private void getServerData(){
        TaskManager.getInstance().submit(new GetChannelData(Task.TASK_PRIORITY_HIGH));
        TaskManager.getInstance().submit(new GetBottomData(Task.TASK_PRIORITY_HIGH));
	}
	private void initViews(){
		mGridLayout = findViewById(R.id.gridlayout);
		
		for(int i=0;i<mImageChilds.length;i++){
			mImageChilds[i] = (ImageView)findViewById(IMG_IDS[i]);
		}
		bottom_img1 = findViewById(R.id.bottom_img1);
		bottom_img2 = findViewById(R.id.bottom_img2);
		bottom_imgs = findViewById(R.id.bottom_imgs);
		
	}
	
	void setChannelData(){
		// Stops at the shorter of the eight views and the channel list; extra channels are
		// ignored, and unmatched views keep their layout content.
		for(int i=0;i<IMG_IDS.length && i<mChnlList.size();i++){
			setChannelImg(mChnlList.get(i),i);
		}
	}
	void setChannelImg(final ChannelBean bean,final int index){
        // Example: with mScreenWidth 1080, 1080/4 = 270 (integer division), and 270*0.96 = 259.2
        // truncates to 259. Slot 0 (scale 2) is then 518 wide, and with mScreenHeight 1920 the
        // height is (int)307.2 = 307.
        final int gridCellWidth = (int)((mScreenWidth/4)*SCALE);
        final ImageSize size = new ImageSize(gridCellWidth*IMG_SCALE[index],(int)(mScreenHeight*0.16f));
        mImageLoader.displayImage("http://appserver.example/MobiSoftManage/upload/"+bean.getLogo(),
                mImageChilds[index], mOptions,
                new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage) {
                // Rescales the loaded bitmap to exactly the computed size without filtering, so
                // its aspect ratio is not kept.
                loadedImage = Bitmap.createScaledBitmap(loadedImage, size.getWidth(), size.getHeight(),false);
                mImageChilds[index].setImageBitmap(loadedImage);
            };
        });
        mImageChilds[index].setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Skip.skipActivity(mContext, bean);
            }
        });
	}
	
	void setBottomData(){
	    bottom_img1.setOnClickListener(this);
	    // The second image opens an item only when the list holds a second one.
	    if(bottomList.size()>1){
	        bottom_img2.setOnClickListener(this);
	    }
	    ViewGroup.LayoutParams lParams = bottom_imgs.getLayoutParams();
	    // Gives the bottom strip 28% of the screen height; for example, 1920 becomes (int)537.6 =
	    // 537.
	    lParams.height = (int)(mScreenHeight*0.28f);
	    bottom_imgs.setLayoutParams(lParams);
	}
    class GetChannelData extends Task {
        public GetChannelData(int priority) {
            super(priority);
        }
                
        @Override
        protected void doTask() {
            try {
                // Any exception is swallowed, and a null or empty list sends no message, so on
                // failure the grid just stays unfilled.
                String channelStr = Protocol.getInstance(mContext).
                        getJsonData("Channel_List?cid="+CONST.CID);
                // The field is replaced on the task's thread; setChannelData reads it only after
                // CHNL_LOAD_END arrives, which is posted after the assignment.
                mChnlList = new Gson().
                        <List<ChannelBean>>fromJson(channelStr, 
                                new TypeToken<List<ChannelBean>>(){}.getType());
                if(mChnlList!=null&&mChnlList.size()>0){
                    mHandler.sendEmptyMessage(CHNL_LOAD_END);
                }
            }catch (Exception e) { 
            }
        }
    }
    class GetBottomData extends Task {
        public GetBottomData(int priority) {
            super(priority);
        }
                
        @Override
        protected void doTask() {
            try {
                String bottomStr = Protocol.getInstance(mContext).
                        getJsonData("Pro_List?id=5563&page=0&size=2&str=top");
                bottomList = new Gson().
                        <List<ImageListBean>>fromJson(bottomStr, 
                                new TypeToken<List<ImageListBean>>(){}.getType());
                if(bottomList!=null&&bottomList.size()>0){
                    mHandler.sendEmptyMessage(BOTTOM_LOAD_END);
                }
            }catch (Exception e) { 
            }
        }
        
    }
    /**
     * Runs on the main thread, so the two load-end messages are where views are changed after the
     * background tasks finish.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CHNL_LOAD_END:
                setChannelData();
                break;
            case BOTTOM_LOAD_END:
                setBottomData();
                break;
            }
        }
        
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // These cases read items 0 and 1 of bottomList; setBottomData gives the second image its
        // listener only when the response holds two items.
        case R.id.bottom_img1:
            // Opens the first product as a "product" item with type id "0", taking the title and
            // product id from bottomList.
            Intent intent1 = new Intent(HomeActivity.this, WebMessage.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("Type", "product");
            bundle1.putString("TypeId", "0");
            bundle1.putString("Title", bottomList.get(0).getTitle());
            bundle1.putString("Id", bottomList.get(0).getProid());
            bundle1.putString("RequestStr", "Pro");
            intent1.putExtras(bundle1);
            startActivity(intent1);
            break;
        case R.id.bottom_img2:
            Intent intent2 = new Intent(HomeActivity.this, WebMessage.class);
            Bundle bundle2 = new Bundle();
            bundle2.putString("Type", "product");
            bundle2.putString("TypeId", "0");
            bundle2.putString("Title", bottomList.get(1).getTitle());
            bundle2.putString("Id", bottomList.get(1).getProid());
            bundle2.putString("RequestStr", "Pro");
            intent2.putExtras(bundle2);
            startActivity(intent2);
            break;
        }
    }
}
