/*
 * Records a short video in segments and offers a second path that imports an existing video
 * instead. Each record press starts an mp3 audio recorder and the GL view's recorder. Each release
 * closes the segment, adds its length to the progress bar and stores per-segment data in parallel
 * lists. The delete buttons remove the last segment's files and tags, and the use button queues a
 * MergeVideoTask on the thread pool. An imported video must last 3 to 30 seconds and is handed to
 * PreMakeActivity under request 6004, and an OK result from there is passed back to this
 * activity's caller.
 */
package com.albeno.yowo.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.IdGenerator;
import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.ffmpeg.MP3Recorder;
import com.albeno.yowo.frag.dlg.ConfirmFragment;
import com.albeno.yowo.model.TagInfo;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.ShakeDetector;
import com.albeno.yowo.util.StoragePaths;
import com.albeno.yowo.widget.CameraView;
import com.albeno.yowo.widget.FancyCoverFlow;
import com.albeno.yowo.widget.GLView;
import com.albeno.yowo.widget.RecordVideoBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TakeVideoActivity extends BaseActivity implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
	/**
	 * Set only by checkSelectedVideoInfo once an imported video passes the 3000 to 30000 ms check.
	 * Being static, it outlives this activity instance and is read through getVideoTime without an
	 * instance.
	 */
	private static int videoDuration = 0;
	private static final String[] VIDEO_FORMATS = new String[]{"MP4", "3GPP", "3GP", "AVI", "WMV"};

	/**
	 * The fields marked ViewInject are bound by id, and onCreate uses them right after
	 * super.onCreate, so they must be bound by then.
	 */
	@ViewInject(R.id.ib_take_video_back)
	private ImageButton backBtn;
	@ViewInject(R.id.pre_take_video_camera)
	CameraView cameraView;
	@ViewInject(R.id.gl_take_video_camera)
	GLView glView;
	@ViewInject(R.id.ib_take_video_import)
	ImageButton importBtn;
	@ViewInject(R.id.rvb_take_video_time)
	RecordVideoBar recordBar;

	@ViewInject(R.id.ib_take_video_delete1)
	ImageButton delete1Btn;
	@ViewInject(R.id.ib_take_video_delete2)
	ImageButton delete2Btn;
	@ViewInject(R.id.ib_take_video_record)
	ImageButton recordBtn;
	@ViewInject(R.id.ib_take_video_use)
	ImageButton useBtn;
	@ViewInject(R.id.ib_take_video_beauty)
	private ImageButton beautyIv;
	@ViewInject(R.id.ib_take_video_help)
	private ImageButton helpIv;
	@ViewInject(R.id.inc_take_video_bottom)
	private LinearLayout bottomRow;

	@ViewInject(R.id.cf_take_video_help)
	private FancyCoverFlow helpPager;
	@ViewInject(R.id.ib_take_video_switch)
	private ImageButton switchBtn;
	@ViewInject(R.id.ib_take_video_light)
	private ImageButton lightBtn;
	@ViewInject(R.id.ll_take_video_point)
	// 引导点
	private LinearLayout pointRow;
	@ViewInject(R.id.iv_take_video_seconds_tips)
	private ImageView secondsTip;
	@ViewInject(R.id.iv_take_video_view_tips)
	private ImageView viewTip;

	/**
	 * Rebuilt on every updatePointIndicator call, with one entry per child of pointRow.
	 */
	private ImageView[] pointViews;

	/**
	 * Created lazily by showBeautyPopup; updateBeautyUi reads its content view, and its callers
	 * only run once the popup exists.
	 */
	PopupWindow beautyPopup;
	/**
	 * Replaced by a new MP3Recorder for each segment in startAudioRecording; stopAudioRecorder
	 * stops whichever one is current.
	 */
	MP3Recorder audioRecorder;

	/**
	 * Created in onResume and stopped and nulled in onPause, so at most one detector runs at a
	 * time.
	 */
	private ShakeDetector orientationHelper;
	/**
	 * Read from the "interest_id" extra (null when the extra is absent) and passed on to
	 * PreMakeActivity.
	 */
	String interestId = "";

	/**
	 * Wall-clock time of the last segment start; onRecordBtnUp compares it against a 500 ms
	 * threshold.
	 */
	long recordStartTime = 0;
	/**
	 * True from onRecordStart until stopRecording actually closes the segment; import and both
	 * delete buttons do nothing while it is set.
	 */
	boolean isRecording = false;
	/**
	 * Set when a release comes within 500 ms of the start, so that a second early release does not
	 * queue another delayed stop.
	 */
	boolean isDelayedStopPending = false;

	boolean isEventMode = false;

    /**
     * Index i of videoPaths, audioPaths and trackSizes belongs to segment i, and the delete2
     * branch removes the same index from each. audioPaths is filled by startAudioRecording and
     * videoPaths through addVideoPath.
     */
    List<String> videoPaths = new LinkedList<String>();
	List<String> audioPaths = new LinkedList<String>();
	/**
	 * One entry per closed segment, taken from glView.getTrackSize. After a delete, the entry
	 * before the removed one becomes the GL record length.
	 */
	private List<Long> trackSizes = new LinkedList<>();

	private boolean isLightOn = false;
	/**
	 * Flipped on each switch click; onDestroy switches back once when the count of switches is
	 * odd.
	 */
	private boolean isCameraSwitched = false;

	boolean isSegmentDeleted = false;
	/**
	 * From the "click_to_record" preference; it selects both the record icon and whether the
	 * record button gets a click listener or a touch listener.
	 */
	private boolean isClickToRecord = false;
	private ConfirmFragment confirmFragment;
	/**
	 * Help page whose dot updatePointIndicator highlights.
	 */
	int pageIndex = 0;
	/**
	 * Rectangles added by addTagInfo, each marked with a segment index. The list travels to
	 * PreMakeActivity, and deleting a segment drops the tags with that index.
	 */
	ArrayList<TagInfo> tagInfoList = new ArrayList<TagInfo>();
	boolean isUseClicked = false;
	/**
	 * onRecordBtnUp acts only while this is false and then sets it; nothing in this class sets it
	 * back.
	 */
	boolean isHandlingRecordUp = false;
	/**
	 * Tip flags start from preferences; hideTips clears each one once its tip has been shown and
	 * hidden.
	 */
	boolean showSecondsTip = true;
	boolean showViewTip = true;
	boolean isPending = false;

	/**
	 * MSG_STOP_RECORDING is sent 500 ms after an early release, MSG_RECORD_PROGRESS carries
	 * progress in arg1, and MSG_HIDE_BEAUTY_POPUP is sent 300 ms after a beauty choice.
	 */
	static final int MSG_STOP_RECORDING = 1001;
	static final int MSG_RECORD_PROGRESS = 1002;
	static final int MSG_HIDE_BEAUTY_POPUP = 1004;

	/**
	 * Ranges from 0 to 3 and doubles as the child index of the popup row that is highlighted; 0
	 * selects the "none" icon.
	 */
	private int beautyLevel = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interestId = getIntent().getStringExtra("interest_id");
		isEventMode = getIntent().getBooleanExtra("isEvent", false);
		isClickToRecord = getApp2().getPreferences().getBoolean("click_to_record", false);
		showSecondsTip = getApp2().getPreferences().getBoolean("tips_show_seconds", true);
		showViewTip = getApp2().getPreferences().getBoolean("tips_show_another_view", true);

		keepScreenOn();
		// Deletes the video and music temp directories before any segment is written, so files
		// from an earlier session cannot mix into this one.
		initCamera();
		// Runs after initCamera so the injected views already have their renderer and listeners
		// before their heights change.
		adjustViewHeights();

		if (isClickToRecord) {
			recordBtn.setImageResource(R.drawable.btn_home_record2_selector);
		} else {
			recordBtn.setImageResource(R.drawable.btn_home_record_selector);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearKeepScreenOn();
		
		// An odd number of switches is undone before the camera stops, and the GL view is released
		// last.
		if (isCameraSwitched) {
			glView.switchCamera(cameraView.switchCamera());
		}
		cameraView.stopCamera();
		glView.release();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Order on pause: the detector stops, any open segment is closed (or retried through the
		// handler), then the flash icon is reset.
		releaseOrientationHelper();
		stopRecordingIfNeeded();
		turnOffLightIfOn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		initOrientationHelper();

		// Runs on every resume, 100 ms later, through the same handler that carries the recording
		// messages.
		handler.postDelayed(new TakeVideoAudioCheckTask(this), 100L);
	}

	private void keepScreenOn() {
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void clearKeepScreenOn() {
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_take_video;
	}
	
	public void addVideoPath(String path) {
        videoPaths.add(path);
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Gate from the base class; a click it refuses is dropped for every id below.
		if (!isClickAllowed()) {
			return;
		}
		
		switch(v.getId()) {
		case R.id.ib_take_video_back:
			confirmCancel();
			break;

		case R.id.ib_take_video_beauty:
			showBeautyPopup();
			break;

		case R.id.ib_take_video_help: {
			toggleHelpPager();
		}
		break;

		case R.id.ib_take_video_light:
			// The flash is toggled only for camera id 0; toggleFlash returns the new state, which
			// drives the icon.
			if (cameraView.getCurrentCameraId() == 0) {
				isLightOn = cameraView.toggleFlash();
				if (isLightOn) {
					lightBtn.setImageResource(R.drawable.btn_flashlight_open);
				} else {
					lightBtn.setImageResource(R.drawable.btn_flashlight_close);
				}
			}
			break;

		case R.id.ib_take_video_switch:
			isCameraSwitched = !isCameraSwitched;
			// Only the icon is reset here; isLightOn keeps its value.
			if (isLightOn) {
				lightBtn.setImageResource(R.drawable.btn_flashlight_close);
			}

			// The camera view's switch result is handed to the GL view, and a true result from the
			// GL view disables the flash button.
			if (glView.switchCamera(cameraView.switchCamera())) {
				lightBtn.setEnabled(false);
			} else {
				lightBtn.setEnabled(true);
			}
			break;

		case R.id.ib_take_video_import:
			if (!isRecording) {
				importBtn.setVisibility(View.VISIBLE);
				delete1Btn.setVisibility(View.GONE);
				delete2Btn.setVisibility(View.GONE);
				importVideoFile();
			}
			break;

		case R.id.ib_take_video_delete1:
			// First step of a two-step delete: the bar marks the last segment and delete2 takes
			// delete1's place.
			if (!isRecording) {
				delete1Btn.setVisibility(View.GONE);
				importBtn.setVisibility(View.GONE);
				delete2Btn.setVisibility(View.VISIBLE);
				recordBar.selectLastSegment();
			}
			break;

		case R.id.ib_take_video_delete2:
			if (!isRecording) {
				// Expects at least one segment. With three segments, segmentIndex is 2, so the
				// files at index 2 and frame_2.jpg are removed and the GL length becomes
				// trackSizes[1]. With one segment, the index is 0, so the length becomes 0, import
				// returns, and delete1 and use are disabled.
				int segmentCount = trackSizes.size();
				int segmentIndex = segmentCount - 1;
				if (segmentIndex == 0) {
					importBtn.setVisibility(View.VISIBLE);
					delete1Btn.setVisibility(View.GONE);
				} else {
					importBtn.setVisibility(View.GONE);
					delete1Btn.setVisibility(View.VISIBLE);
				}

				delete2Btn.setVisibility(View.GONE);

				// The bar drops the segment first, so getProgress already gives the remaining
				// total that the GL view receives.
				recordBar.deleteLastSegment();
				long elapsedMs = recordBar.getProgress();
				glView.setRecordedMs(elapsedMs);

				String videoPath = videoPaths.get(segmentIndex);
				File videoFile = new File(videoPath);
				videoFile.delete();
				videoPaths.remove(segmentIndex);
				String audioPath = audioPaths.get(segmentIndex);
				File audioFile = new File(audioPath);
				audioFile.delete();
				audioPaths.remove(segmentIndex);

				// Frame images are named by segment index, so deleting segment 1 removes
				// frame_1.jpg from the video temp directory.
				String imagePath = String.format(StoragePaths.videoTmpDir
						+ File.separator + "frame_%d.jpg", segmentIndex);
				File imgFile = new File(imagePath);
				imgFile.delete();

				elapsedMs = 0;
				if (segmentIndex > 0) {
					Long lastTrackSize = trackSizes.get(segmentIndex - 1);
					elapsedMs = lastTrackSize;
				}

				glView.setRecordLength(elapsedMs);
				trackSizes.remove(segmentIndex);
				if (segmentIndex == 0) {
					delete1Btn.setEnabled(false);
					useBtn.setEnabled(false);
				}

				// The use button follows the bar's minimum-length check on the remaining segments.
				if (recordBar.isUnderMinLength()) {
					useBtn.setEnabled(false);
				} else {
					useBtn.setEnabled(true);
				}

				// The record button may have been disabled by DisableRecordBtnTask; a delete
				// re-enables it and clears its selection.
				if (!recordBtn.isEnabled()) {
					recordBtn.setEnabled(true);
					recordBtn.setSelected(false);
				}
				
				if (tagInfoList.size() > 0) {
					// Removing through the iterator lets tags be dropped while looping without a
					// ConcurrentModificationException.
					Iterator<TagInfo> tagIt = tagInfoList.iterator();
					while (tagIt.hasNext()) {
						TagInfo tag = tagIt.next();
						if (segmentIndex == tag.index) {
							tagIt.remove();
						}
					}
				}

				isSegmentDeleted = false;
			}
			break;

        case R.id.ib_take_video_use:
            if (showViewTip) {
                hideTips();
            }

            // An open segment is closed first, with retry through the handler if the GL recorder
            // is not ready.
            if (isRecording) {
                stopRecording(true);
                if (isClickToRecord) {
                    recordBtn.setSelected(false);
                }
            }
            isUseClicked = true;
            showProgress(false);

            // Pending pool tasks are cleared before the merge is queued.
            getThreadPool().clearTasks();
            getThreadPool().execute(new MergeVideoTask(this));
            break;

		case R.id.inc_take_video_bottom:
			toggleHelpPager();
			break;

		// Each beauty entry stores its level, refreshes the highlight, pushes the level to the GL
		// view and closes the popup 300 ms later through the handler.
		case R.id.tv_take_video_beauty_0:
			beautyLevel = 0;
			updateBeautyUi();
			glView.updateBeautyLevel(beautyLevel);
			handler.sendEmptyMessageDelayed(MSG_HIDE_BEAUTY_POPUP, 300L);
			break;

		case R.id.tv_take_video_beauty_1:
			beautyLevel = 1;
			updateBeautyUi();
			glView.updateBeautyLevel(beautyLevel);
			handler.sendEmptyMessageDelayed(MSG_HIDE_BEAUTY_POPUP, 300L);
			break;

		case R.id.tv_take_video_beauty_2:
			beautyLevel = 2;
			updateBeautyUi();
			glView.updateBeautyLevel(beautyLevel);
			handler.sendEmptyMessageDelayed(MSG_HIDE_BEAUTY_POPUP, 300L);
			break;

		case R.id.tv_take_video_beauty_3:
			beautyLevel = 3;
			updateBeautyUi();
			glView.updateBeautyLevel(beautyLevel);
			handler.sendEmptyMessageDelayed(MSG_HIDE_BEAUTY_POPUP, 300L);
			break;
		}
	}

	private void updateBeautyUi() {
		LinearLayout rowLayout = (LinearLayout) beautyPopup.getContentView();
		if (beautyLevel == 0) {
			beautyIv.setImageResource(R.drawable.btn_take_video_beauty_none);
		} else {
			beautyIv.setImageResource(R.drawable.btn_take_video_beauty_normal);
		}

		// Assumes every child is a TextView in level order: child i turns green when i equals
		// beautyLevel and white otherwise.
		int count = rowLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) rowLayout.getChildAt(i);
			if (i == beautyLevel) {
				tv.setTextColor(0xff00ff00);
			} else {
				tv.setTextColor(0xffffffff);
			}
		}
	}

	private void showBeautyPopup() {
		if (beautyPopup == null) {
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.pop_take_video_beauty, null);
			((TextView) view.findViewById(R.id.tv_take_video_beauty_0))
					.setOnClickListener(this);
			((TextView) view.findViewById(R.id.tv_take_video_beauty_1))
					.setOnClickListener(this);
			((TextView) view.findViewById(R.id.tv_take_video_beauty_2))
					.setOnClickListener(this);
			((TextView) view.findViewById(R.id.tv_take_video_beauty_3))
					.setOnClickListener(this);

			// The popup is the screen width minus 40 dp wide and 40 dp high; if dpToPx(40) returns
			// 120, a 1080 px screen gets 960 px.
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			int popupWidth = screenWidth - DensityUtil.dpToPx(40.0F);
			beautyPopup = new PopupWindow(view, popupWidth, DensityUtil.dpToPx(40.0F));
			beautyPopup.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));
		}

		updateBeautyUi();

		beautyPopup.setFocusable(true);
		// Shown below the back button, offset by 20 dp across and 4 dp down; focusable so that a
		// touch outside closes it.
		beautyPopup.showAsDropDown(backBtn, DensityUtil.dpToPx(20.0F), DensityUtil.dpToPx(4.0F));
		beautyPopup.update();
	}
	
	private void toggleHelpPager() {
		// Only VISIBLE and GONE are toggled; an INVISIBLE pager is left as it is.
		if (helpPager.getVisibility() == View.VISIBLE) {
			bottomRow.setVisibility(View.GONE);
			helpPager.setVisibility(View.GONE);
			pointRow.setVisibility(View.GONE);
			helpIv.setImageResource(R.drawable.btn_take_video_help_selector);
		} else if (helpPager.getVisibility() == View.GONE) {
			bottomRow.setVisibility(View.VISIBLE);
			helpPager.setVisibility(View.VISIBLE);
			pointRow.setVisibility(View.VISIBLE);
			helpIv.setImageResource(R.drawable.btn_help_pressed);
		}
	}
	
	/**
	 * Asks for confirmation when any segment path exists and finishes straight away otherwise; the
	 * log entry is appended in both cases. One ConfirmFragment is reused across calls.
	 */
	private synchronized void confirmCancel() {
		if (videoPaths.size() > 0) {
			if (confirmFragment == null) {
				confirmFragment = new ConfirmFragment();
				confirmFragment.setListener(new TakeVideoExitCallback(this));
			}
			confirmFragment.setContent(getString(R.string.view_video_take_tip_9));
			confirmFragment.show(getFragmentManager(), null);
		} else {
			finish();
		}
		getApp2().appendLog(getClass().getSimpleName() + ",cancelCamera,click;");
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored until the GL surface is ready, and super is never called, so back only
		// leaves through confirmCancel.
		if (!isClickAllowed()) {
			return;
		}
		
		if (glView.isSurfaceReady()) {
			confirmCancel();
		}
	}

	/**
	 * Clears the button's pressed and selected looks before closing the segment, so that no
	 * pressed state remains after a pause.
	 */
	private void stopRecordingIfNeeded() {
		if (isRecording) {
			recordBtn.setPressed(false);
			recordBtn.setSelected(false);
			stopRecording(true);
		}
	}
	
	final void showCameraTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.btn_tip);
		builder.setMessage(R.string.view_video_take_camera_tip);
		// The positive button's handling lies in TakeVideoFinishListener.
		builder.setPositiveButton(R.string.btn_sure,
				new TakeVideoFinishListener(this));

		builder.show();
	}

	private void importVideoFile() {
		// Opens any openable video picker under request 6015; with no app to handle it, a toast is
		// shown instead.
		Intent getVideo = new Intent(Intent.ACTION_GET_CONTENT);
		getVideo.setType("video/*");
		getVideo.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(getVideo, 6015);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShortToast(getResources().getString(
					R.string.video_import_no_filemanager));
		} catch (Exception e) {
			ToastUtil.showShortToast(getResources().getString(
					R.string.video_import_other_error));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logDebug("public TakeVideoActivity onActivityResult requestCode:" 
				+ requestCode + " requestCode=" + requestCode);
		// 6004 is the PreMakeActivity request: its OK result, with its data, is passed to this
		// activity's caller and the activity finishes. 6015 is the picker result.
		if (requestCode == 6004) {

			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
		} else if (requestCode == 6015) {

			if (resultCode == RESULT_OK) {
				checkSelectedVideoInfo(data);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void checkSelectedVideoInfo(Intent data) {
		int duration = 0;
		Uri uri = data.getData();
		String videoPath;
		boolean canContinue;
		try {
			Logger.logError("TakeVideoActivity"
					+ "pickedUri = " + uri
					+ "\n videoCur = " + null
					+ "\n pickedUri.getAuthority() = " + uri.getAuthority());
			if (uri != null &&
					"com.android.providers.media.documents".equalsIgnoreCase(uri.getAuthority())) {
				String id = DocumentsContract.getDocumentId(uri);
				// The document id is split at ':' into type and row id, and only the "video" type
				// continues.
				String[] split = id.split(":");
				String type = split[0];
				if ("video".equals(type)) {
					Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					String video_id = split[1];
					String selection = MediaStore.Video.Media._ID + "=?";
					String[] selectionArgs = new String[]{video_id};
					String[] projection = new String[]{
							MediaStore.Video.Media.MIME_TYPE,
							MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DURATION,
							MediaStore.Video.Media.WIDTH,
							MediaStore.Video.Media.HEIGHT,
					};
					Cursor query = getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
					try {
						if (query != null && query.moveToFirst()) {
							query.getString(query.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
							videoPath = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
							Logger.logError("TakeVideoActivity"+"videoPath2 = " + videoPath);
							duration = query.getInt(query.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
							Logger.logError("TakeVideoActivity"+"duration2 = " + duration);

							int w = query.getInt(query.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
							int h = query.getInt(query.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
							Logger.logDebug("TakeVideoActivity" + "width=" + w + ",height=" + h);

						} else {
							videoPath = null;
						}
					} finally {
						if (query != null) {
							query.close();
						}
					}

					// With no row found, duration stays 0 and fails the 3000 ms floor, so the
					// import goes no further.
					if (duration > 30000 || duration < 3000) {
						ToastUtil.showShortToast(getResources()
								.getString(R.string.video_import_short_file));
						return;
					}
					videoDuration = duration;
					canContinue = true;
				} else {
					canContinue = false;
					videoPath = null;
				}
			} else if (uri == null || !"content".equalsIgnoreCase(uri.getScheme())) {
				boolean isCookieVideo = false;
				if (uri == null || !uri.toString().substring(0, 7).equals("file://")
						|| isCookieVideo) {
					ToastUtil.showShortToast(getResources().getString(
							R.string.video_import_not_video_file));
					return;
				}
				String fileName = uri.toString();

				int endPos = fileName.lastIndexOf(".");
				if (endPos < 0) {
					ToastUtil.showShortToast(getResources().getString(
							R.string.video_import_not_video_file));
					return;
				}
				String type = fileName.substring(endPos + 1);

				boolean isVideoFormat = false;
				for (int i = 0; i < VIDEO_FORMATS.length; i++) {
					if (type.toUpperCase().equals(VIDEO_FORMATS[i])) {
						isVideoFormat = true;
						break;
					}
				}
				if (!isVideoFormat) {
					ToastUtil.showShortToast(getResources().getString(
							R.string.video_import_not_video_file));
					return;
				}

				Logger.logDebug("TakeVideoActivity checkSelectedVideoInfo start:");
				// This MediaPlayer is prepared only to read the duration and is released straight
				// after.
				MediaPlayer mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(this, uri);
				mediaPlayer.prepare();
				duration = mediaPlayer.getDuration();
				Logger.logDebug("TakeVideoActivity checkSelectedVideoInfo end");
				mediaPlayer.reset();
				mediaPlayer.release();

				if (duration > 30000 || duration < 3000) {
					ToastUtil.showShortToast(getResources().getString(
							R.string.video_import_short_file));
					return;
				}
				videoPath = uri.getPath();
				videoDuration = duration;
				canContinue = true;
			} else {
				Cursor videoCur = getContentResolver().query(uri, null, null, null, null);

				try {
					if (videoCur != null && videoCur.moveToFirst()) {
						videoCur.getString(videoCur
								.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
						videoPath = videoCur.getString(videoCur
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						Logger.logError("TakeVideoActivity" + "videoPath1 = " + videoPath);
						duration = videoCur.getInt(videoCur
								.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
						Logger.logError("TakeVideoActivity" + "duration1 = " + duration);
					} else {
						videoPath = null;
					}
				} finally {
					if (videoCur != null) {
						videoCur.close();
					}
				}

				if (duration > 30000 || duration < 3000) {
					ToastUtil.showShortToast(getResources().getString(
							R.string.video_import_short_file));
					return;
				}
				videoDuration = duration;
				canContinue = true;
			}
		} catch (Exception e) {
			Logger.logDebug("TakeVideoActivity checkSelectedVideoInfo error:");
			e.printStackTrace();
			ToastUtil.showShortToast(getResources().getString(
					R.string.video_import_other_error));
			return;
		}

		// Launch needs a non-empty path; a provider row without DATA stops here silently.
		if (canContinue && videoPath != null && !videoPath.isEmpty()) {
			int rate;
			MediaPlayer mp = new MediaPlayer();
			try {
				mp.setDataSource(this, uri);
				mp.prepare();
				// Integer division: 1920x1080 gives 1 and 1080x1920 gives 0, while the caught read
				// failures fall back to 1.
				rate = mp.getVideoWidth() / mp.getVideoHeight();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				rate = 1;
			} catch (SecurityException e) {
				e.printStackTrace();
				rate = 1;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				rate = 1;
			} catch (IOException e) {
				e.printStackTrace();
				rate = 1;
			} finally {
				mp.release();
			}

			Intent it = new Intent(this, PreMakeActivity.class);
			it.putExtra("video_path", videoPath);
			it.putExtra("audio_path", "");
			it.putExtra("tag_info_list", tagInfoList);
			it.putExtra("width_height_rate", rate);
			it.putExtra("pre_act_type", 1);
			it.putExtra("isEvent", isEventMode);
			it.putExtra("interest_id", interestId);
			it.putExtra("video_time", videoDuration);
			Logger.logDebug("TakeVideoActivity" + "startActivity videoPath = " + videoPath + ","
					+ " it = " + it + ","
					+ "  videoTime = " + videoDuration);
			// The answer comes back to onActivityResult under 6004.
			startActivityForResult(it, 6004);
		}
	}

	private void releaseOrientationHelper() {
		if (orientationHelper != null) {
			orientationHelper.stop();
			orientationHelper = null;
		}
	}
	
	private void initCamera() {
		// Both temp directories are wiped before the renderer is set up.
		FileUtils.deletePath(StoragePaths.videoTmpDir);
		FileUtils.deletePath(StoragePaths.musicTmpDir);
		glView.initRenderer();
		// Frames are drawn only when a render is requested, and the camera view feeds the GL
		// renderer, which sits above it as a media overlay.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glView.setOnClickListener(this);
		cameraView.setRenderer(glView);
		cameraView.setZOrderMediaOverlay(false);
		glView.setZOrderMediaOverlay(true);

		bindClickListeners();
		setupRecordButton();
		setupHelpPager();
	}

	private void bindClickListeners() {
		backBtn.setOnClickListener(this);
		beautyIv.setOnClickListener(this);
		switchBtn.setOnClickListener(this);
		lightBtn.setOnClickListener(this);
	}
	
	private void setupRecordButton() {
		// Exactly one of the click and touch listeners is attached, and the other is cleared, so a
		// press is never handled twice.
		if (isClickToRecord) {
			recordBtn.setOnTouchListener(null);
			recordBtn.setOnClickListener(new TakeVideoRecordClickListener(this));
		} else {
			recordBtn.setOnClickListener(null);
			recordBtn.setOnTouchListener(new RecordTouchListener(this));
		}

		delete1Btn.setOnClickListener(this);
		// Delete and use stay disabled until StopRecordTask runs after the first segment.
		delete1Btn.setEnabled(false);
		delete2Btn.setOnClickListener(this);
		useBtn.setOnClickListener(this);
		useBtn.setEnabled(false);
		importBtn.setEnabled(true);

		importBtn.setOnClickListener(this);
	}
	
	private void setupHelpPager() {
		helpIv.setOnClickListener(this);

		helpPager.setAdapter(new HelpImageAdapter(this));
		helpPager.setUnselectedAlpha(0.8f);
		helpPager.setUnselectedSaturation(0.0f);
		helpPager.setUnselectedScale(0.8f);
		helpPager.setSpacing(50);
		helpPager.setMaxRotation(0);
		helpPager.setScaleDownGravity(0.5f);
		// With the largest possible action distance, the cover-flow effect applies across all help
		// pages.
		helpPager.setActionDistance(Integer.MAX_VALUE);
		helpPager.setOnItemSelectedListener(new HelpPageSelectedListener(this));
		bottomRow.setOnClickListener(this);
	}

	private void adjustViewHeights() {
	     FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
	        // The camera, GL and help views each get a height equal to the screen width in pixels.
	        layoutParams.height = getResources().getDisplayMetrics().widthPixels ;
	        cameraView.setLayoutParams(layoutParams);
	         
	        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) glView.getLayoutParams();
	        layoutParams2.height = getResources().getDisplayMetrics().widthPixels ;
	        glView.setLayoutParams(layoutParams2);
	        
	        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) helpPager.getLayoutParams();
	        layoutParams3.height = getResources().getDisplayMetrics().widthPixels ;
	        helpPager.setLayoutParams(layoutParams3);
	}

	private void initOrientationHelper() {
		// Created only when none exists, so repeated resumes do not stack detectors or listeners.
		if (orientationHelper == null) {
			orientationHelper = new ShakeDetector(this);
			orientationHelper.start();
			OrientationCallback listener = new OrientationCallback();
			orientationHelper.addListener(listener);
		}
	}

	final void startAudioRecording() {
		try {
			// Each segment's audio goes to a new mp3 named by a generated id in the video temp
			// directory, and its path is appended to audioPaths.
			String videoPath = StoragePaths.videoTmpDir
					+ File.separator + IdGenerator.generateId() + ".mp3";
			audioPaths.add(videoPath);
			audioRecorder = new MP3Recorder(new File(videoPath));
			audioRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopAudioRecorder() {
		// Stops the recorder of the current segment; startAudioRecording must have run first.
		audioRecorder.stop();
	}

	final void stopRecording(boolean needRefreshBar) {
		if (isRecording) {
			// The segment is closed only once the GL recorder reports ready. Otherwise, if
			// needRefreshBar is set, a RetryStopRecordingTask is posted and isRecording stays true.
			if (glView.isRecordingReady()) {
				isRecording = false;

				glView.stopRecord();
				stopAudioRecorder();

				recordBar.stopProgress();

				// The GL progress at stop time is the value the bar stores as the segment length
				// and the GL view keeps as recorded ms.
				long duration = glView.getProgress();

				glView.setRecordedMs(duration);
				recordBar.addSegment(duration);
				long trackSize = glView.getTrackSize();
				trackSizes.add(trackSize);
				// Re-enables the controls on the UI thread. When needRefreshBar is false and the
				// recorder is not ready, nothing happens and isRecording stays true.
				runOnUiThread(new StopRecordTask());

			} else if (needRefreshBar) {

				// recording not ready yet, retry later
				handler.post(new RetryStopRecordingTask(this));

			}
		}
	}
	
	public static int getVideoTime() {
		Logger.logDebug("getVideoTime: " + videoDuration);
		return videoDuration;
	}

	final void hideTips() {
		// Each flag is cleared only when its tip was actually visible.
		if (secondsTip.getVisibility() == View.VISIBLE) {
			secondsTip.setVisibility(View.INVISIBLE);
			showSecondsTip = false;
		}

		if (viewTip.getVisibility() == View.VISIBLE) {
			viewTip.setVisibility(View.INVISIBLE);
			showViewTip = false;
		}
	}

	/**
	 * Field initializer; the handler receives this activity at construction.
	 */
	Handler handler = new TakeVideoHandler(this);

	public Handler getHandler() {
		return handler;
	}

	public void onRecordProgress(long progress) {
		if (isRecording) {

			// Sent only while recording; the progress is cut to int in arg1, which holds about 24
			// days of milliseconds.
			Message msg = handler.obtainMessage(MSG_RECORD_PROGRESS, (int) progress, 0);
			handler.sendMessage(msg);
			
		}
	}
	
	public void addTagInfo(Rect rect) {
		TagInfo tagInfo = new TagInfo();
		tagInfo.left = rect.left;
		tagInfo.right = rect.right;
		tagInfo.top = rect.top;
		tagInfo.bottom = rect.bottom;
		// The index is videoPaths.size() at call time; with two stored paths, the tag gets 2 and
		// is dropped when segment 2 is deleted.
		tagInfo.index = videoPaths.size();
		tagInfo.progress = (int) glView.getCurrentProgress();
		tagInfoList.add(tagInfo);
	}
	
	public class OrientationCallback implements ShakeDetector.Callback {

		@Override
		public void onOrientationChanged(int orientation) {
			// The button is first reset to centered with no right margin; only ROTATION_90 (9 dp)
			// and ROTATION_270 (35 dp) move it to the right edge, centered vertically.
			LayoutParams params = (LayoutParams) recordBtn.getLayoutParams();
			params.rightMargin = 0;
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			switch (orientation) {
			case ShakeDetector.ROTATION_90:
				params.rightMargin = DensityUtil.dpToPx(9.0F);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				break;

			case ShakeDetector.ROTATION_270:
				params.rightMargin = DensityUtil.dpToPx(35.0F);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

				break;
			}

			recordBtn.setLayoutParams(params);
		}

	}

	/**
	 * Locks every control that could disturb an open segment; onRecordStart runs it on the UI
	 * thread.
	 */
	private class StartRecordTask implements Runnable {

		@Override
		public void run() {
			useBtn.setEnabled(false);
			delete1Btn.setEnabled(false);
			delete2Btn.setEnabled(false);
			helpIv.setEnabled(false);
			backBtn.setEnabled(false);
			switchBtn.setEnabled(false);
			lightBtn.setEnabled(false);
			importBtn.setEnabled(false);
			importBtn.setVisibility(View.GONE);

			hideTips();

			turnOffLightIfOn();
		}
	}
	
	/**
	 * Runs on the UI thread once a segment is closed. It unlocks what StartRecordTask locked, and
	 * delete takes the place of import.
	 */
	private class StopRecordTask implements Runnable {

		@Override
		public void run() {
			delete1Btn.setVisibility(View.VISIBLE);
			delete1Btn.setEnabled(true);
			delete2Btn.setEnabled(true);
			importBtn.setEnabled(true);
			useBtn.setEnabled(!recordBar.isUnderMinLength());
			helpIv.setEnabled(true);
			backBtn.setEnabled(true);
			switchBtn.setEnabled(true);
			lightBtn.setEnabled(cameraView.getCurrentCameraId() == 0);
		}
	}

	/**
	 * Posted by onRecordStop. In click mode it also clears the button's selection and disables the
	 * bar before disabling the button.
	 */
	private class DisableRecordBtnTask implements Runnable {

		@Override
		public void run() {
			if (isClickToRecord) {
				recordBtn.setSelected(false);
				recordBar.setEnabled(false);
			}
			recordBtn.setEnabled(false);
		}

	}
	
	public void updatePointIndicator() {
		// With pageIndex 1 and four dots, the second dot gets point_focus and the rest get
		// point_normal.
		pointViews = new ImageView[pointRow
				.getChildCount()];
		for (int i = 0; i < pointRow
				.getChildCount(); i++) {
			if (pageIndex == i) {
				pointViews[i] = (ImageView) pointRow
						.getChildAt(i);
				pointViews[i].setImageResource(R.drawable.point_focus);
			} else {
				pointViews[i] = (ImageView) pointRow
						.getChildAt(i);
				pointViews[i].setImageResource(R.drawable.point_normal);
			}
		}
	}

	public void onRecordBtnUp() {
		Logger.logInfo("onRecordBtnUp:" + isHandlingRecordUp);
		
		// Progress under 3000 ms shows the seconds tip and over 3000 ms shows the view tip;
		// exactly 3000 shows neither.
		if (showSecondsTip || showViewTip) {
			int elapsedTime = (int) recordBar.getProgress();
			if (elapsedTime < 3000 && showSecondsTip) {
				secondsTip.setVisibility(View.VISIBLE);
				resetFlag("tips_show_seconds");
			} else if (elapsedTime > 3000 && showViewTip) {
				viewTip.setVisibility(View.VISIBLE);
				resetFlag("tips_show_another_view");
			}
		}

		if (!isHandlingRecordUp) {
			isHandlingRecordUp = true;
			Logger.logInfo("onRecordBtnUp: isRecording" + isRecording);
			if (isRecording) {

				recordBtn.setPressed(false);

				long currentTime = System.currentTimeMillis();

				// A press longer than 500 ms stops at once. A shorter one schedules a single
				// MSG_STOP_RECORDING 500 ms after release, so a 200 ms press records for about 700
				// ms.
				if (currentTime - recordStartTime > 500) {
					stopRecording(true);
				} else if (!isDelayedStopPending) {
					isDelayedStopPending = true;
					handler.removeMessages(MSG_STOP_RECORDING);
					handler.sendEmptyMessageDelayed(MSG_STOP_RECORDING,
							500L);
				}
			}
		}
	}
	
    public void onRecordStart() {
        // Starts a segment: voice into a new mp3, picture through the GL recorder.
        if (!isRecording) {
            isRecording = true;
            recordStartTime = System.currentTimeMillis();
            startAudioRecording();
            glView.startRecord();
        }
        // Runs even when a segment was already open, so the controls are locked in either case.
        runOnUiThread(new StartRecordTask());

    }

    public void onVideoReady() {
    }

    public void onRecordStop() {

        runOnUiThread(new DisableRecordBtnTask());

    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int i, int i1) {

    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {

    }

    /**
     * Changes only the icon, and only when isLightOn is set; the flash and the flag are left as
     * they are.
     */
    public void turnOffLightIfOn() {
		if (isLightOn) {
			lightBtn.setImageResource(R.drawable.btn_flashlight_close);
		}
	}
	
	/**
	 * Set once the use button has been clicked, and never cleared in this class.
	 */
	public boolean isUseClicked() {
		return isUseClicked;
	}
}
