/*
 * Keeps formula text with any leading '=' removed and adds it back in getContent. Alongside the
 * text it holds a computed result, an unconverted originResult, and two flags saying when the
 * result is kept. setContent is the one place that strips '=', and text from the constructor,
 * readXML and modColumnRow all passes through it. The result is saved to XML after the Attributes
 * element and to Java serialization through writeObject; originResult is never written. equals
 * compares the flags and the content but not the result.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowRelated;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ModColumnRowProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.CalculatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import antlr.ANTLRException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 数据模板和一般单元格的内容，都是可以作为公式的，具体表现为其前面带"="号。
 */
public class Formula implements FormulaProvider, XMLable, ColumnRowRelated {
	
	/**
	 * 设置未经填报属性配置转换的Result
	 * @param originResult 结果
	 */
	public void setOriginResult(Object originResult) {
		this.originResult = originResult;
	}
	
	private String content = ""; //公式内容
    private transient Object result = null; //公式的结果
    private transient Object originResult = null;	//结果的原始数据，没有接受填报属性配置转换过的数据（有可能有刷新带过来的），为了显示刷新过的控件用的，仅设置而不序列化
	private boolean reserveInResult = false; //报表计算时以结果保留
    private boolean reserveOnWriteOrAnaly = true; //模版分析或模板写入时以结果保留
    
    /**
     * 构造函数
     */
    public Formula(){
    	
    }
    
    /**
     * 构造函数
     * @param content 内容
     */
    public Formula(String content){
    	this.setContent(content);
    }
    
    /**
	 * 获取公式清理前缀"="后的内容
	 * @param target 公式
	 * @return 返回公式清理后的内容
	 */
	public static String getPureFormulaContent(String target) {
		
		// Drops the first character whenever StableUtils.canBeFormula accepts the text; otherwise
		// the text is returned as given.
		if(StableUtils.canBeFormula(target)){
			return target.substring(1);
		}
		return target;
	}
	
    /**
     * 获取带"="前缀的公式内容
     * @return 公式内容
     */
    public String getContent() {
    	// Content is normally stored without '=', so this adds it. Content that still starts with
    	// '=' after setContent, such as "=1" stored from "==1", is returned as is.
    	if(this.content.trim().startsWith("=")){
	        return this.content;
        }
        return "=" + this.content;
    }
    
    /**
     * 获取去掉前缀"="的公式内容
     * @return 返回处理过的公式内容
     */
    public String getPureContent() {
    	// Example: stored content "=1" gives "1", and stored "A1+1" is returned unchanged.
    	if(this.content.trim().startsWith("=")){
    		return this.content.substring(1);
    	}
    	
        return this.content;
    }

    /**
     * 设置公式内容
     * @param content 公式内容
     */
    public void setContent(String content) {
        this.content = content;
        // Only one '=' is removed, and the text is trimmed only in that case. Example: " =A1+1 "
        // is stored as "A1+1", while " A1 " is stored untrimmed.
        if(this.content.trim().startsWith("=")){
        	this.content = this.content.trim().substring(1);
        }
    }

    /**
     * 获取结果
     * @return 结果
     */
    public Object getResult() {
        return this.result;
    }

    /**
     * 设置结果
     * @param result 结果
     */
    public void setResult(Object result) {
        this.result = result;
    }
    
    /**
     * 获取公式当前的值
     * @return 获取公式当前 的值
     */
    public Object getResultForCurrentValue(){
    	// originResult takes precedence whenever it is non-null; otherwise the computed result is
    	// returned.
    	if (this.originResult != null){
    		return this.originResult;
    	}
    	return this.result;
    }
        
    /**
     * 返回报表计算时保留
     * @return 保留时返回true 
     */
    public boolean isReserveInResult() {
        return reserveInResult;
    }

    /**
     * 设置计算时保留
     * @param reserveInResult 是否保留
     */
    public void setReserveInResult(boolean reserveInResult) {
        this.reserveInResult = reserveInResult;
    }

    /**
     * 模版分析或者模板写入时保留
     * @return 保留时返回true
     */
    public boolean isReserveOnWriteOrAnaly() {
        return reserveOnWriteOrAnaly;
    }

    /**
     * 设置模版分析,模版写入时保留
     * @param reserveOnWriteOrAnaly 保留
     */
    public void setReserveOnWriteOrAnaly(boolean reserveOnWriteOrAnaly) {
        this.reserveOnWriteOrAnaly = reserveOnWriteOrAnaly;
    }
                    
