/*
 * Displays one user's header: avatar, name with a sex icon, fans, follow and video counts, and an
 * empty-state row. It reports the loaded user to a VideoListCallback. The user load is queued as
 * LoadUserTask on the app's task executor, first from onActivityCreated and again from setUserId,
 * and bindUserInfo fills the views from userInfo. userId and isSelf are kept across recreation in
 * the saved-state bundle. The host forwards touches through hitTest and clickViewById, and adjusts
 * the counts through updateCounts and the increment and decrement methods.
 */
package com.albeno.yowo.frag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.FansActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.activity.WebImageActivity;
import com.albeno.yowo.frag.dlg.RefreshListener2;
import com.albeno.yowo.model.UserInfo2;
import com.albeno.yowo.util.FileUtils;
import com.albeno.yowo.util.HitRegion;
import com.albeno.yowo.util.ImageLoader;

import java.io.File;

public class UserFragment extends BaseFragment implements RefreshListener2 {

    @ViewInject(R.id.rl_user_detail_empty)
    private RelativeLayout emptyRow;

    @ViewInject(R.id.ll_home_personal_fans)
    private LinearLayout fansLl;

    @ViewInject(R.id.tv_home_personal_fans)
    TextView fansTv;

    @ViewInject(R.id.ll_home_personal_follow)
    private LinearLayout followLl;

    @ViewInject(R.id.tv_home_personal_follow)
    TextView followTv;

    @ViewInject(R.id.tv_home_personal_name)
    private TextView nameTv;

    @ViewInject(R.id.iv_home_personal_head)
    private ImageView headIv;

    @ViewInject(R.id.vv_user_detail_cover)
    private View coverView;

    @ViewInject(R.id.tv_user_detail_count)
    private TextView countTv;
    @ViewInject(R.id.ll_user_detail_videos)
    private LinearLayout videoNumContainer;

    /**
     * Bounds are set in initDrawables because setCompoundDrawables uses a drawable's existing
     * bounds and would otherwise draw nothing.
     */
    private Drawable maleIcon, femaleIcon;

    /**
     * Null until a load fills it; decrementFans and onRefresh check for null, while the other
     * count methods assume it is set.
     */
    UserInfo2 userInfo;

    private VideoListCallback callback;

    String userId;
    /**
     * Chooses between the two video-count strings in bindUserInfo and decrementVideos.
     */
    private boolean isSelf;
    //可点击区域
    private HitRegion fansArea, followArea, headArea;


    public UserFragment() {
    }

    /**
     * The no-argument constructor leaves userId null and isSelf false unless onCreate restores
     * them from a saved bundle.
     */
    public UserFragment(String userId, boolean isSelf) {
        this.userId = userId;
        this.isSelf = isSelf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a bundle; on a first start, the constructor values stay in
        // place.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            isSelf = savedInstanceState.getBoolean("isSelf");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putBoolean("isSelf", isSelf);
    }

    /**
     * One runnable instance is shared by onActivityCreated and loadUser, so each load uses this
     * fragment's current userId.
     */
    private Runnable loadRunnable = new LoadUserTask(this);

