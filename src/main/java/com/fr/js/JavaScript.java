package com.fr.js;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.ColumnRow;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;

import java.util.Map;

/**
 * JavaScript接口,便于扩展
 *
 * 所有扩展类或函数都要显式说明.
 */
public interface JavaScript extends XMLable {

    /**
     * 生成widget配置
     * @param repo 请求
     * @return 对象
     * @throws JSONException
     */
    JSONObject createJSONObject(Repository repo) throws JSONException;

    /**
     * Returns script source for the given request. Implementations may use repo to evaluate
     * parameters.
     */
    String createJS(Repository repo);

	/**
	 * 添加使用的参数
	 * @param paraMap 参数Map
	 */
	void addParameterMap(Map paraMap);

	//todo: move parameter & calculator stuff out of javascript interface!
    ParameterProvider[] getParameters();

	/**
	 * 设置属性组件
	 * @param parameters 组件数组
	 */
	public void setParameters(ParameterProvider[] parameters);

	/**
	 * 分析相关性
	 * @param reportIndex 
	 * @param calculator 计算器
	 * @param callCellElement 单元格
	 */
	void analyzeCorrelative(CalculatorProvider calculator, ExTool reportIndex,
			ColumnRow callCellElement);
	
	/**
	 * The element name used when writing nested scripts. JavaScriptXMLUtils.readJavaScript reads
	 * them back through it.
	 */
	String XML_TAG = "JavaScript";

	/**
	 * JavaScriptImpl passes this flag to FR.formulaEvaluator for every Formula parameter.
	 */
	boolean shouldRecalculate();

	void setShouldRecalculate(boolean newVal);
}
