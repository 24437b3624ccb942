/*
 * Holds a formula string for a page-level computation and evaluates it lazily. resolve parses the
 * content through the given CalculatorProvider on the first call, keeps the parsed expression and
 * evaluates it on every call. The content is stored as the ct attribute of a PCOBJ element, which
 * is left out when the content is blank. toString returns an empty string whatever the content is.
 */
package com.fr.general;

import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Expression;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import antlr.ANTLRException;

/**
 * 页面计算对象
 * 
 */
public class PageCalObj implements XMLable {

    public static final String XML_TAG = "PCOBJ";
    /**
     * Shared instance with null content: resolve returns null for it, and writeXML emits a bare
     * PCOBJ element.
     */
    public static final PageCalObj MARK = new PageCalObj(null);
    
    private String content;
    /**
     * Parsed form of content, filled on the first resolve and reused by later calls.
     */
    private Expression exp = null;

    public PageCalObj(String content) {
        this.content = content;
    }
    
    /**
     * 获取内容 
     * @return 计算公式字符串
     */
    public String getContent() {
        return content;
    }
    
    /**
     * 计算内容
     * @param provider 计算钩子
     * @return 计算结果
     * @throws UtilEvalError 抛出公式异常.
     */
    public Object resolve(CalculatorProvider provider) throws UtilEvalError {
        if (content == null) {
            return null;
        }
        // Parses only when nothing is cached. A parse error is logged together with the offending
        // formula and exp stays null, so the next call tries to parse again.
        if (exp == null) {
            try {
                exp = provider.parse(content);
            } catch (ANTLRException ae) {
                FRLogger.getLogger().error(Inter.getLocText("Error_Statement_Is") + "\"" + content + "\"", ae);
            }
        }
        return provider.evalValue(exp);
    }

    /**
     * 
     * @return  空字符串
     */
    public String toString() {
        return "";
    }
    
    /**
     * 读取XML标签文件
     * @param reader 标签读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.content = reader.getAttrAsString("ct", null);
        }
    }

	/**
	 * 写入XML格式的文件
	 * @param writer 文件输出流
	 */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("PCOBJ");
        // Blank content writes no ct attribute, so reading the element back yields null rather
        // than the blank string.
        if (StringUtils.isNotBlank(content)) {
            writer.attr("ct", content);
        }
        writer.end();
    }
    
    /**
     * 相同判断
     * @param obj 与其相比的对象
     * @return 同一对象且内容相同返回真,否则返回false
     */
    public boolean equals(Object obj) {
        return super.equals(obj)
                && obj instanceof PageCalObj
                && ComparatorUtils.equals(content, ((PageCalObj)obj).content);
    }

    /**
     * 克隆方法
     * @return 克隆结果
     * @throws CloneNotSupportedException 当不支持克隆时抛出异常
     */
    public Object clone() throws CloneNotSupportedException {
    	// Object.clone copies the fields one by one, so the clone shares the same cached
    	// expression object.
    	return super.clone(); 
    }
}
