/*
 * Adapts the fragment's onlineMusicList to rows of item_music_online and recycles row views
 * through a view holder stored as the view's tag. A row in state 1 shows the circular progress
 * bar, and a row in state 2 shows the download icon. Each bind stores the holder on the MusicInfo
 * (musicDialog), which is how MusicDownloadCallback finds the bar to update while a download runs.
 */
package com.albeno.yowo.frag.dlg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.model.MusicInfo;
import com.albeno.yowo.widget.OnlineMusicCircleProgressBar;

class MusicOnlineAdapter extends BaseAdapter {

    final MusicFragment fragment;


    MusicOnlineAdapter(MusicFragment music){
        fragment = music;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return fragment.onlineMusicList != null ? fragment.onlineMusicList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fragment.onlineMusicList != null ? fragment.onlineMusicList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getView indexes the list directly, so it is only called while the list is non-null.
        final MusicInfo music = fragment.onlineMusicList.get(position);
        MusicOnlineViewHolder holder = null;
        if (convertView == null) {
            holder = new MusicOnlineViewHolder(fragment);
            convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.item_music_online, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_music_online_name);
            holder.stateView = (ImageView) convertView.findViewById(R.id.iv_music_online_state);
            holder.progressBar = (OnlineMusicCircleProgressBar) convertView.findViewById(R.id.roundProgressBar);
            convertView.setTag(holder);
        }
        else  {
            holder = (MusicOnlineViewHolder) convertView.getTag();
        }
        // A recycled row keeps the bar of its previous item, so the bar is reset and hidden before
        // the state decides what shows.
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(music.status);
        holder.progressBar.setVisibility(View.GONE);
        if (music.isNew == 1) {
            holder.stateView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(music.status);
        }
        else if (music.isNew == 2){
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setImageDrawable(fragment.downloadIcon);
        }
        // The position is refreshed on every bind. onProgress reads the list at this position and
        // checks that the musicId matches.
        holder.position = position;
        holder.nameView.setText(music.fileName);
        // When a holder is reused, an earlier item may still reference it. That is why onProgress
        // checks the musicId.
        music.musicDialog = holder;
        return convertView;
    }
}
