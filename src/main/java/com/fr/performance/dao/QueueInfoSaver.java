/*
 * Buffers records in a bounded queue and writes them to a wrapped saver on a separate thread. Each
 * save enqueues, then starts a FlushThread unless one is already pending; the isFlush flag is set
 * before the thread starts and cleared by it after the queue is drained and the wrapped saver
 * flushed. The wrapped saver must be set before the first save.
 */
package com.fr.performance.dao;

import com.fr.performance.info.PerformanceInfo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class QueueInfoSaver implements InfoSaver {
	

	private int bufCount = 1;
	
	private static final int MAX = 10000;
	
	/**
	 * put blocks once 10000 records are waiting.
	 */
	private BlockingQueue<PerformanceInfo> buf = new ArrayBlockingQueue<PerformanceInfo>(MAX);
	
	InfoSaver saver = null;

	public QueueInfoSaver() {
	}

	
	public QueueInfoSaver(InfoSaver saver) {
		this.saver = saver;
	}
	
	public void setInfoSaver(InfoSaver saver) {
		this.saver = saver; 
	}
	
	@Override
	public void save(PerformanceInfo info) {
		try {
			buf.put(info); 
		} catch (InterruptedException e) {}
		tryFlushIfNeed();
	}

	public void setBufCount(int bufCount) {
		this.bufCount = bufCount;
	}

	private ReentrantLock flushLock = new ReentrantLock();
	
	private boolean isFlush = false;
	
	private synchronized boolean shouldFlush() {
		return !isFlush;
	}
	
	public void tryFlushIfNeed() {
		// tryLock means a caller never waits here; if another thread holds the lock, this call
		// starts no thread.
		if(shouldFlush() && flushLock.tryLock()) {
			try {
					if(shouldFlush()) { //重要，防止连续调用两次此函数时产生脏读。所以要重新判断一下
						isFlush = true;
						flush();
					}
			} finally {
				flushLock.unlock();
			}
		}
	}
	
	public void flush() {
			// The new thread's lock() waits until the caller in tryFlushIfNeed releases flushLock.
			new FlushThread().start();
	}
	
	private class FlushThread extends Thread {
		@Override
		public void run() {
			/**
			 * 两个线程同时执行flush会互相阻塞，
			 * 所以flush这个函数内也要加个锁。
			 */
			try {
				flushLock.lock();
					while(!buf.isEmpty()) {
						PerformanceInfo info = buf.poll();
						proxySave(info);
					}
					saver.flush();
				isFlush = false;
			} finally {
				flushLock.unlock();
			}
			
		}
	}
	
	public boolean isFlush() {
		// Returns false whenever the lock is held elsewhere, including while a flush thread is
		// draining.
		if(flushLock.tryLock()) {
			boolean ret = isFlush;
			flushLock.unlock();
			return ret;
		}
		return false;
	}
	
	private void proxySave(PerformanceInfo info) {
			saver.save(info);
	}

}
