/*
 * Hosts a native effect renderer in a GL view that is its own renderer and touch listener, and can
 * copy each frame into the shared VideoRecorder. initEffect must run first: it installs the EGL
 * setup and renderer and creates frameController, which later calls use. startEffect queues a
 * restart on the GL thread. A Timer then asks for a render every 40 ms while surfaceChanged is
 * true. onDrawFrame draws once for the screen and, when recording is allowed, again into the
 * recorder's surface. The field lock serialises restart, drawing, pause and onVideoEnd, and
 * frameLock guards the recording flag against the recorder's state.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.albeno.common.util.Logger;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.MakeVideoActivity;
import com.albeno.yowo.util.EglSnapshot;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MakeView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener {

    /**
     * Restart, pause and onVideoEnd hold this with lock(), but onDrawFrame uses tryLock, so a
     * frame is skipped rather than stalling the GL thread while one of those runs.
     */
    Lock lock = new ReentrantLock();

    MakeVideoActivity activity;

    protected int displayWidth;
    protected int displayHeight;
    private int lastTouchX;
    private int lastTouchY;

    protected boolean surfaceChanged = false;
    protected int groupId = 0;
    protected int childId = 0;
    protected boolean isLoadEffectSuccess = false;
    protected boolean isDrag = false;
    protected boolean isMove = false;

    /**
     * Set true only on the GL thread once the recorder is prepared and started, and cleared in
     * stopRecording; both happen under frameLock.
     */
    boolean recording;
    /**
     * onSurfaceChanged sets this again, so the first frame after each surface change only clears
     * the screen.
     */
    private boolean firstFrame = true;

    boolean checkLocalEffect = false;
    String effectName = "ThemeEffect_moren";

    boolean finished;

    // 内置资源文件-特效
    private String effectDir;
    private String[] effectFiles;

    /**
     * Only 3 (playing) and 1 (paused) are assigned here; the value goes to native
     * updateVideoStatus every frame, and only 3 lets a frame reach the recorder.
     */
    private int playState;
    private long startTime;
    /**
     * Effect clock, computed as now - startTime - pausedMillis: with startTime 10000, now 15000
     * and 1200 ms paused, a frame is stamped 3800.
     */
    private long frameTime;
    private long pausedMillis;
    private long pauseStartMillis;

    private Timer renderTimer;
    private TimerTask renderTask;

    String tmpVideoFile;

    EglSnapshot frameController;

    @SuppressWarnings("UnusedDeclaration")
    public MakeView(Context context) {
        super(context);
    }

    public MakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        if (context instanceof MakeVideoActivity) {
            activity = (MakeVideoActivity) context;
        }
    }

    /**
     * Restarts the render timer on the caller's thread, then on the GL thread stores the ids,
     * resets the clock and calls native restart under lock. prepareRecording only queues another
     * event, so recorder setup runs after this restart.
     */
    private void queueRestart(final int groupId, final int childId) {
        startRenderTimer();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                prepareRecording();
                MakeView.this.groupId = groupId;
                MakeView.this.childId = childId;
                resetTiming();
                restart(MakeView.this.groupId, MakeView.this.childId, checkLocalEffect, effectName);

                lock.unlock();
            }
        });
    }

    private Object frameLock = new Object();

    /**
     * Does nothing once the recorder is prepared. Otherwise, on the GL thread, it prepares the
     * recorder, keeps its output path and, if that worked, starts it and clears its surface once.
     * The frameController save and restore calls bracket the makeCurrent switch to the recorder.
     */
    final void prepareRecording() {
        if (!VideoRecorder.getInstance().isPrepared()) {
            synchronized (frameLock) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        VideoRecorder.getInstance().prepare(activity);
                        tmpVideoFile = VideoRecorder.getInstance().getOutputPath();
                        if (VideoRecorder.getInstance().isPrepared()) {
                            recording = true;
                            frameController.save();
                            VideoRecorder.getInstance().start();
                            VideoRecorder.getInstance().makeCurrent();
                            frameController.clearScreen();
                            frameController.restore();
                            frameController.resetCounter();
                        }
                    }
                });
            }
        }
    }

    /**
     * The recording check makes a second call a no-op, so pause, pauseFromActivity, release and
     * onVideoEnd can all call it.
     */
    final void stopRecording() {
        synchronized (frameLock) {
            if (recording && VideoRecorder.getInstance().isPrepared()) {
                recording = false;
                VideoRecorder.getInstance().stop();
            }
        }
    }


    /**
     * Looks for <external files>/effect/<effectName>/<effectName>.plist; for the default name that
     * is effect/ThemeEffect_moren/ThemeEffect_moren.plist.
     */
    private boolean hasLocalEffect() {
        File localEffectDir = activity.getExternalFilesDir("effect");
        if (localEffectDir.exists()) {
            File file1 = new File(localEffectDir.getAbsolutePath() + File.separator + effectName);
            if (file1.exists()) {
                File file2 = new File(file1.getAbsolutePath() + File.separator + effectName + ".plist");
                return file2.exists();
            } else {
                return false;
            }
        }
        return false;
    }

    // Stops recording and destroys the effect; retries after a delay if the effect is not loaded yet
    public void release() {
        if (isEffectLoaded()) {
            stopRecording();
            destory();
        } else {
            // The delayed run does not check the load state again: after 500 ms it stops and
            // destroys whatever state exists, and it does so only once.
            final Handler handler = YowoApplication.getInstance().getHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopRecording();
                    destory();
                }
            }, 500);
        }
    }

    /**
     * Zeroes the pause totals and moves startTime to now, so the next frameTime starts again from
     * about 0.
     */
    final void resetTiming() {
        frameTime = 0;
        pausedMillis = 0;
        pausedNanos = 0;
        pauseStartMillis = 0;
        pauseStartNanos = 0;
        startTime = System.currentTimeMillis();
    }

    /**
     * Cancels any running timer first, so at most one exists. The new one fires at once and then
     * every 40 ms, about 25 requests per second, and calls requestRender from its own thread only
     * while surfaceChanged is true.
     */
    private void startRenderTimer() {
        if (renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
        }
        if (renderTimer == null) {
            renderTask = new TimerTask() {
                @Override
                public void run() {
                    if (surfaceChanged) requestRender();
                }
            };
            renderTimer = new Timer();
            renderTimer.schedule(renderTask, 0, 40);
        }
    }

    final void stopRenderTimer() {
        if (renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
            renderTask = null;
        }
    }

    /**
     * Clears finished and the load flag and sets the play state to 3 before the restart is queued.
     * The group and child ids take effect later on the GL thread, so isEffectLoaded reports false
     * until then.
     */
    public void startEffect(int group, int child, String effectName, boolean localEffect) {
        finished = false;
        isLoadEffectSuccess = false;
        checkLocalEffect = localEffect;
        playState = 3;
        this.effectName = effectName;

        if (checkLocalEffect) {
            if (hasLocalEffect()) {
                queueRestart(group, child);
            } else {
                queueRestart(group, child);
            }
        } else {
            queueRestart(group, child);
        }


    }

    /**
     * GLSurfaceView needs the context factory, config chooser and client version before
     * setRenderer, which starts the GL thread. frameController is created here because
     * prepareRecording and onDrawFrame use it.
     */
    public void initEffect(String assetsRoot, String[] effectFiles) {
        effectDir = assetsRoot;
        this.effectFiles = effectFiles;

        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new MultisampleConfigChooser());
        setEGLContextClientVersion(2);
        setRenderer(this);
        setOnTouchListener(this);

        frameController = new EglSnapshot();
    }

    /**
     * Takes lock so that stopping cannot fall between a restart or a frame's recorder pass.
     */
    public void pause() {
        lock.lock();
        stopRecording();
        stopRenderTimer();
        lock.unlock();
    }

    public void resumeFromActivity() {
        Logger.logInfo("======onActivityResume======");
        startRenderTimer();
        playState = 3;
    }

    /**
     * Unlike pause, this runs without lock, relying on frameLock inside stopRecording.
     */
    public void pauseFromActivity() {
        Logger.logInfo("======onActivityPause======");
        playState = 1;
        stopRenderTimer();
        stopRecording();
    }

    private long pausedNanos = 0;
    private long pauseStartNanos = 0;

    /**
     * Records the start of the pause in both clocks; markResumed adds the elapsed span to the
     * totals.
     */
    public void markPaused() {
        playState = 1;
        pauseStartMillis = System.currentTimeMillis();
        pauseStartNanos = System.nanoTime();
    }

    /**
     * Call this only after markPaused. After resetTiming, pauseStartMillis is 0, so resuming
     * without a pause would add the whole current epoch time to pausedMillis. A pause from 20000
     * to 21500 adds 1500, so frameTime carries on from where it stopped.
     */
    public void markResumed() {
        // 断点继续时候，清掉触摸的点
        updateClickPoint(-1, -1);

        playState = 3;
        pausedNanos += (System.nanoTime() - pauseStartNanos);
        pausedMillis += System.currentTimeMillis() - pauseStartMillis;
    }

    public boolean isSurfaceChanged() {
        return surfaceChanged;
    }

    public native long getRestTime(boolean isRenderingSplash);

    public native int[] getRightTopCoord();

    public String getTmpVideoFile() {
        return tmpVideoFile;
    }

    /**
     * Calls native checkEffectState before reading isLoadEffectSuccess, which startEffect sets
     * back to false.
     */
    public boolean isEffectLoaded() {
        checkEffectState();
        return isLoadEffectSuccess;
    }

    /**
     * True when the surface is ready and the effect is loaded, and either no recording is active
     * or the recorder reports that it is recording. It is read under frameLock so that recording
     * and the recorder agree.
     */
    public boolean isRecordable() {
        synchronized (frameLock) {
            return isSurfaceChanged()
                    && isEffectLoaded()
                    && (!recording || VideoRecorder.getInstance().isRecording());
        }
    }

    public boolean isRecordableNow() {
        synchronized (frameLock) {
            return isSurfaceChanged()
                    && isEffectLoaded()
                    && (!recording || VideoRecorder.getInstance().isRecording());
        }
    }

    /**
     * Render callback on the GL thread. After the first frame it pushes playState to native code,
     * works out frameTime, and draws the screen pass with true. While playing, with a prepared
     * recorder, and when frameController.shouldRenderFrame(30) allows it, it draws the same time
     * again with false into the recorder, passing pausedMillis to endFrame.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (firstFrame) {
            // clear the screen on the first frame
            firstFrame = false;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glClearColor(0, 0, 0, 1);
        } else {
            if (lock.tryLock()) {

                updateVideoStatus(playState);
                frameTime = System.currentTimeMillis() - startTime - pausedMillis;

                onDrawFrame(true, frameTime);

                synchronized (frameLock) {
                    if (playState == 3 && VideoRecorder.getInstance().isPrepared() && frameController.shouldRenderFrame(30)) {
                        frameController.save();
                        VideoRecorder.getInstance().makeCurrent();
                        VideoRecorder.getInstance().setTransformMatrix(frameController.matrix);
                        VideoRecorder.getInstance().beginFrame();

                        onDrawFrame(false, frameTime);

                        VideoRecorder.getInstance().endFrame(pausedMillis);

                        frameController.restore();
                    }
                }
                lock.unlock();
            }
        }
    }

    /**
     * Sets both sizes to the width, so the effect area is square and height is ignored. It passes
     * the native layer the current draft text, or an empty string when there is none, and today's
     * date as an English abbreviated month and a day without leading zero, set between bullets.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceChanged = false;
        firstFrame = true;
        displayHeight = displayWidth = width;
        String content = "";
        if (activity.getApp2().getCurrentDraft() != null) {
            content = activity.getApp2().getCurrentDraft().content;
        }

        String date = new SimpleDateFormat("• MMM/d •", Locale.ENGLISH).format(new Date());

        onSurfaceChanged(effectDir, effectName, effectFiles, content, date);

        // If the activity is already playing, the timer restarts but the state is set to paused
        // (1), so the recorder pass stays off until a resume sets 3.
        if (activity.isPlaying()) {
            startRenderTimer();
            playState = 1;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Clears the flag that gates the render timer, so no renders are requested while the
        // native side sets up.
        surfaceChanged = false;
        onSurfaceCreated();
    }

    /**
     * Drag handling for the effect's target. DOWN records the point. Each MOVE hit-tests natively
     * and, on a hit, sends the change since the last point: from (100,200) to (110,195) it sends
     * dx 10 and dy -5. A miss sends (-1,-1) and ends the drag. An UP with no movement while
     * playing also sends (-1,-1). Returning isDrag means events are consumed only while a drag is
     * live.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideResizeTip();

        int xViewInt = (int) event.getX();
        int yViewInt = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = true;
                lastTouchX = xViewInt;
                lastTouchY = yViewInt;
                break;
            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    if (activity.isPlaying() && !isMove) {
                        updateTargetPosition(-1, -1);
                    }
                    isMove = false;
                    isDrag = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrag && activity.isPlaying()) {
                    boolean hit = updateClickPoint(xViewInt, yViewInt);
                    if (hit) {
                        isMove = true;
                        int dx = xViewInt - lastTouchX;
                        int dy = yViewInt - lastTouchY;
                        updateTargetPosition(dx, dy);
                        lastTouchX = xViewInt;
                        lastTouchY = yViewInt;
                    } else {
                        updateTargetPosition(-1, -1);
                        isDrag = false;
                    }
                }
                break;
        }
        return isDrag;
    }

    private native void onSurfaceCreated();

    private native void onSurfaceChanged(String effectDirPath, String effectDir,
                                         String[] videoNames, String content, String date);


    private native void onDrawFrame(boolean isRenderingSplash, long time);

    private native void updateTargetPosition(int dx, int dy);

    private native boolean updateClickPoint(int x, int y);

    private native void updateVideoStatus(int videoStatus);

    /**
     * Posts to the UI thread because the activity's controls must be changed there.
     */
    protected void onVideoBegin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.enableControls();
            }
        });
    }

    /**
     * Runs on the UI thread but takes the same lock as the GL thread, so it waits for any frame in
     * progress. The render timer is stopped only while the activity counts down, and resetTiming
     * restarts the effect clock before the activity resumes.
     */
    protected void onVideoEnd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.logError("onVideoEnd=============");
                lock.lock();
                stopRecording();

                if (activity.isCountingDown()) {
                    stopRenderTimer();
                }

                resetTiming();

                activity.resumeFromLock();

                finished = true;
                lock.unlock();
            }
        });
    }

    private native void checkEffectState();

    final native void restart(int group, int child, boolean checkLocalEffect, String effectName);

    final native void destory();
}
