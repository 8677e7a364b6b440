// Stand-in for the maker's share library: the share panel. A chosen platform is shared
// through the social SDK stand-in's controller (no share service is rebuilt).
package com.tsou.share.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.a.c;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class ShareFragment extends Fragment implements View.OnClickListener {
	private final ShareModel mModel;
	private final boolean mHasWechat;
	private final c mController;

	public ShareFragment(ShareModel model, String appKey, String wechatAppId, boolean flag) {
		mModel = model;
		mHasWechat = !TextUtils.isEmpty(wechatAppId);
		mController = new c(appKey);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.BOTTOM);
		panel.setBackgroundColor(0x99000000);
		panel.setClickable(true);
		panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
			if (mHasWechat || !media.name().startsWith("WEIXIN")) {
				addButton(panel, media.mName, media);
			}
		}
		addButton(panel, "取消", null);
		return panel;
	}

	private void addButton(LinearLayout panel, String text, SHARE_MEDIA media) {
		Button button = new Button(getActivity());
		button.setText(text);
		button.setTextColor(Color.BLACK);
		button.setTag(media);
		button.setOnClickListener(this);
		panel.addView(button);
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA media = (SHARE_MEDIA) v.getTag();
		if (media == null) {
			close();
			return;
		}
		final Context context = getActivity().getApplicationContext();
		UMShareMsg msg = new UMShareMsg();
		msg.mText = mModel.getTitle() + " " + mModel.getContent();
		if (!msg.mText.contains(mModel.getUrl())) {
			msg.mText += " " + mModel.getUrl();
		}
		mController.postShare(context, media, msg, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, String entity) {
				Toast.makeText(context, stCode == 200 ? "分享成功" : "分享失败：" + stCode,
						Toast.LENGTH_SHORT).show();
				close();
			}
		});
	}

	private void close() {
		if (isAdded()) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
