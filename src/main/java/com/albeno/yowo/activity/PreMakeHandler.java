/*
 * Handles background frame-work results on the activity's handler. Message 1000 is sent by
 * SplitFramesRunnable after splitting. Messages 1001 and 1002 open MakeVideoActivity with either
 * the intent's video path or the cut output. It reads activity state such as actType, interestId,
 * tagNames, isEvent and dstPath directly. Every handled message ends with runOnUi, and other codes
 * are ignored.
 */
package com.albeno.yowo.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.albeno.common.util.Logger;

class PreMakeHandler extends Handler {

	final PreMakeActivity activity;

	PreMakeHandler(PreMakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 1000 means frames are ready. Cut mode 0 re-enables the seek bar and the icon; any other
		// mode re-enables the tailor controls.
		case 1000:
			if (activity.actType == 0){     
        		activity.seekBar.setEnabled(true);                          				                	        		    
        		activity.iconIv.setEnabled(true);                       
        	} else {                                                
        		activity.tailorSeekBar.setEnabled(true);          
        		activity.tailorView.setEnabled(true);  
                                    		    
        	} 	                          		  
			// the frames are ready: the splitting progress closes
			activity.runOnUi();
			break;
		// 1001 passes the original video path, and 1002 passes the tailored dstPath. Both start
		// MakeVideoActivity only on an unlocked screen, and the progress closes either way.
		case 1001:
			KeyguardManager km1 = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
			if (!km1.inKeyguardRestrictedInputMode()) {
				Intent intent = new Intent(activity, MakeVideoActivity.class);
				intent.putExtra("interest_id", activity.interestId);
				intent.putExtra("video_path", activity.getIntent().getStringExtra("video_path"));
				intent.putExtra("audio_path", activity.getIntent().getStringExtra("audio_path"));
				// Tag names travel as a String array extra. Sizing the array to the list lets
				// toArray fill it in place.
				String[] nameArray = new String[activity.tagNames.size()];
				activity.tagNames.toArray(nameArray);
				intent.putExtra("name_path", nameArray);
				intent.putExtra("isEvent", activity.isEvent);
				// Both start paths use request code 6006.
				activity.startActivityForResult(intent, 6006);
			}
			activity.runOnUi();
			break;
		case 1002:
			{
				// Reuses km1 from the 1001 case, since the switch shares one scope; the braces
				// keep intent and nameArray local.
				km1 = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
				if (!km1.inKeyguardRestrictedInputMode()) {
					Intent intent = new Intent(activity, MakeVideoActivity.class);
					intent.putExtra("interest_id", activity.interestId);
					intent.putExtra("video_path", activity.dstPath);
					// The audio path still comes from the launching intent, so the cut video is
					// paired with the original audio path.
					intent.putExtra("audio_path", activity.getIntent().getStringExtra("audio_path"));
					String[] nameArray = new String[activity.tagNames.size()];
					activity.tagNames.toArray(nameArray);
					intent.putExtra("name_path", nameArray);
					intent.putExtra("isEvent", activity.isEvent);
					Logger.logDebug("PreMakeActivity MSG_DETECT_ALL_FRAME_SUCCESS2 path=" + activity.dstPath);
					activity.startActivityForResult(intent, 6006);
				}
			}
			activity.runOnUi();
			break;
		}
	}
}
