/*
 * Shows the user's drafts as a two-column grid of square thumbnails: reloadVideos pulls the list
 * from the app, and getView inflates or reuses a row that bindItem fills. Rows whose VideoInfo is
 * checked get a draft overlay with delete and repeat buttons; the others open VideoDetailActivity
 * when the thumbnail is tapped. Delete goes through a shared ConfirmFragment whose
 * DeleteConfirmListener removes the entry at pendingPosition. Repeat opens PrePublishActivity with
 * the draft's video and thumbnail paths. Clicks are debounced at 300 ms and logged under the
 * clicked view's resource entry name.
 */
package com.albeno.yowo.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albeno.common.util.DensityUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.PrePublishActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.frag.PersonalFragment;
import com.albeno.yowo.frag.dlg.ConfirmFragment;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.ImageLoader;

import java.util.List;

public class PersonalVideoAdapter extends BaseAdapter implements View.OnClickListener
{
    public PersonalVideoAdapter(PersonalFragment fragment)
    {
        this.fragment = fragment;

        this.inflater = this.fragment.getActivity().getLayoutInflater();

        int screenWidth = this.fragment.getActivity().getResources().getDisplayMetrics().widthPixels;
        int margin4dp = DensityUtil.dpToPx(SPACE);
        // Three margins come out of the width and the rest splits over two columns: (1080 - 3 *
        // 18) / 2 = 513 px.
        this.itemWidth = (screenWidth - margin4dp * 3) / 2;
        this.itemMargin = margin4dp;
        // video icon default bitmap
        this.defaultCover = ((BitmapDrawable) YowoApplication.getInstance().getResources().getDrawable(R.drawable.bg_default_loading)).getBitmap();

        this.loadIcons();
    }

    /**
     * Raw list of VideoInfo drafts. It is null until reloadVideos runs, and getCount reports 0
     * while it is null.
     */
    List videos;
    private ConfirmFragment confirmDialog;
    final static float SPACE = 6.0F;
    PersonalFragment fragment;
    private int itemWidth;
    private int itemMargin;
    private Bitmap defaultCover;

    /**
     * The index is stored before the dialog is shown, because DeleteConfirmListener reads
     * pendingPosition when the user confirms. The dialog and its listener are created once and
     * reused, and the text is set again on every show.
     */
    private void confirmDelete(int index)
    {
        this.pendingPosition = index;
        if (null == this.confirmDialog)
        {
            this.confirmDialog = new ConfirmFragment();
            this.confirmDialog.setListener(new DeleteConfirmListener(this));
        }

        this.confirmDialog.setContent(this.fragment.getString(R.string.view_video_detail_ask));
        this.confirmDialog.show(this.fragment.getFragmentManager(), null);
    }

    private LayoutInflater inflater;
    private Drawable maleIcon;
    private Drawable femaleIcon;
    private void bindItem(PersonalViewHolder holder, int position)
    {
        VideoInfo video = (VideoInfo) videos.get(position);

        // One LayoutParams object sizes icon, cover and draftCover alike, so all three stay the
        // same square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
        params.width = this.itemWidth;
        params.height = this.itemWidth;
        params.leftMargin = this.itemMargin;

        holder.icon.setLayoutParams(params);
        holder.cover.setLayoutParams(params);
        holder.draftCover.setLayoutParams(params);

        holder.icon.setTag(position);
        holder.icon.setImageBitmap(this.defaultCover);
        holder.icon.setVisibility(View.VISIBLE);

        // load icon
        if (video.checked)
        {
            // display the draft display
            holder.draftCover.setVisibility(View.VISIBLE);
            // Checked rows act as drafts. The thumbnail listener is cleared so only the delete and
            // repeat buttons react, and each button carries the position as its tag for onClick.
            ImageLoader.getInstance().display(3, holder.icon, video.thumbUrl, position);

            // disable the video detail click
            holder.icon.setOnClickListener(null);
            // display the delete button
            holder.deleteButton.setTag(position);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(this);
            // display the repeat button
            holder.repeatButton.setTag(position);
            holder.repeatButton.setVisibility(View.VISIBLE);
            holder.repeatButton.setOnClickListener(this);
        } else
        {
            // hide the draft display
            holder.draftCover.setVisibility(View.GONE);
            // Unchecked rows hide the draft buttons and route thumbnail taps to onClick, whose
            // icon tag holds the position for the detail intent.
            ImageLoader.getInstance().load(1201, holder.icon, video.thumbUrl, position);
            // display video detail
            holder.icon.setOnClickListener(this);

            // hide the option buttons
            holder.deleteButton.setVisibility(View.GONE);
            holder.repeatButton.setVisibility(View.GONE);
        }
    }

