/*
 * A top-aligned dialog whose progress bar a Handler fills from 0 to 100 in steps of one. create
 * builds it and keeps it as a shared instance. show and startProgress look up the bar lazily, and
 * dismiss stops the ticking.
 */
package com.albeno.yowo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.albeno.yowo.R;

public class MakeTimeDialog extends Dialog 
{
	private static MakeTimeDialog	instance = null;
	private boolean 				initialized = false;
	ProgressBar progressBar;
	int progress;
	int stepDelay;
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Each tick adds one and reschedules until the value passes 100, then clamps it. With
			// a delay of 5000, a tick comes every 50 ms, so the bar fills in about 5 s.
			case 2000:
				progress++;
				if (progress > 100)
				{
					progress = 100;
				}
				else
				{
					handler.sendEmptyMessageDelayed(2000, stepDelay);
				}
				progressBar.setProgress(progress);
				break;
			}
		}
	};
	
	public MakeTimeDialog(Context context, int theme)
	{
		super(context, theme);
	}

	protected MakeTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}
	
	public static MakeTimeDialog create(Context context)
	{
		// Each call replaces the shared instance. Each dialog looks up the bar in its own
		// content view.
		instance = new MakeTimeDialog(context, R.style.CustomTimeDialog);
		instance.setContentView(R.layout.inc_make_video_pgb);
		instance.getWindow().getAttributes().gravity = Gravity.TOP;
        
        return instance;
	}
	
	private void ensureProgressBar()
	{
		if (!initialized && progressBar == null)
		{
			progressBar = (ProgressBar) findViewById(R.id.pgb_video_make_gen);
			progressBar.setMax(100);
		}
		initialized = true;
	}
	
	/**
	 * Only sets the counter. A tick still pending takes it to 101, clamps it to 100 and stops the
	 * chain.
	 */
	public void complete(int delay)
	{
		progress = 100;
	}

	public void startProgress(int delay)
	{
		ensureProgressBar();
		stepDelay = delay / 100;
		progress = 0;
		// Removing pending ticks first keeps a restart from running two chains at once.
		handler.removeMessages(2000);
		handler.sendEmptyMessage(2000);
	}
	
	@Override
	public void dismiss()
	{
		handler.removeMessages(2000);
		super.dismiss();
	}
	
	@Override
	public void show()
	{
		ensureProgressBar();
		super.show();
	}
	
}
