/*
 * Backs a list of fan users: getView binds each UserInfo2 row with avatar, name, count text and a
 * follow button whose icon follows hasFollowed, and hides that button on the signed-in user's own
 * row. One onClick, debounced to 300 ms, dispatches by view id to openDetail, which starts
 * UserDetailActivity with request code 7001, or to toggleFollow, which flips hasFollowed at once,
 * stores the user in pendingUser and queues FollowRequestTask on the app's task executor. setUsers
 * records every user's follow flag in followStates. syncFollowStates later runs FollowStateSync,
 * which copies any flag changed since that snapshot into other app lists.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 适配器：获取用户的粉丝
 */
public class FansAdapter extends BaseAdapter implements OnClickListener {

	List users;
	BaseActivity activity;
	/**
	 * Follow flags captured by snapshotFollowStates, index-aligned with users; FollowStateSync
	 * compares the current flags against them.
	 */
	List followStates = new ArrayList();
	/**
	 * Set by openDetail to the user whose detail screen was last started.
	 */
	public UserInfo2 selectedUser = null;
	/**
	 * User whose flag toggleFollow just flipped; FollowRequestTask reads it when it runs, so a
	 * second toggle before then replaces it.
	 */
	UserInfo2 pendingUser = null;
	private LayoutInflater inflater;
	private Drawable followedDrawable;
	private Drawable unfollowedDrawable;
	/**
	 * Shared by openDetail and toggleFollow and overwritten on each click; getView uses its own
	 * local holder instead.
	 */
	private FansHolder holder;
	private String selfId;
	/**
	 * Zero means no click has been accepted yet.
	 */
	private long lastClickTime = 0;

	public FansAdapter(BaseActivity a,UserInfo2 who) {
		activity = a;
		inflater = activity.getLayoutInflater();
		// selfId is read once here, so getView compares rows against the user that was current
		// when the adapter was built; the who argument is not kept.
		selfId = activity.getApp2().getCurrentDraft().userId; 
		loadDrawables();
	}

	public void setUsers(List users) {
		this.users = users;
		// snapshotFollowStates iterates users, so users must not be null here.
		snapshotFollowStates();
	}
	
	public void syncFollowStates() {
		// Runs off the calling thread on the app's task executor and compares against the snapshot
		// taken by the last setUsers.
		activity.getApp2().getTaskExecutor().execute(new FollowStateSync(this));
	}

	public void snapshotFollowStates(){
		followStates.clear();
		for(Iterator iter = users.iterator();iter.hasNext();)
			followStates.add(((UserInfo2)iter.next()).hasFollowed);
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
		FansHolder holder;
		if (convertView == null) {
			holder = new FansHolder(this);
			convertView = inflater.inflate(R.layout.item_user_detail_fans, null);
			// The row's id is set to its layout resource id so onClick can tell a row click from a
			// follow-button click by v.getId().
			convertView.setId(R.layout.item_user_detail_fans);
			holder.head = (ImageView) convertView.findViewById(R.id.iv_fans_detail_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_fans_detail_name);
			holder.videoCount = (TextView) convertView.findViewById(R.id.tv_fans_detail_video);
			holder.followButton = (ImageButton) convertView.findViewById(R.id.ib_fans_detail_follow);

			convertView.setTag(holder);
		} else {
			holder = (FansHolder) convertView.getTag();
		}

		holder.position = position;
		// The avatar is tagged with the row position and hidden before ImageLoader.load receives
		// the same view and position.
		holder.head.setTag(position);
		holder.head.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().load(1200, holder.head, user.photo, position);

		holder.name.setText(user.name);

		holder.videoCount.setText(activity.getString(R.string.view_user_fans_number, user.videoCount));

		// The signed-in user's own row gets no follow button; GONE also removes its space from the
		// layout.
		if(selfId.equals(user.userId)){
			holder.followButton.setVisibility(View.GONE); 
		}else{
			holder.followButton.setVisibility(View.VISIBLE);
			
			if (user.hasFollowed)
				holder.followButton.setImageDrawable(followedDrawable);
			else
				holder.followButton.setImageDrawable(unfollowedDrawable);
		}
		
		// Tagging the button with the holder lets toggleFollow find the row position; the row view
		// carries the same holder from setTag at creation.
		holder.followButton.setTag(holder);
		holder.followButton.setOnClickListener(this);

		convertView.setOnClickListener(this);
		return convertView;
	}

	private void openDetail(View v){
		// v is the row view, whose tag is the holder set in getView; its position indexes users.
		holder=(FansHolder)v.getTag();
		selectedUser=(UserInfo2)users.get(holder.position);
		
		Intent intent=new Intent(activity,UserDetailActivity.class);
		intent.putExtra("user_info", selectedUser);
		activity.startActivityForResult(intent,7001);
	}
	
	private void toggleFollow(View v) {
		holder = (FansHolder) v.getTag();
		final ImageView button = (ImageView) v;
		button.setClickable(false);
		UserInfo2 person = (UserInfo2) users.get(holder.position);
		// The flag is flipped before the request, so FollowRequestTask sees the new state and
		// sends its negation, the state before the click.
		person.hasFollowed = !person.hasFollowed;
		button.setClickable(true);
		// Redraws the list so the follow icon changes at once, before the server answers.
		notifyDataSetChanged();
		pendingUser = person;
		sendFollowRequest(); 
	}

	private void loadDrawables() {
		followedDrawable = activity.getResources().getDrawable(R.drawable.btn_attention_selected);
		unfollowedDrawable = activity.getResources().getDrawable(R.drawable.btn_attention_normal);
	}

	private void sendFollowRequest() {
		// Progress is shown before the request is queued on the executor.
		activity.showProgress(false);
		activity.getApp2().getTaskExecutor().execute(new FollowRequestTask(this));
	}
	
	@Override
	public void onClick(View v) {

		// Debounce: the first click always passes, and a later click within 300 ms of the last
		// accepted one is dropped. Example: clicks at 1000, 1200 and 1400 ms; 1200 is dropped (200
		// < 300), and 1400 is accepted because it is still measured from 1000 (400 ≥ 300).
		if (lastClickTime == 0) {
			lastClickTime = System.currentTimeMillis();
		} else {
			if ((System.currentTimeMillis() - lastClickTime) < 300) {
				return;
			} else
				lastClickTime = System.currentTimeMillis();
		}

		// Both dispatch ids are resource ids, a layout id for rows and a view id for buttons, so
		// getResourceEntryName can name either in the click log.
		String name = activity.getResources().getResourceEntryName(v.getId());
		activity.getApp2().appendLog( this.getClass().getSimpleName() + "," + name + ",click;");
		switch (v.getId()) {
		case R.layout.item_user_detail_fans:
			openDetail(v);
			break;
		case R.id.ib_fans_detail_follow:
			toggleFollow(v);
			break;
		default:
			break;
		}		
	}
}