    /**
     * 判断是否为空
     * @return 为空返回true
     */
    public boolean isEmpty(){
        // True when the stored content is empty, since getContent then returns just "=".
        return ComparatorUtils.equals("=", getContent());
    }    

    /**
     * 判断是否为结果
     * @return 总是返回false
     */
    public boolean isResult() {
        return false;
    }

    /**
     * 修改column和row
     * @param mod 增加或减少列
     */
    public void modColumnRow(ModColumnRowProvider mod){
        // Blank content is skipped. The rewritten statement goes through setContent, so a leading
        // '=' returned by mod is stripped.
        if(StringUtils.isNotBlank(this.content)){
            this.setContent(mod.mod_fm_statement(this.content));
        }
    }

    /**
     * 获取公式引用的单元格
     * @return 单元格数组
     */
    public ColumnRow[] getRelatedColumnRows(){
        // A parse failure is logged and gives the same empty array as blank content.
        if(StringUtils.isNotBlank(this.content)) {
            try {
                return CalculatorUtils.relatedColumnRowArray(this.content);
            } catch (ANTLRException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        return new ColumnRow[0];
    }    

	/**
	 * 反序列化
	 * @param  s  数据输入流
     * @throws ClassNotFoundException 找不到类
     * @throws IOException 抛出IO异常
	 */
    private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException{
    	// result is transient, so it is read by hand right after the default fields, in the same
    	// order writeObject wrote it. originResult is not restored and stays null.
    	s.defaultReadObject();  
    	this.result = s.readObject();    
    }
    
    /**
     * 序列化
     * @param  stream  数据输出流
     * @throws IOException 抛出IO异常
     */
    private void writeObject(ObjectOutputStream stream) throws IOException{
    	
    	stream.defaultWriteObject();
    	stream.writeObject(this.result);
    	
    }
    
    /**
     * 获取xml标识
     * @return 返回xml的标识
     */
    public String getXmlTag(){
    	return "Formula";
    }
    
    /**
     * 读取xml文件
     * @param reader 输入xml流
     */
    public void readXML(XMLableReader reader) {	
    	if (reader.isChildNode()){
    		String tmpName =  reader.getTagName();
        		        		
    		if ("Attributes".equals(tmpName)){
            	String tmpVal;
            	// These defaults match the values writeXML leaves out: reserveExecute false and
            	// reserveInWeb true.
            	this.setReserveInResult(reader.getAttrAsBoolean("reserveExecute", false));
            	this.setReserveOnWriteOrAnaly(reader.getAttrAsBoolean("reserveInWeb", true));
            	
            	if((tmpVal = reader.getElementValue()) != null){
                    this.setContent(tmpVal);
                }
            }else if ("O".equals(tmpName)){
            	// An O child carries a stored result object.
            	this.setResult(GeneralXMLTools.readObject(reader));
            }
        }
    }

    /**
     * 写xml文件
     * @param writer 输出xml流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes");
        
        // Each flag is written only when it differs from its default, so readXML's defaults
        // restore it.
        if (this.isReserveInResult()){
            writer.attr("reserveExecute", this.isReserveInResult());
        }
        
        if (!this.isReserveOnWriteOrAnaly()){
            writer.attr("reserveInWeb", this.isReserveOnWriteOrAnaly());
        }
        
        // The text is written with its '=' prefix, and setContent strips it again on read.
        writer.textNode(getContent());
        
        writer.end();
        // The result, when present, is written after the Attributes element is closed.
        Object object = this.result;
        if(object != null){
        	GeneralXMLTools.writeObject(writer, object);
        }

    }
    
    /**
     * 比较
     * @param obj 比较的公式对象
     * @return 相同返回true
     */
    public boolean equals(Object obj) {
        // result and originResult are ignored, so formulas with equal text and flags are equal
        // whatever they computed.
        return (obj instanceof Formula) && (this.isReserveInResult() == ((Formula) obj).isReserveInResult())
        && (this.isReserveOnWriteOrAnaly() == ((Formula) obj).isReserveOnWriteOrAnaly())
        && (ComparatorUtils.equals(this.getContent(), ((Formula) obj).getContent()));
    }
    
    /**
     * 复制一份公式
     * @return 返回现在公式的拷贝
     */
    public Object clone()throws CloneNotSupportedException {
        // Shallow copy: the clone shares result and originResult with the original.
        return super.clone();
    }
    
	public String toString() {
		return getContent();
	}
	
	public String[] dependence(CalculatorProvider ca) {
    	// Dependencies are taken from the text without its '=' prefix.
    	String content = getPureContent();

    	return BaseScriptUtils.getDependenceByFormula(content);
    }
	
}
