/*
 * Static controls for the monitoring system: refreshConfig turns every module switch on, and one
 * shared PerformanceLock pauses worker threads. suspendAll only raises the flag; threads actually
 * stop when they next call checkAwait, and stay blocked until stopSuspendAll or resumeAll signals
 * them. resumeAll also resumes every session that SessionDealWith lists.
 */
package com.fr.performance.control;

import com.fr.performance.concurrent.PerformanceLock;
import com.fr.performance.contral.PerformanceSwitcher;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;

import java.util.List;

/** 
* 监控休眠控制类
*/
public class PerformanceControlManager {
	
	/**
	 * 每次修改完配置后都需要调用该方法更新配置。
	 */
	public static void refreshConfig() {
		// TODO 在这里添加所有需要更新的Switcher!
		PerformanceSwitcher.RECORDER_SWITCHER.turnOn();
		PerformanceSwitcher.RUNTIME_MONITOR_SWITCHER.turnOn();
		PerformanceSwitcher.MEMORY_MONITOR_SWITCHER.turnOn();
	}
	
	private static final PerformanceLock GLOBAL_PERFORMANCE_LOCK = new PerformanceLock();
	
	
	public static void suspendAll() {
		GLOBAL_PERFORMANCE_LOCK.setAwait(true);
	}
	
	/**
	 * The flag is cleared before signalling, so threads woken here and threads checking afterwards
	 * both pass straight through.
	 */
	public static void stopSuspendAll() {
		GLOBAL_PERFORMANCE_LOCK.setAwait(false);
		GLOBAL_PERFORMANCE_LOCK.signal();
	}
	
	public static void checkAwait() {
		GLOBAL_PERFORMANCE_LOCK.checkAwait();
	}
	
	public static void resumeAll() {
		stopSuspendAll();
		resumeAllSessionIDInfor();
	}
	
	private static void resumeAllSessionIDInfor() {
		List<SessionIDInfor> list = SessionDealWith.getAllSession();
		for( SessionIDInfor sessionIDInfor : list ) {
			sessionIDInfor.resume();
		}
	}
	
	/**
	 * The name is matched case-insensitively and the first match wins; an unknown name changes
	 * nothing.
	 */
	public static void setSwitcherEnabled(String switchName, String enabled) {
		for(PerformanceSwitcher switcher : PerformanceSwitcher.values()) {
			if(switcher.getName().equalsIgnoreCase(switchName)) {
				switcher.setEnabled(enabled);
				return;
			}
		}
	}

}