    /**
     * 用户信息加载完成后刷新界面
     */
    final void bindUserInfo() {
        // Reveals the views that setUserId hid, then calls onUserLoaded before filling them. It
        // needs userInfo to be non-null, and also the app's current draft when videoCount is 0.
        dismissProgress();
        nameTv.setVisibility(View.VISIBLE);
        fansLl.setVisibility(View.VISIBLE);
        countTv.setVisibility(View.VISIBLE);
        followLl.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onUserLoaded(userInfo);
        }
        // A custom photo hides headIv until ImageLoader has loaded it; onClick opens the full
        // image only while headIv is visible. The default photo shows the bundled avatar and gets
        // no click listener here.
        if (!userInfo.photo.contains("default_user.png")) {
            headIv.setOnClickListener(this);
            headIv.setVisibility(View.INVISIBLE);
            headIv.setTag(Integer.valueOf(0));
            ImageLoader.getInstance().load(1200, headIv, userInfo.photo, 0);
        } else {
            headIv.setVisibility(View.VISIBLE);
            headIv.setImageResource(R.drawable.icon_avatar_large);
        }
        nameTv.setText(userInfo.name);
        // sex 0 shows the male icon and 1 the female icon; any other value leaves the name's
        // drawables as they were.
        if (userInfo.sex == 0) {
            nameTv.setCompoundDrawables(null, null, maleIcon, null);
        } else if (userInfo.sex == 1) {
            nameTv.setCompoundDrawables(null, null, femaleIcon, null);
        }
        fansTv.setText(getString(R.string.view_home_personal_fans, userInfo.fansCount));
        fansLl.setOnClickListener(this);
        followTv.setText(getString(R.string.view_home_personal_follow, userInfo.followCount));
        followLl.setOnClickListener(this);
        if (isSelf) {
            countTv.setText(getString(R.string.view_home_personal_videos, userInfo.videoCount));
        } else {
            countTv.setText(getString(R.string.view_video_detail_videos, userInfo.videoCount));
        }
        countTv.setOnClickListener(this);
        if (userInfo.videoCount == 0) {
            // For the user's own profile, the empty row is shown only if the draft directory could
            // be listed and none of its files lacks the uploading flag; for example, two files
            // that both carry the flag give draftCount 0 and show the row. A null listing changes
            // nothing.
            if (userInfo.userId.equals(getApp().getCurrentDraft().userId)) {
                File[] files = new File(YowoApplication.getInstance().getDraftPath()).listFiles();
                // 统计有效的草稿文件
                int draftCount = 0;
                if (files != null) {
                    for (File file : files) {
                        if (!FileUtils.hasUploadingFlag(file.getAbsolutePath())) {
                            draftCount++;
                        }
                    }
                }
                if (files != null && (files.length == 0 || draftCount == 0)) {
                    emptyRow.setVisibility(View.VISIBLE);
                    videoNumContainer.setVisibility(View.GONE);
                }
            } else {
                // For another user's profile, zero videos always shows the empty row but leaves
                // videoNumContainer as it was.
                emptyRow.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            emptyRow.setVisibility(View.INVISIBLE);
            videoNumContainer.setVisibility(View.VISIBLE);
        }
    }

    private void loadUser() {
        getApp().getTaskExecutor().execute(loadRunnable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_user_detail;
    }

    @Override
    public void initData() {
        initDrawables();
    }

    private void initDrawables() {
        maleIcon = getResources().getDrawable(R.drawable.icon_user_male);
        maleIcon.setBounds(0, 0, maleIcon.getMinimumWidth(), maleIcon.getMinimumHeight());
        femaleIcon = getResources().getDrawable(R.drawable.icon_user_female);
        femaleIcon.setBounds(0, 0, femaleIcon.getMinimumWidth(), femaleIcon.getMinimumHeight());
        // Registering with HomeActivity lets the activity call onRefresh when the login state
        // changes.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setLoginCallback(this);
        }
    }

    /**
     * The region is built on first use from the view's screen position at that moment and is
     * cached with no reset, so later layout changes are not reflected. The same holds for the
     * follow and head regions.
     */
    private HitRegion getFansArea() {
        if (fansArea == null) {
            int[] location = new int[2];
            fansLl.getLocationOnScreen(location);
            fansArea = new HitRegion(location[0], location[1], fansLl.getWidth(), fansLl.getHeight(), fansLl.getId());
        }
        return fansArea;
    }

    private HitRegion getFollowArea() {
        if (followArea == null) {
            int[] location = new int[2];
            followLl.getLocationOnScreen(location);
            followArea = new HitRegion(location[0], location[1], followLl.getWidth(), followLl.getHeight(), followLl.getId());
        }
        return followArea;
    }

    private HitRegion getHeadArea() {
        if (headArea == null) {
            int[] location = new int[2];
            headIv.getLocationOnScreen(location);
            headArea = new HitRegion(location[0], location[1], headIv.getWidth(), headIv.getHeight(), headIv.getId());
        }
        return headArea;
    }

