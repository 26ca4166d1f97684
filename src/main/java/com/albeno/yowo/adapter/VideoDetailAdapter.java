/*
 * Backs the video detail list. Row 0 shows the video with its player, author, tags, description,
 * follow, favourite and share controls, and the rows after it show comments or a single loading or
 * empty row. Taps reach the one onClick handler, which debounces them and dispatches on the view
 * id, reading the row holder stored in each view's tag. Playback starts in playVideo, which pauses
 * any current playback and starts a media download; showVideo, once called with a URL, hands it to
 * startPlayback, and the shared MediaPlayer reports back through onPrepared. pausePlayback saves
 * the position so the next prepare can resume it. currentHolder is the header holder that
 * playback, following and the favourite animation act on, and background tasks such as
 * FavorUsersLoader write shared fields like favorUsers.
 */
package com.albeno.yowo.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.util.NetUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.FavorGuysActivity;
import com.albeno.yowo.activity.UserDetailActivity;
import com.albeno.yowo.activity.VideoDetailActivity;
import com.albeno.yowo.model.CommentInfo;
import com.albeno.yowo.model.UserInfo;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.model.VideoInfo;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.MediaDownloadManager;
import com.albeno.yowo.util.MediaType;
import com.albeno.yowo.util.TimeFormatUtil;
import com.albeno.yowo.widget.FlowLayout;
import com.albeno.yowo.widget.HoloCircularProgressBar;

import java.io.IOException;
import java.util.List;

/**
 * Serves as the MediaPlayer's prepared, buffering and error listener and as the click listener for
 * every view it binds, so one instance holds all playback and tap state for the screen.
 */
