/*
 * Lists users with an avatar, a name, a time line and a follow button. getView tags each row and
 * button with a FindUserViewHolder, so onClick can map a tap back to a position in users. Row taps
 * open a user's detail on the activity's thread pool; follow taps run FollowUserRunnable on the
 * app's task executor, and the following flag lets only one such request run at a time.
 */
package com.albeno.yowo.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.model.UserInfo;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.TimeFormatter;

import java.util.List;

public class FindUserAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * Set only when a row for another user is tapped, just before the detail lookup is queued.
     */
    public UserInfo selectedUser;         //选中的用户
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, so getView hides the follow button by this id; openUserDetail
     * rereads the current draft instead.
     */
    private String currentUserId;         //当前登录的userId

    private long lastClickTime = 0;

    private Drawable followedIcon;
    private Drawable unfollowedIcon;      //用户follow按钮
    private List users;                   //用户列表

    BaseActivity activity;
    /**
     * True while a follow request is pending; onClick sets it and FollowUserRunnable clears it
     * after the server call returns.
     */
    boolean following = false;

    private FindUserViewHolder currentHolder;

    /**
     * Chooses the time shown under the name: 0 shows user.date, 1 lastReadTime, 2 favorTime.
     */
    private int listType = 0;  //列表类型，决定显示哪个时间

    public FindUserAdapter2(BaseActivity activity, int viewType) {
        this.activity    = activity;
        this.listType    = viewType;
        this.inflater    = this.activity.getLayoutInflater();
        this.currentUserId = this.activity.getApp2().getCurrentDraft().userId;  //获取当前的用户userId

        loadDrawables();
    }

    /**
     * Both drawables are loaded once, so every bound row reuses the same two instances.
     */
    private void loadDrawables() {
        Drawable followed = this.activity.getResources().getDrawable(R.drawable.btn_attention_selected);
        Drawable unfollowed =
                this.activity.getResources().getDrawable(R.drawable.btn_attention_normal);
        this.followedIcon = followed;
        this.unfollowedIcon = unfollowed;
    }

    /**
     * The row's holder comes from the view tag; a tap on the logged-in user's own row returns
     * early and leaves selectedUser unchanged.
     */
    private void openUserDetail(View itemView){
        currentHolder = (FindUserViewHolder) itemView.getTag();  //itemView界面
        String userId = ((UserInfo) this.users.get(currentHolder.position)).userId; //获取对应user的userId
        if (userId.equals(this.activity.getApp2().getCurrentDraft().userId)) { //不能是自己id
            return;
        }

        selectedUser = ((UserInfo) this.users.get(currentHolder.position));  //获取当前选中的user
        //打开用户详细界面
        this.activity.getThreadPool().execute(new OpenFavorUserRunnable(this, userId));
    }

    /**
     * The user is resolved here from holder.position and handed to the runnable, which toggles
     * that object in place.
     */
    private void followUser(View v) {
        currentHolder = (FindUserViewHolder) v.getTag();  //关注用户， UserInfo
        activity.getApp2().getTaskExecutor().execute(new FollowUserRunnable(this, (UserInfo) users.get(currentHolder.position)));
    }

    public void setUsers(List list){
        this.users = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked to read a null list.
        return (this.users != null) ? this.users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (this.users != null) ? this.users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The inflated row's id is the layout resource id, which onClick matches to tell a row tap
     * from a follow tap. holder.position is rewritten on every bind so a recycled row maps clicks
     * to its current user.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo user = (UserInfo) this.users.get(position);
        FindUserViewHolder holder;
        if (convertView == null) {
            holder = new FindUserViewHolder(this);
            convertView = this.inflater.inflate(R.layout.item_find_user_people, null); //获取布局
            convertView.setId(R.layout.item_find_user_people);  //page id
            holder.headImage =
                    ((ImageView) convertView.findViewById(R.id.iv_find_user_head));  //头像
            holder.headCover =
                    ((ImageView) convertView.findViewById(R.id.iv_find_user_head_cover));  //user head背景
            holder.headNumImage =
                    ((ImageView) convertView.findViewById(R.id.iv_find_user_head_num));

            holder.nameText = ((TextView) convertView.findViewById(R.id.tv_find_user_name)); //用户昵称
            holder.videoText =
                    ((TextView) convertView.findViewById(R.id.tv_find_user_video));
            holder.followButton =
                    ((ImageButton) convertView.findViewById(R.id.ib_find_user_follow)); //follow按钮
            convertView.setTag(holder);
        } else {
            holder = ((FindUserViewHolder) convertView.getTag());  //复用原来的holder
        }

        holder.position = position;
        holder.headImage.setTag(Integer.valueOf(position));
        // The avatar is hidden and tagged with its position before ImageLoader receives it;
        // nothing in this adapter makes it visible again.
        holder.headImage.setVisibility(View.INVISIBLE);
        ImageLoader.getInstance().load(1200, holder.headImage, user.photo, position);

        holder.nameText.setText(user.userName);

        //根据列表类型设置时间
        if (this.listType == 0) {
            holder.videoText.setText(TimeFormatter.formatTime(Long.valueOf(user.date)));
        } else if (this.listType == 1) {
            holder.videoText.setText(TimeFormatter.formatTime(user.lastReadTime));
        } else if (this.listType == 2) {
            holder.videoText.setText(TimeFormatter.formatTime(user.favorTime));
        }

        //设置follow
        if (currentUserId.equals(user.userId)){
            holder.followButton.setVisibility(View.GONE); //当前用户，follow隐藏
        }else {
            holder.followButton.setVisibility(View.VISIBLE); //非当前用户，follow显示
            if (user.hasFollowed) {  //已经关注了，设置图标
                holder.followButton.setImageDrawable(this.followedIcon);
            }else {
                holder.followButton.setImageDrawable(this.unfollowedIcon);
            }
        }

        holder.followButton.setTag(holder); //保存holder，用于获取对应的user
        holder.followButton.setOnClickListener(this); //监听followButton
        convertView.setOnClickListener(this); //监听整个View界面

        return convertView;
    }

    @Override
    public void onClick(View v) { //点击事件"ItemView", "Follow"
        // One 300 ms window covers row and follow taps alike. Example: accepted tap at 1000 ms, a
        // tap at 1200 ms is dropped without moving lastClickTime, a tap at 1350 ms is accepted.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastClickTime < 300) { //300ms防暴击
                return;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }

        // Rows resolve to an entry name for the click log because their id is a layout resource
        // id.
        String id = activity.getResources().getResourceEntryName(v.getId());
        activity.getApp2().appendLog(this.getClass().getSimpleName() + "," + id + ",click;");

        switch (v.getId()){
            case R.layout.item_find_user_people:
                openUserDetail(v);
                break;
            case R.id.ib_find_user_follow:
                // Follow taps while a request is pending are dropped rather than queued.
                if (!following) {
                    following = true;
                    followUser(v);
                }
                break;
        }

    }
}
