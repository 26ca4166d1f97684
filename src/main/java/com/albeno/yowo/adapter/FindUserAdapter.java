/*
 * Backs a list of users to find or follow, in one of two modes: mode 1 shows each user's
 * recommendType under the name, and mode 2 shows a count string and decorates the first three rows
 * with rank covers and badges. A row click starts UserDetailActivity with request code 6017. A
 * follow-button click is debounced to 300 ms, gated by followPending, and hands the user to
 * FollowTask on the app's task executor. FollowTask flips the flag through FollowUiUpdate and
 * clears followPending when the request returns, so this adapter starts no new follow request
 * while one is running.
 */
package com.albeno.yowo.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.ImageLoader;

import java.util.List;

public class FindUserAdapter extends BaseAdapter implements OnClickListener{
	/**
	 * Set by openDetail to the user whose detail screen was last started.
	 */
	public UserInfo2 selectedUser;
	private List users;
	/**
	 * True from an accepted follow click until FollowTask finishes; FollowTask clears it on the
	 * executor thread, and onClick reads it on the UI thread.
	 */
	boolean followPending = false;
	BaseActivity activity;
	private LayoutInflater inflater;
	private Drawable followedDrawable;
	private Drawable unfollowedDrawable;
	private String selfId;
	/**
	 * Shared by openDetail and toggleFollow and overwritten on each click; getView declares its
	 * own local holder.
	 */
	private FindUserHolder holder;
	private long lastClickTime=0;
	/**
	 * Any value other than 1 or 2 gets no rank decoration but still shows the count text.
	 */
	private int mode=1;//1 默认样式 2 展示排名样式
	public FindUserAdapter(BaseActivity activity,int mode) {
		this.activity = activity;
		this.mode=mode;
		this.inflater = activity.getLayoutInflater();
		// Read once, so rows are compared against the user that was current when the adapter was
		// built.
		selfId = this.activity.getApp2().getCurrentDraft().userId;
		loadDrawables();
	}

	private void loadDrawables() {
		followedDrawable = activity.getResources().getDrawable(R.drawable.btn_attention_selected);
		unfollowedDrawable = activity.getResources().getDrawable(R.drawable.btn_attention_normal);
	}
	
	private void openDetail(View v){
		holder=(FindUserHolder)v.getTag();
		selectedUser = (UserInfo2) users.get(holder.position);
		Intent intent=new Intent(activity,UserDetailActivity.class);
		intent.putExtra("user_info", selectedUser);
		activity.startActivityForResult(intent,6017);
	}
	
	private void toggleFollow(View v) { 
		holder = (FindUserHolder)v.getTag();
		// The user is looked up by the holder's position at click time; onClick has already set
		// followPending.
		this.activity.getApp2().getTaskExecutor()
				.execute(new FollowTask(this, (UserInfo2) users.get(holder.position)));
	}	
	
	public void setData(List users) {
		this.users = users;
		// A null list is accepted; getCount then returns 0.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return users!=null?users.size():0;
	}

	@Override
	public Object getItem(int position) {
		return users!=null?users.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo2 user = (UserInfo2) users.get(position);
		final FindUserHolder holder;

		if (convertView == null) {
			holder = new FindUserHolder(this);
			convertView = inflater.inflate(R.layout.item_find_user_people, null);
			// The row's id is set to its layout id so onClick can tell row clicks from
			// follow-button clicks.
			convertView.setId(R.layout.item_find_user_people);
			holder.head = (ImageView) convertView
					.findViewById(R.id.iv_find_user_head);
			holder.headCover=(ImageView)convertView
					.findViewById(R.id.iv_find_user_head_cover);
			holder.rankBadge=(ImageView)convertView
					.findViewById(R.id.iv_find_user_head_num);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_find_user_name);
			holder.videoCount = (TextView) convertView
					.findViewById(R.id.tv_find_user_video);
				holder.followButton = (ImageButton) convertView
						.findViewById(R.id.ib_find_user_follow);
			
			convertView.setTag(holder);
		} else {
			holder = (FindUserHolder)convertView.getTag();
		}
		// Refreshed on every bind because a recycled row may now show another position; click
		// handlers read it to index users.
		holder.position=position;
		
		holder.head.setTag(position);
		holder.head.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().load(1200, holder.head,
				user.photo, position);

		holder.name.setText(user.name);
		if(mode==2){//设置封面
			// Recycled rows keep old backgrounds, so every case sets the cover explicitly and the
			// default hides the badge. Example: position 1 gets the second-place cover and badge,
			// and position 5 gets the plain circle cover with no badge.
			switch(position){
				case 0:
					holder.headCover.setBackgroundResource(R.drawable.cover_mask_first);
					holder.rankBadge.setBackgroundResource(R.drawable.ico_first);
					holder.rankBadge.setVisibility(View.VISIBLE);
					break;
				case 1:
					holder.headCover.setBackgroundResource(R.drawable.cover_mask_second);
					holder.rankBadge.setBackgroundResource(R.drawable.ico_second);
					holder.rankBadge.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder.headCover.setBackgroundResource(R.drawable.cover_mask_thrid);
					holder.rankBadge.setBackgroundResource(R.drawable.ico_thrid);
					holder.rankBadge.setVisibility(View.VISIBLE);
					break;
				default:
					holder.headCover.setBackgroundResource(R.drawable.circle_image_cover2);
					holder.rankBadge.setVisibility(View.INVISIBLE);
					break;
			}
		}
		
		if(mode==1){
			holder.videoCount.setText(user.recommendType);//推荐用户的类型用这个字段
		}else{
			holder.videoCount
				.setText(activity.getString(R.string.view_user_fans_number, user.videoCount));
		}
		// The signed-in user's own row gets no follow button.
		if(this.selfId.equals(user.userId)){
			//是本人，不显示关注按钮
			holder.followButton.setVisibility(View.GONE);
		}else{
			holder.followButton.setVisibility(View.VISIBLE);
			
			if (user.hasFollowed)
				holder.followButton.setImageDrawable(followedDrawable);
			else
				holder.followButton.setImageDrawable(unfollowedDrawable);
		}
		
		// Tagging the button with the holder lets toggleFollow find the row position.
		holder.followButton.setTag(holder); 
		holder.followButton.setOnClickListener(this);
		
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Debounce: clicks within 300 ms of the last accepted click are ignored, and the first
		// click always passes.
		if (lastClickTime==0){
			lastClickTime = System.currentTimeMillis();
		}else{
			if((System.currentTimeMillis()-lastClickTime)<300){
				return;
			}
			else
				lastClickTime = System.currentTimeMillis(); 
		}


        // Both dispatch ids are resource ids, so getResourceEntryName can name either one in the
        // click log.
        String name = activity.getResources().getResourceEntryName(v.getId());
        activity.getApp2().appendLog(this.getClass().getSimpleName() + "," + name + ",click;");
		switch(v.getId()){
		case R.layout.item_find_user_people: //跳到用户详情
			openDetail(v);
			break;
		case R.id.ib_find_user_follow:
			// Beyond the debounce, a follow click is ignored while an earlier FollowTask from this
			// adapter has not finished.
			if(!followPending){
				followPending = true;
				toggleFollow(v);
			}
			break;
		}
	}

}
