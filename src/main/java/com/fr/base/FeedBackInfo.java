/*
 * Holds one feedback record: a time plus QQ, email, telephone and detail strings. The constructor
 * and setters fill the fields. readXML and writeXML map each field to an attribute of a single
 * Attributes element. clone gives a copy that shares the same field references.
 */
package com.fr.base;

import com.fr.general.DateUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Date;

/** 
 * 
 * 跟踪反馈信息类
 * 
 * 详细信息包括：时间,QQ, Email, TEL, DETAIL
 * 
 */
public class FeedBackInfo implements XMLable{
    public static final String XML_TAG = "FeedBack";
	
	private Date time;
	private String qq;
	private String email;
	private String tel;
	private String detail;
	
	public FeedBackInfo(Date time, String QQ, String email, String tel, String detail) { 
		this.time = time;
		this.qq = QQ;
		this.email = email;
		this.tel = tel;
		this.detail = detail;
	}
	
	public void setTime(Date time) {
		this.time = time;
	}
	
	public void setQQ(String qq) {
		this.qq = qq;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setTel(String tel) {
		this.tel = tel;
	}
	
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public Date getTime() {
		return this.time;
	}
	
	public String getQQ() {
		return this.qq;
	}
	
	public String getEmail() {
		return this.email;
	}

	public String getTel() {
		return this.tel;
	}
	
	public String getDetail() {
		return this.detail;
	}
	
	/**
	 * Acts only on a child element named Attributes. Each attribute is applied only when present,
	 * so a missing one leaves the current field value untouched.
	 */
	public void readXML(XMLableReader reader) {
    	if (reader.isChildNode()) {
			String name =  reader.getTagName();

			if ("Attributes".equals(name)) {
				String tmpVal;

				if((tmpVal = reader.getAttrAsString("Date", null)) != null){
					this.time = DateUtils.string2Date(tmpVal, false);
				}
				if((tmpVal = reader.getAttrAsString("QQ", null)) != null){
					this.qq = tmpVal;
				}
				if((tmpVal = reader.getAttrAsString("Email", null)) != null){
					this.email = tmpVal;
				}
				if((tmpVal = reader.getAttrAsString("Tel", null)) != null){
					this.tel = tmpVal;
				}
				if((tmpVal = reader.getAttrAsString("Detail", null)) != null){
					this.detail = tmpVal;
				}
			}
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes");

        // The Date attribute is omitted when time is null, while the four string attributes are
        // written every time.
        if (this.time != null) {
            writer.attr("Date", DateUtils.getDate2LStr(this.time));
        }
        
        writer.attr("QQ", this.qq)
        .attr("Email", this.email)
        .attr("Tel", this.tel).attr("Detail", this.detail)
        .end();
    }
    
    /**
     * super.clone already copies every field, so the reassignments change nothing. The copy shares
     * the same Date object with the original, and mutating that Date through one shows in both.
     */
    public Object clone() throws CloneNotSupportedException {
        FeedBackInfo cloned = (FeedBackInfo)super.clone();
        
        cloned.time = this.time;
        cloned.qq = this.qq;
        cloned.email = this.email;
        cloned.tel = this.tel;
        cloned.detail = this.detail;
        
        return cloned;
    }
}
