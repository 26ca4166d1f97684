/*
 * Adapts the fragment's localMusicList to rows of item_music_select and reuses row views through a
 * holder kept in the view's tag. Each bind first resets the colours and the optional views, then
 * applies the item's state. State 3 shows the selected marker in the selected colour, and state 5
 * shows the red dot. The holder is stored back on the item as effectDialog.
 */
package com.albeno.yowo.frag.dlg;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.yowo.R;
import com.albeno.yowo.model.MusicInfo;

class MusicSelectAdapter extends BaseAdapter {

    final MusicFragment fragment;

    MusicSelectAdapter(MusicFragment music){
        fragment = music;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return fragment.localMusicList != null ? fragment.localMusicList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return fragment.localMusicList != null ? fragment.localMusicList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MusicInfo music = fragment.localMusicList.get(position);
        MusicSelectViewHolder holder = null;
        if (convertView == null) {
            holder = new MusicSelectViewHolder(fragment);
            convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.item_music_select, null);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_music_select_tag);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_music_select_name);
            holder.stateView = (ImageView) convertView.findViewById(R.id.iv_music_select_state);
            holder.redDotView = (ImageView) convertView.findViewById(R.id.iv_music_online_red_circle);
            convertView.setTag(holder);
        }
        else  {
            holder = (MusicSelectViewHolder) convertView.getTag();
        }
        // An empty or null tag hides the tag view instead of showing a blank label.
        if (TextUtils.isEmpty(music.musicTag)) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setText(music.musicTag);
            holder.tagView.setVisibility(View.VISIBLE);
        }
        // Recycled rows keep the previous item's markers and colours, so everything is reset to
        // normal before the switch.
        holder.redDotView.setVisibility(View.GONE);
        holder.stateView.setVisibility(View.GONE);
        holder.tagView.setTextColor(fragment.normalItemColor);
        holder.nameView.setTextColor(fragment.normalItemColor);
        switch (music.isNew) {
            case 3://选中状态,隐藏红点
                holder.stateView.setVisibility(View.VISIBLE);
                holder.tagView.setTextColor(fragment.selectedItemColor);
                holder.nameView.setTextColor(fragment.selectedItemColor);
                break;
            case 5://有红点
                holder.redDotView.setVisibility(View.VISIBLE);
                break;
            // Any other state keeps the reset look with no marker and the normal colour.
            default:
                //默认不变
                break;
        }
        holder.position = position;
        holder.nameView.setText(music.fileName);
        holder.tagView.setText(music.musicTag);
        // The holder is stored on the item, so a later bind that reuses the holder leaves the
        // earlier item pointing at another row.
        music.effectDialog = holder;
        return convertView;
    }
}
