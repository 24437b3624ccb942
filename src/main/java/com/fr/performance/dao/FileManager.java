/*
 * Locates and creates the files where performance data is kept, all under the current environment
 * path in a "performance" folder. The record file performanceAnalyze.db is created on demand under
 * FILE_LOCK, which callers can also hold through lock and unlock, always paired. Over-memory
 * snapshots go to a "memory" subfolder, each in a new timestamp-named file.
 */
package com.fr.performance.dao;

import com.fr.base.FRContext;
import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

/** 
* 管理保存性能信息的文件
*/
public class FileManager {
	
	public static final String CHARSET = "UTF-8";
	
	private static final String SAVE_NAME = "performanceAnalyze.db";
	private static final String SAVE_PREFIX = "performance";
	private static final String OVER_MEMORY_DIR_NAME = "memory";
	
	public static final String OVER_MEMORY_NAME = "over_memory";
	
	public static final String MEMORY_NAME_SUFFIX = ".info";
	
	// 每条记录前的分隔标记
	public static final byte[] INFO_MARK = {72, 51, -22, 91, -85, -75, 6, 32};
	
	public static File getInfoSaveFile() {
		try {
			lock();
			// Resolves to <env path>/performance/performanceAnalyze.db; parent folders and the
			// file are created when missing.
			File file = new File(StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), SAVE_PREFIX, SAVE_NAME));
			ensureParentDirExists(file);
			createFile(file);
			return file;
		} finally {
			unlock();
		}
	}
	
	/**
	 * A failure to create is only logged, so callers still get the File and discover the problem
	 * on open.
	 */
	private static void createFile(File file) {
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch(IOException e) {
				FRLogger.getLogger().log(Level.WARNING, e.getMessage());
			}
		}
	}
	
	/**
	 * Reentrant, so deleteInfoSaveFile can hold it and still call getInfoSaveFile, which locks it
	 * again.
	 */
	public static final ReentrantLock FILE_LOCK = new ReentrantLock();
	
	public static void lock() {
		FILE_LOCK.lock();
	}
	
	/**
	 * 删除记录文件，不能操作正在记录的文件！
	 */
	public static boolean deleteInfoSaveFile() { 
		lock();
		try {
			// getInfoSaveFile creates the file when it is absent, so the exists check only fails
			// if that creation failed.
			File file = getInfoSaveFile();
			if(!file.exists()) 
				return false;
			return file.delete();
		} finally {
			unlock();
		}
	}
	
	
	/**
	 * Name is "over_memory" + yyyyMMdd_HHmmss + ".info"; when that file exists, "_" plus the
	 * current millisecond count is added and retried until a free name is found. This path does
	 * not take FILE_LOCK.
	 */
	public static File createOverMemoryFile() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		
		Date date = new Date();
		
		File file = new File(getOverMemoryPathName(simpleDateFormat.format(date)));
		ensureParentDirExists(file);
		File retFile = file;
		while(retFile.exists()) {
			retFile = new File(getOverMemoryPathName(simpleDateFormat.format(date) + "_" + (System.currentTimeMillis())));
		}
		createFile(retFile);
		return retFile;
	}
	
	private static String getOverMemoryPathName(String label) {
		String pathName = StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), SAVE_PREFIX, OVER_MEMORY_DIR_NAME, 
				OVER_MEMORY_NAME + label + MEMORY_NAME_SUFFIX);
		return pathName;
	}
	
	
	
	public static String getOverMemoryDir() {
		String pathName = StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), SAVE_PREFIX, OVER_MEMORY_DIR_NAME);
		return pathName;
	}
	
	private static void ensureParentDirExists(File file) {
		File dir = file.getParentFile();
		if(!dir.exists()) {
			dir.mkdirs();
		}
	}
	
	/**
	 * The given name is joined to the memory folder as is; no file is created here.
	 */
	public static File getOverMemoryFile(String fileName) {
		File savedFile = new File(StableUtils.pathJoin(getOverMemoryDir(),fileName));
		return savedFile;
	}
	
	public static void unlock() {
		FILE_LOCK.unlock();
	}
	
	public static void main(String[] args) {
		System.out.println(new Date());
	}
	
}