public class VideoDetailAdapter extends BaseAdapter implements
		OnBufferingUpdateListener, OnErrorListener, OnPreparedListener, OnClickListener {
	Runnable toggleLikeTask;
	/**
	 * Created once in the constructor around this adapter; loadFavorUsersTask and likeRequestTask
	 * are resubmitted to the app's task executor on every load and every accepted favourite tap.
	 */
	private Runnable loadFavorUsersTask;
	private Runnable likeRequestTask;

	VideoDetailActivity activity;

	VideoInfo videoInfo;

	/**
	 * Replaced by FavorUsersLoader on a worker thread; bindPhotoFlow and onClick index into it by
	 * slot 0 to 4, so it must hold an entry for every visible slot.
	 */
	List favorUsers;
	/**
	 * null means comments are still loading and an empty list means none exist; getCount,
	 * getItemViewType and getView all branch on this difference.
	 */
	private List comments;

	private MediaPlayer mediaPlayer;
	private SurfaceCallback surfaceCallback;
	/**
	 * True from onPrepared until pausePlayback; while true, taps on the video pause instead of
	 * starting, and getView leaves the header row untouched.
	 */
	private boolean videoPrepared;

	private String replyText;
	private LayoutInflater inflater;
	private int imageSize;
	/**
	 * Time of the last accepted click in ms, 0 until the first click; onClick's 300 ms debounce
	 * compares against it.
	 */
	private long lastClickTime;
	/**
	 * Empty string, not null, when no draft exists, so the equals calls made on it below never
	 * throw.
	 */
	private String currentUserId;
	/**
	 * Cached by getCount; 2 stands for the header plus the loading or empty row.
	 */
	private int itemCount;

	/**
	 * Set by onClick when a favourite tap is accepted and cleared at the end of bindPhotoFlow;
	 * while set, further favourite taps are ignored.
	 */
	private boolean favorBusy;

	/**
	 * Holder of the header row that playback, the follow button and the favourite animation act
	 * on; reassigned on every header bind, follow tap and play tap, and read by onPrepared and
	 * pausePlayback.
	 */
	TagViewHolder currentHolder;
	private Runnable followTask;

	int position;

	public VideoDetailAdapter(VideoDetailActivity activity, VideoInfo videoInfo, int position) {
		// Starts at two rows: the header plus the loading row shown until setComments supplies a
		// list.
		itemCount = 2;
		videoPrepared = false;
		favorBusy = false;

		lastClickTime = 0L;

		handler = new Handler();
		loadFavorUsersTask = new FavorUsersLoader(this);
		toggleLikeTask = new LikeToggleTask(this);
		likeRequestTask = new DetailLikeRequestTask(this);
		followTask = new DetailFollowTask(this);
		surfaceCallback = new SurfaceCallback(this);

		this.videoInfo = videoInfo;
		this.activity = activity;
		this.position = position;

		// Nobody is signed in when the screen is opened from an event page's link.
		currentUserId = activity.getApp2().getCurrentDraft() != null ? activity.getApp2().getCurrentDraft().userId : "";
		inflater = activity.getLayoutInflater();
		// Side of the square thumbnail and video surface: screen width minus the margin on both
		// sides. The dimension is cast to int before doubling, so 1080 px wide with a 24.6 px
		// margin gives 1080 - 48 = 1032 px.
		imageSize = activity.getResources().getDisplayMetrics().widthPixels - (int) activity.getResources().getDimension(R.dimen.home_video_icon_margin) * 2;
	}

	/**
	 * Wraps the view's text in a span whose colour 0x00000000 has zero alpha, so the text is drawn
	 * fully transparent; bindVideoInfo puts this copy of the interest name in front of the
	 * description.
	 */
	private SpannableString buildColoredText(TextView tv) {
		SpannableString ss = new SpannableString(tv.getText());
		ss.setSpan(new ForegroundColorSpan(0x00000000), 0, tv.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Reads the tapped row's holder from the button tag into currentHolder, switches the button to
	 * its selected image, starts a 600 ms fade and sets it GONE, then queues followTask on the
	 * app's task executor.
	 */
	private void onFollowClick(View v) {
		currentHolder = (TagViewHolder) v.getTag();
		currentHolder.followButton.setImageResource(R.drawable.btn_attention_selected);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(currentHolder.followButton, "alpha",
				new float[] { 1.0F, 0.0F });
		alpha.setDuration(600L);
		alpha.start();
		currentHolder.followButton.setVisibility(View.GONE);

		activity.getApp2().getTaskExecutor().execute(followTask);
	}

	/**
	 * Fills the five avatar slots of the favourite strip: slot i shows favorUsers[i] when
	 * favorCount exceeds i, otherwise it is hidden. favorUsers must hold at least min(favorCount,
	 * 5) entries, or get(i) throws.
	 */
	void bindPhotoFlow(LinearLayout photoFlow, int favorCount) {
		for (int i = 0; i < 5; i++) {
			if (favorCount > i) {
				RelativeLayout itemLayout = (RelativeLayout) photoFlow.getChildAt(i);
				itemLayout.setVisibility(View.VISIBLE);

				ImageView photoView = (ImageView) itemLayout.getChildAt(0);
				// The slot index goes in the plain tag; onClick instead maps each slot's view id
				// to a fixed favorUsers index.
				photoView.setTag(Integer.valueOf(i));

				ImageLoader.getInstance().load(1200,
						photoView, ((UserInfo) favorUsers.get(i)).photo, i);
				photoView.setOnClickListener(this);
			} else {
				RelativeLayout itemLayout = (RelativeLayout) photoFlow.getChildAt(i);
				itemLayout.setVisibility(View.GONE);
			}
		}

		TextView tagView = (TextView) photoFlow.findViewById(R.id.tv_flow_item_num);
		TextView tipView = (TextView) photoFlow.findViewById(R.id.tv_flow_item_tip);
		// The count label appears only past five. For example, favorCount 8 shows five avatars
		// plus a label formatted with 8, and tapping it opens the full list.
		if (favorCount > 5) {
			tagView.setVisibility(View.VISIBLE);
			tagView.setOnClickListener(this);
			tagView.setText(activity.getString(R.string.view_video_detail_favorite, new Object[] { Integer.valueOf(favorCount) }));
		} else {
			tagView.setVisibility(View.GONE);
		}

		// The tip view and the strip without a click listener need both the count and the loaded
		// list to be empty; otherwise tapping the strip opens FavorGuysActivity.
		if ((favorCount == 0) && (favorUsers.size() == 0)) {
			photoFlow.setOnClickListener(null);
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.setVisibility(View.GONE);
			photoFlow.setOnClickListener(this);
		}

		// Reopens the favourite button that onClick locked when it accepted a tap.
		favorBusy = false;
	}
	Handler handler;

	private void bindCommentViews(ItemHolder holder, View view) {
		holder.topLayout = ((RelativeLayout) view.findViewById(R.id.rl_video_detail_comment_top));

		holder.countView = ((TextView) view.findViewById(R.id.tv_video_detail_comment));

		holder.contentLayout = ((RelativeLayout) view.findViewById(R.id.rl_comment_item_container));
		holder.avatar = ((ImageView) view.findViewById(R.id.iv_comment_item_head));
		holder.nameView = ((TextView) view.findViewById(R.id.tv_comment_item_name));

		holder.contentView = ((TextView) view.findViewById(R.id.tv_comment_item_content));
		holder.dateView = ((TextView) view.findViewById(R.id.tv_comment_item_date));
	}

	/**
	 * Position 1 is the first comment row, so only that row shows the top section with the comment
	 * count.
	 */
	private void bindComment(ItemHolder holder, CommentInfo commentInfo, int position) {
		if (position == 1)
			holder.topLayout.setVisibility(View.VISIBLE);
		else {
			holder.topLayout.setVisibility(View.GONE);
		}
		holder.position = position;
		holder.nameView.setText(commentInfo.userName);
		// Type 30 carries plain text in contents[0]. Any other type is a reply, shown as the
		// formatted reply prefix built from contents[0] followed by contents[1], so contents must
		// then hold at least two entries.
		if (commentInfo.commentType == 30) {
			holder.contentView.setText(commentInfo.contents[0]);
		} else {
			replyText = (activity.getString(R.string.view_video_detail_replay, new Object[] { commentInfo.contents[0] }) + commentInfo.contents[1]);
			holder.contentView.setText(replyText);
		}
		holder.dateView.setText(TimeFormatUtil.format(commentInfo.date));
		holder.countView.setTag(holder);

		// Shows the count when it is positive, otherwise a fixed string resource.
		if (videoInfo.commentCount > 0)
			holder.countView.setText(String.valueOf(videoInfo.commentCount));
		else {
			holder.countView.setText(R.string.view_home_hot_comment);
		}
		// The plain tag holds the row index. The keyed tag under the avatar's own id holds the
		// holder, which onClick fetches with R.id.iv_comment_item_head, so that id must stay the
		// avatar's id.
		holder.avatar.setTag(Integer.valueOf(position));
		holder.avatar.setTag(holder.avatar.getId() , holder);
		ImageLoader.getInstance().load(1200,
				holder.avatar, commentInfo.photo, position);
		holder.avatar.setOnClickListener(this);

		holder.contentLayout.setTag(holder);
		holder.contentLayout.setOnClickListener(this);
	}
	
	private void bindEmptyViews(ProgressHolder holder, View view) {
		holder.progressBar = ((ProgressBar) view.findViewById(R.id.pgb_video_detail_comment));
		holder.titleView = ((TextView) view.findViewById(R.id.tv_video_detail_empty));
		// Keeps the layout's original text in the tag so getView can restore it after the
		// no-network message has replaced it.
		holder.titleView.setTag(holder.titleView.getText());
	}

	/**
	 * Pauses any prepared playback first, saving its position into currentHolder. It then hides
	 * the play button and starts fetching the video through MediaDownloadManager, with a
	 * DownloadProgressCallback that carries the holder's row position.
	 */
	private void playVideo(TagViewHolder holder) {
		currentHolder = holder;

		pausePlayback();

		currentHolder.playButton.setVisibility(View.GONE);

		DownloadProgressCallback runnable = new DownloadProgressCallback(this,
				currentHolder.position);
		MediaDownloadManager.getInstance().download(videoInfo.videoUrl,
				MediaType.VIDEO, runnable);
	}

	private void bindHolderViews(TagViewHolder holder, View view) {
		holder.surfaceView = ((SurfaceView) view.findViewById(R.id.sv_video_detail_video));
		holder.iconView = ((ImageView) view.findViewById(R.id.iv_video_detail_icon));

		// The same LayoutParams object is given to both the thumbnail and the surface, so both
		// become imageSize square.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
		lp.width = imageSize;
		lp.height = imageSize;
		holder.iconView.setLayoutParams(lp);
		holder.surfaceView.setLayoutParams(lp);

		holder.flowLayout = ((FlowLayout) view.findViewById(R.id.fl_video_detail_flow));
		holder.photoFlow = ((LinearLayout) view.findViewById(R.id.ll_video_detail_photo_flow));
		holder.headView = ((ImageView) view.findViewById(R.id.iv_video_detail_head));
		holder.progressCircle = ((HoloCircularProgressBar) view.findViewById(R.id.pgb_video_detail_progress));
		holder.playButton = ((ImageButton) view.findViewById(R.id.ib_video_detail_play));
		holder.followButton = ((ImageButton) view.findViewById(R.id.ib_video_detail_follow));
		holder.nameView = ((TextView) view.findViewById(R.id.tv_video_detail_name));
		holder.createView = ((TextView) view.findViewById(R.id.tv_video_detail_create));
		holder.descLayout = ((RelativeLayout) view.findViewById(R.id.rl_video_detail_desc));
		holder.interestTagView = ((TextView) view.findViewById(R.id.tv_video_detail_interest_tag));
		holder.descView = ((TextView) view.findViewById(R.id.tv_video_detail_desc));
		holder.progressText = ((TextView) view.findViewById(R.id.tv_video_detail_progress));
		holder.shareIcon = ((ImageView) view.findViewById(R.id.iv_video_detail_share));

		holder.favorIcon = ((ImageView) view.findViewById(R.id.iv_hot_item_favor));
		holder.unfavorLeftIcon = ((ImageView) view.findViewById(R.id.iv_hot_item_unfavor_left));
		holder.unfavorRightIcon = ((ImageView) view.findViewById(R.id.iv_hot_item_unfavor_right));

		holder.favoriteLayout = ((RelativeLayout) view.findViewById(R.id.rl_hot_item_favorite));
		holder.favoriteIcon = ((ImageView) view.findViewById(R.id.iv_hot_item_favorite));
		holder.unfavoriteIcon = ((ImageView) view.findViewById(R.id.iv_hot_item_unfavorite));

		view.setTag(holder);
	}

	/**
	 * Rebinds the whole header from videoInfo and queues loadFavorUsersTask again on every bind.
	 */
	private void bindVideoInfo(TagViewHolder holder, VideoInfo videoInfo, int index) {
		currentHolder = holder;
		loadFavorUsers();

		holder.surfaceView.setVisibility(View.INVISIBLE);
		// Surface, thumbnail and play button all store the holder under the play button's id,
		// because onClick handles all three with one case that reads that key.
		holder.surfaceView.setTag(holder.playButton.getId() , holder);
		holder.surfaceView.setOnClickListener(this);

		holder.iconView.setTag(Integer.valueOf(index));
		holder.iconView.setTag(holder.playButton.getId(), holder);
		holder.iconView.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().load(1201,
				holder.iconView, videoInfo.thumbUrl, index);
		holder.iconView.setOnClickListener(this);

		holder.headView.setTag(Integer.valueOf(index));
		// onHeadClick reads the holder back from this keyed tag.
		holder.headView.setTag(holder.headView.getId() , holder);
		holder.headView.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().load(1200,
				holder.headView, videoInfo.user.photo, index);
		holder.headView.setOnClickListener(this);

		// Falls back to the email when the user has no name.
		if (!TextUtils.isEmpty(videoInfo.user.name))
			holder.nameView.setText(videoInfo.user.name);
		else {
			holder.nameView.setText(videoInfo.user.email);
		}

		bindTags(holder.flowLayout, videoInfo.tags);

		holder.createView.setText(TimeFormatUtil.format(videoInfo.date));

		// The description block hides only when both the text and the interest name are empty.
		// When both exist, the transparent copy of the interest name plus ten spaces is put in
		// front of the text.
		if ((TextUtils.isEmpty(videoInfo.videoInfo)) && (TextUtils.isEmpty(videoInfo.interestName)))
			holder.descLayout.setVisibility(View.GONE);
		else {
			holder.descLayout.setVisibility(View.VISIBLE);
			SpannableString span = null;
			if (!TextUtils.isEmpty(videoInfo.interestName)) {
				holder.interestTagView.setVisibility(View.VISIBLE);
				holder.interestTagView.setText(videoInfo.interestName);
				span = buildColoredText(holder.interestTagView);
			} else {
				holder.interestTagView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(videoInfo.videoInfo)) {
				holder.descView.setVisibility(View.VISIBLE);
				holder.descView.setText("");
				if (span != null) {
					holder.descView.append(span);
					holder.descView.append("          ");
				}
				holder.descView.append(videoInfo.videoInfo);
			} else {
				holder.descView.setVisibility(View.GONE);
			}
		}
		// Each bind resets the header to its idle state, with the progress views hidden and the
		// play button shown.
		holder.progressText.setVisibility(View.GONE);
		holder.progressCircle.setVisibility(View.GONE);
		holder.playButton.setTag(holder.playButton.getId(), holder);
		holder.playButton.setVisibility(View.VISIBLE);
		holder.playButton.setOnClickListener(this);

		// Follow stays hidden once the user is followed and is shown to signed-out users; for a
		// signed-in user it is hidden only on their own video.
		if (videoInfo.user.hasFollowed) {
			holder.followButton.setVisibility(View.GONE);
		}
		else if (activity.getApp2().getCurrentDraft() == null) {
			holder.followButton.setVisibility(View.VISIBLE);
		} else {
			if (currentUserId.equals(videoInfo.user.userId))
				holder.followButton.setVisibility(View.GONE);
			else
				holder.followButton.setVisibility(View.VISIBLE);
		}
		holder.followButton.setTag(holder);
		holder.followButton.setOnClickListener(this);

		holder.favoriteLayout.setTag(holder);
		holder.favoriteLayout.setOnClickListener(this);
		
		// The filled heart shows only when the count is positive and isFavorite is set. The avatar
		// strip is rebound only once favorUsers has arrived; otherwise it keeps its current state.
		if (videoInfo.favoriteCount > 0) {
			if (favorUsers != null) {
				bindPhotoFlow(holder.photoFlow, videoInfo.favoriteCount);
			}
			if (videoInfo.isFavorite) {
				holder.unfavoriteIcon.setVisibility(View.GONE);
				holder.favoriteIcon.setVisibility(View.VISIBLE);
			} else {
				holder.unfavoriteIcon.setVisibility(View.VISIBLE);
				holder.favoriteIcon.setVisibility(View.GONE);
			}
		} else {
			holder.favoriteIcon.setVisibility(View.GONE);
			holder.unfavoriteIcon.setVisibility(View.VISIBLE);
		}
		// animateFavor can fade favoriteIcon to alpha 0, so each bind restores full opacity.
		holder.favoriteIcon.setAlpha(1.0F);
		holder.shareIcon.setTag(holder);
		holder.shareIcon.setOnClickListener(this);
		// When viewCount equals 1000, follow and share are hidden, and follow, favourite and share
		// stop taking taps.
		if (videoInfo.viewCount == 1000) {
			holder.followButton.setVisibility(View.INVISIBLE);
			holder.shareIcon.setVisibility(View.INVISIBLE);
			holder.followButton.setClickable(false);
			holder.favoriteLayout.setClickable(false);
			holder.shareIcon.setClickable(false);
		} else {
			holder.shareIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps tags onto the flow layout's first ten TextViews, so the layout must have at least ten
	 * children and tags past the tenth are not shown. With three tags, children 0 to 2 show text
	 * and 3 to 9 are GONE.
	 */
	private void bindTags(FlowLayout flowLayout, List tags) {
		int length = tags.size();
		for (int i = 0; i < 10; i++) {
			TextView tagView = (TextView) flowLayout.getChildAt(i);
			if (i < length) {
				tagView.setText((CharSequence) tags.get(i));
				tagView.setVisibility(View.VISIBLE);
			} else {
				tagView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates the single MediaPlayer on first use and registers this adapter's listeners. Later
	 * calls reset it to the idle state so that setDataSource is allowed again.
	 */
	private void startPlayback(String url) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnErrorListener(this);
		} else {
			mediaPlayer.reset();
		}
		// An empty URL leaves the player reset and unprepared.
		if (TextUtils.isEmpty(url))
			return;
		try{
			// Removing and then adding keeps surfaceCallback registered exactly once on this
			// surface's holder, however often playback starts.
			currentHolder.surfaceView.getHolder().removeCallback(surfaceCallback);
			currentHolder.surfaceView.getHolder().addCallback(surfaceCallback);
			mediaPlayer.setDisplay(currentHolder.surfaceView.getHolder());
			mediaPlayer.setDataSource(url);
			mediaPlayer.setLooping(true);

			// Prepares asynchronously; onPrepared then seeks and starts.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void onHeadClick(View v) {
		currentHolder = ((TagViewHolder) v.getTag(R.id.iv_video_detail_head));
		UserInfo2 userInfo = videoInfo.user;
		// Tapping your own avatar does nothing. A user found in the app's user list opens by index
		// with request code 1001; anyone else goes to openUserDetail.
		if (!currentUserId.equals(userInfo.userId)) {
			int index = activity.getApp2().getMessages().indexOf(userInfo);
			if (index == -1)
				openUserDetail(userInfo.userId);
			else {
				Intent i = new Intent(activity, UserDetailActivity.class);
				i.putExtra("user_index", index);
				activity.startActivityForResult(i, 1001);
			}
		}
	}

	private void openUserFromComment(String userId) {
		openUserDetail(userId);
	}

	private void onCommentItemClick(View v) {
		ItemHolder holder = (ItemHolder) v.getTag();
		activity.onCommentItemClick(holder.position - 1);
	}

	private void openUserFromPhoto(String userId) {
		openUserDetail(userId);
	}

	private void shareVideo() {
		activity.shareVideo(videoInfo);
	}

	/**
	 * Does nothing for the signed-in user's own id; otherwise it hands the id to an
	 * OpenUserDetailTask on the activity's thread pool.
	 */
	private void openUserDetail(String userId) {
		if (!currentUserId.equals(userId))
			activity.getThreadPool().execute(new OpenUserDetailTask(this, userId));
	}

	/**
	 * Opens the full favourite-user list for this video with favor_type 0, expecting a result
	 * under request code 6022.
	 */
	private void openFavorGuys() {
		Intent i = new Intent(activity, FavorGuysActivity.class);
		i.putExtra("favor_type", 0);
		i.putExtra("video_id", videoInfo.videoId);
		activity.startActivityForResult(i, 6022);
	}

	/**
	 * Starts only while the activity is resumed, so a URL arriving after the screen was left does
	 * not start the player. The surface is made visible before playback is set up.
	 */
	final void showVideo(String url) {
		if (activity.isActivityResumed()) {
			currentHolder.surfaceView.setVisibility(View.VISIBLE);
			startPlayback(url);
		}
	}

	/**
	 * likeRequestTask is queued before any animation starts, and the animation picks its direction
	 * from isFavorite as it stands at tap time.
	 */
	private void animateFavor() {
		activity.getApp2().getTaskExecutor().execute(likeRequestTask);
		float dis;
		float dis0;
		// When isFavorite is true, this tap removes the favourite. The broken halves rise 30 dp in
		// 300 ms, then move 20 dp outward while fading over 500 ms, 800 ms in all, and the filled
		// icon fades out as the outline fades in.
		if (videoInfo.isFavorite) {
			currentHolder.unfavorLeftIcon.setVisibility(View.VISIBLE);
			currentHolder.unfavorRightIcon.setVisibility(View.VISIBLE);

			dis = DensityUtil.dpToPx(20.0F);
			dis0 = DensityUtil.dpToPx(30.0F);
			PropertyValuesHolder fadeOutLeft = PropertyValuesHolder.ofFloat("alpha", new float[] { 1.0F, 0.0F });
			// Single-value translations animate from the view's current offset to the given one.
			PropertyValuesHolder moveOutLeft = PropertyValuesHolder.ofFloat("translationX", new float[] { -dis });
			PropertyValuesHolder fadeOutRight = PropertyValuesHolder.ofFloat("alpha", new float[] { 1.0F, 0.0F });
			PropertyValuesHolder moveOutRight = PropertyValuesHolder.ofFloat("translationX", new float[] { dis });

			PropertyValuesHolder moveUp = PropertyValuesHolder.ofFloat("translationY", new float[] { -dis0 });
			PropertyValuesHolder keepAlpha = PropertyValuesHolder.ofFloat("alpha", new float[] { 1.0F, 1.0F });

			// each broken-heart half first rises, then drifts sideways while fading out
			ObjectAnimator upLeft = ObjectAnimator.ofPropertyValuesHolder(currentHolder.unfavorLeftIcon, new PropertyValuesHolder[] { keepAlpha, moveUp }).setDuration(300L);
			ObjectAnimator fadeLeft = ObjectAnimator.ofPropertyValuesHolder(currentHolder.unfavorLeftIcon, new PropertyValuesHolder[] { moveOutLeft, fadeOutLeft }).setDuration(500L);
			AnimatorSet leftSet = new AnimatorSet();
			leftSet.addListener(new HideIconAnimListener(this));
			leftSet.setTarget(currentHolder.unfavorLeftIcon);
			leftSet.playSequentially(upLeft, fadeLeft);
			leftSet.start();

			// upLeft and fadeLeft are reused here for the right half, which moves the opposite
			// way.
			upLeft = ObjectAnimator.ofPropertyValuesHolder(currentHolder.unfavorRightIcon, new PropertyValuesHolder[] { keepAlpha, moveUp }).setDuration(300L);
			fadeLeft = ObjectAnimator.ofPropertyValuesHolder(currentHolder.unfavorRightIcon, new PropertyValuesHolder[] {  moveOutRight , fadeOutRight}).setDuration(500L);
			AnimatorSet rightSet = new AnimatorSet();
			rightSet.addListener(new HideBadgeAnimListener(this));
			rightSet.setTarget(currentHolder.unfavorRightIcon);
			rightSet.playSequentially(upLeft, fadeLeft);
			rightSet.start();

			currentHolder.unfavoriteIcon.setVisibility(View.VISIBLE);
			currentHolder.favoriteIcon.setVisibility(View.VISIBLE);
			ObjectAnimator favoriteAlpha = ObjectAnimator.ofFloat(currentHolder.favoriteIcon, "alpha", new float[] { 1.0F, 0.0F });
			favoriteAlpha.setDuration(500L);
			favoriteAlpha.start();
			ObjectAnimator unfavoriteAlpha = ObjectAnimator.ofFloat(currentHolder.unfavoriteIcon, "alpha", new float[] { 0.0F, 1.0F });
			unfavoriteAlpha.setDuration(500L);
			unfavoriteAlpha.start();
		} else {
			// When adding, the small heart rises 60 dp, grows to three times its size and fades
			// out over 600 ms, while the outline icon hands over to the filled one in 500 ms.
			currentHolder.favorIcon.setVisibility(View.VISIBLE);
			currentHolder.favorIcon.clearAnimation();
			dis = DensityUtil.dpToPx(60.0F);
			PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat("alpha", new float[] { 1.0F, 0.0F });
			PropertyValuesHolder showUp = PropertyValuesHolder.ofFloat("translationY", new float[] { -dis });
			PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", new float[] { 1.0F, 3.0F });
			PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", new float[] { 1.0F, 3.0F });

			ObjectAnimator showUpFadeOut = ObjectAnimator.ofPropertyValuesHolder(currentHolder.favorIcon, new PropertyValuesHolder[] { fadeOut, showUp, scaleX, scaleY});
			showUpFadeOut.setDuration(600L);
			showUpFadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
			showUpFadeOut.addListener(new ResetTranslateAnimListener(this));
			showUpFadeOut.start();

			currentHolder.unfavoriteIcon.setVisibility(View.VISIBLE);
			currentHolder.favoriteIcon.setVisibility(View.VISIBLE);

			ObjectAnimator unfavoriteAlpha = ObjectAnimator.ofFloat(currentHolder.unfavoriteIcon, "alpha", new float[] { 1.0F, 0.0F });
			unfavoriteAlpha.setDuration(500L);
			unfavoriteAlpha.start();

			ObjectAnimator favoriteAlpha = ObjectAnimator.ofFloat(currentHolder.favoriteIcon, "alpha", new float[] { 0.0F, 1.0F });
			favoriteAlpha.setDuration(500L);
			favoriteAlpha.start();
		}
	}

	/**
	 * Runs FavorUsersLoader on the app's task executor, so favorUsers changes on that worker
	 * thread after this call returns.
	 */
	public void loadFavorUsers() {
		activity.getApp2().getTaskExecutor().execute(loadFavorUsersTask);
	}

	/**
	 * Goes through onClick, so the 300 ms debounce applies and a call within 300 ms of an accepted
	 * click is dropped.
	 */
	public void triggerClick(ImageButton playButton) {
		playButton.callOnClick();
	}

	public void setComments(List comments) {
		this.comments = comments;
	}

	/**
	 * Does nothing unless prepared. Otherwise it stores the position in currentHolder for
	 * onPrepared to seek back to, stops the player, and shows the play button and thumbnail;
	 * startPlayback's reset makes the stopped player reusable.
	 */
	public void pausePlayback() {
		if (videoPrepared) {
			videoPrepared = false;
			currentHolder.playbackPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
			currentHolder.playButton.setVisibility(View.VISIBLE);
			currentHolder.iconView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Frees the player; the next startPlayback builds a fresh one.
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * The null check covers calls made before any header has been bound.
	 */
	public void hideVideo() {
		if (currentHolder != null)
			currentHolder.surfaceView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public int getCount() {
		// header row plus either the comments or a single empty/loading row
		if (comments != null && comments.size() > 0) {
			// For example, three comments give four rows: the header plus rows 1 to 3.
			itemCount = 1 + comments.size();
		} else {
			itemCount = 2;
		}
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 and the loading row have no item; row n maps to comments[n - 1].
		return comments != null && position > 0 && position <= comments.size() ? comments.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header, 1 the single loading or empty row and 2 a comment;
		// getViewTypeCount must stay at 3 to match.
		if (position == 0)
			return 0;
		else if (comments == null || comments.size() <= 0)
			return 1;
		else
			return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder tagHolder = null;
		ItemHolder commentHolder = null;
		ProgressHolder emptyHolder = null;
		int type = getItemViewType(position);
		// Views are inflated per type and recycled only within the same type, so each tag holds
		// the holder kind for its type.
		if (convertView == null) {
			switch (type) {
			case 0:
				// While a video is prepared, the header row is neither created nor rebound, so
				// list refreshes do not reset the surface and play button during playback.
				if (!videoPrepared) {
					tagHolder = new TagViewHolder(this);
					convertView = inflater.inflate(
							R.layout.inc_video_detail_info, null);
					bindHolderViews(tagHolder, convertView);
					convertView.setTag(tagHolder);
				}
				break;
			case 2:
				commentHolder = new ItemHolder(this);
				convertView = inflater.inflate(
						R.layout.frag_video_detail_comment, null);
				bindCommentViews(commentHolder, convertView);
				convertView.setTag(commentHolder);
				break;
			case 1:
				emptyHolder = new ProgressHolder(this);
				convertView = inflater.inflate(
						R.layout.inc_video_detail_empty, null);
				bindEmptyViews(emptyHolder, convertView);
				convertView.setTag(emptyHolder);
				break;
			}
		} else {
			switch (type) {
			case 0:
				if (!videoPrepared)
					tagHolder = (TagViewHolder) convertView.getTag();
				break;
			case 2:
				commentHolder = (ItemHolder) convertView.getTag();
				break;
			case 1:
				emptyHolder = (ProgressHolder) convertView.getTag();
			}
		}
		switch (type) {
		case 0:
			if(!videoPrepared){
				tagHolder.position = position;
				bindVideoInfo(tagHolder, videoInfo, position);
			}
			break;
		case 2:
			CommentInfo commentInfo = (CommentInfo) comments.get(position - 1);
			bindComment(commentHolder, commentInfo, position);
			break;
		case 1:
			// With network, a null list shows the spinner and an empty list restores the original
			// title kept in the tag. Without network, the title shows the no-network message
			// instead.
			if (NetUtil.isNetworkAvailable()) {
				if (comments == null) {
					emptyHolder.progressBar.setVisibility(View.VISIBLE);
					emptyHolder.titleView.setVisibility(View.INVISIBLE);
				} else if (comments.size() == 0) {
					emptyHolder.progressBar.setVisibility(View.GONE);
					emptyHolder.titleView.setText((CharSequence) emptyHolder.titleView.getTag());
					emptyHolder.titleView.setVisibility(View.VISIBLE);
				}
			} else {
				emptyHolder.progressBar.setVisibility(View.GONE);
				emptyHolder.titleView.setText(R.string.msg_network_not_available);
				emptyHolder.titleView.setVisibility(View.VISIBLE);
			}
			break;
		}
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onClick(View v) {
		// ignore clicks that follow the previous one within 300 ms
		if (lastClickTime == 0L)
			lastClickTime = System.currentTimeMillis();
		else {
			// For example, after a click accepted at 1000 ms, a tap at 1200 ms is dropped without
			// updating the time, and one at 1350 ms is accepted.
			if (System.currentTimeMillis() - lastClickTime < 300L) {
				return;
			}
			lastClickTime = System.currentTimeMillis();
		}

		// Every accepted click is logged with the adapter's class name and the view's resource
		// entry name.
		String resName = activity.getResources().getResourceEntryName(v.getId());
		activity.getApp2().appendLog(getClass().getSimpleName() + "," + resName + ",click;");

		switch (v.getId()) {
		case R.id.iv_comment_item_head:
			// holder.position is the list row, so the comment index is one less.
			ItemHolder holder = (ItemHolder) v.getTag(R.id.iv_comment_item_head);
			CommentInfo commentInfo = (CommentInfo) comments.get(holder.position - 1);
			openUserFromComment(commentInfo.userId);
			break;
		case R.id.rl_comment_item_container:
			onCommentItemClick(v);
			break;
		case R.id.iv_video_detail_head:
			onHeadClick(v);
			break;
		case R.id.sv_video_detail_video:
		case R.id.iv_video_detail_icon:
		case R.id.ib_video_detail_play:
			// Any of the three video views toggles playback: it starts when not prepared and
			// pauses when playing.
			if (!videoPrepared)
				playVideo((TagViewHolder) v.getTag(R.id.ib_video_detail_play));
			else {
				pausePlayback();
			}
			break;
		case R.id.ib_video_detail_follow:
			onFollowClick(v);
			break;
		case R.id.iv_video_detail_share:
			shareVideo();
			break;
		case R.id.ll_video_detail_photo_flow:
			openFavorGuys();
			break;
		// Each avatar slot's id maps to a fixed favorUsers index.
		case R.id.iv_flow_item_photo_0:
			openUserFromPhoto(((UserInfo) favorUsers.get(0)).userId);
			break;
		case R.id.iv_flow_item_photo_1:
			openUserFromPhoto(((UserInfo) favorUsers.get(1)).userId);
			break;
		case R.id.iv_flow_item_photo_2:
			openUserFromPhoto(((UserInfo) favorUsers.get(2)).userId);
			break;
		case R.id.iv_flow_item_photo_3:
			openUserFromPhoto(((UserInfo) favorUsers.get(3)).userId);
			break;
		case R.id.iv_flow_item_photo_4:
			openUserFromPhoto(((UserInfo) favorUsers.get(4)).userId);
			break;
		case R.id.tv_flow_item_num:
			openFavorGuys();
			break;
		case R.id.rl_hot_item_favorite:
			// favorBusy blocks repeat favourite taps until bindPhotoFlow clears it.
			if (!favorBusy) {
				favorBusy = true;
				animateFavor();
			}
			break;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.logError("===========MediaPlayer onError==========");
		// Returning false leaves the error marked as unhandled, so MediaPlayer goes on to its
		// completion callback, and none is set here.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Marks the video as playing, hides the progress views and play button, and resumes from
		// the position pausePlayback saved, if any.
		videoPrepared = true;
		currentHolder.progressCircle.setVisibility(View.GONE);
		currentHolder.progressText.setVisibility(View.GONE);
		currentHolder.playButton.setVisibility(View.GONE);
		if (currentHolder.playbackPosition > 0)
			mp.seekTo(currentHolder.playbackPosition);
		mp.start();
	}
}
