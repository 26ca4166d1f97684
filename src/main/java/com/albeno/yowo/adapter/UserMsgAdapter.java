/*
 * Binds a list of MessageInfo rows to the message item layout and routes clicks on them. Clicks on
 * the avatar, follow button and extra image must pass a 300 ms debounce. Each accepted click is
 * logged and starts a runnable on the activity's thread pool that calls the API client. The follow
 * runnable posts its UI updates through this adapter's handler. The runnables read back the
 * package-visible fields activity, msgList, clickedHolder, handler and selectedMsg. A long click
 * on a row asks the activity for a delete dialog at that row's position.
 */
package com.albeno.yowo.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.activity.UserMsgActivity;
import com.albeno.yowo.model.MessageInfo;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.TimeFormatUtil;

import java.util.List;

public class UserMsgAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    UserMsgActivity     activity;
    /**
     * Holds MessageInfo items, cast where used; read by the click runnables.
     */
    List                msgList;
    //最近一次点击时间
    private long                       lastClickTime = 0;

    private LayoutInflater             inflater      = null;
    public MessageInfo                 selectedMsg;
    
    /**
     * Row of the last follow click. A follow runnable takes its message when it is made.
     */
    ViewHolder          clickedHolder;                                       
    /**
     * FollowRequestRunnable posts its follow toggles here from the thread pool.
     */
    Handler             handler       = new Handler();

    public UserMsgAdapter(UserMsgActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }
    /**处理关注/被关注点击处理*/
    private void onFollowClicked(View view) {
        // Set before the runnable is made, because FollowRequestRunnable's constructor reads it on
        // this thread to capture the clicked message.
        clickedHolder = (ViewHolder) view.getTag();
        activity.getThreadPool().execute(new FollowRequestRunnable(this));
    }
    /**处理用户头像点击*/
    private void onHeadClicked(View view) {
        activity.getThreadPool().execute(new OpenUserDetailRunnable(this, view));
    }

    private void onExtraClicked(final View view) { //查看相关视频
        
        activity.getThreadPool().execute(new OpenVideoDetailRunnable(this, view));
    }
    
    public void setMsgList(List msgList) {
        this.msgList = msgList;
        // The redraw goes through runOnUiThread, so it runs on the UI thread whatever thread calls
        // this.
        activity.runOnUiThread(new NotifyRunnable(this));
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return msgList != null ? msgList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return msgList != null ? msgList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        // Item ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MessageInfo msg = (MessageInfo) msgList.get(position);
        if (convertView == null) {
            // A new row gets a holder with its child views looked up once and stored as the row's
            // tag.
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.item_user_msg, null);
            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.iv_user_msg_item_head);
            holder.favorImage = (ImageView) convertView
                    .findViewById(R.id.iv_user_msg_item_favor);
            holder.extraImage = (ImageView) convertView
                    .findViewById(R.id.iv_user_msg_item_extra);
            holder.extraCover = (ImageView) convertView
                    .findViewById(R.id.iv_user_msg_extra_cover);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_user_msg_item_name);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.tv_user_msg_item_content);
            holder.dateText = (TextView) convertView
                    .findViewById(R.id.tv_user_msg_item_date);
            holder.followButton = (ImageButton) convertView
                    .findViewById(R.id.ib_user_msg_item_follow);
            holder.contentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_user_msg_item_content);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rewritten on every bind because holders are reused; the long-click and follow paths read
        // it.
        holder.position = position;
        holder.headImage.setVisibility(View.INVISIBLE);
        // OpenUserDetailRunnable reads this tag to find the row.
        holder.headImage.setTag(position);
        ImageLoader.getInstance()
        .load(1200,
              holder.headImage,
              msg.messagerPhoto, position);
        holder.nameText.setText(msg.name);
        // Content of exactly ":favor" shows the favor icon in place of the text.
        if (":favor".equals(msg.content)) {
            holder.favorImage.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.INVISIBLE);

        } else {
            holder.contentText.setText(msg.content);
            holder.favorImage.setVisibility(View.INVISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);

        }

        holder.dateText.setText(TimeFormatUtil.format(msg.date));

        // A row shows either its extra image or, if not yet followed, the follow button, never
        // both.
        if (TextUtils.isEmpty(msg.extraPhoto)) {
            holder.extraImage.setVisibility(View.GONE);
            holder.extraCover.setVisibility(View.GONE);
            if (!msg.hasFollowed) {
                holder.followButton.setVisibility(View.VISIBLE);
                // The holder is the tag so onFollowClicked can record which row was clicked.
                holder.followButton.setTag(holder);
                holder.followButton.setOnClickListener(this);
            } else {
                holder.followButton.setVisibility(View.GONE);
            }
        } else {
            
            holder.followButton.setVisibility(View.GONE);
            // OpenVideoDetailRunnable reads this tag to find the row.
            holder.extraImage.setTag(position);
            holder.extraImage.setVisibility(View.INVISIBLE);
            holder.extraCover.setVisibility(View.VISIBLE);
            holder.extraImage.setOnClickListener(this);
            ImageLoader.getInstance()
            .load(1201,
                  holder.extraImage,
                  msg.extraPhoto, position);
        }

        holder.headImage.setOnClickListener(this);
        convertView.setOnLongClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
         
        // Clicks within 300 ms of the last accepted click are dropped, and lastClickTime moves
        // only on accepted clicks. For example, after a click accepted at 1000 ms, one at 1250 is
        // ignored and one at 1300 is accepted.
        if (lastClickTime == 0) {//第一次点击
            lastClickTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastClickTime < 300) {//连续快速点击
                return;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }
        
        // Each accepted click is logged by the view's resource entry name before it is dispatched.
        String resName = activity.getResources().getResourceEntryName(view.getId()); 
        activity.getApp2().appendLog(getClass().getSimpleName() + "," + resName + "," + "click;");

        switch (view.getId()) {

        case R.id.iv_user_msg_item_head:
            onHeadClicked(view);
            break;
            
        case R.id.ib_user_msg_item_follow:
            onFollowClicked(view);
            break;

        case R.id.iv_user_msg_item_extra:
            onExtraClicked(view);
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // The row's tag is the holder set in getView, so this is the position last bound.
        ViewHolder holder = (ViewHolder) view.getTag();
        activity.showDeleteDialog(holder.position);
        // Returning true consumes the long click.
        return true;
    }
}
