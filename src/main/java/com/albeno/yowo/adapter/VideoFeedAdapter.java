/*
 * Binds a scrolling video feed to a list: each row shows a square thumbnail, the author, up to ten
 * tags, a description and comment, like and share counts, and an optional event banner can take
 * row 0, which shifts every video index down by one. A single shared MediaPlayer plays inline; a
 * play tap hands the video URL to MediaDownloadManager with an ItemDownloadCallback for that row,
 * and showVideo plays a local path through playVideo only while the host screen is resumed and
 * visible, with onPrepared starting playback. playingHolder marks the row that owns the player and
 * currentHolder the row last touched, while isPlaying and playCancelled keep a stop that arrives
 * during asynchronous preparation from being overridden. Row views send their taps to onClick,
 * which drops taps closer than 300 ms apart and dispatches by view id.
 */
package com.albeno.yowo.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.Logger;
import com.albeno.common.util.NetUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.EventActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.frag.HomePagerFragment;
import com.albeno.yowo.frag.HotVideoFragment;
import com.albeno.yowo.frag.RecommendVideoFragment;
import com.albeno.yowo.frag.VideoListFragment;
import com.albeno.yowo.model.ShareImages;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.MediaDownloadManager;
import com.albeno.yowo.util.MediaType;
import com.albeno.yowo.util.StoragePaths;
import com.albeno.yowo.util.TimeFormatUtil;
import com.albeno.yowo.widget.DrawableCenterTextView;
import com.albeno.yowo.widget.FlowLayout;
import com.albeno.yowo.widget.HoloCircularProgressBar;
import com.albeno.yowo.widget.VideoSurface;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as adapter, player listener and click listener at once, so all rows share one player and
 * one set of click state.
 */
public class VideoFeedAdapter extends BaseAdapter implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {
    /**
     * Host screen used for resources, login state, task execution and starting detail screens.
     */
    BaseActivity activity;
    /**
     * Stays null when built from an activity; showVideo and checkLoggedIn take different paths on
     * this.
     */
    private VideoListFragment fragment = null;
    /**
     * When non-null, the banner occupies position 0 and getCount, getItem, getItemViewType and
     * getView all account for the extra row.
     */
    private ShareImages eventInfo;
    /**
     * Filled by refresh for videoType 1 and 2 and by setVideos only for videoType 3; getCount
     * reports 0 while it is null.
     */
    List<VideoInfo> videos;
    
    protected LayoutInflater inflater;
    
    /**
     * Created lazily by playVideo, reset between sources, and released and set to null only in
     * releasePlayer.
     */
    private MediaPlayer player;
    /**
     * Hold the two animation sets started by the most recent unlike tap.
     */
    private AnimatorSet leftAnimSet;
    private AnimatorSet rightAnimSet;
    /**
     * Screen width minus the margin on both sides; used as both width and height so thumbnail and
     * video surface are square, e.g. a 1080 px screen with a 24 px margin gives 1032 x 1032.
     */
    private int itemWidth;
    /**
     * Becomes true only in onPrepared and is cleared by stopVideo, onError and bindVideoItem.
     */
    private boolean isPlaying = false;
    /**
     * Set by stopVideo and cleared by playVideo; onPrepared checks it so a preparation that
     * finishes after a stop does not start playback.
     */
    private boolean playCancelled = false;
    /**
     * Row last touched by a click handler; getView resets it to null on every call.
     */
    VideoViewHolder currentHolder;
    /**
     * Row whose surface the player draws into; set in onPlayClick and read by playVideo,
     * onPrepared, onError and stopVideo.
     */
    VideoViewHolder playingHolder;
    /**
     * onClick ignores favorite taps while this is true; in this code it is cleared only when the
     * login check inside onFavorClick fails.
     */
    boolean likeInProgress = false;
    /**
     * Set on each favorite tap; onItemClick ignores row taps while it stays true.
     */
    boolean favorClicked = false;
    /**
     * Selects data source, request codes, log prefixes and which controls show; the code checks
     * for the values 1, 2 and 3.
     */
    int videoType = 0;
    /**
     * Bound to the thread that builds the adapter; used to post the delayed replay in autoPlayFor.
     */
    Handler handler = new Handler();
    /**
     * Zero until the first tap, then the time of the last accepted tap.
     */
    private long lastClickTime = 0;
    /**
     * Activity-hosted form: with no fragment, checkLoggedIn cannot show a login dialog and
     * showVideo only checks that the activity is resumed.
     */
    public VideoFeedAdapter(BaseActivity activity, int videoType) {
        this.activity = activity;
        this.videoType = videoType;
        inflater = this.activity.getLayoutInflater();
        
        itemWidth = this.activity.getResources().getDisplayMetrics().widthPixels - (int)this.activity.getResources().getDimension(R.dimen.home_video_icon_margin) * 2;
    }
    /**
     * The fragment must already be attached, since its activity is cast to BaseActivity and asked
     * for a layout inflater here.
     */
    public VideoFeedAdapter(VideoListFragment fragment, int videoType) {
        this.fragment = fragment;
        this.activity = (BaseActivity) fragment.getActivity();
        this.videoType = videoType;
        inflater = this.activity.getLayoutInflater();
        
        itemWidth = this.fragment.getResources().getDisplayMetrics().widthPixels - (int)this.fragment.getResources().getDimension(R.dimen.home_video_icon_margin) * 2;
    }
    
