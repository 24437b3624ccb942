/*
 * Builds a script that sends a ClassSubmitJob, serialized as XML, together with the feedback map
 * to the form's customSubmit call. The job is stored in a ClassSubmitJob child node, and readXML
 * and writeXML keep that node in the same shape. Equality and clone extend the parameter handling
 * of the base class with the job.
 */
package com.fr.js;

import com.fr.data.ClassSubmitJob;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/** 自定义Action
 *
 */
public class CustomActionJavaScript extends AbstractJavaScript {

    /**
     * Null until set through the constructor, the setter or readXML.
     */
    ClassSubmitJob job;

    /**
     * 构造方法
     */
    public CustomActionJavaScript() {}

    /**
     * A simple convienent constructor
     * @param job 自定义Action配置信息
     */
    public CustomActionJavaScript(ClassSubmitJob job) {
        this.job = job;
    }

    /**
     * action的js动作
     * @return action的js动作
     */
    protected String actionJS(Repository _ru) {
        StringBuffer js = new StringBuffer();
        // The feedback map is always included, even when empty, giving
        // fm.customSubmit({xmlconf:"...",paraMap:{}}).
        String jobString = GeneralXMLTools.writeXMLableAsString(job);
        String classConfig = "{xmlconf:" +
                              JSONObject.quote(jobString) +
                              ",paraMap:" + new JSONObject(paraMap).toString() + "}";
        js.append("var fm = this.options.form;if(fm == null) {fm = new FR.Form()};fm.customSubmit(" + classConfig + ")");
        return js.toString();

	}

	/**
     * 返回自定义Action配置信息
     * @return 自定义Action配置信息 
     */
    public ClassSubmitJob getJob() {
        return job;
    }

    /**
     * 设置自定义Action配置信息
     * @param s 自定义Action配置信息
     */
    public void setJob(ClassSubmitJob s) {
        job = s;
    }

    /**
     * readXML
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// The tag is checked without isChildNode; a matching node is read into a fresh job that
		// replaces the current one.
		if("ClassSubmitJob".equals(reader.getTagName())) {
            ClassSubmitJob job = new ClassSubmitJob();
            reader.readXMLObject(job);
            this.job = job;
		}
	}

    /**
     * 输出xml.
     * @param writer xml输出器
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	// Nothing is written for a null job, so reading the XML back leaves the job null.
    	if(this.job != null) {
    		writer.startTAG("ClassSubmitJob");
    		this.job.writeXML(writer);
    		writer.end();
    	}
    }

    /**
     * toString()
     * @return 自定义Action类型
     */
    public String toString() {
        // Shows the job's class name, or the empty string without a job.
        return job == null ? "" : job.getClassName();
    }

    /**
     * 判断是否相等
     * @param obj 对象
     * @return 如果相等返回true
     */
    public boolean equals(Object obj) {
        if(!(obj instanceof CustomActionJavaScript)){
            return false;
        }
        // The parameters must match first; only then are the jobs compared.
        if(super.equals(obj)){
            return ComparatorUtils.equals(((CustomActionJavaScript)obj).getJob(), this.job);
        }
        return false;
    }

    /**
     * 克隆对象
     * @throws java.lang.CloneNotSupportedException 克隆异常
     * @return 自定义Action的javascript
     */
    public Object clone() throws CloneNotSupportedException{
        CustomActionJavaScript cloned = (CustomActionJavaScript)super.clone();
        if(this.job != null){
            // The job is cloned so the copy can be changed without touching the original's job.
            cloned.setJob((ClassSubmitJob)this.job.clone());
        }

        return cloned;
    }

}
