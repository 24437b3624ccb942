/*
 * Builds and holds the saver that report results go through: a filter using ReportInfoMatcher,
 * then a queue that writes on a background thread, then a JSON saver appending to the record file.
 * The chain is created on first use and can be replaced with setReportInfoSaver.
 * getUniqueCreateTime hands out strictly increasing millisecond stamps.
 */
package com.fr.performance.dao;

import com.fr.general.FRLogger;
import com.fr.performance.info.IReportPerformanceInfo;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/** 
* 存储报表收集性能的Recorder的记录结果。
*/
public class PerformanceSaverManager { 
	
	private static InfoSaver reportInfoSaver;
	
	public static InfoSaver getReportInfoSaver() {
		if(reportInfoSaver == null) {
			// Records rejected by the matcher never reach the queue or the file.
			FilterInfoSaver filterInfoSaver = new FilterInfoSaver(new QueueInfoSaver(createJSONInfoSaver()));
			filterInfoSaver.setMatcher(new ReportInfoMatcher());
			reportInfoSaver = filterInfoSaver;
		}
		return reportInfoSaver;
	}
	
	
	public static void setReportInfoSaver(InfoSaver saver) {
		reportInfoSaver = saver;
	}
	
	@SuppressWarnings("unused")
	private static SerializerInfoSaver createSerializerInfoSaver() {
		SerializerInfoSaver serializerInfoSaver = new SerializerInfoSaver();
		NoHeaderObjectOutputStream out = null;
		try {
			out = new NoHeaderObjectOutputStream(new BufferedOutputStream(new FileOutputStream(FileManager.getInfoSaveFile(), true)));
		} catch(IOException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		serializerInfoSaver.setOutput(out);
		return serializerInfoSaver;
	}
	
	private static JSONInfoSaver createJSONInfoSaver() {
		return JSONInfoSaver.create(FileManager.getInfoSaveFile());
	}
	
	/**
	 * 当报表完成时，将性能信息更新到性能记录文件里。
	 */
	public static void saveReportPerformanceInfo(IReportPerformanceInfo session) {
		getReportInfoSaver().save(session);
	}

	private static long lastCreateTime = 0;
	
	private static ReentrantLock createTimeLock = new ReentrantLock();
	
	/**
	 * 获得唯一的创建时间。
	 */
	public static long getUniqueCreateTime() {
		// The clock is read before the lock is taken, so stamps follow lock order, not call order.
		long createTime = System.currentTimeMillis();
		try {
			createTimeLock.lock();
			// Example: last 1000 and clock 1000 gives 1001; another call at 1000 gives 1002; a
			// call at 1005 gives 1005.
			if(createTime > lastCreateTime) {
				lastCreateTime = createTime;
				return createTime;
			}
			createTime = lastCreateTime + 1;
			lastCreateTime = createTime;
			return createTime;
		} finally {
			createTimeLock.unlock();
		}
	}
	
}
