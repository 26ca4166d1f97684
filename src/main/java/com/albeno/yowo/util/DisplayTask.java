/*
 * Runs on the main thread after a download task has decoded its image: it caches the bitmap and
 * shows it, or a placeholder, on the task's view, then starts the most recently queued pending
 * download on the shared executor.
 */
package com.albeno.yowo.util;

import android.view.View;

import com.albeno.common.util.IdGenerator;

/**
 * 显示对象
 *
 */
class DisplayTask implements Runnable {
	final ImageDownloadTask task;
	final ImageLoader loader;

	DisplayTask(ImageDownloadTask task, ImageLoader loader) {
		this.task = task;
		this.loader = loader;
	}
	
	/**
	 * Views are reused, so the view's Integer tag must still equal the tag the task was created
	 * with; otherwise the result belongs to another item and nothing is shown.
	 */
	public void run() {
		// 控件图片的tag是否一致
	    if (((Integer)task.imageView.getTag()).intValue() == task.tag) {
	      if (task.bitmap != null) {
	        task.owner.putBitmap(IdGenerator.generate(task.url), task.bitmap);

	        // 二次确认
	        if (((Integer)task.imageView.getTag()).intValue() == task.tag) {
	          task.imageView.setImageBitmap(task.bitmap);
	        }
	      } else {
	    	  if (task.placeholderType == 1200) {
	    		  task.imageView.setImageBitmap(task.owner.avatarBitmap);
	    	  } else if (task.placeholderType == 1201) {
	    		  task.imageView.setImageBitmap(task.owner.defaultBitmap);
	    	  }
	      }
	      task.imageView.setVisibility(View.VISIBLE);
	    }

	    // Pops from the top of the stack, so the newest pending request runs next.
	    if (!task.owner.pendingTasks.isEmpty()) {
	      ImageDownloadTask newTask2 = (ImageDownloadTask) task.owner.pendingTasks.pop();
	      task.owner.executor.execute(newTask2);
	    }
	}
}
