/*
 * Base for report table data backed by an SAP connection: it adds a connection pool name to the
 * parameterized table data of its parent and persists it in a SAPTableDataAttr element after the
 * parent's XML. Its protected helpers prepare user-entered text for subclasses: rightString
 * resolves parameters and splits on commas and line breaks, rightWhereString pads equals signs
 * outside quotes, and getFormatString joins pieces back with commas.
 */
package com.fr.data.impl.sap;

import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.data.AbstractParameterTableData;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * SAP连接中提供给报表的接口数据
 *
 */
public abstract class SAPTableData extends AbstractParameterTableData implements XMLable{
	
	/**
	 * sap连接池名
	 */
	protected String connectionName;

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}
	
	public String getConnectionName() {
		return connectionName;
	}
	
	public void setParameters(Parameter[] parameters){
		this.parameters = parameters;
	}
	
	@Override
	public void readXML(XMLableReader reader) {
		// The parent reads its own tags first; this method then only picks up SAPTableDataAttr,
		// matching the order in which writeXML emits them.
		super.readXML(reader);
		
        if(reader.isChildNode() && reader.getTagName().equals("SAPTableDataAttr")){
        	String tmpVal;
        	if ((tmpVal = reader.getAttrAsString("connectionName", null)) != null) {
        		setConnectionName(tmpVal);
        	}
        }
		
	}
	
	@Override
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		// The SAPTableDataAttr tag is written even when connectionName is null, just without the
		// attribute.
		writer.startTAG("SAPTableDataAttr");
		if(connectionName != null){
			writer.attr("connectionName", getConnectionName());
		}
		writer.end();

	}
	
	protected String[] rightString(String str, ParameterProvider[] ps) {
        // Blank input yields null rather than an empty array.
        if (StringUtils.isBlank(str)) {
            return null;
        }
        str = str.replaceAll("\t", " ");
        String[] strs = str.split(",");
        String[] ss = new String[strs.length];
        for (int i = 0; i < ss.length; i++) {
            // Blank pieces are only trimmed and skip parameter analysis; the later split drops
            // them, so "a,,b" ends with two entries, not three.
            if (StringUtils.isBlank(strs[i])) {
                ss[i] = this.trimString(strs[i]);
            } else {
                ss[i] = this.trimString(ParameterHelper
                        .analyzeCurrentContextTableData4Templatee(strs[i], ps));
            }
        }
        // Splitting on line breaks after the comma split lets one piece containing "\n" or "\r"
        // become several entries, each trimmed and non-blank.
        List list = this.split(Arrays.asList(ss), "\n");
        list = this.split(list, "\r");
        return (String[]) list.toArray(new String[list.size()]);
    }
	
	// 在引号之外的等号两侧补上空格
    protected void rightWhereString(String[] wstr) {
        if (wstr == null) {
            return;
        }
        // check stays 0 only outside quotes: one and dou flip sign at each quote, so an opening '
        // adds -1 and the closing ' adds +1. The counters are not reset per element, so an
        // unclosed quote carries into the next string. Example: x='a=b' becomes x = 'a=b'.
        int check = 0;
        int one = -1;
        int dou = -1;
        for (int i = 0; i < wstr.length; i++) {
            if (wstr[i] != null) {
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < wstr[i].length(); j++) {
                    char c = wstr[i].charAt(j);
                    if (c == '=' && check == 0) {
                        // A space is added only where the neighbour is not already a space, and
                        // never before the first or after the last character.
                        if (j > 0 && wstr[i].charAt(j - 1) != ' ') {
                            sb.append(' ');
                        }
                        sb.append(c);
                        if (j < wstr[i].length() - 1 && wstr[i].charAt(j + 1) != ' ') {
                            sb.append(' ');
                        }
                    }else {
                        if (c == '\'') {
                            check += one;
                            one = -one;
                        }else if (c == '"') {
                            check += dou;
                            dou = -dou;
                        }
                        sb.append(c);
                    }
                }
                wstr[i] = sb.toString();
            }
        }
    }

    private List split(List strList, String del) {
        List list = new ArrayList();
        for (int i = 0; i < strList.size(); i++) {
            String s = (String) strList.get(i);
            if (StringUtils.isNotBlank(s)) {
                String[] strs = s.split(del);
                for (int j = 0; j < strs.length; j++) {
                    if (StringUtils.isNotBlank(strs[j])) {
                        list.add(this.trimString(strs[j]));
                    }
                }
            }
        }
        return list;
    }
    
    protected String trimString(String str) {
        if (str != null) {
            return str.trim();
        }
        return null;
    }
    
    /**
     * Example: ["a","b","c"] gives "a,b,c"; null or empty input gives null; a single element is
     * returned as it is.
     */
    protected String getFormatString(String[] unFormat){
    	if(ArrayUtils.isEmpty(unFormat)){
    		return null;
    	}
    	
    	String formated = unFormat[0];
    	if(unFormat.length > 1){
    		for(int i = 1; i < unFormat.length; i++){
    			formated = formated + "," + unFormat[i];
    		}
    	}
    	
    	return formated;
    }
}
