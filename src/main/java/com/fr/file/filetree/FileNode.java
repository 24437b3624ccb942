/*
 * Represents one file-tree node by its environment path and a directory flag, plus a lock marker,
 * a user ID and three long counters. The name and parent are derived from the path on each call
 * rather than stored. readXML and writeXML carry the flag, path, lock and user ID as attributes of
 * a Node tag.
 */
package com.fr.file.filetree;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * @Description: FileNode 代表了一个文件结点
 */

public class FileNode implements XMLReadable, Serializable, Cloneable{
	protected boolean isDirectory;   //是否是目录
	protected String envPath;        //此fileNode代表的环境路径
	//lock是一个标记，代表此文件是否加锁以及加锁状态
	//null表示没有加锁
	protected String lock;
	protected String userID;         // 访问此节点的userID
	/**
	 * page, write and design are not read or written by the XML methods and are not compared by
	 * equals.
	 */
	private long page;
	private long write;
	private long design;
	
	public FileNode() {
		super();
	}
	/**
	 * @param envPath
	 * @param isDirectory
	 */
	public FileNode(String envPath, boolean isDirectory) {
		super();
		this.envPath = envPath;
		this.isDirectory = isDirectory;
	}
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID){
		this.userID = userID;
	}
	
	/**
	 * @Discription  get name of this FileNode
	 * @return String
	 */
	public String getName(){
		if(envPath == null){
			return null;
		}
		
		int idx;
		idx = Math.max(envPath.lastIndexOf("/"), envPath.lastIndexOf("\\"));
		if (idx < 0){
			return envPath;
		}
		return envPath.substring(idx + 1);    
	}
	
	/**
	 * If file name hasType, return true, or return false.
	 * @param type
	 * @return Boolean
	 */
	public boolean isFileType(String type){
		return getName().toLowerCase().endsWith(type);
	}
	/**
	 * @return boolean
	 */
	public boolean isDirectory() {
		return isDirectory;
	}
	public void setDirectory(boolean directory) {
		this.isDirectory = directory;
	}
	/**
	 * @Discription  get the path of this FileNode
	 * @return String
	 */
	public String getEnvPath() {
		return envPath;
	}
	
	public void setEnvPath(String envPath) {
		this.envPath = envPath;
	}
	
	public String getLock() {
		return lock;
	}
	public void setLock(String lock) {
		this.lock = lock;
	}
	
	/**
	 * Cuts at the last forward slash only, so reportlets/a/b.cpt gives reportlets/a. envPath must
	 * be non-null and contain a forward slash.
	 */
	public String getParent(){
		int index = envPath.lastIndexOf("/");
		return envPath.substring(0, index);
	}
	
	/**
	 * @Discription  Evaluate fileNode.equals(obj).
	 * @param obj
	 * @return boolean
	 */
	@Override
	public boolean equals(Object obj){
		if(! (obj instanceof FileNode)){
			return false;
		}
		return ((FileNode)obj).isDirectory == this.isDirectory
		       && ComparatorUtils.equals(((FileNode)obj).envPath, this.envPath)
		       && ComparatorUtils.equals(((FileNode)obj).lock, this.lock);
	}
	
	/**
	 * 读取xml
	 */
	public void readXML(XMLableReader reader) {
		// Only attributes are read. isDir falls back to false, while a missing envPath, lock or
		// userID leaves the current value in place.
		if(reader.isAttr()){
			this.setDirectory(reader.getAttrAsBoolean("isDir", false));
			String tmpVal;
			if((tmpVal = reader.getAttrAsString("envPath", null)) != null){
				this.setEnvPath(tmpVal);
			}
			if((tmpVal = reader.getAttrAsString("lock", null)) != null){
				this.setLock(tmpVal);
			}
			if((tmpVal = reader.getAttrAsString("userID", null)) != null){
				this.setUserID(tmpVal);
			}
		}
	}
	
	/**
	 * output xml data.
	 * @param writer
	 * @return void
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Node")
		.attr("isDir", this.isDirectory())
		.attr("envPath", this.getEnvPath());
		// lock and userID are written only when non-null. readXML mirrors this by keeping the
		// current value when they are absent.
		if(this.getLock() != null){
			writer.attr("lock", this.getLock());
		}
		if(this.getUserID() != null){
			writer.attr("userID", this.getUserID());
		}
		writer.end();
	}
	
	/**
	 * to String
	 */
	@Override
	public String toString(){
		// For example, name b.cpt locked by u1 gives "b.cpt(locked by u1)".
		String str= this.getName();
		if(this.lock != null){
			str += "(locked by " + this.lock + ")";
		}
		return str;
	}
	public long getPage() {
		return page;
	}
	public void setPage(long page) {
		this.page = page;
	}
	public long getWrite() {
		return write;
	}
	public void setWrite(long write) {
		this.write = write;
	}
	public long getDesign() {
		return design;
	}
	public void setDesign(long design) {
		this.design = design;
	}
	
}
