/*
 * Builds a script that submits this object's database operations as XML to the form's dbCommit
 * call, with an optional callback script and feedback map. The same XML written by writeXML is
 * both the stored form and the payload sent from actionJS. readXML rebuilds the list, treating
 * each Attributes node as the start of a new operation. Equality and clone cover the parameters,
 * the operation list and the callback.
 */
package com.fr.js;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.DBManipulation;

import java.util.ArrayList;
import java.util.List;

/**
 * 将结果提交到数据库的服务脚本.
 * 
 * 
 */
public class Commit2DBJavaScript extends AbstractJavaScript implements Callback {
    
	/**
	 * May become null through the setter; toString, writeXML and clone allow for that, but readXML
	 * and actionJS expect a list.
	 */
	private List dbManipulationList =  new ArrayList();
	private JavaScript callBack;
	
	
	/**
	 * 返回修改的数据库对应的xmls文件.
	 * @return 修改的数据库.
	 * 
	 */
	public List getDBManipulation(){
		return this.dbManipulationList;
	}
	
	/**
	 * 设置修改的数据库.
	 * @param dbManipulationList 修改的数据库
	 * 
	 */
	public void setDBManipulation(List dbManipulationList){
		this.dbManipulationList = dbManipulationList;
	}

	public JavaScript getCallBack(){
		return this.callBack;
	}
	
	/**
	 * 设置回调函数.
	 * @param callback 回调函数
	 * 
	 */
	public void setCallBack(JavaScript callback){
		this.callBack = callback;
	}
	
	/**
	 * 生成javascript代码.
	 * 
	 */
	public String actionJS(Repository _ru) {

        StringBuffer js = new StringBuffer();
        // The whole object is serialized, including parameters, operations and callback, and sent
        // as the xmlconf value.
        String dmlconf = GeneralXMLTools.writeXMLableAsString(this);
        // Pushes the feedback entries into the callback's paraMap before the callback is
        // serialized below; the entries build up in the callback on every call.
        if (!this.paraMap.isEmpty() && this.callBack != null) {
            this.callBack.addParameterMap(this.paraMap);
        }
        // The output has the form
        // fm.dbCommit({xmlconf:"...",callback:"...",feedbackMap:{...}},this), and the callback and
        // feedbackMap parts are left out when they are absent or empty.
        js.append("var fm = this.options.form;if(fm == null) {fm = new FR.Form()};fm.dbCommit({xmlconf:")
                    .append(JSONObject.quote(dmlconf))
                    .append((this.callBack == null ? "" : ",callback:" + JSONObject.quote(
                            GeneralXMLTools.writeXMLableAsString(this.callBack))))
                    .append(this.paraMap.isEmpty() ? "" : ",feedbackMap:" + new JSONObject(paraMap).toString())
                    .append("},this)");
        return js.toString();
	}
	
	/**
	 * 返回数据库操作列表的字符串形式.
	 * 
	 */

	public String toString(){
        return this.dbManipulationList == null ? "" : this.dbManipulationList.toString();
	}
	/**
	 * 将此类导出到xml中.
	 * @param writer xml输出流
	 * 
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
        if (this.dbManipulationList != null){
            // The list is raw, so every element must be a DBManipulation or the cast fails.
            for (int i = 0; i < this.dbManipulationList.size(); i++){
                ((DBManipulation)this.dbManipulationList.get(i)).writeXML(writer);
            }
        }
		if(this.callBack != null){
			GeneralXMLTools.writeXMLable(writer, this.callBack, "JavaScript");
		}
	}
	
	/**
	 * 从xml文件中读取结点.
	 * @param reader xml读取流 
	 * 
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// The element's attribute event starts a fresh list, dropping operations read earlier.
		if (reader.isAttr()){
			this.dbManipulationList = new ArrayList();
		} else if(reader.isChildNode()) {
			String tagName = reader.getTagName();
            if ("JavaScript".equals(tagName)){
            	this.callBack = JavaScriptXMLUtils.readJavaScript(reader);
            } else if (!"Parameters".equals(tagName)) {
                //每个Attributes结点开始一个新的数据库操作，其余结点交给最后一个读取
                if ("Attributes".equals(tagName)){
                    this.dbManipulationList.add(new DBManipulation());
                }
                ((DBManipulation)this.dbManipulationList.get(this.dbManipulationList.size() - 1)).readXML(reader);
            }
		}
	}
	
	/**
	 * 判断两个对象是否相等.
	 * @param obj 所比较的对象
	 * @return 如果相等则返回true 
	 * 
	 */
	public boolean equals(Object obj){
		// The super check runs before the casts, so the casts only happen on a Commit2DBJavaScript
		// with equal parameters.
		return obj instanceof Commit2DBJavaScript
				&& super.equals(obj)
				&& ComparatorUtils.equals(((Commit2DBJavaScript)obj).callBack, this.callBack)
				&& ComparatorUtils.equals(((Commit2DBJavaScript)obj).dbManipulationList, this.dbManipulationList);
	}
	
	/**
	 * 克隆这个对象.
	 * @return 返回克隆后的对象
	 * @throws java.lang.CloneNotSupportedException 克隆不支持异常，如果不支持克隆，抛出此异常
	 * 
	 */
	public Object clone() throws CloneNotSupportedException{
		// Each operation and the callback are cloned, so editing the copy does not change the
		// original.
		Commit2DBJavaScript cloned = (Commit2DBJavaScript)super.clone();
		if (this.dbManipulationList != null){
			cloned.dbManipulationList = new ArrayList();
            for (int i = 0; i < this.dbManipulationList.size(); i++){
                cloned.dbManipulationList.add(((DBManipulation)this.dbManipulationList.get(i)).clone());
            }
		}
		if (this.callBack != null){
			cloned.callBack = (JavaScript)this.callBack.clone();
		}
		
	    return cloned;
	}
	
}
