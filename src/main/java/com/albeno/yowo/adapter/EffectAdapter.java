/*
 * Builds the list of effects for one category of the app's download list and handles their
 * selection in MakeVideoActivity. The constructor turns each Effect into an EffectItem, resolving
 * its icon and config to local files through the database's URL-to-file lookup and marking it
 * ready (0) or not downloaded (2). getView draws each icon with a red mask on the effect
 * MakeVideoActivity reports as current, a gray mask elsewhere, and a download icon or progress bar
 * by state. A debounced click stores selectedIndex and calls onEffectSelected, which either plays
 * a ready effect or shows a progress dialog and hands an EffectClickRunnable to the app's task
 * executor. The host activity must be a MakeVideoActivity, since both paths cast to it.
 */
package com.albeno.yowo.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.albeno.common.util.Logger;
import com.albeno.yowo.R;
import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.activity.BaseActivity;
import com.albeno.yowo.activity.MakeVideoActivity;
import com.albeno.yowo.model.Effect;
import com.albeno.yowo.model.EffectGroup;
import com.albeno.yowo.model.EffectItem;
import com.albeno.yowo.model.MusicItem;
import com.albeno.yowo.widget.CustomProgressDialog;
import com.albeno.yowo.widget.CustomProgressDialog.HideDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends BaseAdapter implements View.OnClickListener
{
    public EffectAdapter(BaseActivity activity, int index)
    {
        this.activity = activity;
        this.categoryIndex = index;
        // 获取布局加载器
        this.inflater =
                (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // 获取遮罩
        this.maskGrayDrawable = activity.getResources().getDrawable(R.drawable.mask_gray);
        this.maskRedDrawable = activity.getResources().getDrawable(R.drawable.mask_red);
        // 加载列表数据
        if (index < activity.getApp2().getDownloadList().size())
        {
            Effect effect;
            EffectGroup group = (EffectGroup) activity.getApp2().getDownloadList().get(index);
            EffectItem item;
            for (int i = 0, len = group.effects.size(); i < len; i++)
            {
                item = new EffectItem();
                effect = (Effect) group.effects.get(i);
                item.id = effect.effectId;
                item.name = effect.effectName;
                item.musicId = effect.effectMusicId;
                // For a remote icon, the database maps the URL to a downloaded file name; with no
                // entry, the item falls back to the name shape1 in the same icon folder.
                if (URLUtil.isHttpsUrl(effect.effectIcon) || URLUtil.isHttpUrl(effect.effectIcon))
                {
                    String name =
                            YowoApplication.getInstance().getDatabase()
                                    .getUrlLocal(effect.effectIcon);
                    if(null!=name){
                        // 读取已下载的特效图像
                        item.iconPath =
                                activity.getExternalFilesDir("icon").getAbsolutePath() + File.separator
                                        + name;
                    }else{
                        // 图标尚未下载，使用默认图标
                        item.iconPath =
                                activity.getExternalFilesDir("icon").getAbsolutePath() + File.separator
                                        + "shape1";
                        Logger.logDebug("ExpandableHListAdapter--ExpandableHListAdapter() error, the effect's icon haven't download");
                    }
                } else
                {
                    // 引用的资源文件名称
                    item.iconPath =
                            activity.getExternalFilesDir("icon").getAbsolutePath() + File.separator
                                    + effect.effectIcon;
                }
                // 初始化本地配置文件
                if (URLUtil.isHttpsUrl(effect.config) || URLUtil.isHttpUrl(effect.config))
                {
                    // A remote config counts as ready (0) once the database knows its local file.
                    // Otherwise configPath keeps the remote URL and the state is 2, which getView
                    // shows as a download icon and onEffectSelected treats as a reason to start a
                    // download.
                    String name =
                            YowoApplication.getInstance().getDatabase().getUrlLocal(effect.config);
                    if (name != null)
                    {
                        item.configPath =
                                activity.getExternalFilesDir("effect").getAbsolutePath() + File.separator
                                        + name;
                        item.state = 0;
                    } else
                    {
                        item.configPath = effect.config;
                        item.state = 2;
                    }
                } else
                {
                    // A non-URL config is taken as a file name in the effect folder and is always
                    // marked ready.
                    item.configPath =
                            activity.getExternalFilesDir("effect").getAbsolutePath() + File.separator
                                    + effect.config;
                    item.state = 0;
                }

                this.effects.add(item);
            }
        }
    }

    /**
     * Declared after the constructor, but field initialisers run before any constructor body, so
     * the constructor can already add to this list.
     */
    List<EffectItem> effects = new ArrayList<EffectItem>();
    /**
     * Stays -1 until the first click; onClick writes it before onEffectSelected reads it.
     */
    int selectedIndex = -1;

    // 特效状态: 0 已就绪, 1 下载中, 2 未下载
    private void onEffectSelected(final EffectViewHolder holder, final EffectItem item)
    {
        // play() is called on every selection, before the state is checked.
        BaseActivity host = this.activity;
        ((MakeVideoActivity) host).play();
        // 特效已就绪，直接选中
        if (item.state == 0)
        {
            // selectedIndex holds the clicked row here, so the category and the row both go to
            // tryPlayEffect. The list is redrawn only when it returns true, which moves the red
            // mask.
            if (((MakeVideoActivity) host).tryPlayEffect(this.categoryIndex, this.selectedIndex))
            {
                // 通知视图更新选中状态
                this.notifyDataSetChanged();
            }
        } else if (item.state != 1 && item.state != 3)
        {
            this.pendingHolder = holder; // 保存当前正在更新的holder,异步回调使用
            // 显示进度条
            this.showProgressDialog(false);

            // Items in state 1 or 3 are skipped, so a second click on an item in state 1
            // (downloading) starts no second task. The dialog shown just before this call cannot
            // be cancelled.
            this.activity
                    .getApp2()
                    .getTaskExecutor()
                    .execute(new EffectClickRunnable(this, holder, item));
        }
    }

    /**
     * 检查音乐是否已下载，未下载则在后台下载
     *
     * @param uuid 音乐id
     * @return 总是 false
     */
    boolean ensureMusicDownloaded(final String uuid)
    {
        boolean isMusicOk = false;
        MusicItem item = YowoApplication.getInstance().getDatabase().getMusic(uuid);
        // The do/while(false) block lets each failed check break out to the single return. A
        // download is queued only for a known music record with an http(s) URL that the database
        // has no local file for.
        do
        {
            if (item == null)
            {
                break;
            }
            String pathFile = item.musicUrl;
            // 只处理网络地址
            if (!URLUtil.isHttpsUrl(pathFile) && !URLUtil.isHttpUrl(pathFile))
            {
                break;
            }
            // 是否已经下载
            String name;
            name = YowoApplication.getInstance().getDatabase().getUrlLocal(pathFile);
            if (name != null)
            {
                break;
            }
            // This uses the activity's thread pool, not the app task executor that effect
            // downloads go through.
            activity.getThreadPool().execute(new DownloadMusicRunnable(this, uuid));
        } while (false);
        return isMusicOk;
    }

    /**
     * Both accessors lock the adapter, so a write made on one thread is seen by a later read on
     * another.
     */
    final synchronized void setLoading(boolean yes)
    {
        this.loading = yes;
    }

    final synchronized boolean isLoading()
    {
        return this.loading;
    }

    EffectViewHolder pendingHolder;

    public void refresh()
    {
        // Can be called off the UI thread, because the dismissal is posted to it.
        activity.runOnUiThread(new DismissDialogRunnable(this));
    }

    CustomProgressDialog progressDialog;

    /**
     * The dialog is created once and reused. Each show reattaches the hide listener and clears the
     * loading flag before the dialog appears.
     */
    public void showProgressDialog(boolean cancelable)
    {
        if (this.progressDialog == null)
        {
            this.progressDialog = CustomProgressDialog.create(this.activity);
        }
        this.progressDialog.setHideListener(this.dismissListener);
        this.setLoading(false);
        this.progressDialog.setCancelable(cancelable);
        this.progressDialog.show();
    }

    /**
     * Gets the dialog's hide events and holds a reference back to this adapter.
     */
    private HideDialogListener dismissListener = new EffectCancelListener(this);

    BaseActivity activity;
    private boolean loading = false;
    // 遮罩
    private Drawable maskGrayDrawable = null;

    private LayoutInflater inflater = null;
    private Drawable maskRedDrawable;
    int categoryIndex;

    @Override
    public int getCount()
    {
        return (effects != null) ? effects.size() : 0;
    }

    @Override
    public Object getItem(int pos)
    {
        return (effects != null) ? effects.get(pos) : null;
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        EffectItem effectItem = (EffectItem) effects.get(position);
        EffectViewHolder holder;
        if (null == convertView)
        {
            holder = new EffectViewHolder(this);
            // 加载布局
            convertView = inflater.inflate(R.layout.item_make_video_effect2, null);
            // The layout id is reused as the view id so that onClick can recognise effect rows by
            // it.
            convertView.setId(R.layout.item_make_video_effect2);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_make_effect_icon);
            holder.downloadIcon =
                    (ImageView) convertView.findViewById(R.id.iv_new_effect_icon);// 下载小图标
            holder.badge = (ImageView) convertView.findViewById(R.id.iv_make_effect_cover);
            holder.progressBar =
                    (ProgressBar) convertView.findViewById(R.id.pgb_effect_download_progress);
            // 保存到视图
            convertView.setTag(holder);
        } else
        {
            // 从视图读取
            holder = (EffectViewHolder) convertView.getTag();
        }
        // Written on every bind, since a recycled view may now show another position; onClick
        // reads it back through the tag.
        holder.position = position;
        // 效果图像
        if (!TextUtils.isEmpty(effectItem.iconPath))
        {
            // ".png" is appended here, so iconPath is stored without an extension: a path ending
            // in icon/shape1 is read from icon/shape1.png.
            holder.thumbnail.setImageDrawable(Drawable.createFromPath(effectItem.iconPath + ".png"));
        } else
        {
            holder.thumbnail.setVisibility(View.GONE);
        }
        // 如果是选中的,进行标识
        if (position == ((MakeVideoActivity) activity).getEffectIndex() // 当前播放项
                && //
                categoryIndex == ((MakeVideoActivity) activity).getEffectGroup() // 当前类型标识
                )
        {
            // Red marks the effect whose position and category both match MakeVideoActivity's
            // current effect; a match on position alone in another category stays gray.
            holder.badge.setImageDrawable(maskRedDrawable);
        } else
        {
            holder.badge.setImageDrawable(maskGrayDrawable);
        }
        // 下载状态
        if (effectItem.state == 0)
        {
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        } else if (effectItem.state == 1)
        {
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // State 1 shows the bar at item.progress. State 0 hides both views, and any other
            // value shows the download icon.
            holder.progressBar.setProgress(effectItem.progress);
        } else
        {
            // 显示“下载图标”
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
        // 单击监听
        convertView.setOnClickListener(this);
        return convertView;
    }

    /**
     * 防止重复点击
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id) {
            // 点击特效列表项
            case R.layout.item_make_video_effect2:
                // A click within 300 ms of the last accepted one is dropped without moving the
                // mark: accepted at 0 ms, dropped at 250 ms, accepted at 320 ms.
                if (0 == lastClickTime) {
                    lastClickTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - lastClickTime < 300) {
                    break;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }

                // 根据视图获取holder数据
                EffectViewHolder holder = (EffectViewHolder) v.getTag();
                // Set before onEffectSelected so that tryPlayEffect receives the clicked row.
                selectedIndex = holder.position;
                EffectItem item = (EffectItem) effects.get(holder.position);
                onEffectSelected(holder, item);
                break;
        }
    }
}
