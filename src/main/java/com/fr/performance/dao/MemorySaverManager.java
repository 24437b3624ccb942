/*
 * Writes a snapshot of the current reports when memory crosses the threshold, at most once every
 * ten seconds. Each accepted call creates a new over-memory file and saves through a
 * QueueInfoSaver, so the write happens on a background thread.
 */
package com.fr.performance.dao;

import com.fr.general.FRLogger;
import com.fr.performance.utils.SessionIDInfoUtils;

import java.util.logging.Level;

public class MemorySaverManager {
	
	private static long lastSaveTime = 0;
	private static int ignoreCount = 0;
	private static final long MIN_INTERVAL = 1000 * 10;
	private static final int MAX_IGNORE_COUNT = 100;
	
	
	public static void saveOverMemoryInfo() {
		if(isIgnore()) {
			return;
		}
		lastSaveTime = System.currentTimeMillis();
		saveOverMemoryInfo0();
	}
	
	private static boolean isIgnore() {
		// Example: a save at time T blocks calls until T + 10000 ms; because lastSaveTime starts
		// at 0, the first call always passes.
		if(System.currentTimeMillis() - lastSaveTime < MIN_INTERVAL) {
			return true;
		}
		return false;
	}
	
	
	private static void saveOverMemoryInfo0() {
		FRLogger.getLogger().log(Level.WARNING, "Memory is over threshold!"); 
		InfoSaver saver = createSaverInfo();
		saver.save(SessionIDInfoUtils.getCurrentReportInfo()); 
	}
	
	private static InfoSaver createSaverInfo() {
		return new QueueInfoSaver(JSONInfoSaver.create(FileManager.createOverMemoryFile()));
	}

}
