/*
 * Feeds a two-column grid of interest videos. The constructor sizes square cells from the screen
 * width, getView inflates or reuses a row, and bindItem fills it from the VideoInfo at that
 * position, loading the thumbnail and creator photo through ImageLoader. A click on a cell is
 * debounced and needs a current draft; without one it asks TopicActivity to show login. Otherwise
 * it tells TopicActivity about the video and opens VideoDetailActivity for a result. The host must
 * be a TopicActivity for the click path, since both calls cast to it.
 */
package com.albeno.yowo.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.TopicActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.widget.XCRoundAndOvalImageView;

import java.util.ArrayList;
import java.util.List;

public class InterestVideoAdapter extends BaseAdapter implements View.OnClickListener
{
    public InterestVideoAdapter(BaseActivity activity)
    {
        this.activity = activity;

        this.inflater = activity.getLayoutInflater();

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // 边距物理分辨率(6dp)
        int margin4dp = DensityUtil.dpToPx(SPACE);
        // 视频列表项边长物理分辨率
        this.itemSize = (screenWidth - margin4dp * 3) / 2;
        this.itemMargin = margin4dp;
        this.defaultCover = ((BitmapDrawable) YowoApplication.getInstance().getResources()
                .getDrawable(R.drawable.bg_default_loading)).getBitmap();
    }

    /**
     * Spacing in dp, converted to pixels in the constructor for both the margin and the cell size.
     */
    final static float SPACE = 6.0F;
    private List items;
    private BaseActivity activity;
    private LayoutInflater inflater;
    private int itemSize;
    private int itemMargin;
    /** 默认封面 */
    private Bitmap defaultCover;

    /**
     * Records the position for onClick, sizes icon and cover to the same square cell, shows the
     * default cover before ImageLoader loads the thumbnail, and shows the text overlay only when
     * the video has tag text.
     */
    private void bindItem(InterestViewHolder holder, int position, View convertView)
    {
        holder.position = position;

        VideoInfo video = (VideoInfo) items.get(position);

        // The same LayoutParams object goes to icon and cover, so both always share size and
        // margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
        params.width = this.itemSize;
        params.height = this.itemSize;
        params.leftMargin = this.itemMargin;
        params.bottomMargin = this.itemMargin;


        holder.icon.setLayoutParams(params);
        holder.cover.setLayoutParams(params);

        // The default cover replaces whatever a recycled view showed before, until the loader sets
        // this row's image.
        holder.icon.setTag(position);
        holder.icon.setImageBitmap(this.defaultCover);
        ImageLoader.getInstance().load(3, holder.icon,
                video.thumbUrl, position);

        UserInfo2 userInfo = video.user;
        holder.creatorPhoto.setTag(position);
        holder.creatorPhoto.setType(XCRoundAndOvalImageView.TYPE_CIRCLE);
        ImageLoader.getInstance().load(1200, holder.creatorPhoto,
                userInfo.photo, position);

        holder.tagText.setText(video.videoInfo);
        // textCover sits behind the tag text and is shown only when that text is not empty.
        if (!video.videoInfo.equals("")) {
            holder.textCover.setVisibility(View.VISIBLE);
        } else {
            holder.textCover.setVisibility(View.INVISIBLE);
        }
        // 设置监听
        convertView.setOnClickListener(this);
    }

    public List getItems()
    {
        return this.items;
    }

    /**
     * A null list is replaced by a new empty one. Both branches redraw the grid.
     */
    public void setItems(List items)
    {
        if (items != null) {
            this.items = items;
            this.notifyDataSetChanged();
        } else {
            this.items = new ArrayList();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return (this.items != null) ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    /**
     * Time of the last accepted click, 0 before the first. onClick drops clicks less than 300 ms
     * after it and does not move the mark: accepted at 1000 ms, dropped at 1200 ms, accepted at
     * 1350 ms.
     */
    private long lastClickTime = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        InterestViewHolder holder;
        if (null == convertView) {
            holder = new InterestViewHolder(this);
            convertView =
                    inflater.inflate(R.layout.item_interest_video, null);
            // id 用于视图识别
            convertView.setId(R.layout.item_interest_video);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_interest_video_icon);
            holder.cover = (ImageView) convertView.
                    findViewById(R.id.iv_interest_video_cover);
            holder.creatorPhoto = (XCRoundAndOvalImageView) convertView
                    .findViewById(R.id.iv_interest_video_creator_photo);
            holder.tagText = (TextView) convertView.findViewById(R.id.tv_interest_video_tag);
            holder.textCover = convertView.findViewById(R.id.vv_interest_text_cover);
            convertView.setTag(holder);
        } else {
            holder = (InterestViewHolder) convertView.getTag();
        }
        this.bindItem(holder, position, convertView);
        return convertView;
    }

    /** 如果当前草稿已经成功创建 */
    private boolean isTopicReady()
    {
        boolean isReady = false;
        // 草稿不为空则可以继续，否则发起获取草稿
        if (null != activity.getApp2().getCurrentDraft()) {
            isReady = true;
        } else {
            // Without a current draft, the click is dropped rather than queued; the user only gets
            // the login prompt.
            BaseActivity host = this.activity;
            // 发起获取草稿
            ((TopicActivity) host).showLogin();
        }
        return isReady;
    }

    public void onClick(View v)
    {
        // 防止重复点击
        if (0 == lastClickTime) {
            lastClickTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }

        int id = v.getId();
        switch (id) {
            case R.layout.item_interest_video:

                if (!isTopicReady()) {
                    break;
                }

                InterestViewHolder holder = (InterestViewHolder) v.getTag();
                // holder.position was written by the last bindItem on this view, so it indexes the
                // row that is shown.
                VideoInfo current = (VideoInfo) items.get(holder.position);
                ((TopicActivity)this.activity).onVideoClicked(current);
                // 打开视频详情
                Intent intent = new Intent(this.activity, VideoDetailActivity.class);
                intent.putExtra("video_type", 9);
                // The VideoInfo travels as an extra, so it must be a type that Intent.putExtra
                // accepts, such as Serializable or Parcelable.
                intent.putExtra("video_info", current);
                this.activity.startActivityForResult(intent, 6014);
                break;
        }
    }
}
