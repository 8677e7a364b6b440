/*
 * Wraps the private "user" preferences file and one editor created in the constructor. Writes
 * through editor take effect only after commit or apply.
 */
package tsou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存的登录信息，键为 userName、passWord
 */
public class MyPreference {
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;

	public MyPreference(Context context) {
		preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
}
