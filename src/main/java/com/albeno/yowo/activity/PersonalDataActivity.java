/*
 * Shows the current user's profile, taken from getApp2().getCurrentDraft(), and lets the user
 * change the nickname and head photo. Result 1000 delivers a picked image URI, and result 1001
 * delivers a camera bitmap that is first saved to a file. Both go through startCrop, which asks
 * the system crop action for a square 250x250 JPEG written to one temp file. Result 1002 shows
 * that file and runs UploadPhotoRunnable on the thread pool. setNickName writes a new nickname
 * into the draft and the label.
 */
package com.albeno.yowo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.common.util.BitmapUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.util.SdCardUtil;
import com.albeno.common.widget.ViewInject;
import com.albeno.yowo.R;
import com.albeno.yowo.frag.dlg.HeadPhotoFragment;
import com.albeno.yowo.frag.dlg.ModifyNickFragment;
import com.albeno.yowo.util.ImageLoader;
import com.albeno.yowo.util.StoragePaths;

import java.io.File;
import java.io.IOException;

public class PersonalDataActivity extends BaseActivity{


    @ViewInject(R.id.ib_personal_data_back)
    private ImageButton backBtn;

    @ViewInject(R.id.ll_personal_data_head)
    private RelativeLayout headRow;

    @ViewInject(R.id.ll_personal_data_nick)
    private LinearLayout nickRow;

    @ViewInject(R.id.iv_personal_data_head)
    private ImageView headIv;

    @ViewInject(R.id.tv_personal_data_nick)
    private TextView nickTv;

    @ViewInject(R.id.tv_personal_data_sex)
    private TextView sexTv;

    @ViewInject(R.id.tv_personal_data_type)
    private TextView accountTv;


    /**
     * Given bounds in loadIcons, because setCompoundDrawables draws a drawable at its own bounds,
     * and a drawable without bounds would not be seen.
     */
    private Drawable qqIcon;
    private Drawable weiboIcon;
    private Drawable wechatIcon;
    private Drawable yowoIcon;

    private Runnable uploadPhotoTask = new UploadPhotoRunnable(this);

    /**
     * Both dialogs are created on first use and reused afterwards.
     */
    private ModifyNickFragment nickFragment;
    private HeadPhotoFragment headPhotoFragment;
    @Override
    public int getLayoutId() {
        return R.layout.act_personal_data;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadIcons must run before showUserInfo, which assigns the icons to accountTv.
        loadIcons();
        setListeners();
        showUserInfo();
    }

    private void loadIcons() {
        qqIcon = getResources().getDrawable(R.drawable.icon_persondata_qq);
        qqIcon.setBounds(0,0,qqIcon.getMinimumWidth(),qqIcon.getMinimumHeight());

        weiboIcon= getResources().getDrawable(R.drawable.icon_persondata_weibo);
        weiboIcon.setBounds(0,0,weiboIcon.getMinimumWidth(),weiboIcon.getMinimumHeight());

        wechatIcon = getResources().getDrawable(R.drawable.iocn_persondata_wechat);
        wechatIcon.setBounds(0,0,wechatIcon.getMinimumWidth(),wechatIcon.getMinimumHeight());

        yowoIcon = getResources().getDrawable(R.drawable.icon_persondata_yowo);
        yowoIcon.setBounds(0,0,yowoIcon.getMinimumWidth(),yowoIcon.getMinimumHeight());
    }

    private void setListeners() {
        backBtn.setOnClickListener(this);
        nickRow.setClickable(true);
        nickRow.setOnClickListener(this);
        headRow.setClickable(true);
        headRow.setOnClickListener(this);
    }

