/*
 * Holds eight on/off switches that decide which report events get recorded, kept in one
 * process-wide instance that getLogConfig creates lazily or registerLogConfig replaces. The flags
 * are stored as boolean attributes of a LOGCNG element. writeXML emits an attribute only for a
 * flag that is true, and readXML treats any absent attribute as false, so a round trip restores
 * the same settings while keeping the output short. Every flag starts false, so a fresh instance
 * records nothing until it is set or read.
 */
package com.fr.general;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class LogConfig implements XMLable{
	public static String XML_TAG = "LOGCNG";
	
	/**
	 * Shared instance returned by getLogConfig; it stays null until first requested or registered.
	 */
	private static LogConfig config = null;
	
	private boolean recordExe4page = false;	       	//记录执行分页报表的次数
	private boolean recordExe4view = false;			//记录执行分页预览的次数
	private boolean recordExe4edit = false;	    	//记录执行编辑分页报表的次数
	private boolean recordExe4form = false;	    	//记录执行表单的次数
	private boolean recordExe4write = false;		//记录执行回写报表的次数
	private boolean recordExp = false;				//记录导出报表的次数
	private boolean recordPrt = false;				//记录打印报表的次数
	private boolean recordErr = false;				//记录报表错误信息
	
	/**
	 * Replaces the shared instance outright; passing null makes the next getLogConfig call build a
	 * fresh all-false config.
	 */
	public static void registerLogConfig(LogConfig lc){
	    config = lc;
	}
	
	/**
	 * Creates an all-false default on the first call and returns that same object afterwards,
	 * until registerLogConfig swaps it.
	 */
	public static LogConfig getLogConfig() {
		if (config == null) {
			config = new LogConfig();
		}
		return config;
	}
	
	
	public boolean isRecordExe4page() {
		return recordExe4page;
	}


	public void setRecordExe4page(boolean recordExe4page) {
		this.recordExe4page = recordExe4page;
	}


	public boolean isRecordExe4view() {
		return recordExe4view;
	}


	public void setRecordExe4view(boolean recordExe4view) {
		this.recordExe4view = recordExe4view;
	}


	public boolean isRecordExe4edit() {
		return recordExe4edit;
	}


	public void setRecordExe4edit(boolean recordExe4edit) {
		this.recordExe4edit = recordExe4edit;
	}


	public boolean isRecordExe4form() {
		return recordExe4form;
	}


	public void setRecordExe4form(boolean recordExe4form) {
		this.recordExe4form = recordExe4form;
	}


	public boolean isRecordExe4write() {
		return recordExe4write;
	}


	public void setRecordExe4write(boolean recordExe4write) {
		this.recordExe4write = recordExe4write;
	}


	public boolean isRecordExp() {
		return recordExp;
	}


	public void setRecordExp(boolean recordExp) {
		this.recordExp = recordExp;
	}


	public boolean isRecordPrt() {
		return recordPrt;
	}


	public void setRecordPrt(boolean recordPrt) {
		this.recordPrt = recordPrt;
	}


	public boolean isRecordErr() {
		return recordErr;
	}


	public void setRecordErr(boolean recordErr) {
		this.recordErr = recordErr;
	}


	@Override
	public void readXML(XMLableReader reader) {
		// Only the attribute pass of the element carries data; child-node callbacks change
		// nothing. Each key missing from the element yields false, which matches writeXML leaving
		// false flags out.
		if(reader.isAttr()){
			this.recordExe4page = reader.getAttrAsBoolean("exe4page", false);
			this.recordExe4view = reader.getAttrAsBoolean("exe4view", false);
			this.recordExe4edit = reader.getAttrAsBoolean("exe4edit", false);
			this.recordExe4form = reader.getAttrAsBoolean("exe4form", false);
			this.recordExe4write = reader.getAttrAsBoolean("exe4write", false);
			this.recordExp = reader.getAttrAsBoolean("exp", false);
			this.recordPrt = reader.getAttrAsBoolean("prt", false);
			this.recordErr = reader.getAttrAsBoolean("err", false);
		}
	}


	@Override
	public void writeXML(XMLPrintWriter writer) {
		// Writes only the flags that are on. For example, with just recordPrt and recordErr set,
		// the element gets prt="true" and err="true" and nothing else.
		writer.startTAG(XML_TAG);
		
		if(recordExe4page){
			writer.attr("exe4page", true);
		}
		if(recordExe4view){
			writer.attr("exe4view", true);
		}
		if(recordExe4edit){
			writer.attr("exe4edit", true);
		}
		if(recordExe4form){
			writer.attr("exe4form", true);
		}
		if(recordExe4write){
			writer.attr("exe4write", true);
		}
		if(recordExp){
			writer.attr("exp", true);
		}
		if(recordPrt){
			writer.attr("prt", true);
		}
		if(recordErr){
			writer.attr("err", true);
		}
		
		writer.end();
	}

	/**
	 * Object.clone copies the fields one by one; all of them are primitives, so the copy's flags
	 * change independently of the original's.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
