/*
 * Fixed-size pool whose constructor starts one WorkerThread per requested count inside this daemon
 * thread group. execute queues a task and wakes one waiting worker, while workers block in
 * takeTask until a task arrives.
 */
package com.albeno.common.util;

import java.util.LinkedList;

public class ThreadPool extends ThreadGroup{
	private static int groupNumber = 1;
	private boolean stopped;
	private int threadCount;
	private LinkedList taskQueue;
	
	public ThreadPool(int i){
		super(groupNumber + "");
		stopped = false;
		threadCount = i;
		this.setDaemon(true);
		taskQueue = new LinkedList();
		for (int index = 0; index < i; index++) {
            new WorkerThread(this, index).start();
        }
	}
	
	/**
	 * Waits on the pool's monitor and returns null only when the queue is empty and the pool is
	 * stopped, which ends the calling worker.
	 */
	synchronized Runnable takeTask(int i) throws InterruptedException{
		Runnable task;
		while(taskQueue.size() == 0){
			if(stopped)
				return null;
			wait();
		}
		task = (Runnable) taskQueue.removeFirst();
		return task;
	}
	
	public synchronized void clearTasks(){
		if(stopped)
            return;
		if(taskQueue.size() > 0)
            taskQueue.clear();
	}
	
	public synchronized void execute(final Runnable task){
		if(stopped)
            return;
		if(task == null)
            return;
		// The queue holds at most twice the thread count. With 3 threads, for example, 6 tasks can
		// wait and a seventh is dropped without notice.
		if(taskQueue.size() < threadCount * 2){
			taskQueue.add(task);
			notify();
		}		
	}
}
