/*
 * Turns a user script into client JavaScript: the content is wrapped in a function whose formal
 * parameters are the parameter names and whose arguments are their values, with errors inside it
 * shown as a toast. actionJS prefixes imports and an eval of that function, while createJSONObject
 * returns it as a quoted script. Both then render the text as a template against a context built
 * from paraMap and the parameter values, evaluating a Formula for the request when it has no
 * stored result. readXML, writeXML, equals and clone carry the content and the ordered import
 * list.
 */
package com.fr.js;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TemplateUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.CodeUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 继承JavaScript接口的默认实现类
 *
 */
public class JavaScriptImpl extends AbstractJavaScript {
	/**
	 * Created on the first addJSImort and reset to null by clearJSImports, so null means no
	 * imports.
	 */
	private List jsImportList = null;
	private String content;

    /**
     * Appended as an extra trailing formal parameter of the generated function, with no value of
     * its own in the argument list.
     */
    private String defaultPara;

    public void setDefaultPara(String defaultPara) {
        this.defaultPara = defaultPara;
    }

    /**
	 * 实例化默认接口实现
	 */
	public JavaScriptImpl() {}

	/**
	 * 实例化并设置内容
	 * @param js JS内容
	 */
	public JavaScriptImpl(String js) {
        this.content = js;
	}

	public String actionJS(Repository repo) {
		StringBuilder sb = new StringBuilder();
		int len = getJSImportSize();
		for(int i = 0; i < len; i++) {
			// Each import, in list order, yields e.g. FR.$import("/a.js", 'js'); ahead of the
			// content.
			sb.append("FR.$import(\"").append(CodeUtils.javascriptEncode(getJSImport(i))).append("\"").append(", 'js'); ");
		}

		if(StringUtils.isNotBlank(content)){
            sb.append(createContentFunction(repo, true));
		}


		String tpl = sb.toString();

		try {
			// If template rendering fails, the error is logged and the unrendered text is
			// returned.
			return TemplateUtils.renderParameter4Tpl(tpl, createContext(repo));
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}

		return tpl;
	}

    public JSONObject createJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        // For content alert(a) with one parameter a="x", script holds the quoted text of
        // (function(a){try{alert(a) ...}}).createDelegate(this, ["x"], 0).apply(this, arguments)
        // without the eval wrapper; blank content gives an empty script.
        jo.put("type", "javascript");

        StringBuilder sb = new StringBuilder();

        if(StringUtils.isNotBlank(content)){
            sb.append(createContentFunction(repo, false));
        }

        try {
            jo.put("script", TemplateUtils.renderParameter4Tpl(sb.toString(), createContext(repo)));
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            // On render failure the unrendered text is still set, so script is always present.
            jo.put("script", sb.toString());
        }

