/*
 * Keeps in-memory registries for Excel data submission. PROCESS_TABLE maps process ids to
 * SubmitProcess objects, and PROCESS_TASK_QUEUE maps task ids to ordered lists of process ids so a
 * caller can check whether its process is first in line for a task. Every method here that reads
 * or writes either map locks on the class. A timer started in the static block drops expired
 * processes and deletes their stored files, and stop cancels that timer.
 */
package com.fr.write.web.excel;

import com.fr.base.FRContext;
import com.fr.stable.StableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 *  Excel数据提交控制
 *    
 */

public class ExcelSubmitManager {
	
	public static final Map PROCESS_TABLE = new HashMap(64); //Excel数据处理任务列表,processid<->SubmittProc

	public static Timer EXCEL_SUBMIT_TIMER = null;
	
	public final static String PROCESS_ID = "processid";

	/** 记录某一任务前面有多少个processid*/
	public static final Map PROCESS_TASK_QUEUE = new HashMap(64); //task_id<->queueArrayList
	
	//在3600s后删除带文件的Process及相关文件.
	private static final long FILE_TIMEOUT = 60L * 60L * 1000L;
	
	//在300s后删除无文件的Process
	private static final long SIMPLE_TIMEOUT = 5L * 60L * 1000L;
	
	
	static {
		try {
			
			EXCEL_SUBMIT_TIMER = new Timer();
			// The first sweep runs 15 minutes after the class loads, then every 20 minutes, on the
			// timer's background thread.
			EXCEL_SUBMIT_TIMER.schedule(new TimerTask() {
				public void run() {
					removeTimeoutProcesss();
				}
			}, 15L * 60L * 1000L, 20L * 60L * 1000L); //每20分钟进行一次比较.
		}catch(Exception e) {
			FRContext.getLogger().error("ExcelSubmit timeout schedule init failed! " 
					+ e.getMessage(), e);
		}
	}
	
	/**
	 * 判断数据提交过程是否过期，过期时删除
	 *
	 */
	private static void removeTimeoutProcesss(){
		
		// Processes with files are collected here and their files deleted after the class lock is
		// released, so disk work does not block other callers of the maps.
		final List delFileList = new ArrayList();
		
		synchronized( ExcelSubmitManager.class ) {
		
			Set entrySet = PROCESS_TABLE.entrySet();
			Iterator it = entrySet.iterator();
			long cur_time = System.currentTimeMillis();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				final SubmitProcess sp = (SubmitProcess) entry.getValue();
				// A process still in PROCESSING gets a 2-hour limit (7,200,000 ms), so one whose
				// dealTime is 3 hours old is removed and one 1 hour old is kept.
				if(sp.getProcessState()==SubmitProcess.STATE.STATE_PROCESSING){
					//处理中的Process在7200s后删除
					if(cur_time - sp.getDealTime() > 2L * 60L * 60L * 1000L) {
						if( sp.getFilePath() != null ) {
							delFileList.add(sp);
						}
						it.remove();
					}
				}else{
					// Other states expire after FILE_TIMEOUT (1 hour) when a file path is
					// recorded, otherwise after SIMPLE_TIMEOUT (5 minutes).
					if( sp.getFilePath() != null ) {
						if(cur_time - sp.getDealTime() > FILE_TIMEOUT) {
							delFileList.add(sp);
							it.remove();
						}
					}else{
						if(cur_time - sp.getDealTime() > SIMPLE_TIMEOUT) {
							it.remove();
						}
					}
				}
			}
		}
		
		int len = delFileList.size();
		for(int i=0; i<len; i++){
			SubmitProcess sp = (SubmitProcess)(delFileList.get(i));
			// This takes the same lock SubmitProcess.finalize holds before deleting the same path,
			// so the two never delete it at once.
			synchronized( sp ){
				try{
		            if(sp.getFilePath() != null) {
		                File file = new File(sp.getFilePath());
		                StableUtils.deleteFile(file);
		                sp.setFilePath(null); //避免被GC清理时进行该判断处理.
		            }
				}catch(Exception e){
				}
			}
		}
	}
	
	public static SubmitProcess getSubmitProcess(String processId) throws Exception{
		
		synchronized( ExcelSubmitManager.class ) {
			// A null id returns null without consulting the map.
			if(processId == null) return null;
			return (SubmitProcess)PROCESS_TABLE.get( processId );
		}
	}
	
	public static void removeSubmitProcess(String processId)throws Exception{
		
		synchronized( ExcelSubmitManager.class ) {
			if(processId == null) return ;
			PROCESS_TABLE.remove(processId);
		}
	}

	
	public static void addTaskQueue(String taskId, String processId) {
		
		synchronized( ExcelSubmitManager.class ) {
			
			if(taskId == null || processId == null) {
				return;
			}
			
			// Process ids are appended in arrival order, so the first one added for a task stays
			// at index 0 until it is removed.
			Object q = PROCESS_TASK_QUEUE.get( taskId );
			List list = null;
			if(q == null) {
				list = new ArrayList();
				list.add(processId);
				PROCESS_TASK_QUEUE.put(taskId, list);
			} else {
				list = (ArrayList)q;
				list.add(processId);
			}
		}
	}
	
	public static boolean isAheadInQueue(String taskId, String processId) {
		
		synchronized( ExcelSubmitManager.class ) {
			
			if(taskId == null || processId == null) {
				return false;
			}
			
			boolean isAhead = false;
			Object q = PROCESS_TASK_QUEUE.get( taskId );
			List list = null;
			if(q != null) {
				list = (ArrayList)q;
				// This is true only when the id is at index 0; an unknown task or an id not in the
				// list gives false.
				isAhead = (list.indexOf(processId)==0);
			}
			return isAhead;
		}
	}
	
	public static void removeTaskQueue(String taskId, String processId) {
		
		synchronized( ExcelSubmitManager.class ) {
			
			if(taskId == null || processId == null) {
				return;
			}
			
			Object q = PROCESS_TASK_QUEUE.get( taskId );
			List list = null;
			if(q == null) {
				return;
			} else {
				list = (ArrayList)q;
				// This removes the first matching id; a list left empty stays in the map under its
				// task id.
				list.remove(processId);
			}
		}
	}
	
	public static void stop() {
		// Cancelling stops all future sweeps; the static block runs once, so the timer is not
		// recreated in the same class loader.
		try {
			
			if(EXCEL_SUBMIT_TIMER != null) {
				EXCEL_SUBMIT_TIMER.cancel();
			}
		}catch(Throwable t) {
			FRContext.getLogger().error("cancel timer-2 failed");
		}
	}
}