    private void showUserInfo() {
        // Without a current draft the views keep their layout defaults.
        if (this.getApp2().getCurrentDraft() != null ) {
            headIv.setTag(0);
            headIv.setVisibility(View.INVISIBLE);
            Logger.logInfo("getApp().getUser().headPhoto:"+getApp2().getCurrentDraft().photo);
            ImageLoader.getInstance().load(600*2,headIv,this.getApp2().getCurrentDraft().photo,0);   //加载图片
            nickTv.setText(this.getApp2().getCurrentDraft().name);
            // A sex of 0 shows male and any other value shows female.
            if(this.getApp2().getCurrentDraft().sex ==0) {
                sexTv.setText(R.string.view_personal_data_male);
            } else {
                sexTv.setText(R.string.view_personal_data_female);
            }
            // Comparisons start from the literal, so a null source falls through to yowoIcon, as
            // does any unknown source.
            if("qq".equals(this.getApp2().getCurrentDraft().source)) {
                accountTv.setCompoundDrawables(qqIcon, null, null, null);
            } else if("weibo".equals(this.getApp2().getCurrentDraft().source)) {
                accountTv.setCompoundDrawables(weiboIcon, null, null, null);
            } else if("wechat".equals(this.getApp2().getCurrentDraft().source)) {
                accountTv.setCompoundDrawables(wechatIcon, null, null, null);
            } else {
                accountTv.setCompoundDrawables(yowoIcon, null, null, null);
            }
            accountTv.setText(this.getApp2().getCurrentDraft().email);

        }
    }


    /**
     * Requires a current draft; the label is set from the draft after it has been updated.
     */
    public void setNickName(String nickName) {
        this.getApp2().getCurrentDraft().name = nickName;
        nickTv.setText(this.getApp2().getCurrentDraft().name);
    }


    private void showNickDialog() {
        if(nickFragment == null) {
            nickFragment = new ModifyNickFragment();
        }
        nickFragment.show(getFragmentManager(),null);
    }

    private void showHeadDialog() {
        if (headPhotoFragment == null) {
            headPhotoFragment = new HeadPhotoFragment();
            headPhotoFragment.setListener(new HeadPhotoListener(this));
        }
        headPhotoFragment.show(getFragmentManager(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; cancelled picks or crops do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 1000://从相册的一张图片回调
                    Uri uri = null;
                    if ((uri = data.getData()) != null) {
                        startCrop(uri);    //开始切图
                    }
                    break;
                // The bitmap from the "data" extra is saved to a file so the crop action can be
                // given a file URI.
                case 1001:
                    Bundle extras = null;
                    if ((extras = data.getExtras()) != null) {
                        Bitmap bmp = extras.getParcelable("data");  //拿到bmp
                        String targetPath = BitmapUtil.saveBitmap(bmp);
                        uri = Uri.fromFile(new File(targetPath));
                        startCrop(uri);
                    }
                    break;
                case 1002:
                    // The cropped image is read from the temp file, because startCrop asked for
                    // output there and set return-data to false.
                    if (data.getExtras() != null) {
                        //切图完成，刷新
                        refreshHeadPhoto();
                        getThreadPool().execute(uploadPhotoTask);
                    }
                    break;
            }
        }
    }

    private void startCrop(Uri uri) {
        // Without a mounted SD card there is no temp file, so no crop is started.
        if (getTempPhotoFile() == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");//交给系统处理，系统会找到合适的action
        intent.setDataAndType(uri, "image/*");//为系统指定类型
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio and 250x250 output, scaled up if needed, give a square head photo.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);  //输出大小
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // return-data为true时，直接返回bitmap，可能会很占内存
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1002);
    }

    /**
     * Always the same tmp.jpg, so each crop overwrites the previous one.
     */
    private Uri getCropUri() {
        return Uri.fromFile(getTempPhotoFile());
    }

    /**
     * Returns null when no SD card is mounted; otherwise it returns tmp.jpg in the image cache
     * dir, creating it if absent and ignoring a failed create.
     */
    final File getTempPhotoFile() {
        File home = null;
        if (SdCardUtil.isSdCardMounted()) {
            home = new File(StoragePaths.imageCacheDir, "tmp.jpg");
            try {
                home.createNewFile();
            } catch (IOException e) {

            }
        }
        return home;
    }

    /**
     * Does nothing without a temp file; otherwise it shows the cropped image directly, before any
     * upload.
     */
    private void refreshHeadPhoto() {
        File tmpFile = getTempPhotoFile();
        if (tmpFile == null) {
            return;
        }
        Bitmap tmpPhoto = BitmapUtil.loadBitmap(tmpFile.getAbsolutePath());
        headIv.setImageBitmap(tmpPhoto);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are handled only when isClickAllowed permits them.
        if(isClickAllowed()) {
            switch (v.getId()) {
                case R.id.ib_personal_data_back:
                    finish();
                    break;
                case R.id.ll_personal_data_nick:
                    showNickDialog();
                    break;
                case R.id.ll_personal_data_head:
                    this.showHeadDialog();
                    break;
            }
        }
    }
}