        return jo;
    }


    /**
     * paraMap is copied first, so a parameter with the same name overrides it. A Formula
     * contributes the result computed for it beforehand when it has one, else its value now.
     */
    private Map<Object, Object> createContext(Repository repo){
        Map<Object, Object> context = new HashMap<Object, Object>();
        context.putAll(paraMap);
        ParameterProvider[] parameters = this.getParameters();
        for(int i = 0,len = parameters.length; i < len; i++) {
            Object obj = parameters[i].getValue();
            if(obj instanceof Formula){
                obj = ((Formula)obj).getResult() != null ? ((Formula)obj).getResult() : evalFormula(repo, (Formula)obj);
            }
            context.put(parameters[i].getName(), obj);
        }
        return context;
    }

    private String createContentFunction(Repository repo, boolean withEval){
        StringBuffer stringBuffer = new StringBuffer();
        // The expression is built as plain text, then quoted as one JSON string so it can sit
        // inside eval or a JSON value.
        stringBuffer.append("(function(");
        //setParameters todo 先处理function里的参数列表
        ParameterProvider[] parameters = this.getParameters();
        for(int i = 0,len = parameters.length; i < len; i++) {
            if (i != 0) {
                stringBuffer.append(',');
            }
            stringBuffer.append(parameters[i].getName());
        }

        if(defaultPara != null){
            stringBuffer.append(parameters.length > 0 ? "," : "").append(defaultPara);
        }

        // Without the newline, content ending in a // comment would also comment out the catch
        // block that follows.
        stringBuffer.append("){try{").append(content == null ? "" : content + "\n")
                .append("}catch(ex){FR.Msg").append(".toast(FR")
                .append(".i18nText('Custom')+'JS'+FR.i18nText('Error')+' : '+ex.message);}})");

        //setArguments todo 再处理方法的参数get loop

        stringBuffer.append(".createDelegate(this, [");

        // Values are written in the same order as the names above, one per parameter.
        dealWithParameter(repo, stringBuffer, parameters.length);

        stringBuffer.append("], 0).apply(this, arguments)");

        if (withEval) {
            // actionJS output is thus ;return eval("<quoted expression>"); returning what the
            // function returns.
            return ";return eval(" + quoteFrObject(stringBuffer.toString()) + ");";
        }

        return quoteFrObject(stringBuffer.toString()) + "";
    }

    private void dealWithParameter(Repository repo, StringBuffer stringBuffer, int len) {
        for(int i = 0; i < len; i++) {
            if (i != 0) {
                stringBuffer.append(',');
            }

            Object obj = parameters[i].getValue();

            if (obj instanceof Formula){
                //设置公式
                Object formulaResult = ((Formula) obj).getResult();
                // A result computed beforehand (a cell's hyperlink, with its cell) is used. Otherwise
                // the Formula is evaluated for this request, and the value is not kept on it.
                if (formulaResult == null) {
                    formulaResult = evalFormula(repo, (Formula) obj);
                }

                Object resultValue = quoteFrObject(formulaResult);
                // The formula text, its result (the quoted string "null" when absent) and
                // the recalculation flag go to FR.formulaEvaluator, so the client can evaluate it
                // again.
                obj = "(FR.formulaEvaluator("
                        + quoteFrObject(((Formula) obj).getContent())
                        + ", "
                        + (resultValue == null ? JSONObject
                        .quote("null") : resultValue) + ","
                        + (shouldRecalculate() ? "true" : "false") + "))()";

            } else {
                // A value that quoteFrObject maps to null is appended by StringBuffer as the text
                // null, so the function receives JavaScript null.
                obj = quoteFrObject(obj);
            }

            stringBuffer.append(obj);
        }
    }

    /**
     * The value of a Formula with the request's parameters and paraMap, or null when it fails.
     */
    private Object evalFormula(Repository repo, Formula formula) {
        // Namespaces are pushed only when present: the request's report parameters first, then
        // paraMap when it is not empty.
        Calculator calculator = Calculator.createCalculator();
        if(repo != null){
            NameSpace req_ns = ParameterMapNameSpace.create(repo.getReportParameterMap());
            calculator.pushNameSpace(req_ns);
        }
        if(!paraMap.isEmpty()){
            calculator.pushNameSpace(ParameterMapNameSpace.create(paraMap));
        }
        try {
            return calculator.evalValue(formula);
        } catch (UtilEvalError utilEvalError) {
            FRContext.getLogger().error(utilEvalError.getMessage(),utilEvalError);
            return null;
        }
    }

    /**
	 * JavaScript插入个数
	 * @return 个数
	 */
	public int getJSImportSize() {
		return jsImportList == null ? 0 : jsImportList.size();
	}
	
	/**
	 * 获取JavaScript insert值
	 * @param index 索引
	 * @return jsImport值
	 */
	public String getJSImport(int index) {
		// With a list, an index outside it throws as ArrayList does; without one, any index gives
		// an empty string.
		return jsImportList == null ? "" : (String)jsImportList.get(index);
	}
	
	/**
	 * 添加JavaScript导入
	 * @param jsImport 导入内容
	 */
	public void addJSImort(String jsImport) {
		if(jsImportList == null) {
			jsImportList = new ArrayList();
		}
		
		jsImportList.add(jsImport);
	}
	
	/**
	 * 清空JavaScript导入
	 */
	public void clearJSImports() {
		if(jsImportList != null) {
			jsImportList.clear();
			jsImportList = null;
		}
	}
	
	/**
	 * 获取JavaScript内容 
	 * @return JavaScript内容
	 */
	public String getContent() {
		return this.content;
	}

	/**
	 * 设置JavaScript内容
	 * @param content 内容
	 */
	public void setContent(String content) {
		this.content = content;
	}

    private Object quoteFrObject(Object obj){
        // Strings become JSON-quoted literals ("a" becomes "\"a\""), each FArray element is quoted
        // in turn inside brackets, and a Date becomes its toString in double quotes. null, a
        // Primitive or anything printing as empty becomes null; other values such as numbers pass
        // through, so 3 stays 3.
        if(obj instanceof String) {
            obj = JSONObject.quote((String)obj);
        } else if(obj instanceof FArray) {
            FArray arrayData = (FArray)obj;
            FArray newArrayData = new FArray();

            for(int i = 0; i < arrayData.length(); ++i) {
                newArrayData.add(quoteFrObject(arrayData.elementAt(i)));
            }

            obj = "[" + newArrayData + "]";
        } else {
            if((obj instanceof Date)) {
                obj = '\"' + obj.toString() + '\"';
            }

            if(obj == null || obj instanceof Primitive || ComparatorUtils.equals("", obj.toString())) {
                obj = null;
            }
        }
        return obj;
    }

	/**
	 * 读取XML文件
	 * @param reader 文件
	 */
	public void readXML(XMLableReader reader) { 
		super.readXML(reader);

        if (reader.isAttr()) {
            // Meeting the element's attributes starts a fresh read, so imports from an earlier
            // read are not appended to.
            this.clearJSImports();
        }
        if (reader.isChildNode()) {
        	String nodeName = reader.getTagName();
            if (nodeName.equals("Content")) {
                String tmpVal = null;

                if((tmpVal = reader.getElementValue()) != null) {
                    this.setContent(tmpVal);
                }
            } else if (nodeName.equals("JSImport")) {
                String tmpVal = null;

                if((tmpVal = reader.getElementValue()) != null) {
                    this.addJSImort(tmpVal);
                }
            }
        }
	}

	/**
	 * 写入XML文件
	 * @param writer xml文件
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

        int len = this.getJSImportSize();
        for(int i = 0; i < len; i++) {
        	// Imports are written in list order, which readXML restores by appending.
        	writer.startTAG("JSImport").textNode(this.getJSImport(i)).end();
        }

        writer.startTAG("Content").textNode(this.getContent()).end();
	}
	
	/**
	 * 是否等同于该类
	 * @param obj 等同对象
	 * @return 等同则返回真
	 */
	public boolean equals(Object obj){
		if(obj instanceof JavaScriptImpl) {
            // Content and the import list are compared in addition to the inherited state.
            return super.equals(obj) && ComparatorUtils.equals(this.getContent(), ((JavaScriptImpl)obj).getContent()) 
            && ComparatorUtils.equals(jsImportList, ((JavaScriptImpl)obj).jsImportList);
        }

        return false;
	}
	
    public Object clone() throws CloneNotSupportedException {
		JavaScriptImpl cloned = (JavaScriptImpl) super.clone();
		if (jsImportList != null) {
            // A fresh list keeps imports added to the clone out of the original; the content
            // string is shared.
            cloned.jsImportList = new ArrayList();
            cloned.jsImportList.addAll(jsImportList);
        }
		return cloned;
    }    
}