    public int hitTest(float x, float y) {
        // Regions are tested in the order fans, follow, head, and the first match wins;
        // coordinates are truncated to int, and 0 is returned when none matches.
        if (getFansArea().contains((int) x, (int) y)) {
            return getFansArea().getId();
        } else if (getFollowArea().contains((int) x, (int) y)) {
            return getFollowArea().getId();
        } else if (getHeadArea().contains((int) x, (int) y)) {
            return getHeadArea().getId();
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Progress is shown here and dismissed by bindUserInfo.
        showProgress();
        getApp().getTaskExecutor().execute(loadRunnable);
    }

    /**
     * 增加粉丝量
     */
    public void incrementFans() {
        userInfo.fansCount += 1;
        fansTv.setText(getString(R.string.view_home_personal_fans, userInfo.fansCount));
    }

    /**
     * 封面透明度
     */
    public void setCoverAlpha(float alpha) {
        // alpha is expected in 0 to 1 and scaled to 0 to 255 over white; for example, 1.0 gives
        // opaque white and 0 gives full transparency.
        coverView.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
    }

    /**
     * 点击指定ID的View,该View可以是不可见的.
     */
    public void clickViewById(int id) {
        // Searches the whole activity's view hierarchy, not only this fragment's views.
        View view = getActivity().findViewById(id);
        if (view != null) {
            view.performClick();
        }
    }

    public void updateCounts(final int fansCount, final int followCount) {
        // Hops to the UI thread, so hosts may call it from a worker thread.
        getActivity().runOnUiThread(new UpdateCountsTask(this, fansCount, followCount ));
    }


    public void setCallback(VideoListCallback callback) {
        this.callback = callback;
    }

    /**
     * The header views are hidden until the reload fills them again; the views must already be
     * injected.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        headIv.setVisibility(View.INVISIBLE);
        nameTv.setVisibility(View.INVISIBLE);
        fansLl.setVisibility(View.INVISIBLE);
        followLl.setVisibility(View.INVISIBLE);
        countTv.setVisibility(View.INVISIBLE);
        loadUser();
    }

    public void decrementFans() {
        if (userInfo != null) {
            userInfo.fansCount -= 1;
            // Clamped at zero, so 0 becomes -1 and then 0 again.
            if (userInfo.fansCount < 0) {
                userInfo.fansCount = 0;
            }
            if (fansTv != null) {
                fansTv.setText(getString(R.string.view_home_personal_fans, userInfo.fansCount));
            }

        }
    }

    public void decrementVideos() {
        // Unlike the fan count, the video count is not clamped. The empty row is shown when the
        // count reaches 0 and the draft directory is missing or empty.
        userInfo.videoCount -= 1;
        if (isSelf) {
            countTv.setText(getString(R.string.view_home_personal_videos, userInfo.videoCount));
        } else {
            countTv.setText(getString(R.string.view_video_detail_videos, userInfo.videoCount));
        }
        File[] draft_envDir = (new File(YowoApplication.getInstance().getDraftPath())).listFiles();
        if(userInfo.videoCount == 0 && (draft_envDir == null || draft_envDir.length == 0)) {
            showEmptyRow();
        }
    }

    public void showEmptyRow() {
        emptyRow.setVisibility(View.VISIBLE);
        videoNumContainer.setVisibility(View.GONE);
    }

    public void hideEmptyRow() {
        emptyRow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only to the user's own profile: the follow text is refreshed from userInfo and
        // the callback's onEmpty runs.
        if (requestCode == 2100 && resultCode == 6009 && userInfo.userId.equals(getApp().getCurrentDraft().userId)) {
            followTv.setText(getString(R.string.view_home_personal_follow, userInfo.followCount));  //关注数刷新
            if (callback != null) {
                callback.onEmpty();
            }
        }
        // Runs for any request code with this result, so after request 2100 the follow text is set
        // twice, the final value coming from the current draft.
        if (resultCode == 6009 && userInfo.userId.equals(getApp().getCurrentDraft().userId)) {
            followTv.setText(getString(R.string.view_home_personal_follow, getApp().getCurrentDraft().followCount));  //关注数刷新
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isClickAllowed()) {
            Intent intent;
            switch (v.getId()) {
                case R.id.ll_home_personal_fans:
                    intent = new Intent(getActivity(), FansActivity.class);
                    intent.putExtra("user_info", userInfo);
                    // The fans row passes user_type 1 and the follow row passes 2; both use the
                    // same request code.
                    intent.putExtra("user_type", 1);
                    startActivityForResult(intent, 2100);
                    break;
                case R.id.ll_home_personal_follow:
                    intent = new Intent(getActivity(), FansActivity.class);
                    intent.putExtra("user_info", userInfo);
                    intent.putExtra("user_type", 2);
                    startActivityForResult(intent, 2100);
                    break;
                case R.id.iv_home_personal_head:
                    if (headIv.getVisibility() == View.VISIBLE){
                        intent = new Intent(getActivity(), WebImageActivity.class);
                        intent.putExtra("image_path", userInfo.photo);
                        startActivity(intent);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Updates the follow count only while this fragment shows the current user's own profile.
        if (userInfo != null&&userInfo.userId.equals(getApp().getCurrentDraft().userId)) {
            followTv.setText(getString(R.string.view_home_personal_follow, getApp().getCurrentDraft().followCount));
        }
    }
}