    /**
     * Copies the view's text with a transparent colour over its full length; prepended to the
     * description, it leaves a gap as wide as the interest tag text at the start of the first
     * line.
     */
    private SpannableString highlightText(TextView txView) {
        SpannableString txStr = new SpannableString(txView.getText());
        ForegroundColorSpan cs = new ForegroundColorSpan(Color.TRANSPARENT);
        txStr.setSpan(cs, 0, txView.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return txStr;
    }
    
    /**
     * Last path handed to the player; autoPlayFor compares against it to avoid restarting the same
     * file, and clearPath empties it.
     */
    private String currentPath = "";
    /**
     * Plays a local file for playingHolder, which must already be set by onPlayClick. With a
     * fragment, the activity must be resumed, the fragment visible, not loading and user-visible,
     * it must be a HotVideoFragment or RecommendVideoFragment, and the home pager fragment of the
     * HomeActivity must not be hidden; other fragment types never play. Without a fragment only
     * the resumed check applies.
     */
    void showVideo(String path) {
        if (fragment != null) {
            if(activity.isActivityResumed() && fragment.isVisible() && !fragment.isLoading() &&
                    fragment.getUserVisibleHint()) {
            	if (fragment instanceof HotVideoFragment || fragment instanceof RecommendVideoFragment) {
                    HomePagerFragment homePagerFrag = ((HomeActivity)fragment.getActivity()).getHomeFragment();
                    if(homePagerFrag != null && !homePagerFrag.isHidden()) {
                        // The surface is made visible before playVideo, which attaches the player
                        // to this surface's holder.
                        playingHolder.videoSurface.setVisibility(View.VISIBLE);
                        playVideo(path);
                    }
                }
            }
        } else {
            if (activity != null && activity.isActivityResumed()) {
                playingHolder.videoSurface.setVisibility(View.VISIBLE);
                playVideo(path);
            }
        }
    }
    
    /**
     * Runs once per inflated video row and caches every child view in the holder so later binds
     * skip findViewById.
     */
    private void initHolder(VideoViewHolder holder, View convertView) {
        holder.videoSurface = (VideoSurface) convertView.findViewById(R.id.sv_hot_item_video);
        holder.iconView = (ImageView) convertView.findViewById(R.id.iv_hot_item_icon);
        // The thumbnail and the video surface are given the same params object, so both stay the
        // same square size.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
        p.width = itemWidth;
        p.height = itemWidth;
        holder.iconView.setLayoutParams(p);
        holder.videoSurface.setLayoutParams(p);
        
        holder.topSegment = convertView.findViewById(R.id.vv_hot_item_top_segment);
        holder.headView = (ImageView) convertView.findViewById(R.id.iv_hot_item_head);
        holder.tagFlow = (FlowLayout) convertView.findViewById(R.id.fl_hot_item_flow);
        holder.progressBar = (HoloCircularProgressBar) convertView
                    .findViewById(R.id.pgb_hot_item_progress);
        holder.playButton = (ImageButton) convertView.findViewById(R.id.ib_hot_item_play);
        holder.followButton = (ImageButton) convertView.findViewById(R.id.ib_hot_item_follow);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_item_name);
        holder.createTimeView = (TextView) convertView.findViewById(R.id.tv_hot_item_create);
        
        holder.descLayout = (RelativeLayout) convertView.findViewById(R.id.rl_hot_item_desc);
        holder.interestTagView = (TextView) convertView.findViewById(R.id.tv_hot_item_interest_tag);
        holder.descView = (TextView) convertView.findViewById(R.id.tv_hot_item_desc);
        holder.progressView = (TextView) convertView.findViewById(R.id.tv_hot_item_progress);
        
        holder.commentView = (DrawableCenterTextView) convertView.findViewById(R.id.tv_hot_item_comment);
        holder.favoriteCountView = (TextView) convertView.findViewById(R.id.tv_hot_item_favorite);
        holder.shareView = (DrawableCenterTextView) convertView.findViewById(R.id.tv_hot_item_share);
       
        holder.favorView = (ImageView) convertView.findViewById(R.id.iv_hot_item_favor);
        holder.unfavorLeftView = (ImageView) convertView.findViewById(R.id.iv_hot_item_unfavor_left);
        holder.unfavorRightView = (ImageView) convertView.findViewById(R.id.iv_hot_item_unfavor_right);
        holder.favoriteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_hot_item_favorite);
        holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.iv_hot_item_favorite);
        holder.unfavoriteIcon = (ImageView) convertView.findViewById(R.id.iv_hot_item_unfavorite);
        
        convertView.setTag(holder);
    }
    
    /**
     * Fills a video row for the item at the given list index, resetting everything a recycled row
     * may carry from its previous item.
     */
    private void bindVideoItem(final VideoViewHolder holder, final VideoInfo info, int position, View convertView) {
        // A recycled row that still owns the running player now shows another item, so playback is
        // stopped and its thumbnail and play button restored.
        if(player != null && isPlaying && holder.prepared && holder == playingHolder && player.isPlaying()) {
            player.stop();
            isPlaying = false;
            if (playingHolder != null) {
                playingHolder.videoSurface.setVisibility(View.INVISIBLE);
                playingHolder.videoSurface.clearAnimation();
                playingHolder.iconView.setVisibility(View.VISIBLE);
                playingHolder.playButton.setVisibility(View.VISIBLE);
            }
        }
        // Cleared so the row counts as prepared only after a new onPrepared for it.
        holder.prepared = false;
        holder.position = position;
        holder.videoSurface.clearAnimation();
        holder.videoSurface.setVisibility(View.INVISIBLE);
        
        // The top segment appears only on the first video row, and only when there is no banner
        // and videoType is not 3.
        if (position == 0 && eventInfo == null && videoType != 3) {
            holder.topSegment.setVisibility(View.VISIBLE);
        } else {
            holder.topSegment.setVisibility(View.GONE);
        }
        // The plain tag holds the position for the image loader; the keyed tag under the play
        // button's id holds the holder, which onClick, onPlayClick and autoPlayFor read from
        // either the thumbnail or the play button.
        holder.iconView.setTag(position);
        holder.iconView.setTag(holder.playButton.getId(), holder);
        holder.iconView.setVisibility(View.VISIBLE);
        // The position goes along with the view so the loader can match the result to the row that
        // requested it.
        ImageLoader.getInstance().load(1201, holder.iconView, info.thumbUrl, position);
        
        holder.headView.setTag(position);
        // Keyed under the head view's own id, read back by onHeadClick.
        holder.headView.setTag(holder.headView.getId(), holder);
        holder.headView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().load(1200, holder.headView, info.user.photo, position);
        
        setVaryTags(holder.tagFlow, info.tags);
        
        if (!TextUtils.isEmpty(info.user.name)) {
        	holder.nameView.setText(info.user.name);
        } else {
        	holder.nameView.setText(info.user.name);
        }
        // The item's date is formatted by TimeFormatUtil for display.
        holder.createTimeView.setText(TimeFormatUtil.format(info.date));
        
        // The description block shows when either the interest name or the description text
        // exists, and each part hides on its own when empty.
        if (!TextUtils.isEmpty(info.videoInfo) || !TextUtils.isEmpty(info.interestName)) {
            holder.descLayout.setVisibility(View.VISIBLE);
            SpannableString textHint = null;
            if (!TextUtils.isEmpty(info.interestName)) {
                holder.interestTagView.setVisibility(View.VISIBLE);
                holder.interestTagView.setText(info.interestName);
                textHint = highlightText(holder.interestTagView);
            } else {
                holder.interestTagView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.videoInfo)) {
                holder.descView.setVisibility(View.VISIBLE);
                // Cleared first because the following appends would otherwise add to the text left
                // by the recycled row.
                holder.descView.setText("");
                
                if (textHint != null) {
                    holder.descView.append(textHint);
                    // The transparent copy of the tag text plus ten spaces make the room at the
                    // start of the description.
                    holder.descView.append("          ");
                }
                holder.descView.append(info.videoInfo);
            } else {
                holder.descView.setVisibility(View.GONE);
            }
        } else {
            holder.descLayout.setVisibility(View.GONE);
        }
        
        // Progress text and bar start hidden on every bind; onPrepared and stopVideo also hide
        // them.
        holder.progressView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        
        holder.playButton.setTag(holder.playButton.getId(), holder);
        holder.playButton.setVisibility(View.VISIBLE);
        
        // The follow button appears only for videoType 1, and only when the author is not followed
        // and is not the logged-in user; when nobody is logged in it is shown. It fades in over
        // 100 ms.
        if(videoType == 1) {
            if(info.user.hasFollowed) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                if(activity.getApp2().getCurrentDraft() != null) {
                    if(!info.user.userId.equals(activity.getApp2().getCurrentDraft().userId)) {
                        ObjectAnimator.ofFloat(holder.followButton, "alpha", 0.0f, 1.0f)
                                .setDuration(100).start();
                        holder.followButton.setImageResource(R.drawable.btn_home_follow_selector);
                        holder.followButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.followButton.setVisibility(View.GONE);
                    }
                } else {
                    ObjectAnimator.ofFloat(holder.followButton, "alpha", 0.0f, 1.0f)
                    .setDuration(100).start();
                    holder.followButton.setImageResource(R.drawable.btn_home_follow_selector);
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.followButton.setVisibility(View.GONE);
        }
        
        // Follow, comment, favorite and share views carry the holder as their plain tag, which
        // their click handlers read with getTag().
        holder.followButton.setTag(holder);
        
        holder.commentView.setTag(holder);
        // Zero counts show as empty text rather than 0.
        if (info.commentCount > 0) {
            holder.commentView.setText(String.valueOf(info.commentCount));
        } else {
            holder.commentView.setText("");
        }
        
        holder.favoriteLayout.setTag(holder);
        if (info.favoriteCount > 0) {
            holder.favoriteCountView.setText(String.valueOf(info.favoriteCount));
            // With a positive count, the filled or hollow icon is chosen from isFavorite; the
            // 1-to-1 alpha animation sets opacity back to 1 after a fade from onFavorClick on this
            // recycled view.
            if (info.isFavorite) {
                holder.unfavoriteIcon.setVisibility(View.GONE);
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(holder.favoriteIcon, "alpha", 1f, 1f)
                        .setDuration(1).start();
            } else {
                holder.favoriteIcon.setVisibility(View.GONE);
                holder.unfavoriteIcon.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(holder.unfavoriteIcon, "alpha", 1f, 1f)
                        .setDuration(1).start();
            }
        } else {
            holder.favoriteCountView.setText("");
            holder.favoriteIcon.setVisibility(View.GONE);
            holder.unfavoriteIcon.setVisibility(View.VISIBLE);
        }
        
        holder.shareView.setTag(holder);
        if (info.shareCount > 0) {
            holder.shareView.setText(String.valueOf(info.shareCount));
        } else {
            holder.shareView.setText("");
        }
        // All controls route to onClick; the avatar is clickable only for videoType 1 and 2.
        holder.iconView.setOnClickListener(this);
	    if (videoType == 1 || videoType == 2) {
	        holder.headView.setOnClickListener(this);
	    }
	    holder.playButton.setOnClickListener(this);
	    holder.followButton.setOnClickListener(this);
	    holder.commentView.setOnClickListener(this);
	    holder.favoriteLayout.setOnClickListener(this);
	    holder.shareView.setOnClickListener(this);
        
        // For status 1000 the follow, comment, favorite and share controls are hidden and made
        // unclickable; otherwise the count views are shown again.
        if (info.status == 1000) {
			holder.followButton.setVisibility(View.INVISIBLE);
			holder.favoriteCountView.setVisibility(View.INVISIBLE);
			holder.commentView.setVisibility(View.INVISIBLE);
			holder.shareView.setVisibility(View.INVISIBLE);
			holder.favoriteIcon.setVisibility(View.INVISIBLE);
			holder.unfavoriteIcon.setVisibility(View.INVISIBLE);
			holder.followButton.setClickable(false);
			holder.commentView.setClickable(false);
			holder.favoriteLayout.setClickable(false);
			holder.shareView.setClickable(false);
		} else {
			holder.favoriteCountView.setVisibility(View.VISIBLE);
			holder.commentView.setVisibility(View.VISIBLE);
			holder.shareView.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * Reads the holder from the keyed tag, hides the play button and starts fetching the video
     * file with a callback bound to this adapter and the row position.
     */
    private void onPlayClick(View v) {
        Logger.logDebug("onPlayBtnClick");
        playingHolder = (VideoViewHolder) v.getTag(R.id.ib_hot_item_play);
        // The size check skips a tap whose row index no longer exists in the current list.
        if(videos.size() > playingHolder.position) {
            VideoInfo info = videos.get(playingHolder.position);
            playingHolder.playButton.setVisibility(View.GONE);
            ItemDownloadCallback callback = new ItemDownloadCallback(this, playingHolder.position);
            MediaDownloadManager.getInstance().download(info.videoUrl, MediaType.VIDEO, callback);
        }
    }
    
    /**
     * followPosition and followVideo are recorded only when getCurrentDraft() is null, that is,
     * when checkLoggedIn is about to show the login dialog. They are read from this adapter's list.
     */
    private void onFollowClick(View v) {
        currentHolder = (VideoViewHolder) v.getTag();
        if (!(activity.getApp2().getCurrentDraft() != null)) {
            followPosition = currentHolder.position;
            followVideo = videos.get(followPosition);
            Logger.logDebug("onFollowBtnClick. position = " + followPosition);
        }
        // The follow request runs on the application's task executor only once a user is logged
        // in.
        if(checkLoggedIn(v)) {
            activity.getApp2().getTaskExecutor().execute(new FeedFollowTask(this));
        }
    }
    
    /**
     * Stays -1 until a follow tap is recorded while logged out.
     */
    private int followPosition = -1;
    private VideoInfo followVideo = null;
    
    /**
     * Opens the detail screen asking it to start on commenting, after stopping playback so audio
     * does not continue behind it.
     */
    private void onCommentClick(View v) {
        currentHolder = (VideoViewHolder) v.getTag();
        if (checkLoggedIn(v)) {
            stopVideo();
            Intent intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("video_pos", currentHolder.position);
            intent.putExtra("video_type", videoType);
            // For videoType 3 the item itself is passed along and kept in selectedVideo; other
            // types pass only position and type.
            if (videoType == 3) {
                selectedVideo = videos.get(currentHolder.position);
                intent.putExtra("video_info", selectedVideo);
            }
            intent.putExtra("do_comment", true);
            // Same request code 6019 as a non-type-3 row tap.
            activity.startActivityForResult(intent, 6019);
        }
    }
    
    /**
     * Item last opened from a videoType 3 list by a row or comment tap.
     */
    public VideoInfo selectedVideo;
    /**
     * A row tap is ignored while favorClicked is set, so a like tap does not also open the detail
     * screen.
     */
    private void onItemClick(View v) {
        if(checkLoggedIn(v)) {
            if(!favorClicked) {
                stopVideo();
                currentHolder = (VideoViewHolder) v.getTag();
                Intent intent = new Intent(activity, VideoDetailActivity.class);
                intent.putExtra("video_pos", currentHolder.position);
                intent.putExtra("video_type", videoType);
                if (videoType == 3) {
                    selectedVideo = videos.get(currentHolder.position);
                    intent.putExtra("video_info", selectedVideo);
                }
                // videoType 3 uses request code 6020, every other type uses 6019.
                if (videoType == 3) {
                    activity.startActivityForResult(intent, 6020);
                } else {
                    activity.startActivityForResult(intent, 6019);
                }
            }
        }
    }
    
    /**
     * Kept as fields so each tap reuses the same runnable object.
     */
    Runnable toggleLikeTask = new LikeTask(this);
    
    private Runnable favorTask = new FeedLikeRequestTask(this);
    
    /**
     * Sends the like request on the task executor and animates from the current isFavorite value:
     * an unlike breaks the icon into two halves, a like floats a heart upward. The favorite area
     * is made unclickable here and is not re-enabled in this method.
     */
    private void onFavorClick(View v) {
        currentHolder = (VideoViewHolder) v.getTag();
        if(checkLoggedIn(v)) {
            currentHolder.favoriteLayout.setClickable(false);
            favorClicked = true;
            activity.getApp2().getTaskExecutor().execute(favorTask);
            VideoInfo info = videos.get(currentHolder.position);
            // The branch is chosen from isFavorite as read right after the request is handed to
            // the executor, and each branch also appends a log entry whose prefix depends on
            // videoType.
            if(info.isFavorite) {
                if (videoType == 1 || videoType == 2) {
                    YowoApplication.getInstance().appendLog("HomeActivity,unlike,"+info.videoId+",click;");
                } else if(videoType == 3) {
                    YowoApplication.getInstance().appendLog("UserDetailActivity,unlike,"+info.videoId+",click;");
                }
                currentHolder.unfavorLeftView.setVisibility(View.VISIBLE);
                currentHolder.unfavorRightView.setVisibility(View.VISIBLE);
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                // Each half rises 30 dp in 300 ms with alpha held at 1, then drifts 20 dp left or
                // right while fading out over 500 ms.
                PropertyValuesHolder farOutLeftHolder = PropertyValuesHolder.ofFloat("translationX", -DensityUtil.dpToPx(20f));
                PropertyValuesHolder farOutRightHolder = PropertyValuesHolder.ofFloat("translationX", DensityUtil.dpToPx(20f));
                PropertyValuesHolder upHolder = PropertyValuesHolder.ofFloat("translationY", -DensityUtil.dpToPx(30f));
                PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
                ObjectAnimator homeAnim = ObjectAnimator.ofPropertyValuesHolder(currentHolder.unfavorLeftView, scaleHolder, upHolder).setDuration(300);
                ObjectAnimator outAnim = ObjectAnimator.ofPropertyValuesHolder(currentHolder.unfavorLeftView, farOutLeftHolder, alphaHolder).setDuration(500);
                
                leftAnimSet = new AnimatorSet();
                leftAnimSet.addListener(new HideGroupAnimListener(this));
                leftAnimSet.setTarget(currentHolder.unfavorLeftView);
                leftAnimSet.playSequentially(homeAnim, outAnim);
                leftAnimSet.start();
                
                ObjectAnimator homeAnim2 = ObjectAnimator.ofPropertyValuesHolder(currentHolder.unfavorRightView, scaleHolder, upHolder).setDuration(300);
                ObjectAnimator outAnim2 = ObjectAnimator.ofPropertyValuesHolder(currentHolder.unfavorRightView, farOutRightHolder, alphaHolder).setDuration(500);
                
                rightAnimSet = new AnimatorSet();
                rightAnimSet.addListener(new HideTagAnimListener(this));
                rightAnimSet.setTarget(currentHolder.unfavorRightView);
                rightAnimSet.playSequentially(homeAnim2, outAnim2);
                rightAnimSet.start();
                
                // Both icons are made visible so the filled one can fade out while the hollow one
                // fades in over 500 ms.
                currentHolder.unfavoriteIcon.setVisibility(View.VISIBLE);
                currentHolder.favoriteIcon.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(currentHolder.favoriteIcon, "alpha", 1f, 0f)
                        .setDuration(500).start();
                ObjectAnimator.ofFloat(currentHolder.unfavoriteIcon, "alpha", 0f, 1f)
                        .setDuration(500).start();
            } else {
                if (videoType == 1 || videoType == 2) {
                    YowoApplication.getInstance().appendLog("HomeActivity,like,"+info.videoId+",click;");
                } else if(videoType == 3) {
                    YowoApplication.getInstance().appendLog("UserDetailActivity,like,"+info.videoId+",click;");
                }
                currentHolder.favorView.setVisibility(View.VISIBLE);
                currentHolder.favorView.clearAnimation();
                // The heart rises 60 dp, doubles in size and fades out over 600 ms, easing in and
                // out.
                PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                PropertyValuesHolder upHolder = PropertyValuesHolder.ofFloat("translationY", -DensityUtil.dpToPx(60f));
                PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 2f);
                PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 2f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(currentHolder.favorView, alphaHolder, upHolder, scaleXHolder, scaleYHolder).setDuration(600);
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.addListener(new ResetFieldAnimListener(this));
                
                objectAnimator.start();
                
                // The reverse cross-fade: hollow icon fades out, filled icon fades in.
                currentHolder.unfavoriteIcon.setVisibility(View.VISIBLE);
                currentHolder.favoriteIcon.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(currentHolder.unfavoriteIcon, "alpha", 1f, 0f)
                        .setDuration(500).start();
                ObjectAnimator.ofFloat(currentHolder.favoriteIcon, "alpha", 0f, 1f)
                        .setDuration(500).start();
            }
        } else {
            // Releases the gate set in onClick when the user is not logged in, so the next tap is
            // handled.
            likeInProgress = false;
        }
    }
    
    /**
     * Needs a login and an available network. Tapping one's own avatar switches HomeActivity to
     * its personal tab for videoType 1 and 2 and does nothing for type 3; any other author opens
     * UserDetailActivity.
     */
    private void onHeadClick(final View v) {
        if(checkLoggedIn(v)) {
            boolean isOpen = NetUtil.isNetworkAvailable();
            if(isOpen) {
                currentHolder = (VideoViewHolder) v.getTag(R.id.iv_hot_item_head);
                UserInfo2 user = (videos.get(currentHolder.position)).user;
                if(activity.getApp2().getCurrentDraft() != null && user.userId.equals(activity.getApp2().getCurrentDraft().userId)) {
                    if(videoType == 1 || videoType == 2) {
                        ((HomeActivity) activity).selectPersonalTab();
                    }
                } else {
                    // 点击头像查看个人主页信息
                    List<UserInfo2> userInfo2s = activity.getApp2().getMessages();
                    // indexOf compares with equals, and -1 is passed through unchanged if the user
                    // is not in the list.
                    int index = userInfo2s.indexOf(user);
                    Intent intent = new Intent(activity, UserDetailActivity.class);
                    intent.putExtra("user_index", index);
                    activity.startActivityForResult(intent, 1001);
                }
            }
        }
    }
    
    /**
     * Opens the event screen for the banner item with request code 6012; does nothing without an
     * event.
     */
    private void onEventClick(View v) {
        Logger.logDebug("onActivityEventClick");
        if (eventInfo != null) {
            Intent intent = new Intent(activity, EventActivity.class);
            intent.putExtra("event_info", eventInfo);
            activity.startActivityForResult(intent, 6012);
        }
    }
    
    /**
     * Hands sharing to the host: HomeActivity and UserDetailActivity each have their own entry
     * point, and other hosts do nothing.
     */
    private void onShareClick(View v) {
        currentHolder = (VideoViewHolder) v.getTag();
        VideoInfo info = videos.get(currentHolder.position);
        if(checkLoggedIn(v)) {
            if (activity instanceof HomeActivity) {
            	((HomeActivity)activity).shareVideo(info);
            } else if (activity instanceof UserDetailActivity) {
            	((UserDetailActivity)activity).startShare(info);
            }
        }
    }
    
    /**
     * A user counts as logged in when a current draft exists. When not, a fragment-hosted adapter
     * shows the login dialog, while an activity-hosted one only returns false.
     */
    private boolean checkLoggedIn(View v) {
        boolean result = false;
        if(activity.getApp2().getCurrentDraft() != null) {
            result = true;
        } else {
        	if (fragment != null) {
                fragment.showLoginDialog();
        	}
        }
        return result;
    }
    
    /**
     * Walks exactly ten children, so the flow layout must hold at least ten TextView children and
     * tags past the tenth are not shown; e.g. three tags show children 0 to 2 and hide 3 to 9.
     * Each element must be a CharSequence.
     */
    private void setVaryTags(FlowLayout root, List tags) {
        int varySize = tags.size();
        int size = 10;
        for (int i = 0; i < size; i++) {
            TextView tag = (TextView) root.getChildAt(i);
            if (i < varySize) {
                tag.setText((CharSequence) tags.get(i));
                tag.setVisibility(View.VISIBLE);
            } else {
                tag.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Reloads the list for videoType 1 and 2 from the application; type 3 is filled only through
     * setVideos. Nothing happens while the activity is finishing.
     */
    public void refresh() {
        if (!activity.isFinishing()) {
            if (videoType == 1) {
                videos = activity.getApp2().getHomeFeeds();
                notifyDataSetChanged();
            } else if (videoType == 2) {
                videos = activity.getApp2().getFollowList();
                // Removes, through the list's iterator, items whose author is neither followed nor
                // the logged-in user, so the list returned by getFollowList is changed itself;
                // this requires a logged-in user.
                Iterator<VideoInfo> iterator = videos.iterator();
                while(iterator.hasNext()) {
                	VideoInfo next = iterator.next();
                	if (!next.user.hasFollowed && !activity.getApp2().getCurrentDraft().userId.equals(next.user.userId)) {
                		iterator.remove();
                	}
                }
                 
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Prepares the given file asynchronously on playingHolder's surface, looping, and onPrepared
     * starts it. The player is built with its listeners on first use and reset on later calls, so
     * an empty path leaves it reset with nothing loaded.
     */
    private void playVideo(String path) {
        playCancelled = false;
        if(player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnErrorListener(this);
        } else {
            player.reset();
        }
        if(!TextUtils.isEmpty(path)) {
            try {
                // Recorded before setDataSource, so a path that then fails is still the current
                // one for autoPlayFor.
                currentPath = path;
                player.setDataSource(path);
                Logger.logInfo("doPlayVideo====>>videoHolder:"+playingHolder);
                VideoViewHolder videoHolder = playingHolder;
                player.setDisplay(videoHolder.videoSurface.getHolder());
                player.setLooping(true);
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (SecurityException e) {
                e.printStackTrace();
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (IOException e) {
                e.printStackTrace();
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            } catch (NullPointerException e) {
                e.printStackTrace();
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }
	
	/**
	 * The local path is videoCacheDir plus a name derived from the URL. It is compared with currentPath
	 * so an item already loaded is not restarted. Any running video stops, and the tap is replayed
	 * 200 ms later by ClickViewTask.
	 */
	public void autoPlayFor(ImageView playFor) {
	    // The ImageView must carry the holder under the play button's id, as bindVideoItem sets on
	    // thumbnails.
	    VideoViewHolder holder = (VideoViewHolder) playFor.getTag(R.id.ib_hot_item_play);
        if(videos.size() > holder.position) {
            VideoInfo video = videos.get(holder.position);
            String name = IdGenerator.generate(video.videoUrl);
            String path = StoragePaths.videoCacheDir+File.separator+name;
            Logger.logDebug("doAutoPlay===currPath:"+currentPath);
            Logger.logDebug("doAutoPlay===path:"+path);
            // The path is the cache location for this URL, so an equal path means this item is
            // already the one loaded.
            if(!path.equals(currentPath)) {
                if (isPlaying) {
                    stopVideo();
                } 
                handler.postDelayed(new ClickViewTask(this,playFor), 200);
            }
        }
	}
    
    /**
     * Registered on the player but takes no action.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
    
    /**
     * Resets play state and shows the row's thumbnail and play button again; returning false tells
     * MediaPlayer the error was not handled, so it would go on to its completion listener, which
     * this adapter does not set.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.logError("onError====================" + what + "==" + extra);
        isPlaying = false;
        if (playingHolder != null) {
            playingHolder.playButton.setVisibility(View.VISIBLE);
            playingHolder.iconView.setVisibility(View.VISIBLE);
            playingHolder.videoSurface.setVisibility(View.INVISIBLE);
        }
        return false;
    }
    
    @Override
    public void onPrepared(MediaPlayer mp) {
        // If stopVideo ran while preparing, the player is left prepared but not started.
        if (playingHolder != null && !playCancelled) {
            isPlaying = true;
            playingHolder.progressBar.setVisibility(View.GONE);
            playingHolder.playButton.setVisibility(View.GONE);
            playingHolder.progressView.setVisibility(View.GONE);
            playingHolder.prepared = true;
            mp.start();
            if (videoType == 1 || videoType == 2) {
                // The log entry reads the item at playingHolder.position, so the list must still
                // hold that index.
                YowoApplication.getInstance().appendLog("HomeActivity,playVideo,"+(videos.get(playingHolder.position)).videoId+",finish;");
            } else if(videoType == 3) {
                YowoApplication.getInstance().appendLog("UserDetailActivity,playVideo,"+(videos.get(playingHolder.position)).videoId+",finish;");
            }
            Logger.logDebug("VideoItem onprepared mp.start");
        } else {
            Logger.logError("not set isPlaying state by holder is null "+playCancelled);
        }
    }
    
    /**
     * Returns whether a video was playing. playCancelled is set even when nothing plays, so a
     * preparation still pending will not start.
     */
    public boolean stopVideo() {
        playCancelled = true;
        boolean result = isPlaying;
        Logger.logInfo("doStopVideo====>>currentHolder:" + currentHolder);
        if(isPlaying) {
            isPlaying = false;
            // isPlaying is true only after onPrepared, so a player exists whenever stop is
            // reached.
            player.stop();
            if (playingHolder != null) {
                playingHolder.videoSurface.setVisibility(View.INVISIBLE);
                playingHolder.videoSurface.clearAnimation();
                playingHolder.progressBar.setVisibility(View.GONE);
                playingHolder.iconView.setVisibility(View.VISIBLE);
                playingHolder.playButton.setVisibility(View.VISIBLE);
            }
        }
        Logger.logInfo("doStopVideo====>>end");
        return result;
    }

    /**
     * Stops and frees the player when the hosting screen or list is destroyed; playVideo makes a
     * new one when needed.
     */
    public void releasePlayer() {
        stopVideo();
        if (player != null) {
            player.release();
            player = null;
        }
    }
    
    /**
     * Restores the playing row's thumbnail and play button without touching the player itself.
     */
    public void clearPlayingState() {
        if (playingHolder != null) {
            playingHolder.videoSurface.clearAnimation();
            playingHolder.videoSurface.setVisibility(View.INVISIBLE);
            playingHolder.progressBar.setVisibility(View.GONE);
            playingHolder.iconView.setVisibility(View.VISIBLE);
            playingHolder.playButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Taps closer than 300 ms to the last accepted tap are dropped, across all views; e.g. taps at
     * 1000, 1200 and 1350 ms: the second is dropped and leaves lastClickTime at 1000, the third
     * passes.
     */
    @Override
    public void onClick(View v) {
        // 处理快速点击事件
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastClickTime < 300) {
                return;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }

        // Works for the row root because getView gives it the layout's resource id, which has an
        // entry name.
        String idName = activity.getResources().getResourceEntryName(v.getId());
        activity.getApp2().appendLog(getClass().getSimpleName() + "," + idName + ",click;");
        switch(v.getId()) {
            // Row roots carry the layout id as their view id, set in getView, so a tap on the row
            // body lands here.
            case R.layout.item_home_hot_waterfall:
                onItemClick(v);
                break;
            case R.id.rl_hot_item_favorite:
                // Set before onFavorClick so repeated taps are ignored until it is cleared.
                if(!likeInProgress) {
                    likeInProgress = true;
                    onFavorClick(v);
                }
                break;
            case R.id.iv_hot_item_ad:
                onEventClick(v);
                break;
            case R.id.iv_hot_item_head:
                onHeadClick(v);
                break;
            case R.id.ib_hot_item_follow:
                onFollowClick(v);
                break;
            case R.id.iv_hot_item_icon:
            // A tap on the row that is playing stops it; a tap on another row stops the current
            // video and starts the new one.
            case R.id.ib_hot_item_play:
                if (isPlaying) {
                    VideoViewHolder h = (VideoViewHolder) v.getTag(R.id.ib_hot_item_play);
                    if (playingHolder != null && playingHolder.position == h.position) {
                        stopVideo();
                        break;
                    } else {
                        stopVideo();
                        onPlayClick(v);
                    }
                } else {
                    onPlayClick(v);
                }
                break;
            case R.id.tv_hot_item_comment:
                onCommentClick(v);
                break;
            case R.id.tv_hot_item_share:
                onShareClick(v);
                break;
            default:
                break;
        }
    }

	/**
	 * currentHolder must point at a row when called, and getView resets it to null each time it
	 * runs. videoType 3 passes the item back to UserDetailActivity; other types redraw the list.
	 */
	public void refreshCurrent() {
		 VideoInfo videoInfo = videos.get(currentHolder.position);

		if(videoType == 3){
			 ((UserDetailActivity) activity).syncVideoInfo(videoInfo, true);
		} else {
			 notifyDataSetChanged();
		}
	}
    
    /**
     * One extra row for the banner, e.g. 5 videos plus an event gives 6.
     */
    @Override
    public int getCount() {
        if(videos != null) {
            if (eventInfo != null) {
                return videos.size() + 1;
            }
            return videos.size();
        }
        return 0;
    }
    
    /**
     * With a banner, position 0 is the event and later positions shift down, e.g. position 3
     * returns videos.get(2).
     */
    @Override
    public Object getItem(int position) {
        Object result = null;
        if(videos != null) {
            if (eventInfo != null) {
                result = position == 0 ? eventInfo : videos.get(position - 1);
            } else {
                result = videos.get(position);
            }
        }
        return result;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Type 0 is the banner row, type 1 a video row; must stay within getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 && eventInfo != null ? 0 : 1;
    }
    
    /**
     * Inflates or reuses a row for its view type and then binds it; the holder is stored in the
     * root's tag so reused views skip findViewById.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;
        ImageHolder adHolder = null;
        int viewType = getItemViewType(position);
        // Cleared so no click state leaks from one row to another during binding.
        currentHolder = null;
        if (convertView == null) {
            switch (viewType) {
                case 0: // image
                    adHolder = new ImageHolder(this);
                    convertView = inflater.inflate(
                            R.layout.item_home_hot_advertisement, null);
                    initAdHolder(adHolder, convertView);
                    convertView.setTag(adHolder);
                    break;
                case 1: // video
                    holder = new VideoViewHolder(this);
                    convertView = inflater.inflate(
                            R.layout.item_home_hot_waterfall, null);
                    // The root gets the layout's id so onClick can tell row taps apart from taps
                    // on child controls.
                    convertView.setId(R.layout.item_home_hot_waterfall);
                    initHolder(holder, convertView);
                    convertView.setTag(holder);
                    break;
                default:
                    break;
            }
        } else {
            switch (viewType) {
                case 0: // image
                    adHolder = (ImageHolder) convertView.getTag();
                    break;
                case 1: // video
                    holder = (VideoViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        
        switch (viewType) {
            case 0: // image
                if (eventInfo != null) {
                    bindAdItem(adHolder, eventInfo, position, convertView);
                }
                break;
            case 1: // video
            	if (eventInfo != null) {
            	    // Turns the adapter position into a list index, e.g. position 1 with a banner
            	    // binds videos.get(0); holder.position keeps this index, so click handlers
            	    // index videos directly.
            	    position -= 1;
            	}
                bindVideoItem(holder, videos.get(position),
                        position, convertView);
                // The row root also sends taps to onClick, which routes them to onItemClick.
                convertView.setOnClickListener(this);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * The banner row caches its single image view.
     */
    private void initAdHolder(ImageHolder holder, View convertView) {
        holder.imageView = (ImageView) convertView
                .findViewById(R.id.iv_hot_item_ad);
    }

    /**
     * The banner is always at position 0; its image tap reaches onEventClick through the id case
     * in onClick.
     */
    private void bindAdItem(ImageHolder holder, ShareImages imageInfo,
            int position, View convertView) {
        holder.position = position;
        holder.imageView.setTag(position);
        holder.imageView.setTag(holder.imageView.getId(), holder);
        holder.imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().load(1201, holder.imageView, imageInfo.img, position);
        holder.imageView.setOnClickListener(this);
    }

    /**
     * Must cover both values getItemViewType returns so ListView keeps separate recycling pools.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

	/**
	 * The current event, shown as the first row.
	 */
	public void setEventInfo(ShareImages eventInfo) {
		// Setting it to null removes the banner row and shifts videos back to position 0.
		this.eventInfo = eventInfo;
		notifyDataSetChanged();
	}

	/**
	 * Still -1 unless a follow tap was recorded while logged out.
	 */
	public int getFollowPosition() {
		return followPosition;
	}

	public VideoInfo getFollowVideo() {
		return followVideo;
	}

	/**
	 * Only videoType 3 accepts an outside list; other types ignore the call and keep the list from
	 * refresh.
	 */
	public void setVideos(List lists) {
		if (videoType == 3) {
			videos = lists;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the adapter's own list reference.
	 */
	public List getVideos() {
		return videos;
	}

	/**
	 * Redraws rows from the current list without reloading it.
	 */
	public void refreshList() {
		notifyDataSetChanged();
	}

	/**
	 * After this, autoPlayFor no longer treats the last played file as already loaded, so the same
	 * item can be started again.
	 */
	public void clearPath() {
		currentPath = "";
	}
	

}
