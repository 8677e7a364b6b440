/*
 * Wraps a Context for a network availability check, a test of integer result codes and short
 * toasts. It also holds the SingletonJump instance that titleDisplay reads.
 */
package tsou.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import tsou.singleton.SingletonJump;

public class CheckNetTip {
	private Context mContext;
	private SingletonJump mSingletonJump;

	public CheckNetTip(Context context) {
		mContext = context;
		mSingletonJump = SingletonJump.getSingletonJump();
	}

	public boolean isNetworkAvailable() // 判断是否有网络链接
	{
		boolean available = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
			// With no active network the lookup returns null, and that, like any exception during
			// the lookup, leaves the result false.
			if ((netWorkInfo != null) && (netWorkInfo.isAvailable())) {
				available = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return available;
	}


	/* 判断返回结果，成功或失败 */
	public boolean setMKEvent(int error){
		// Exactly five codes return false and every other returns true, so 404 gives true and 200
		// gives false.
		if ((error != 200) && (error != 2) && (error != 3)
				&& (error != 300) && (error != 100))
			return true;
		else
			return false;
	}
	
	public void tipToast(String tip){
		Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * tempStr is never reassigned, so every call returns the empty string whatever controlJump
	 * holds.
	 */
	public String titleDisplay(){
		String tempStr = "";
		if ((mSingletonJump.controlJump != 1)
				&& (mSingletonJump.controlJump != 2)
				&& (mSingletonJump.controlJump != 3)
				&& (mSingletonJump.controlJump != 4)
				&& (mSingletonJump.controlJump != 5)
				&& (mSingletonJump.controlJump != 6)
				&& (mSingletonJump.controlJump != 7)
				&& (mSingletonJump.controlJump != 8)){
			int controlJump = mSingletonJump.controlJump;
		}
		return tempStr;
	}
}
