/*
 * Music picker dialog pinned to the bottom of the screen, with a local tab and an online tab.
 * bindListeners builds both lists from the app's cached music items and wires the adapters and
 * click listeners. It also marks the entry whose path matches selectedPath and copies download
 * state from GlobalHolder.sharedCache onto online entries. Each entry's isNew value carries its
 * state; the click listeners change it and refresh the adapters. The fragment stays registered in
 * GlobalHolder.sharedListener from bindListeners until dismissal.
 */
package com.albeno.yowo.frag.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ListView;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.model.MusicInfo;
import com.albeno.yowo.model.MusicItem;
import com.albeno.yowo.util.GlobalHolder;
import com.albeno.yowo.util.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 【视频制作】选择音乐Dialog
 */
public class MusicFragment extends BaseDialogFragment implements Marker {

	@ViewInject(R.id.tv_music_select_done) private TextView doneTv;
	@ViewInject(R.id.tv_video_make_music_title_local) private TextView musicTitleAll;
	@ViewInject(R.id.tv_video_make_music_title_online) private TextView musicTitleOnline;
	
	// 音乐本地列表
	@ViewInject(R.id.lv_music_select_music) ListView musicListView;
	// 音乐在线列表
	@ViewInject(R.id.lv_music_select_music_online) private ListView musicListViewOnLine;
	
	/**
	 * Set by the BaseActivity constructor, or by onCreate from getActivity when the no-argument
	 * constructor was used.
	 */
	private Context context;
	
	/**
	 * Entries that can be chosen now: plain local files and downloaded online items, filled by
	 * loadMusicFromDir.
	 */
	List<MusicInfo> localMusicList;
	/**
	 * Online items without a local copy, each created with isNew 2.
	 */
	List<MusicInfo> onlineMusicList;
	
	MusicSelectAdapter localAdapter;
	MusicOnlineAdapter onlineAdapter;
	
	Drawable downloadIcon;
	Drawable chooseIcon;
	
	SongReadyListener musicSelectListener;
	/**
	 * Holder of the last tapped local row, taken from the row view's tag.
	 */
	MusicSelectViewHolder selectedLocalHolder;
	MusicOnlineViewHolder selectedOnlineHolder;
	
	/**
	* 已播放情况的数据文件
	*/
	SharedPreferences playingPrefs = null;
	
	/**当前lv列表的表示*/
	private boolean isLocalTab = true;
	// 本地模式
	private final int localMode = 0;
	// 网络模式
	private final int onlineMode = 1;
	
	/** 当前选定的本地列表中的音乐位置 */
	int selectedIndex = -1;
	
	/** 上级传入的当前选中的路径 */
	private String selectedPath = "";
		
	boolean autoSelectDone = false;
	// 选中的文字颜色
	int selectedTitleColor;
	int normalTitleColor;
	// 选中的item背景颜色
	int selectedItemColor = 0;
	int normalItemColor = 0;
	
	/**
	 * @param baseActivity 所在的Activity
	 */
	public MusicFragment() {
	}

	public MusicFragment(BaseActivity baseActivity) {
		this.context = baseActivity;
	}
	
	/**
	 * Turns each cached MusicItem into a MusicInfo. An item with an http or https URL goes to the
	 * online list when the database has no local copy for it, else to the local list. Any other
	 * item is a local file named by its URL. musicDir only builds file paths and is never listed.
	 * The two lists must exist first.
	 */
	private void loadMusicFromDir(File musicDir) {
		List<MusicItem> musicList = getApp().getCacheList();
		for (MusicItem item : musicList) {
			MusicInfo info = new MusicInfo();
			info.fileName = item.musicName;
			info.musicTag = item.musicType;
			info.musicUrl = item.musicUrl;
			info.musicId = item.effectMusicId;
			if (URLUtil.isHttpsUrl(info.musicUrl) || URLUtil.isHttpUrl(info.musicUrl)) {
				// 为下载音乐
				if (getApp().getDatabase().getUrlLocal(info.musicUrl) == null) {
					info.isNew = 2;
					onlineMusicList.add(info);
				} else {
					// 已经播放完毕的确认显示字段
					if (playingPrefs != null && playingPrefs.getInt(info.musicId, -1) == 5) {
						// A stored 5 for this id shows as 5; a missing id reads -1 and, like any
						// other value, gives 0.
						info.isNew = 5;
					} else {
						info.isNew = 0;
					}
					localMusicList.add(info);
				}
			} else {
				// 为本地音乐
				info.isNew = 0;
				// The URL string is used as the file name, e.g. musicUrl "rain" gives
				// <musicDir>/rain.mp3.
				info.filePath = musicDir.getAbsolutePath() + File.separator + info.musicUrl + ".mp3";
				localMusicList.add(info);
				// Skips the name-based path below, which every URL item gets, downloaded or not.
				continue;
			}
			info.filePath = musicDir.getAbsolutePath() + File.separator + info.fileName + ".mp3";
		}
	}
	
	/**
	 * @Description: 初始化音乐相关列表
	 */
	private void initMusicLists() {
		// New lists on each call, so binding again does not duplicate entries.
		onlineMusicList = new ArrayList();
		localMusicList = new ArrayList();
		
		playingPrefs = context.getSharedPreferences("music_effect_no_playing", Context.MODE_PRIVATE);
		
		// Music files live in a "music" folder under the app's external files directory.
		File musicDir = new File(getActivity().getExternalFilesDir("").getAbsolutePath() + "/music");

		loadMusicFromDir(musicDir);
	}
	
