/*
 * Stores a group of sheet attributes (a direction byte, start and end indices with opposite-side
 * counterparts, a text field, two counts and a show-blank flag) as attributes of one WorkSheetAttr
 * element. Each field starts at a sentinel: direction 2, indices and counts -1, an empty string,
 * and false. writeXML leaves out any field at its sentinel, and readXML overwrites only the fields
 * whose attribute is present, so sentinel values survive a round trip.
 */
package com.fr.report.stable;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 支持一次选多个字段
 * 定义的是多个Sheet的属性信息。
 */

public class WorkSheetAttr implements XMLReadable, Cloneable, Serializable {
    public static final String XML_TAG = "WorkSheetAttr";
    //扩展方向,默认值为2
    private byte direction = 2;
    //扩展的开始
    private int startIndex = -1;
    //扩展的结束 和startIndex 一起构成了模板的位置
    private int endIndex =-1;
    //对角起始与结束位置
    private int oppoStarIndex = -1;
    /**
     * -1 marks this index as unset; it is stored under the attribute name "oppoEnd".
     */
    private int oppoEndIndex=-1;
    //选择的多个字段，用于生成Sheet
    private String indexsToCopy = "";
    //在行（列）方向最多放的个数
    private int maxCount=-1;
    //生成Sheet的个数
    private int count=-1;
    /**
     * Written only when true and read back from "isShowBlank".
     */
    private boolean isShowBlank = false;
    
    /**
     * Leaves every field at its sentinel, which is exactly what an element with no attributes
     * reads as.
     */
    public WorkSheetAttr(){

	}
    
	/**
	 * 单元格扩展方式
	 */
	public byte getDirection() {
		return direction;
	}
	/**
	 * 单元格扩展方式
	 */
	public void setDirection(byte direction) {
		// Any byte other than 2 is written under "direction".
		this.direction = direction;
	}
	
	/**
	 * 模版开始位置
	 */
	public int getStartIndex(){
		return this.startIndex;
	}
	/**
	 * 模版开始位置
	 */
	public void setStartIndex(int startIndex){
		this.startIndex = startIndex;
	}
	/**
	 * 模版结束位置
	 */
	public int getEndIndex(){
		return this.endIndex;
	}
	
	/**
	 * 模版结束位置
	 */
	public void setEndIndex(int endIndex){
		this.endIndex = endIndex;
	}
	/**
	 * 对角起始位置
	 */
	public int getOppoStartIndex(){
		return this.oppoStarIndex;
	}
	
	/**
	 * 对角起始位置
	 */
	public void setOppoStartIndex(int startOppoIndex){
		this.oppoStarIndex = startOppoIndex;
	}
	/**
	 * 对角结束位置
	 */
	public int getOppoEndIndex(){
		return this.oppoEndIndex;
	}
	
	/**
	 * 对角结束位置
	 */
	public void setOppoEndIndex(int endOppoIndex){
		this.oppoEndIndex = endOppoIndex;
	}
	
	/**
	 * Passed through to and from the "indexsToCopy" attribute unparsed.
	 */
	public String getIndexsToCopy() {
		return indexsToCopy;
	}

	/**
	 * Must not be null, because writeXML calls length() on it; an empty string is simply omitted.
	 */
	public void setIndexsToCopy(String indexsToCopy) {
		this.indexsToCopy = indexsToCopy;
	}
	
	/**
	 * 最大的列数或者行数
	 */
	public int getMaxCount() {
		// Stored in XML under the attribute name "maxRowOrColumn".
		return maxCount;
	}
	/**
	 * 最大的列数或者行数
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	
	/**
	 * Sheet的个数
	 */
	public int getCount() {
		// Stored in XML under the attribute name "columnOrRowCount".
		return count;
	}

	/**
	 * Sheet的个数
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * 是否显示空行空列
	 */
	public boolean isShowBlank() {
		return isShowBlank;
	}
	
	/**
	 * 是否显示空行空列
	 */
	public void setShowBlank(boolean showBlank) {
		isShowBlank = showBlank;
	}
	
	
	/**
	 * Only the attribute position is handled, and child tags are ignored. A missing attribute
	 * leaves its field unchanged rather than resetting it.
	 */
	public void readXML(XMLableReader reader){
        //只读取属性
        if (reader.isAttr()) {
            String tmpVal = null;
            if ((tmpVal = reader.getAttrAsString("direction", null)) != null) {
            	// Byte.parseByte throws NumberFormatException for non-numeric text or a value
            	// outside -128..127, such as "300".
            	direction = Byte.parseByte(tmpVal);
            }            
            if ((tmpVal = reader.getAttrAsString("indexsToCopy", null)) != null) {
            	indexsToCopy = tmpVal;
            } 
            if ((tmpVal = reader.getAttrAsString("start", null)) != null) {
            	// Integer.parseInt throws NumberFormatException on non-numeric text; the same
            	// holds for each numeric attribute below.
            	startIndex = Integer.parseInt(tmpVal);
            }  
            if ((tmpVal = reader.getAttrAsString("oppoStart", null)) != null) {
            	oppoStarIndex = Integer.parseInt(tmpVal);
            }  
            if ((tmpVal = reader.getAttrAsString("end", null)) != null) {
            	endIndex = Integer.parseInt(tmpVal);
            }  
            if ((tmpVal = reader.getAttrAsString("oppoEnd", null)) != null) {
            	 oppoEndIndex = Integer.parseInt(tmpVal);
            }  
            if ((tmpVal = reader.getAttrAsString("maxRowOrColumn", null)) != null) {
            	maxCount = Integer.parseInt(tmpVal);
            }  
            
            if ((tmpVal = reader.getAttrAsString("columnOrRowCount", null)) != null) {
            	 count = Integer.parseInt(tmpVal);
            }  
            
            if ((tmpVal = reader.getAttrAsString("isShowBlank", null)) != null) {
            	 // Boolean.valueOf yields true only for "true", ignoring case; any other text
            	 // gives false.
            	 isShowBlank = Boolean.valueOf(tmpVal);
            }  
        }
	}
	 public void writeXML(XMLPrintWriter writer) { 
         writer.startTAG(XML_TAG);      
         if(direction != 2){        	 
             writer.attr("direction", direction);
         }
         if(indexsToCopy.length() > 0){            
             writer.attr("indexsToCopy", indexsToCopy);
         }
         // Any negative value is omitted, not just -1. For example, a startIndex of -5 is not
         // written and reads back as -1 on a fresh object.
         if(startIndex > -1){        	 
             writer.attr("start", startIndex);
         }
         if(oppoStarIndex > -1){        	 	
             writer.attr("oppoStart", oppoStarIndex);
         }
         if(endIndex > -1){        	 
             writer.attr("end", endIndex);
         }
         if(oppoEndIndex > -1){               
             writer.attr("oppoEnd", oppoEndIndex);
         }
         if(maxCount > -1){              
             writer.attr("maxRowOrColumn", maxCount);
         }
         if(count > -1){                   
             writer.attr("columnOrRowCount", count);
         }
         if(isShowBlank){               
             writer.attr("isShowBlank", isShowBlank);
         }
         writer.end();
 }
     /**
      * A shallow copy yields an independent object, because every field is a primitive or an
      * immutable String.
      */
     public Object clone() throws CloneNotSupportedException{
            return super.clone();
     }
}
