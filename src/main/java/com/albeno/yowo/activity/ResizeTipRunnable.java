/*
 * Positions the resize tip beside the make view's top-right corner. When the corner is at 0,0, the
 * tip stays hidden and tips_first_resize is stored as true. Otherwise the tip is placed, shown,
 * and resetFlag is called with that key.
 */
package com.albeno.yowo.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.albeno.common.util.DensityUtil;

class ResizeTipRunnable implements Runnable {

	final MakeVideoActivity activity;

	ResizeTipRunnable(MakeVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int[] rightTopCoord = activity.makeView.getRightTopCoord();
		if (rightTopCoord[0] == 0 && rightTopCoord[1] == 0) { 
			SharedPreferences sp = activity.getApp2().getPreferences();
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("tips_first_resize", true);  
			editor.commit();
		} else {
			int screenW = activity.getResources().getDisplayMetrics().widthPixels;
			
			int tipWidth = DensityUtil.dpToPx(158);
			int tipRightOff = DensityUtil.dpToPx(22);
			int tipHeight = DensityUtil.dpToPx(40);
			int tipTopOff = DensityUtil.dpToPx(18);
			int tipArrowWidth = DensityUtil.dpToPx(28);
			
			int x, y;
			x = rightTopCoord[0] - tipWidth;
			y = rightTopCoord[1] + tipTopOff;
			
			if (rightTopCoord[0] + tipRightOff > screenW) {
				x = screenW - tipWidth - tipRightOff;
			}

			// This check runs after the right-edge one and overrides it. For example, at density 3
			// the 158 dp tip is 474 px wide, so a corner x of 300 gives 300 - 474 < 0 and x
			// becomes 0.
			if (rightTopCoord[0] - tipWidth < 0) {
				x = 0;
			}
			
			// A corner closer to the top than the tip's height puts the tip at the offset plus the
			// arrow width below the top edge.
			if (rightTopCoord[1] - tipHeight < 0) {
				y = tipTopOff + tipArrowWidth;
			}
			
			activity.resizeTip.setX(x);
			activity.resizeTip.setY(y);
			activity.resizeTip.setVisibility(View.VISIBLE);               
            activity.resetFlag("tips_first_resize");  
		}
	}
}
