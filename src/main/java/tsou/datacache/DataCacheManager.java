/*
 * Keeps string values by key in a one-table SQLite database named by CONST.DB_NAME. getInstance
 * returns null until init has run. Reads go through the TaskManager pool to a StringCacheListener,
 * while saveCacheStr writes on the caller's thread.
 */
package tsou.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tsou.constant.CONST;
import tsou.task.Task;
import tsou.task.TaskManager;

/**
 * 字符串缓存，保存在数据库 CONST.DB_NAME 中
 */
public class DataCacheManager {
	public static String ADVERTISING_DATA;
	public static String CHANNEL_DATA;

	private static DataCacheManager sInstance;
	private SQLiteOpenHelper mHelper;

	private DataCacheManager(Context context) {
		mHelper = new SQLiteOpenHelper(context, CONST.DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// key is the primary key, so each key holds at most one value and replace
				// overwrites it.
				db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, value TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static void init(Context context) {
		if (sInstance != null) {
			// A repeated init closes the old helper before the new one takes its place.
			sInstance.mHelper.close();
		}
		sInstance = new DataCacheManager(context.getApplicationContext());
	}

	public static DataCacheManager getInstance() {
		return sInstance;
	}

	/**
	 * 在后台读出key的缓存，读完后在后台线程回调listener
	 */
	public void getCacheString(final String key, final StringCacheListener listener) {
		// High priority puts this read ahead of waiting NORMAL and LOW tasks. The listener runs on
		// the pool thread and gets null for a missing key.
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_HIGH) {
			@Override
			protected void doTask() {
				listener.onFinish(getCacheStr(key));
			}
		});
	}

	/**
	 * Shares the instance lock with saveCacheStr, so a read never overlaps a write made through
	 * this class.
	 */
	private synchronized String getCacheStr(String key) {
		Cursor c = mHelper.getReadableDatabase().rawQuery("SELECT value FROM cache WHERE key = ?",
				new String[] { key });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public synchronized void saveCacheStr(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		mHelper.getWritableDatabase().replace("cache", null, values);
	}
}
