/*
 * Shows the home screen's upload items, one MediaFile per row, with a look chosen by retryCount:
 * waiting, uploading, done, failed or shareable. getView recycles rows through UploadViewHolder,
 * bindItem sets texts, visibility and click targets for the state, and onClick routes row, share,
 * remove and retry taps. Network lookups run on the app's task executor, and additions from other
 * threads go through addVideo onto the UI thread.
 */
package com.albeno.yowo.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.ToastUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.HomeActivity;
import com.albeno.yowo.frag.HomePagerFragment;
import com.albeno.yowo.model.MediaFile;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class HomeVideoUploadAdapter extends BaseAdapter implements View.OnClickListener{
    BaseActivity activity;
    /**
     * Shared by reference with the caller and with AddVideoRunnable; the retry tap removes items
     * from it directly.
     */
    public List videos; //动态视频的列表

    private LayoutInflater inflater;  //android获取布局
    /**
     * The three colors are read once in the constructor, so tipText switches among them per state
     * without resource lookups.
     */
    private int defaultTextColor;     //默认文字颜色
    private int successTextColor;     //成功的颜色
    private int failTextColor;        //失败的颜色
    /**
     * Time in milliseconds of the last accepted click for the 300 ms guard in onClick; 0 means no
     * click yet.
     */
    private long lastClickTime = 0;

    /**
     * Set by onClick before acting on an item; OpenUploadedVideoRunnable reads it on the executor
     * thread to choose the video to fetch.
     */
    MediaFile currentVideo = null;  //当前动态视频
    private HomePagerFragment fragment;

    public HomeVideoUploadAdapter(BaseActivity activity, HomePagerFragment fragment,
                                  List videoList) {
        this.activity = activity;
        this.fragment = fragment;
        videos = videoList;

        inflater = this.activity.getLayoutInflater();
        defaultTextColor = this.activity.getResources().getColor(R.color.color_hot_default_text);
        successTextColor = this.activity.getResources().getColor(R.color.color_upload_success_text);
        failTextColor = this.activity.getResources().getColor(R.color.color_upload_faild_text);
    }

    // 在UI线程中添加上传项并刷新列表
    public void addVideo(MediaFile video) {
        // Callable from a background thread, because the append and redraw run later in
        // AddVideoRunnable; the item appears after that runnable runs, not when this returns.
        activity.runOnUiThread(new AddVideoRunnable(this, video));
    }

    /*
    视图界面相关的  设置列表个数  获取item
     */
    @Override
    public int getCount() {   //设置个数
        // Null videos give zero rows, so getView is not asked to read a null list.
        return (videos != null) ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {  //获取当前item
        return (videos != null) ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are inflated once and reused; the inflated row takes the layout resource id as its view
     * id, which onClick matches to recognize a tap on the whole row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { //ViewGroup列表
        //获取上传动态的item
        MediaFile video = (MediaFile) videos.get(position);
        UploadViewHolder viewHolder = null;

        if (null == convertView) {
            viewHolder = new UploadViewHolder(this);
            convertView = inflater.inflate(R.layout.item_home_video_upload, null);  //获取item_home_video_upload
            convertView.setId(R.layout.item_home_video_upload);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_video_upload_icon);   //图标
            viewHolder.shareContainer = (RelativeLayout) convertView.findViewById(R.id.rl_video_upload_share_container);  //分享界面
            viewHolder.weiboButton = (ImageButton) convertView.findViewById(R.id.ib_update_share_weibo);  //微博分享按钮
            viewHolder.qzoneButton = (ImageButton) convertView.findViewById(R.id.ib_update_share_qzone);  //空间分享按钮
            viewHolder.pyqButton = (ImageButton) convertView.findViewById(R.id.ib_update_share_pyq);      //朋友圈分享按钮
            viewHolder.wechatButton = (ImageButton) convertView.findViewById(R.id.ib_update_share_wechat); //微信分享
            viewHolder.shareText = (TextView) convertView.findViewById(R.id.tv_video_upload_share);  //分享界面文本提示
            viewHolder.tipText = (TextView) convertView.findViewById(R.id.tv_video_upload_tip);    //提示，提示刚刚上传失败  或者 上传完成 或者在等待上传
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pgb_video_upload_pgb); //进度条
            viewHolder.repeatButton = (Button) convertView.findViewById(R.id.ib_video_upload_repeat);  //重复上传
            viewHolder.removeButton = (ImageButton) convertView.findViewById(R.id.ib_video_upload_remove);  //不需要上传了，移除这个item
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UploadViewHolder) convertView.getTag();
        }

        // Reset on every bind so a recycled row reports the item it now shows when tapped.
        viewHolder.video = video;
        bindItem(viewHolder, video, position, convertView);  //容器，视频，第几个，视图界面

        return convertView;
    }

    /**
     * Every case sets the visibility of tipText, progressBar, repeatButton, shareContainer and
     * removeButton and the row's click listener, so a recycled row shows only the controls of its
     * new state.
     */
    private void bindItem(UploadViewHolder viewHolder, MediaFile video, int position, View convertView) {
        // The icon is tagged with its position and hidden before ImageLoader.display receives it;
        // nothing in this adapter makes it visible again.
        viewHolder.icon.setTag(position);
        viewHolder.icon.setVisibility(View.INVISIBLE);

        ImageLoader.getInstance().display(3,
                viewHolder.icon, video.tag, position); //图标加载

        //上传相关的状态
        switch (video.retryCount) {
            case 0: //准备
                viewHolder.tipText.setVisibility(View.VISIBLE);
                viewHolder.tipText.setText(R.string.view_home_video_upload_wait);
                viewHolder.tipText.setTextColor(defaultTextColor);

                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.repeatButton.setVisibility(View.GONE);
                // The listener is cleared because a recycled row may still hold one set for a
                // done, failed or shareable item.
                convertView.setOnClickListener(null); //不可点击

                viewHolder.shareContainer.setVisibility(View.GONE);
                viewHolder.removeButton.setVisibility(View.GONE);

                break;
            case 1: //上传中
                viewHolder.tipText.setVisibility(View.VISIBLE);
                viewHolder.tipText.setText(R.string.view_home_video_uploading);
                viewHolder.tipText.setTextColor(defaultTextColor);

                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.repeatButton.setVisibility(View.GONE);
                convertView.setOnClickListener(null);

                // uploadState is drawn against a maximum of 100, so a value of 40 fills 40 percent
                // of the bar.
                viewHolder.progressBar.setMax(100);
                viewHolder.progressBar.setProgress(video.uploadState);

                viewHolder.shareContainer.setVisibility(View.GONE);
                viewHolder.removeButton.setVisibility(View.GONE);

                break;
            case 2: //成功
                viewHolder.tipText.setVisibility(View.VISIBLE);
                viewHolder.tipText.setText(R.string.view_home_video_upload_success);
                viewHolder.tipText.setTextColor(successTextColor);

                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.repeatButton.setVisibility(View.GONE);
                // Done rows stay clickable; onClick opens the uploaded video only when remark is
                // set.
                convertView.setOnClickListener(this);

                viewHolder.shareContainer.setVisibility(View.GONE);
                viewHolder.removeButton.setVisibility(View.GONE);

                break;
            case 3: //失败

                viewHolder.tipText.setVisibility(View.VISIBLE);
                viewHolder.tipText.setText(R.string.view_home_video_upload_faild);
                viewHolder.tipText.setTextColor(failTextColor);

                viewHolder.progressBar.setVisibility(View.GONE);

                // Retry is offered only while the app has a current draft; without one only the
                // remove button appears.
                if (activity.getApp2().getCurrentDraft() != null) {
                    viewHolder.repeatButton.setVisibility(View.VISIBLE);
                    // Buttons carry the MediaFile itself as their tag, so onClick acts on the item
                    // without a position lookup.
                    viewHolder.repeatButton.setTag(video);
                    viewHolder.repeatButton.setOnClickListener(this);  //重新上传
                } else {
                    viewHolder.repeatButton.setVisibility(View.GONE);
                }
                convertView.setOnClickListener(this);  //可点击

                viewHolder.shareContainer.setVisibility(View.GONE);

                //显示移除按钮
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                viewHolder.removeButton.setTag(video);
                viewHolder.removeButton.setOnClickListener(this);

                break;
            case 4: //可分享
                // Shareable rows get full width and a fixed height of 80 dp converted to pixels.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtil.dpToPx(80.0F));
                convertView.setLayoutParams(params);

                viewHolder.tipText.setVisibility(View.GONE);

                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.repeatButton.setVisibility(View.GONE);
                convertView.setOnClickListener(this);

                viewHolder.shareContainer.setVisibility(View.VISIBLE);
                viewHolder.weiboButton.setOnClickListener(this);
                viewHolder.weiboButton.setTag(video);
                viewHolder.pyqButton.setOnClickListener(this);
                viewHolder.pyqButton.setTag(video);
                viewHolder.wechatButton.setOnClickListener(this);
                viewHolder.wechatButton.setTag(video);
                viewHolder.qzoneButton.setOnClickListener(this);
                viewHolder.qzoneButton.setTag(video);

                //显示移除按钮
                viewHolder.removeButton.setVisibility(View.VISIBLE);
                viewHolder.removeButton.setTag(video);
                viewHolder.removeButton.setOnClickListener(this);

                break;
        }
    }


    /*
    点击事件响应
     */

    @Override
    public void onClick(View v) {
        // The first click only records its time; later clicks within 300 ms of the last accepted
        // one are dropped without moving that time. Example: accepted at 1000 ms, 1250 ms dropped,
        // 1310 ms accepted.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastClickTime < 300) { //300ms防暴击
                return;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }

        // Rows resolve to an entry name for the click log because their id is a layout resource
        // id.
        String id = activity.getResources().getResourceEntryName(v.getId());
        activity.getApp2().appendLog(this.getClass().getSimpleName() + "," + id + ",click;");

        switch (v.getId()) {
            case R.layout.item_home_video_upload: //点击整个item
                UploadViewHolder holder = (UploadViewHolder) v.getTag();
                currentVideo = holder.video;

                // Done and shareable items with a non-null remark fetch the video on the task
                // executor; currentVideo is set first because that runnable reads it. A failed
                // item switches the home activity to its personal tab, and waiting or uploading
                // rows have no listener at all.
                if (currentVideo.retryCount == 2 ||
                        currentVideo.retryCount == 4) {  //上传成功 或 可分享
                    if (currentVideo.remark != null) {
                        activity.getApp2().getTaskExecutor().execute(new OpenUploadedVideoRunnable(this));
                    }
                } else if (holder.video.retryCount == 3) {  //上传失败
                    ((HomeActivity) activity).selectPersonalTab();  // 返回到个人主页
                }

                break;
            case R.id.ib_update_share_weibo:
                currentVideo = (MediaFile) v.getTag();
                shareToWeibo(currentVideo);
                break;
            case R.id.ib_update_share_pyq:
                currentVideo = (MediaFile) v.getTag();
                // platform_type values are 0 Weibo, 1 Moments, 2 WeChat and 3 Qzone.
                shareToWeChat(currentVideo, 1);
                break;
            case R.id.ib_update_share_wechat:
                currentVideo = (MediaFile) v.getTag();
                shareToWeChat(currentVideo, 2);
                break;
            case R.id.ib_update_share_qzone:
                // Qzone launches the share screen at once with platform_type 3.
                currentVideo = (MediaFile) v.getTag();
                ((HomeActivity) activity).startActivityForResult(createShareIntent(currentVideo, 3), 6001);
                break;

                //移除
            case R.id.ib_video_upload_remove:
                currentVideo = (MediaFile) v.getTag();
                // Removal is handed to the fragment's resendUploadMessage; this path does not
                // change videos itself.
                fragment.resendUploadMessage(currentVideo);
                break;

            case R.id.ib_video_upload_repeat:  //上传失败后重新上传
                currentVideo = (MediaFile) v.getTag();
                // Only an item still in the list is removed, redrawn and retried, so a second tap
                // on the same stale button starts no second upload.
                if (videos.remove(currentVideo)) {  //移除原来的界面
                    notifyDataSetChanged();
                    fragment.retryUpload(currentVideo);  //重新上传
                }

                break;
        }
    }


    /**
     * When the WeChat app is installed, the app records the home activity as current and turns on
     * debug mode before the share screen starts; otherwise a toast is shown.
     */
    private void shareToWeChat(MediaFile video, int action) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        boolean isInstalled = api.isWXAppInstalled();

        if (isInstalled) {
            activity.getApp2().setCurrentActivity((HomeActivity) activity);
            activity.getApp2().setDebugEnabled(true);
            Intent intent = createShareIntent(video, action);
            ((HomeActivity) activity).startActivityForResult(intent, 6001);

        } else {
            ToastUtil.showLongToast(R.string.view_home_wx_no_install);
        }
    }

    /**
     * Weibo sharing needs the Weibo app both installed and supporting the SDK API; otherwise a
     * toast is shown instead.
     */
    private void shareToWeibo(MediaFile video) {
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity,
                "YOUR_WEIBO_APP_KEY");

        boolean isInstalled = api.isWeiboAppInstalled();
        boolean isSupported = api.isWeiboAppSupportAPI();

        if (isInstalled && isSupported) {
            Intent intent = createShareIntent(video, 0);
            ((HomeActivity) activity).startActivityForResult(intent, 6001);
        } else {
            ToastUtil.showLongToast(R.string.view_home_weibo_no_install);
        }
    }

    /**
     * Every share path builds its intent here, aimed at WXEntryActivity with share_type 2, the
     * MediaFile as upload_info and the platform code, and all launch it with request code 6001.
     */
    private Intent createShareIntent(MediaFile video, int action) {
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra("share_type", 2);
        intent.putExtra("upload_info", video);
        intent.putExtra("platform_type", action);
        return intent;
    }

}
