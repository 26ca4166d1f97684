/*
 * Shows the recommended users, one row each with avatar, name, a count text and a follow button;
 * the button is hidden on the row of the current draft's own user. Every click goes through one
 * debounced onClick, which tells a row from a button by view id. A row click opens that user's
 * detail screen for a result. A button click hands a RecommendFollowRequestTask to the app's task
 * executor; that task reads the clicked user from the holder field while it is being built, so
 * toggleFollow must set holder before making it.
 */
package com.albeno.yowo.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.frag.dlg.RecommendFragment;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐好友列表adapter
 */
public class FriendRecommendAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Time of the last accepted click in ms; 0 means no click yet, so the first click always
     * passes.
     */
    private long lastClickTime = 0;
    private LayoutInflater inflater;
    /**
     * Set to the user whose detail screen was opened last.
     */
    public UserInfo2 selectedUser;
    RecommendFragment fragment;
    /**
     * Raw list of UserInfo2 elements; every method that indexes it casts the element.
     */
    List users;
    /**
     * Holder of the row last opened or toggled. A follow task takes its user when it is made.
     */
    RecommendViewHolder holder;
    /**
     * Both button images are loaded once and shared by every row.
     */
    private Drawable followedIcon;
    private Drawable unfollowedIcon;

    public FriendRecommendAdapter(RecommendFragment fragment) {
        this.fragment=fragment;
        this.inflater = this.fragment.getActivity().getLayoutInflater();
        loadDrawables();
    }

    /**
     * 加载关注按钮的背景图片
     */
    private void loadDrawables() {
        followedIcon = fragment.getResources().getDrawable(R.drawable.btn_attention_selected);
        unfollowedIcon = fragment.getResources().getDrawable(R.drawable.btn_attention_normal);
    }

    /**
     * 打开用户详情页
     * @param view
     */
    private void openUserDetail(View view) {
        // A row view's tag is its holder, so holder.position gives the user shown in that row
        // right now.
        holder = (RecommendViewHolder) view.getTag();
        Intent intent = new Intent(fragment.getActivity(), UserDetailActivity.class);
        intent.putExtra("user_info", (Serializable) users.get(holder.position));
        selectedUser=(UserInfo2) users.get(holder.position);
        // Request code 7000 lets the fragment tell this screen's result apart from others.
        fragment.startActivityForResult(intent,7000);
    }

    /**
     * 关注或取消关注
     * @param view
     */
    private void toggleFollow(View view) {
        // Read from the clicked button's tag. Each click gets its own task, which keeps the
        // clicked user.
        holder = (RecommendViewHolder) view.getTag();
        // The task's constructor runs here on the UI thread, so the clicked user is fixed before
        // the executor runs the task.
        fragment.getApp().getTaskExecutor().execute(new RecommendFollowRequestTask(this));
    }

    /**
     *设置数据
     * @param users
     */
    public void setUsers(List users) {
        this.users=users;
        // A null list shows as empty through getCount.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users != null ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @SuppressLint("InflateParams")
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        // users is non-null whenever this runs, since getCount returns 0 for a null list.
        UserInfo2 user=(UserInfo2)users.get(position);
        if(convertView==null) {
            holder = new RecommendViewHolder(this);
            convertView = inflater.inflate(R.layout.item_friend_recommend_people, null);
            // The layout id doubles as the row's view id, so onClick can tell a row click from a
            // follow-button click.
            convertView.setId(R.layout.item_friend_recommend_people);
            holder.headImage=(ImageView)convertView.findViewById(R.id.iv_find_user_head);
            holder.nameText=(TextView)convertView.findViewById(R.id.tv_find_user_name);
            holder.videoText=(TextView)convertView.findViewById(R.id.tv_find_user_video);
            holder.followButton=(ImageButton)convertView.findViewById(R.id.ib_find_user_follow);
            convertView.setTag(holder);
        } else
            holder=(RecommendViewHolder)convertView.getTag();
        // Set on every bind, since a recycled row may now show a different user.
        holder.position = position;
        // 为头像的VIEW添加位置编号，为接受回调时定位调用VIEW提供标记
        holder.headImage.setTag(position);
        // 先隐藏头像
        holder.headImage.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().load(1200, holder.headImage, user.photo, position);
        holder.nameText.setText(user.name);
        holder.videoText.setText(fragment.getString(R.string.view_user_fans_number,user.videoCount));
        if (user.userId.equals(fragment.getApp().getCurrentDraft().userId)) {// 被点击的用户的id,与当前单例的用户id比较,相同则请不显示关注按钮
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
            // 根据数据设定显示状态
            if (user.hasFollowed) {
                holder.followButton.setImageDrawable(followedIcon);
            } else {
                holder.followButton.setImageDrawable(unfollowedIcon);
            }
        }
        // The button carries the holder, so toggleFollow can read the row's position from it.
        holder.followButton.setTag(holder);
        holder.followButton.setOnClickListener(this);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // 防止连续点击
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            // For example, clicks at 1000 ms and 1250 ms: the second comes 250 ms later, under
            // 300, and is dropped, and lastClickTime stays 1000.
            if (System.currentTimeMillis() - lastClickTime < 300L) {
                return;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }
        // getResourceEntryName turns the clicked view's id into its resource name for the log
        // line; the row id is a layout id, so it resolves as well.
        String viewId = fragment.getResources().getResourceEntryName(v.getId());
        // 记录点击日志
        fragment.getApp().appendLog(getClass().getSimpleName() + "," + viewId + ",click;");
        // Views with any other id fall through and do nothing.
        switch (v.getId()) {
            case R.layout.item_friend_recommend_people:
                openUserDetail(v);
                break;
            case R.id.ib_find_user_follow:
                toggleFollow(v);
                break;
        }
        
    }

}
