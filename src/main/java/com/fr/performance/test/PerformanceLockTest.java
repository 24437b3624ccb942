/*
 * Manual exercise of PerformanceLock. Five threads each wait on the lock three times and print
 * their id and iteration. The driver signals the lock three times, one second apart, so the output
 * shows how many waiters each signal releases.
 */
package com.fr.performance.test;

import com.fr.performance.concurrent.PerformanceLock;

public class PerformanceLockTest {
	
	public void _testLock() throws InterruptedException {
        PerformanceLock lock = new PerformanceLock();
        for(int i=0; i<5; i++){
            new InnerThread(i, lock).start();
        }
        Thread.sleep(1000);
        lock.signal();
        Thread.sleep(1000);
        lock.signal();
        Thread.sleep(1000);
        lock.signal();
    }

    static class InnerThread extends Thread {

        private final PerformanceLock lock;
        private final int id;
        public InnerThread(int id, PerformanceLock lock){
            this.id = id;
            this.lock = lock;

        }

        private static int count = 0;
        public void run(){
        	int i=0;
            // The increment happens inside the check, so the printed values are 1, 2 and 3.
            while(i++ < 3){
                lock.await();
                System.out.println("Thread"+id+":"+i);
            }
        }
    }
}