	/**
	 * 设置音乐选择监听器
	 * @param listener 监听器
	 */
	public void setMusicSelectListener(SongReadyListener listener) {
		this.musicSelectListener = listener;
	}
	
	/**
	 * @param selectedPath String
	 */
	public void setSelectedPath(String selectedPath) {
		this.selectedPath = selectedPath;
	}

	/**
	 * @Description: 切换左右切换tab处理
	 * @param islocal boolean
	 */
	public void switchTab(boolean islocal) {
		// Returns early when the requested tab is already shown.
		if (isLocalTab != islocal) {
			isLocalTab = islocal;
		} else {
			return;
		}
		if (isLocalTab) {
			musicListView.setVisibility(View.VISIBLE);
			musicListViewOnLine.setVisibility(View.INVISIBLE);
			musicTitleAll.setTextColor(selectedTitleColor);
			musicTitleOnline.setTextColor(normalTitleColor);
			localAdapter.notifyDataSetChanged();
		} else {
			musicListView.setVisibility(View.INVISIBLE);
			musicListViewOnLine.setVisibility(View.VISIBLE);
			musicTitleAll.setTextColor(normalTitleColor);
			musicTitleOnline.setTextColor(selectedTitleColor);
			onlineAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.frag_music_select;
	}

	@Override
	public void bindListeners() {
		// Lists must exist before the adapters are built and before the preselect loop reads them.
		initMusicLists();
		downloadIcon = getResources().getDrawable(R.drawable.icon_music_online_downloads);
		chooseIcon = getResources().getDrawable(R.drawable.icon_music_choose);
		
		selectedTitleColor = getResources().getColor(R.color.color_effect_online_music_title2);
		normalTitleColor = getResources().getColor(R.color.color_effect_online_music_title1);
		
		doneTv.setOnClickListener(this);
		musicTitleAll.setOnClickListener(this);
		musicTitleOnline.setOnClickListener(this);
		
		selectedItemColor = context.getResources().getColor(R.color.color_music_selected);
		normalItemColor = context.getResources().getColor(R.color.color_music_selected_normal);
		
		isLocalTab = true;
		autoSelectDone = false;
		
		localAdapter = new MusicSelectAdapter(MusicFragment.this);
		onlineAdapter = new MusicOnlineAdapter(MusicFragment.this);
		musicListView.setAdapter(localAdapter);
		musicListViewOnLine.setAdapter(onlineAdapter);
		Logger.logDebug("musicListView.setOnItemClickListener");
		musicListView.setOnItemClickListener(new LocalMusicClickListener(MusicFragment.this));
		Logger.logDebug("musicListViewOnLine.setOnItemClickListener");
		musicListViewOnLine.setOnItemClickListener(new OnlineMusicClickListener(MusicFragment.this));
		
		// 是否已经选定过音乐的处理
		for (int i = 0; i < localMusicList.size(); i++) {
			// Each row whose filePath equals selectedPath gets 3; with several matches, the last
			// one becomes selectedIndex.
			if (selectedPath.equals(((MusicInfo)localMusicList.get(i)).filePath)) {
				selectedIndex = i;
				((MusicInfo)localMusicList.get(i)).isNew = 3;
				localAdapter.notifyDataSetChanged();
				musicListView.requestFocusFromTouch();  
				int sPosition = selectedIndex;
				// Keeps two rows above the selection in view, e.g. index 5 scrolls to 3; indices 0
				// and 1 are used as they are.
				if (selectedIndex >= 2) {
					sPosition = selectedIndex - 2;
				}
				musicListView.setSelection(sPosition);	
				 
			}
		}
		
		// 处理下载音乐的返回处理
		if (GlobalHolder.sharedCache.size() > 0) {
			// Cache keys are music ids and values are MusicInfo objects; matching online entries
			// take their isNew and status.
			Iterator iter = GlobalHolder.sharedCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				for (MusicInfo info : (List<MusicInfo>) onlineMusicList) {
					if (info.musicId.equals((String) key)) {
						info.isNew = ((MusicInfo)val).isNew;
						info.status = ((MusicInfo)val).status;
					}
				}
			}
		}
		// Cleared again in onDismiss.
		GlobalHolder.sharedListener = this;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_music_select_done:
			// 完毕
			this.dismiss();
			// Leaves the local tab active as the dialog closes.
			switchTab(true);
			break;
		case R.id.tv_video_make_music_title_local:
			// 左切换
			switchTab(true);
			break;
		case R.id.tv_video_make_music_title_online:
			// 右切换
			switchTab(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyle is called before the dialog is created, as DialogFragment requires.
		setStyle(0, android.R.style.Theme_Holo_Light_Panel);
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle instanceState) {
		Dialog dialog = super.onCreateDialog(instanceState);
		// 设置窗口位置动画
		dialog.getWindow().getAttributes().windowAnimations = R.style.share_window_anim;
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title is dropped before any content is set, as Window.requestFeature requires.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		Window window = getDialog().getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// With BOTTOM gravity and zero offsets, the window sits flush on the bottom edge.
		layoutParams.x = 0;
		layoutParams.y = 0;
		window.setAttributes(layoutParams);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		GlobalHolder.sharedListener = null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// getDialog() is null when the fragment is not shown as a dialog; then the size is left
		// alone.
		if (getDialog() == null) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Full display width and a fixed 320 dp height, converted to pixels.
		int height = DensityUtil.dpToPx(320.0F);
		getDialog().getWindow().setLayout(width, height);
	}
}
