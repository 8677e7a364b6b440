/*
 * Binds one ChannelBean to an existing view that holds an image and a title, rather than backing a
 * list. Tapping the image passes the bean to Skip.skipActivity. The logo is read from the shared
 * bitmap cache; on a miss a placeholder is shown and a download requested, and the pool's finish
 * callback posts to a handler that reloads the image.
 */
package tsou.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.bean.ChannelBean;
import tsou.datacache.BitmapCachePool;
import tsou.tengear.activity.R;
import tsou.tengear.activity.Skip;

public class GridAdapter {
    private static final String TAG = "GridAdapter";

    private ChannelBean mChannelBean;
    private Context mContext;

    int mWidth;
    private ImageView mImageView;
    private TextView mTextView;
    View mMainView;
    private BitmapCachePool mBitmapCachePool;

    private final static int MSG_LOAD_IMAGE_OK = 1;

    public GridAdapter(Context ctx, View contentView) {
        // With a null view every field stays unset, so setChannelBean needs the non-null case; ctx
        // must be an Activity for the width lookup's cast.
        if (contentView == null) {
            Log.v(TAG, "invalid param!");
        } else {
            mContext = ctx;
            mBitmapCachePool = new BitmapCachePool(mContext);
            mBitmapCachePool.setBitmapCacheListener(new BitmapCachePool.BitmapCacheListener() {
                @Override
                public void onFinish() {
                    mHandler.sendEmptyMessage(MSG_LOAD_IMAGE_OK);
                }
            });
            mMainView = contentView;
            mImageView = contentView.findViewById(R.id.image);
            mTextView = contentView.findViewById(R.id.text);
            mWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        }

    }

    public void setChannelBean(ChannelBean channelBean, int position) {
        // The view is shown on every bind, and the click handler reads the field at tap time, so
        // it opens whichever bean was set last.
        mMainView.setVisibility(View.VISIBLE);
        mChannelBean = channelBean;
        mTextView.setText(mChannelBean.getTitle());
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Skip.skipActivity(mContext, mChannelBean);
            }
        });
        loadImage();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_IMAGE_OK:
                    loadImage();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Uses the bean current at call time, so a reload after a new bind shows the new logo; a
     * bitmap still missing causes another download request.
     */
    private void loadImage() {
        String imageUrl = mChannelBean.getLogo() ;
        Bitmap bitmap = BitmapCachePool.getBitmap(imageUrl);

        if (bitmap == null) {
            mImageView.setImageResource(R.drawable.list_image_bg) ;
            mBitmapCachePool.submitDownLoadBitmap(imageUrl, true, false);
        } else {
            mImageView.setImageBitmap(bitmap);
        }
    }


}
