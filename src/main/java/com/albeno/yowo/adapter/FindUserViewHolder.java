/*
 * Caches the views of one user row for FindUserAdapter2, which stores it as the row's tag and the
 * follow button's tag and reads position to find the user.
 */
package com.albeno.yowo.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class FindUserViewHolder {
    public int position;         //用户对应的下标

    public ImageView headImage;  //用户头像
    public ImageView headCover;  //圆圈遮挡
    public ImageView headNumImage;  //头像数字图片

    public TextView nameText;   //昵称
    public TextView videoText;  //时间信息

    public ImageButton followButton; //关注按钮
    final FindUserAdapter2 adapter;

    FindUserViewHolder(FindUserAdapter2 adapter) {
        this.adapter = adapter;
    }
}
