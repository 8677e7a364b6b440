/*
 * Menu screen for a logged-in user. Each row in ROW_ID opens the profile screen, the password
 * screen or a comment list, or logs the user out. The three comment rows share showComments, which
 * passes a sign, a list request prefix and the row's own label to MyCommentsListActivity. Logging
 * out clears User.sUserId, then asks the hosting MainActivity to update its tabs or, outside it,
 * finishes.
 */
package tsou.tengear.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tsou.bean.User;

/**
 * 个人中心：我的资料、修改密码、我的评论、退出登录
 */
public class MainPersonalCenterActivity extends Activity implements View.OnClickListener {

	/**
	 * Every id here gets this activity as its click listener. A new row needs its id added here
	 * and a matching case in onClick.
	 */
	private static final int[] ROW_ID = { R.id.my_material, R.id.change_password,
			R.id.my_message_comment, R.id.my_goods_comment, R.id.my_forum_comment, R.id.my_logout };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		((TextView) findViewById(R.id.header_title)).setText(R.string.title_personal_center);
		View back = findViewById(R.id.header_btn_back);
		if (getParent() instanceof MainActivity) {
			back.setVisibility(View.INVISIBLE);
		} else {
			back.setOnClickListener(this);
		}
		findViewById(R.id.header_btn_extra).setVisibility(View.INVISIBLE);
		for (int id : ROW_ID) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_back:
			finish();
			break;
		case R.id.my_material:
			startActivity(new Intent(this, MyInfoActivity.class));
			break;
		case R.id.change_password:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.my_message_comment:
			showComments(v, "Message", "NewsDis_Local?");
			break;
		case R.id.my_goods_comment:
			showComments(v, "Goods", "ProDis_Local?");
			break;
		case R.id.my_forum_comment:
			showComments(v, "Forum", "BBSDis_Local?");
			break;
		case R.id.my_logout:
			User.sUserId = null;
			// 在MainActivity的标签中：换回登录页面
			if (getParent() instanceof MainActivity) {
				((MainActivity) getParent()).updateTabs();
			} else {
				finish();
			}
			break;
		}
	}

	private void showComments(View row, String sign, String requestStr) {
		Intent intent = new Intent(this, MyCommentsListActivity.class);
		intent.putExtra("Sign", sign);
		intent.putExtra("RequestStrList", requestStr);
		// The row view is cast to TextView, so each comment row must be a TextView for its label
		// to become the list title.
		intent.putExtra("Title", ((TextView) row).getText().toString());
		startActivity(intent);
	}
}