    private void bindViews(PersonalViewHolder holder, View target)
    {
        holder.icon = (ImageView) target.findViewById(R.id.iv_personal_item_icon);
        holder.cover = (ImageView) target.findViewById(R.id.iv_personal_item_cover);
        holder.draftCover = (ImageView) target.findViewById(R.id.iv_personal_item_draft_cover);
        holder.deleteButton = (ImageButton) target.findViewById(R.id.ib_personal_item_delete);
        holder.repeatButton = (ImageButton) target.findViewById(R.id.ib_personal_item_repeat);
    }

    /**
     * Each icon gets bounds equal to its minimum size, because a Drawable draws nothing until its
     * bounds are set.
     */
    private void loadIcons()
    {
        this.maleIcon = this.fragment.getResources().getDrawable(R.drawable.icon_user_male);
        this.maleIcon.setBounds(0,
                0,
                this.maleIcon.getMinimumWidth(),
                this.maleIcon.getMinimumHeight());

        this.femaleIcon = this.fragment.getResources().getDrawable(R.drawable.icon_user_female);
        this.femaleIcon.setBounds(0,
                0,
                this.femaleIcon.getMinimumWidth(),
                this.femaleIcon.getMinimumHeight());
    }

    /**
     * Points the adapter at the app's drafts and redraws. DeleteConfirmListener later removes
     * entries from whatever list this reference holds.
     */
    public void reloadVideos()
    {
        this.videos = this.fragment.getApp().getDrafts();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return (null != this.videos) ? this.videos.size() : 0;
    }

    /**
     * Returns the position, not the VideoInfo; code here reads videos by index instead.
     */
    @Override
    public Object getItem(int position)
    {
        return position;
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PersonalViewHolder holder;

        if (null == convertView)
        {
            holder = new PersonalViewHolder(this);
            convertView = this.inflater.inflate(R.layout.item_personal_detail_video, null);
            this.bindViews(holder, convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (PersonalViewHolder) convertView.getTag();
        }

        this.bindItem(holder, position);
        return convertView;
    }

    private long lastClickTime = 0;
    /**
     * Index of the draft awaiting delete confirmation. confirmDelete writes it and
     * DeleteConfirmListener reads it.
     */
    int pendingPosition = 0;
    @Override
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
        // For the delete button this logs "PersonalVideoAdapter,ib_personal_item_delete,click;".
        // Every view routed here has an id, which getResourceEntryName needs.
        String name = this.fragment.getResources().getResourceEntryName(v.getId());
        this.fragment.getApp().appendLog(this.getClass().getSimpleName() + ","
                + name + ",click;");

        switch (v.getId())
        {
            // watch video detail
            case R.id.iv_personal_item_icon:
                // view video detail
                Intent intent = new Intent(this.fragment.getActivity(), VideoDetailActivity.class);
                // The detail screen gets only the draft's position and type 4, not the VideoInfo
                // itself.
                intent.putExtra("video_pos", (Integer) v.getTag());
                intent.putExtra("video_type", 4);
                this.fragment.startActivityForResult(intent, 6019);
                break;

            // delete the video
            case R.id.ib_personal_item_delete:
                int pos = (Integer) v.getTag();
                // delete the video
                this.confirmDelete(pos);
                break;

            case R.id.ib_personal_item_repeat:
                // repeat the video
                pos = (Integer) v.getTag();

                // The draft is passed as its file paths plus from_draft and its index. Its result
                // returns to the activity under request code 2000, whereas the detail view above
                // returns to the fragment.
                Intent editIntent = new Intent(this.fragment.getActivity(), PrePublishActivity.class);
                editIntent.putExtra("video_path", ((VideoInfo) videos.get(pos)).videoUrl);
                editIntent.putExtra("thumb_path", ((VideoInfo) videos.get(pos)).thumbUrl);
                editIntent.putExtra("from_draft", true);
                editIntent.putExtra("video_index", pos);
                this.fragment.getActivity().startActivityForResult(editIntent, 2000);
                break;
        }
    }
}
