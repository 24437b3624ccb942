/*
 * Holds the settings of a text-file data source (path, delimiter, charset, header flag,
 * delimiter-collapsing flag and parameters), saves and loads them as XML, and turns them into a
 * TextDataModel on request. createDataModel first evaluates the parameters against the given
 * Calculator, then resolves the path: anything containing "http" is passed through as a URL, while
 * other paths are joined onto the environment's base path. The returned model does all reading;
 * this class only carries and persists configuration.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

public class TextTableData extends FileTableData implements XMLable,DirectoryConnectionContainer{

	private String delimiter = null;
	
	/**
	 * Empty means the platform default charset in TextDataModel; readXML resets it to empty when
	 * the attribute is absent.
	 */
	private String charset = "";
    
	private Parameter[] params;

	public Parameter[] getParams() {
		return params;
	}

	public void setParams(Parameter[] params) {
		this.params = params;
	}

	/**
	 * Return parameters.
	 */
	@Override
	public Parameter[] getParameters(Calculator c) {
		// Never returns null: an unset array becomes an empty one.
		return params == null ? new Parameter[0] : params;
	}

	/**
	 * 是否忽略一个以上的分隔符。如果"甲,乙,,丙"
	 * 忽略一个以上的分隔符，那么MM[0] = 甲，MM[1]=乙，MM[2]=丙
	 * 不忽略一个以上的分隔符，那么MM[0] = 甲，MM[1]=乙，MM[2]=""，MM[3]=丙
	 */
	private boolean isIgnoreOneMoreDelimiter = true;
	
	private String filePath = null;

	private boolean needColumnName = false;

    public TextTableData() {
        super();
    }
    
    @Override
    public String getFilePath() {
        return filePath;
    }
    
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    /**
     * 该text数据是否需要列名
     */
    public boolean needColumnName() {
        return needColumnName;
    }
    
    /**
     * 设置该text数据是否需要列名
     */
    public void setNeedColumnName(boolean needColumnName) {
        this.needColumnName = needColumnName;
    }
	
	public String getDelimiter() {
		return delimiter;
	}
	
	 /**
     * 获取编码设置
     * @return
     */
    public String getCharset() {
		return charset;
	}

    /**
     * 设置编码
     * @param charset
     */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public DataModel createDataModel(Calculator calculator) {
		// Parameters are evaluated through the calculator. If that yields none, the stored ones
		// are kept; otherwise the evaluated ones replace this.params for this and every later
		// call.
		Parameter[] ps = Parameter.providers2Parameter(Calculator.processParameters(calculator, this.params));
		this.params = ps.length == 0 ? this.params : ps;
		// Local paths are resolved against the environment path, so a filePath of data.txt becomes
		// that path joined with data.txt; filePath must be non-null here.
		if(filePath.indexOf("http") != -1){
		    return new TextDataModel(filePath, delimiter, needColumnName,
		            isIgnoreOneMoreDelimiter,params,charset);
		}else{
		    return new TextDataModel(StableUtils.pathJoin(GeneralContext.getEnvProvider().getPath(),filePath), delimiter, needColumnName,
		            isIgnoreOneMoreDelimiter,params,charset);
		}
	}
	
	public void setDelimiter(String delimiter) {
    	this.delimiter = delimiter;
    }
    
    /**
     * 获取是否忽略一个以上分隔符
     * @return 如果忽略返回true
     */
    public boolean isIgnoreOneMoreDelimiter(){
        return isIgnoreOneMoreDelimiter;
    }
    
    /**
     * 设置是否忽略一个以上分隔符
     * @param isIgnoreOneMoreDelimiter
     */
    public void setIgnoreOneMoreDelimiter(boolean isIgnoreOneMoreDelimiter){
        this.isIgnoreOneMoreDelimiter = isIgnoreOneMoreDelimiter;
    }

	@Override
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tmpTagName = reader.getTagName();
			String tmpVal;
			if ("TextTableDataAttr".equals(tmpTagName)) {
				// A missing delimiter attribute leaves the current delimiter unchanged.
				if ((tmpVal = reader.getAttrAsString("delimiter",null)) != null) {
				    //保存时\t被存为“TTT”，读取时换回\t。
					if(tmpVal.equals("TTT")){
						setDelimiter("\t");
					}
					else{
						setDelimiter(tmpVal);
					}
					
				}
				// Unlike the other attributes, a missing charset resets the field to empty instead
				// of leaving it unchanged.
				this.charset = reader.getAttrAsString("charset", "");
				if ((tmpVal = reader.getAttrAsString("filePath",null)) != null) {
				    filePath=tmpVal;
                }
                if ((tmpVal = reader.getAttrAsString("needColumnName",null)) != null) {
                    // Boolean.valueOf ignores case, so "TRUE" counts as true and any other text as
                    // false.
                    setNeedColumnName(Boolean.valueOf(tmpVal).booleanValue());
                }
                if ((tmpVal = reader.getAttrAsString("isIgnoreOneMoreDelimiter",null)) != null) {
                    // Here only the exact string "true" sets the flag, so "TRUE" clears it, unlike
                    // needColumnName above.
                    if(tmpVal.equals("true")){
                        setIgnoreOneMoreDelimiter(true);
                    }else{
                        setIgnoreOneMoreDelimiter(false);
                    }
                }
			} else if ("Parameters".equals(tmpTagName)) {
				final List tmpParameterList = new ArrayList();
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if ("Parameter".equals(reader.getTagName())) {
							tmpParameterList.add(StableXMLUtils.readParameter(reader));
						}
					}
				});
				// An empty Parameters element leaves any existing params untouched.
				if (!tmpParameterList.isEmpty()) {
					params = new Parameter[tmpParameterList.size()];
					tmpParameterList.toArray(params);
				}
			}
		}
	}


	@Override
	public void writeXML(XMLPrintWriter writer) {
		String xmlDelim=this.delimiter;
		//此时，如果是使用\t作为分割符，将此\t换成TTT进行存储。
		if("\t".equals(xmlDelim)){
			xmlDelim = "TTT";
		}
		// These attribute names are the ones readXML looks for, so both methods must change
		// together.
		writer.startTAG("TextTableDataAttr")
				.attr("delimiter",xmlDelim)
                .attr("charset", this.charset)
                .attr("needColumnName", this.needColumnName())
                .attr("isIgnoreOneMoreDelimiter", this.isIgnoreOneMoreDelimiter())
                .attr("filePath", this.getFilePath())
                    .end();
		StableXMLUtils.writeParameters(writer, params);
	}

	@Override
	public boolean equals(Object obj) {
	
		        // Parameters are not compared, so two sources that differ only in params are
		        // equal.
		        return obj instanceof TextTableData
		                && isIgnoreOneMoreDelimiter == ((TextTableData) obj).isIgnoreOneMoreDelimiter
		                && needColumnName == ((TextTableData) obj).needColumnName
		                && ComparatorUtils.equals(delimiter, ((TextTableData) obj).delimiter)
		                && ComparatorUtils.equals(charset, ((TextTableData) obj).charset)
		                && ComparatorUtils.equals(filePath, ((TextTableData) obj).filePath);
		    
	}
}
