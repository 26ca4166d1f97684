/*
 * Previews a recorded video in MakeView with a chosen effect and its background music, then counts
 * down into recording. onCreate reads the video, audio and name paths from the intent and grabs a
 * first-frame snapshot for the placeholder icon. initViews then loads the effect groups into two
 * maps, one keyed by group index and one by music file name. Choosing an effect sets musicPath and
 * musicName, and applyEffect passes the effect's config to MakeView and restarts up to two
 * MediaPlayers, one per checked box. The playing, waitingCountdown, countdownFinished and
 * pausedByPlayer flags are shared by the click handlers, lifecycle callbacks and resumeFromLock to
 * keep the players, MakeView and the countdown dialog in step.
 */
package com.albeno.yowo.activity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.util.BitmapUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.util.ToastUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.adapter.EffectPagerAdapter;
import com.albeno.yowo.ffmpeg.FFMpegUtil;
import com.albeno.yowo.frag.BaseFragmentAdapter;
import com.albeno.yowo.frag.dlg.MusicFragment;
import com.albeno.yowo.model.Effect;
import com.albeno.yowo.model.EffectGroup;
import com.albeno.yowo.model.MusicItem;
import com.albeno.yowo.util.StoragePaths;
import com.albeno.yowo.widget.MakeTimeDialog;
import com.albeno.yowo.widget.MakeView;
import com.albeno.yowo.widget.vpi.TabPageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MakeVideoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    private String videoPath = null;         //sd卡中视频的路径
    /**
     * Read from the "name_path" intent extra and handed with videoPath to makeView.initEffect.
     */
    private String[] namePaths = null;
    private String snapPath = null;          //视频截图的路径
    /**
     * playBtn shows stopDrawable whenever playing is false and startDrawable while it is true.
     */
    private Drawable stopDrawable = null;
    private Drawable startDrawable = null;

    MakeTimeDialog timeDialog = null;        //倒计时对话框

    /**
     * Both stay -1 until selectEffect stores a choice; they index effectGroups and effectsByGroup,
     * so applyEffect must not run before a selection.
     */
    private int effectGroup = -1;
    private int effectIndex = -1;

    boolean isEvent = false;
    /**
     * Set by startCountdown; cleared when onPause hides a showing dialog or when resumeFromLock
     * finds the keyguard still restricting input.
     */
    boolean waitingCountdown = false;
    /**
     * Set when onPause interrupts a showing countdown; startCountdown then asks MakeView for
     * getRestTime(true), and resumeFromLock replays the effect and clears it.
     */
    private boolean countdownFinished = false;
    /**
     * Set by onPause when neither playing nor counting down, so that onResume restarts the players
     * and MakeView; play() clears it.
     */
    private boolean pausedByPlayer = false;

    private boolean playing = false;

    private boolean showResizeTip = true;
    private boolean showEffectTip = true;

    /**
     * Absolute path of the effect's music file; while it is empty the music player gets no data
     * source and the label shows the "none" string.
     */
    public String musicPath;
    public String musicName;
    /**
     * True until the first selectEffect; while locked, chooseMusic only shows a toast and checkbox
     * changes are not applied.
     */
    public boolean musicLocked = true;
    KeyguardManager keyguardManager;

    /**
     * audioPlayer plays audioPath and follows normalBox; musicPlayer plays musicPath and follows
     * effectBox.
     */
    private MediaPlayer audioPlayer = null;
    private MediaPlayer musicPlayer = null;
    private MusicFragment musicFragment;

    String audioPath;
    /**
     * Returned to the caller as the "video_path" extra when request 1024 succeeds.
     */
    String resultVideoPath;
    String interestId;//视频发表到那个兴趣下面
    /**
     * Group index (Integer) to a list of music file names, one per kept effect, in the same order
     * as that group's effects.
     */
    private HashMap effectsByGroup = null;
    /**
     * Music file name, as stored in effectsByGroup, to the music's display name.
     */
    private HashMap musicNamesByPath = null;
    @ViewInject(R.id.iv_video_make_icon)private ImageView iconIv;

    @ViewInject(R.id.ib_video_make_back)private ImageButton backBtn;
    @ViewInject(R.id.gl_video_make)MakeView makeView;
    @ViewInject(R.id.iv_make_video_pause)private ImageButton playBtn;
    @ViewInject(R.id.cb_make_video_effect)CheckBox effectBox;
    @ViewInject(R.id.cb_make_video_normal)CheckBox normalBox;
    @ViewInject(R.id.tv_make_video_music)private TextView musicTv;
    @ViewInject(R.id.vp_video_make_effect)private  ViewPager effectPager;
    @ViewInject(R.id.tpi_video_make_navir)private  TabPageIndicator pageIndicator;
    @ViewInject(R.id.tv_video_make_next)private TextView nextBtn;

    @ViewInject(R.id.iv_video_make_tip_resize)ImageView resizeTip;
    @ViewInject(R.id.iv_video_make_tip_text)private ImageView textTip;

    private BaseFragmentAdapter effectAdapter;
    private List effectGroups;

    /**
     * Executed on the thread pool by resumeFromLock when a countdown was pending and the screen is
     * no longer locked.
     */
    private Runnable muxVideoTask = new MuxVideoRunnable(this);

    /**
     * Marks the countdown as running, leaves the playing state if needed, and shows the dialog for
     * MakeView's remaining time plus one second; for example a rest time of 4000 ms gives a 5000
     * ms countdown.
     */
    private void startCountdown() {
        waitingCountdown = true;
        int millis = countdownFinished ?
                (int) (makeView.getRestTime(true) + 1000) :
                (int) (makeView.getRestTime(false) + 1000);
        if (playing) {
            playing = false;
            makeView.markResumed();
            playBtn.setImageDrawable(stopDrawable);
        }
        showTimeDialog(millis);
    }

    /**
     * The dismissal is posted through runOnUiThread, so this may be called from a worker thread.
     */
    final void hideTimeDialog() {
        if (timeDialog != null) {
            runOnUiThread(new DismissProgressRunnable(this));
        }
    }

    /**
     * 主播放器
     */
    private void prepareMusicPlayer() {
        // The player is created once; on reuse reset() returns it to the idle state, which
        // MediaPlayer requires before setDataSource can be called again.
        if (musicPlayer == null) {
            musicPlayer = new MediaPlayer();
            musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            musicPlayer.setOnPreparedListener(new PrimaryPlayerPreparedListener(this));
            musicPlayer.setOnErrorListener(new PrimaryPlayerErrorListener(this));
        } else {
            musicPlayer.reset();
        }
        // prepareAsync returns at once and the prepared listener takes over; on any exception the
        // trace is printed and the player stays unprepared.
        if (!TextUtils.isEmpty(musicPath)) {
            try {
                musicPlayer.setDataSource(musicPath);
                musicPlayer.prepareAsync();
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
    }

    /**
     * 辅助播放器
     */
    private void prepareAudioPlayer() {
        // Same lifecycle as prepareMusicPlayer, but for audioPath and with its own listeners.
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioPlayer.setOnPreparedListener(new SecondaryPlayerPreparedListener(this));
            audioPlayer.setOnErrorListener(new SecondaryPlayerErrorListener(this));
        } else {
            audioPlayer.reset();
        }
        if (!TextUtils.isEmpty(audioPath)) {
            try {
                audioPlayer.setDataSource(audioPath);
                audioPlayer.prepareAsync();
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
    }

    private void chooseMusic() {
        if (musicLocked) {
            ToastUtil.showShortToast(R.string.video_make_music_enable);
        } else {
            // The fragment is built once and reused; each time it is shown it gets the current
            // musicPath so it can mark the selection.
            if (musicFragment == null) {
                musicFragment = new MusicFragment(this);
                musicFragment.setMusicSelectListener(new MakeVideoSelectionCallback(this));
            }
            musicFragment.setSelectedPath(musicPath);
            musicFragment.show(getFragmentManager(), null);
        }
    }

    /**
     * 加载所有特效
     */
    private void loadEffectGroups() {
        // Both maps are rebuilt from scratch on each call.
        effectsByGroup = new HashMap();
        musicNamesByPath = new HashMap();
        effectGroups = getApp2().getDownloadList();   //获取特效组下面的特效
        // An empty download list is filled from the database, so later calls find the groups
        // already in memory.
        if (effectGroups.size() == 0) {
            //加载本地信息
            effectGroups = getApp2().getDatabase().getEffectGroups();
            if (effectGroups != null && effectGroups.size() > 0) {
                getApp2().getDownloadList().addAll(effectGroups);
            }
        }
        int groupIndex = 0;
        Iterator iter = effectGroups.iterator();
        while (iter.hasNext()) {
            EffectGroup group = (EffectGroup) iter.next();
            // Groups with no effects are removed, so groupIndex only counts kept groups and still
            // matches each group's position in effectGroups.
            if (group.effects.size() > 0) {
                List musicNamesPaths = new ArrayList();
                Iterator effectIter = group.effects.iterator();
                while (effectIter.hasNext()) {
                    Effect effect = (Effect)effectIter.next();
                    //如果没有背景音乐ID，则直接删除该特效
                    if(!TextUtils.isEmpty(effect.effectMusicId)) {
                        //在本地通过ID获取背景音乐
                        MusicItem musicItem = getApp2().getDatabase().getMusic(effect.effectMusicId);
                        if (musicItem != null) {
                            // Remote music is stored under its name and local music under its
                            // path, each with ".mp3" appended; for example a music named "rain"
                            // with an http URL is keyed "rain.mp3" and maps to "rain".
                            if(URLUtil.isHttpsUrl(musicItem.musicUrl)||URLUtil.isHttpUrl(musicItem.musicUrl)) {
                                musicNamesPaths.add(musicItem.musicName+".mp3");
                                musicNamesByPath.put(musicItem.musicName+".mp3", musicItem.musicName);
                            } else {
                                musicNamesPaths.add(musicItem.musicUrl+".mp3");
                                musicNamesByPath.put(musicItem.musicUrl+".mp3", musicItem.musicName);
                            }
                        } else {
                            // Without its music the effect is dropped too, so the music list stays
                            // in step with the effects.
                            effectIter.remove();
                        }
                    } else {
                        effectIter.remove();
                    }
                    // The same list object is put on every pass, so the entry for the group always
                    // ends up holding the names of all kept effects.
                    effectsByGroup.put(groupIndex, musicNamesPaths);
                }
                groupIndex++;
            } else {
                iter.remove();
            }
        }
    }

    private void showResizeTipLater() {
        // Waits 500 ms on the activity's handler before the tip is shown.
        handler.postDelayed(new ResizeTipRunnable(this), 500);
    }

    private void showTimeDialog(int millis) {
        if (timeDialog == null) {
            timeDialog = MakeTimeDialog.create(this);
        }
        // Not cancelable, so the back key cannot close the dialog during the countdown.
        timeDialog.setCancelable(false);
        timeDialog.startProgress(millis);
        timeDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_make_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both tip flags default to true when the preference has never been written.
        showEffectTip = this.getApp2().getPreferences().getBoolean("tips_choose_effect", true);
        showResizeTip = this.getApp2().getPreferences().getBoolean("tips_first_resize", true);
        isEvent = getIntent().getBooleanExtra("isEvent", false);
        interestId = getIntent().getStringExtra("interest_id");
        videoPath = getIntent().getStringExtra("video_path");
        audioPath = getIntent().getStringExtra("audio_path");

        this.namePaths = getIntent().getStringArrayExtra("name_path");

        // The frame at time 0 is written to snap.jpg, which initViews loads into iconIv, so this
        // has to run before initViews.
        snapPath = StoragePaths.videoTmpDir + "/snap.jpg";
        FFMpegUtil.grabOneFrameToImage(videoPath, 0, snapPath);

        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        initViews();
        adjustViewHeight();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each player is stopped and released only if it was ever created.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
        playing = false;
        pausedByPlayer = false;
        makeView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A countdown interrupted by leaving the screen is cancelled and flagged as finished, so
        // resumeFromLock replays the effect instead of continuing it.
        pauseMusic();
        if (timeDialog != null && timeDialog.isShowing()) {
            waitingCountdown = false;
            hideTimeDialog();
            countdownFinished = true;
        }
        // Only when neither state applies is MakeView paused here and pausedByPlayer set, which
        // tells onResume to restart the players and MakeView.
        if (!playing && !waitingCountdown) {
            pausedByPlayer = true;
            if (makeView != null) {
                makeView.pauseFromActivity();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause taken by onPause, the players continue from their position because
        // playMusic is called without reset.
        if (pausedByPlayer) {
            playMusic(false);
            if (makeView != null) {
                makeView.resumeFromActivity();
            }
        } else if (playing) {
            playBtn.setImageDrawable(stopDrawable);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isCountingDown() {
        return waitingCountdown;
    }

    /**
     * Sets playing, switches the button to startDrawable, pauses both players and calls markPaused
     * on MakeView; the resize tip is scheduled only while showResizeTip is true.
     */
    public void play() {
        if (!playing) {
            playing = true;
            pausedByPlayer = false;
            playBtn.setImageDrawable(startDrawable);
            pauseMusic();
            if (makeView != null) {
                makeView.markPaused();
                if (showResizeTip) {
                    showResizeTipLater();
                }
            }
        }
    }

    public void hideResizeTip() {
        if (showResizeTip) {
            resizeTip.setVisibility(View.INVISIBLE);
            // The flag is refreshed from the tips_first_resize preference rather than simply
            // cleared.
            showResizeTip = this.getApp2().getPreferences().getBoolean("tips_first_resize", true);
        }
    }


    public void hideEffectTip() {
        if (showEffectTip) {
            textTip.setVisibility(View.INVISIBLE);
            showEffectTip = false;
        }
    }

    /**
     * Reverses play(): clears playing, restores stopDrawable, restarts the players from their
     * current position, hides the resize tip and calls markResumed on MakeView.
     */
    public void pause() {
        if (playing) {
            playing = false;
            playBtn.setImageDrawable(stopDrawable);
            playMusic(false);
            if (makeView != null) {
                hideResizeTip();
                makeView.markResumed();
            }
        }
    }

    public int getEffectGroup() {
        return effectGroup;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public boolean tryPlayEffect(int groupIndex, int effectIndex) {
        // The local variable shadows the field; it is true only when clicks are allowed and
        // MakeView can record now, and only then is the effect selected.
        boolean playing = (isClickAllowed()&& makeView.isRecordableNow());
        if (playing) {
            selectEffect(groupIndex, effectIndex);
        }
        return playing;
    }

    public void selectEffect(int groupIndex, int effectIndex) {
        // Play and next stay disabled until enableControls runs, and the snapshot icon is hidden
        // for good.
        if(makeView.isRecordableNow()) {
            playBtn.setEnabled(false);
            nextBtn.setEnabled(false);
            iconIv.setVisibility(View.INVISIBLE);
            this.effectGroup = groupIndex;
            this.effectIndex = effectIndex;
            // Builds the path as the app's external files dir, then "music", then the stored file
            // name; for example group 0, index 2 holding "rain.mp3" gives ".../music/rain.mp3"
            // with musicName "rain". Both indices must be valid in effectsByGroup.
            this.musicPath = getExternalFilesDir("").getAbsolutePath()
                    + "/" + "music" + "/"
                    + (String) ((List) effectsByGroup.get(groupIndex)).get(effectIndex);
            this.musicName = (String) musicNamesByPath.get(((List) effectsByGroup.get(groupIndex)).get(effectIndex));
            // Unlocking here is what lets chooseMusic and the checkbox handlers act.
            musicLocked = false;
            updateMusicLabel();
            //查询特效配置，由MakeView加载
            applyEffect();
        }
    }

    public void publishLater(String videoPath) {

        // Posted with a 500 ms delay to the activity's handler.
        handler.postDelayed(new PublishRunnable(this, videoPath), 500);
    }

    public void applyEffect() {
        boolean prepareNow = false;
        // Leaves the playing state and pauses MakeView before the new effect is started.
        if (playing) {
            playing = false;
            playBtn.setImageDrawable(stopDrawable);
        }
        makeView.pause();
        Effect effect = (Effect) ((EffectGroup)effectGroups.get(effectGroup)).effects.get(effectIndex);
        String config = "";
        // An http or https config is replaced by the path of its downloaded copy from the
        // database, or by an empty string if none exists, and prepareNow is set; any other config
        // is used as is with prepareNow false.
        if (URLUtil.isHttpsUrl(effect.config)||URLUtil.isHttpUrl(effect.config)) {
            config = getApp2().getDatabase().getLocalEffectPath(effect.config);
            if (config == null) {
                Logger.logError("MakeVideoActivity--doRestartVideo() error, the effect haven't download");
                config = "";
            }
            prepareNow = true;
        } else {
            config = effect.config;
        }
        this.getApp2().appendLog(this.getClass().getSimpleName() + ",chooseEffect,"+ effect.effectId+";");
        makeView.startEffect(effectGroup, effectIndex, config, prepareNow);
        // Players are restarted after MakeView starts the effect, using the current checkbox
        // states.
        restartPlayers();
    }

    public void restartPlayers() {
        // A checked box prepares its player from scratch; an unchecked one only stops a player
        // that exists.
        if (effectBox.isChecked()) {
            prepareMusicPlayer();
        } else if (musicPlayer != null) {
            musicPlayer.stop();
        }
        if (normalBox.isChecked()) {
            prepareAudioPlayer();
        } else if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void resumeFromLock() {
        pauseMusic();
        // A pending countdown is abandoned while the keyguard still restricts input, otherwise the
        // mux task runs; an interrupted countdown instead replays the selected effect; in all
        // other cases both players restart from the beginning.
        if (waitingCountdown && !countdownFinished) {
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                waitingCountdown = false;
            } else {
                getThreadPool().execute(muxVideoTask);
            }
        } else if (countdownFinished) {
            tryPlayEffect(effectGroup, effectIndex);
            countdownFinished = false;
        } else {
            playMusic(true);
        }
    }

    private void playMusic(boolean reset) {
        // audioPlayer is gated on normalBox, while musicPlayer starts whenever it exists; with
        // reset true both seek to 0 first.
        if (normalBox.isChecked() && audioPlayer != null) {
            if (reset) {
                audioPlayer.seekTo(0);
            }
            audioPlayer.start();
        }
        if (musicPlayer != null) {
            if (reset) {
                musicPlayer.seekTo(0);
            }
            musicPlayer.start();
        }
    }

    private void pauseMusic() {
        // Uses the same gating as playMusic.
        if (normalBox.isChecked() && audioPlayer != null) {
            audioPlayer.pause();
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    public void enableControls() {
        playBtn.setEnabled(true);
        nextBtn.setEnabled(true);
    }

    public void updateMusicLabel() {
        if (TextUtils.isEmpty(musicPath)) {
            musicTv.setText(getString(R.string.view_video_make_music_none));
        } else {
            musicTv.setText(musicName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 1024 is handled: the result video path is added to
        // the returned intent and the activity finishes.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            data.putExtra("video_path", resultVideoPath);
            setResult(RESULT_OK, data);
            finish();
        }


    }



    private void initViews() {
        // Play and next stay disabled until enableControls is called after an effect has been
        // chosen.
        playBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        //显示一张图片，点击特效后不显示

        Bitmap icon = BitmapUtil.loadBitmap(snapPath);
        iconIv.setImageBitmap(icon);
        backBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        stopDrawable = getResources().getDrawable(R.drawable.btn_stop);
        startDrawable = getResources().getDrawable(R.drawable.btn_start);
        playBtn.setOnClickListener(this);
        // The effect maps must be filled before any selectEffect call reads them.
        loadEffectGroups();  //加载特效
        //加载视频
        makeView.initEffect(videoPath,namePaths);
        // MakeView redraws only when asked instead of continuously.
        makeView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        makeView.setOnClickListener(this);

        makeView.setZOrderMediaOverlay(true);

        musicTv.setOnClickListener(this);
        normalBox.setOnClickListener(this);

        normalBox.setOnCheckedChangeListener(this);
        effectBox.setOnCheckedChangeListener(this);

        effectAdapter = new EffectPagerAdapter(getFragmentManager());
        // Keeps up to five effect pages on each side of the current one alive.
        effectPager.setOffscreenPageLimit(5);
        effectPager.setAdapter(effectAdapter);
        pageIndicator.setViewPager(effectPager);
        if(showEffectTip) {
            textTip.setVisibility(View.VISIBLE);
            this.resetFlag("tips_choose_effect");
        }
    }

    private void adjustViewHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) makeView.getLayoutParams();
        // Sets the height to the screen width, making the preview square; a 1080 px wide screen
        // gives a 1080 px tall view.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;//getResources().getDisplayMetrics() 得到 分辨率
        makeView.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        Logger.logDebug("onItemClick MakeVideoActivity onBackPressed");
        // Back is ignored unless clicks are allowed and MakeView reports it is recordable.
        if (isClickAllowed()&&makeView.isRecordable()) {
            Logger.logDebug("MakeVideoActivity onBackPressed");
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (v.getId()){
            case R.id.cb_make_video_normal:
                // Once music is unlocked, a toggle is applied by re-running applyEffect, which
                // restarts the players for the new box states; if MakeView is not ready, the
                // toggle is reverted; while locked the change stays without effect.
                if(!musicLocked) {
                    if(makeView.isSurfaceChanged()&&makeView.isRecordable()) {
                        applyEffect();
                    } else {
                        normalBox.setChecked(!isChecked);
                    }
                }
                break;
            case R.id.cb_make_video_effect:
                if(!musicLocked) {
                    if(makeView.isSurfaceChanged()&&makeView.isRecordable()) {
                        applyEffect();
                    } else {
                        effectBox.setChecked(!isChecked);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(isClickAllowed()) {
            switch (v.getId()){
                case R.id.ib_video_make_back:
                    if(makeView.isSurfaceChanged() && makeView.isRecordable()) {
                        Logger.logDebug("MakeVideoActivity ib_video_make_back");
                        finish();
                    }
                    break;
                case R.id.tv_video_make_next:
                    // The countdown length comes from MakeView's remaining time.
                    startCountdown(); //加载倒数弹窗，倒数特效
                    hideResizeTip();
                    break;
                case R.id.iv_make_video_pause:
                    // playBtn toggles between pause() and play() according to the playing flag.
                    if (playing) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case R.id.tv_make_video_music:
                    chooseMusic();
                    break;
            }
        }
    }
}
