/*
 * A subclass of XListViewNoRefresh that only forwards the three standard View constructors and
 * adds no behaviour of its own.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.albeno.common.widget.waterfall.XListViewNoRefresh;

public class PullListView extends XListViewNoRefresh {

    public PullListView(Context context) {
        super(context);
    }
    
    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
}
