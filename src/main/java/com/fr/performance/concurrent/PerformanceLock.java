/*
 * Lets threads park until another thread releases them: setAwait(true) raises a flag, threads
 * calling checkAwait then block, and signal clears the flag and wakes every waiter. A version
 * counter, read and bumped under the lock, ends a wait only after a signal issued later than the
 * wait began.
 */
package com.fr.performance.concurrent;

import com.fr.performance.exception.PerformanceInterruptedException;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PerformanceLock {
	
	private ReentrantLock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();
	private int blockVersion = 0;
	private volatile boolean shouldWait = false; 
	
	public void await() {
		lock.lock();
		try {
			int version = blockVersion;
			// Looping on the captured version sends spurious wakeups back to waiting; only
			// signal's increment lets the loop end.
			while(version == blockVersion) {
				try {
					condition.await();
				} catch (InterruptedException e) {
					throw new PerformanceInterruptedException(e);
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	public void checkAwait() {
		// The unlocked read of the volatile flag is a fast path; it is checked again under the
		// lock, so a signal that lands in between releases the caller instead of leaving it
		// waiting.
		if(!shouldWait)
			return;
		lock.lock();
		try {
			if(shouldWait)
				await();
		} finally {
			lock.unlock();
		}
	}
	
	public void setAwait(boolean awaitStatus) {
		shouldWait = awaitStatus;
	}
	
	public void signal() {
		lock.lock();
		shouldWait = false;
		try {
			blockVersion++;
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

}
