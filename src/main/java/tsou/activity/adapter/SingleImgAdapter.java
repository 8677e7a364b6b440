/*
 * Shows one channel's logo in a single image view and opens that channel when it is tapped.
 * setChannelBean must be called after construction, because it installs the click handler and
 * starts loadImage. On a cache miss, loadImage shows a placeholder and queues a download. When the
 * cache reports that it has finished, a Handler message reruns loadImage, which then looks the
 * bitmap up in the cache again.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import tsou.bean.ChannelBean;
import tsou.datacache.BitmapCachePool;
import tsou.tengear.activity.R;
import tsou.tengear.activity.Skip;

/** 通过网络加载的单个图片 */
public class SingleImgAdapter {
	private static final String TAG = "GridAdapter";

    private static final int MSG_LOAD_IMAGE_OK = 0x01;  // 网络图片加载完成

	private Context mContext;

	private BitmapCachePool mBitmapCachePool;  // 图片缓存器
	private ImageView mImageView;

	private ChannelBean mChannelBean;   // 栏目信息

	public SingleImgAdapter(Context context, View contentView) {
		if (contentView == null) {
			Log.v(TAG, "invalid param!");
			// A null view leaves every field unset, and the constructor returns at once.
			return ;
		}

		mContext = context;
	
		mBitmapCachePool = new BitmapCachePool(mContext);
		mBitmapCachePool.setBitmapCacheListener(new BitmapCachePool.BitmapCacheListener() {
            @Override
            public void onFinish() {
                // Posting through mHandler makes loadImage run on the handler's thread, whatever
                // thread calls onFinish. mHandler is already set at this point, because field
                // initializers run before the constructor body.
                mHandler.sendEmptyMessage(MSG_LOAD_IMAGE_OK);
            }
        });
		
		mImageView = (ImageView) contentView;
	}

    // 设置栏目信息
    public void setChannelBean(ChannelBean channelBean) {
        mChannelBean = channelBean;

        // 添加事件监听
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // mChannelBean is read when the view is tapped, so a later setChannelBean changes
               // the target.
               Skip.skipActivity(mContext,mChannelBean);
            }
        });

        loadImage();
    }

    // 加载每个单独的图片
	private void loadImage() {
		String imageUrl = mChannelBean.getLogo();

		// The lookup is static, so a bitmap cached under this URL is found whichever pool instance
		// downloaded it.
		Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl);
		if (bitmap == null) {
			// 内容区域显示默认图片
		    mImageView.setImageResource(R.drawable.list_image_bg);
			mBitmapCachePool.submitDownLoadBitmap(imageUrl,
					true, false);

		} else {
			mImageView.setImageBitmap(bitmap);
		}
	}

    /**
     * A Handler made with no arguments binds to the constructing thread's Looper, so the adapter
     * must be created on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_LOAD_IMAGE_OK:
                    loadImage();
                    break;
            }
        }
    };

}
