/*
 * Downloads images from the server's upload folder on the TaskManager pool and keeps them in one
 * static map keyed by relative path, shared by every instance. Each instance's listener runs on
 * the pool thread after a successful download or when the image was already cached.
 */
package tsou.datacache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tsou.constant.NETWORK_CONST;
import tsou.protocol.Protocol;
import tsou.task.Task;
import tsou.task.TaskManager;

/**
 * 图片的内存缓存，下载在后台进行，完成后回调监听者
 */
public class BitmapCachePool {
	/**
	 * getBitmap is static synchronized and so locks BitmapCachePool.class, the same lock that the
	 * put below takes.
	 */
	private static Map<String, Bitmap> sCache = new HashMap<String, Bitmap>();

	private BitmapCacheListener mListener;

	public interface BitmapCacheListener {
		void onFinish();
	}

	public BitmapCachePool(Context context) {
	}

	public void setBitmapCacheListener(BitmapCacheListener listener) {
		mListener = listener;
	}

	public static synchronized Bitmap getBitmap(String url) {
		return sCache.get(url);
	}

	public void submitDownLoadBitmap(String url) {
		submitDownLoadBitmap(url, true, false);
	}

	/**
	 * 下载 port_serve + "upload/" + url，成功后回调监听者
	 * @param cacheInMemory 是否放入内存缓存
	 * @param forceDownload 已缓存时是否仍然下载
	 */
	public void submitDownLoadBitmap(final String url, final boolean cacheInMemory,
			final boolean forceDownload) {
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_NORMAL) {
			@Override
			protected void doTask() {
				// Unless forced, a path that is already cached skips the download but still
				// reaches the listener below.
				if (forceDownload || getBitmap(url) == null) {
					Bitmap bitmap = null;
					try {
						InputStream in = new URL(Protocol.encodeUrl(NETWORK_CONST.port_serve
								+ "upload/" + url)).openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A failed download or an undecodable image returns here, so the listener is
					// never told about failures.
					if (bitmap == null) {
						return;
					}
					if (cacheInMemory) {
						synchronized (BitmapCachePool.class) {
							sCache.put(url, bitmap);
						}
					}
				}
				if (mListener != null) {
					mListener.onFinish();
				}
			}
		});
	}
}
