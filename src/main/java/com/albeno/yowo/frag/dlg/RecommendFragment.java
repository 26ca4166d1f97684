/*
 * Full-screen dialog listing recommended friends from a list given at construction. bindListeners
 * switches off the list's pull gestures and hands the users to a FriendRecommendAdapter. When an
 * OK result arrives for request code 7000, the follow state of the adapter's selected user is
 * updated if the ids match. Each dismissal asks HomeActivity's login callback to refresh.
 */
package com.albeno.yowo.frag.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.adapter.FriendRecommendAdapter;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.widget.CXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐朋友Dialog
 */
public class RecommendFragment extends BaseDialogFragment {
	
	@ViewInject(R.id.ib_friend_recommend_off) private ImageButton closeBtn;
	
	// 推荐手机联系人的列表
	@ViewInject(R.id.lv_friend_recommend_container) private CXListView friendListView;
	
	/**
	 * Handed to the adapter as it is; the no-argument constructor uses an empty list.
	 */
	private List userList;
	private FriendRecommendAdapter friendAdapter;
	
	public RecommendFragment(List list) {
		this.userList = list;
	}

	public RecommendFragment() {
		this(new ArrayList());
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.frag_friend_recommend;
	}

	@Override
	public void bindListeners() {
		closeBtn.setOnClickListener(this);
		
		friendListView.setVisibility(View.VISIBLE);
		// Pull-to-load and pull-to-refresh are off; the rows come only from userList.
		friendListView.setPullLoadEnable(false);
		friendListView.setPullRefreshEnable(false);
		friendAdapter = new FriendRecommendAdapter(RecommendFragment.this);
		friendListView.setAdapter(friendAdapter);
		friendAdapter.setUsers(userList);
		
	}
	/**
	 * @Description: 刷新首页
	 */
	public void refreshHome() {
		// Does nothing unless the host is HomeActivity with a login callback set.
		if (this.getActivity() instanceof HomeActivity) {
			HomeActivity act = (HomeActivity) this.getActivity();
			if (act.getLoginCallback() != null) {
				act.getLoginCallback().onRefresh();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 7000) {
			// An OK result must carry a UserInfo2 under the user_info extra.
			if (resultCode == Activity.RESULT_OK) {
				// 取消关注、关注回来的处理
				UserInfo2 curUser = (UserInfo2) data.getSerializableExtra("user_info");
				// Only hasFollowed is copied, and only onto the adapter's selected user when its
				// id matches the returned user.
				if (friendAdapter.selectedUser != null
						&& friendAdapter.selectedUser.userId.equals(curUser.userId)) {
					// 改变按钮状态
					friendAdapter.selectedUser.hasFollowed = curUser.hasFollowed;
					friendAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ib_friend_recommend_off:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(0, android.R.style.Theme_Holo_Light_Panel);
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle instanceState) {
		Dialog dialog = super.onCreateDialog(instanceState);
		// 设置窗口位置动画
		dialog.getWindow().getAttributes().windowAnimations = R.style.login_window_anim;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title bar is removed before the content view is built.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismissal, the close button included.
		refreshHome();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() == null) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Width and height both take the full display size in pixels.
		int height = dm.heightPixels;
		getDialog().getWindow().setLayout(width, height);
	}
}
