/*
 * Worker loop for ThreadPool: it takes tasks from its pool and runs them until it is interrupted
 * or takeTask returns null.
 */
package com.albeno.common.util;

class WorkerThread extends Thread {
	final ThreadPool pool;
	private int       index;
	
	public WorkerThread(ThreadPool pool, int index){
		// Joins the pool's thread group, with its index as the thread name.
		super(pool, index + "");
		this.pool = pool;
		this.index = index;
	}
	
	public void run() {
		Runnable task = null;
		for (;!isInterrupted();) {
			try {
				task = pool.takeTask(index);
			} catch (InterruptedException e) {
				e.printStackTrace();
				task = null;
			}
            if (task == null) {
                return;
            }
            try {
               Logger.logDebug("work thread [" + android.os.Process.myTid() + "] execute a new task.");
               task.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            Logger.logDebug("work thread [" + android.os.Process.myTid() + "] finish the task.");
		}
		// Reached only when the interrupted flag is seen at the top of the loop; a null task
		// returns before this line.
		Logger.logError("work thread isInterrupted!");
	}
	
	
}
