/*
 * Holds the state of one Excel data submission: the task id, the workbook built from the upload,
 * the template to submit, a numeric processing state, the time of the last step, an optional path
 * to a stored upload file and a progress tracker. ExcelSubmitManager reads the state, dealTime and
 * filePath to decide when the process expires. finalize deletes any file path still recorded when
 * the object is garbage collected.
 */
package com.fr.write.web.excel;

import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.stable.StableUtils;
import com.fr.web.core.service.ESProgressPercent;

import java.io.File;

/**
 * 
 *  数据提交过程
 *    
 */
public class SubmitProcess {

	
	/**
	 * State codes are plain ints from -1 to 4, and getProcessStateString maps each one to a label.
	 */
	public static class STATE {
		public static final int STATE_UN_INIT = -1;
		public static final int STATE_PROCESSING = 0;
		public static final int STATE_IMPORTED = 1;
		public static final int STATE_VARIFY_SUCCESS = 2;
		public static final int STATE_VARIFY_FAIL = 3;
		public static final int STATE_SUBMITED = 4;
	}
	
	private long taskId = -1;				//任务模板id
	private WriteWorkBook book = null;		//Excel数据在FR模板对应的结果 
	private TemplateWorkBook template = null; //待提交结果
	private int processState = STATE.STATE_UN_INIT;		//处理状态
	private long dealTime = -1;				//处理时间
	private String filePath = null;			//暂存上传的文件路径
    private ESProgressPercent processPercent;
	
	public SubmitProcess(long taskId, WriteWorkBook book, TemplateWorkBook template ) {
		this.taskId = taskId;
		this.book = book;
		this.template = template;
		// A new process starts as IMPORTED rather than UN_INIT, with dealTime set to now, so its
		// expiry clock starts at construction.
		this.processState = STATE.STATE_IMPORTED;
		this.dealTime = System.currentTimeMillis();
        this.processPercent = new ESProgressPercent();
	}

	public WriteWorkBook getBook() {
		return book;
	}

	public void setBook(WriteWorkBook book) {
		this.book = book;
	}

	public int getProcessState() {
		return processState;
	}
	
	public long getTaskId()
	{
		return taskId;
	}
	
	public String getProcessStateString()
	{
		if(processState == STATE.STATE_UN_INIT)
		{
			return "UN INIT";			
		}
		else if(processState == STATE.STATE_PROCESSING)
		{
			return "PROCESSING";
		}
		else if(processState == STATE.STATE_IMPORTED)
		{
			return "IMPORTED";
		}
		else if(processState == STATE.STATE_VARIFY_SUCCESS)
		{
			return "VARIFY SUCCESS";
		}
		else if(processState == STATE.STATE_VARIFY_FAIL)
		{
			return "VARIFY FAIL";
		}
		else
		{
			// Any value not matched above, including one outside -1..4, is reported as SUBMITED.
			return "SUBMITED";
		}
		
	}

	public void setProcessState(int processState) {
		this.processState = processState;
	}

	public long getDealTime() {
		return dealTime;
	}

	/**
	 * The timeout sweep measures age from this value, so setting it to the current time postpones
	 * expiry.
	 */
	public void setDealTime(long dealTime) {
		this.dealTime = dealTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public TemplateWorkBook getTemplate() {
		return template;
	}

	public void setTemplate(TemplateWorkBook template) {
		this.template = template;
	}
	
	
	public ESProgressPercent getProcessPercent() {
        return processPercent;
    }

    public int getPercent() {
		return processPercent.getPercent();
	}

	protected void finalize() throws Throwable {
		// The manager's sweep takes the same lock, so only one of them deletes the file and clears
		// the path.
		synchronized( this ) {
			if(filePath != null) {
				try {
					File file = new File(filePath);
					StableUtils.deleteFile(file);
					filePath = null;
				} catch(Exception e) {
				}
			}
		}
	}
}
