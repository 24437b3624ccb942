package com.fr.base.process;

import com.fr.base.MultiFieldParameter;
import com.fr.stable.ParameterProvider;

/**
 * 电子表单类接口,提供必要的表单处理
 * 
 * 
 */
public interface ProcessOperator {

	/**
	 * No-op operator. Every lookup returns an empty array, never null, for any path given, so
	 * callers can iterate the result without a null check.
	 */
	public static final ProcessOperator EMPTY = new ProcessOperator() {

		public String[] getTransitionNamesByBook(String bookPath) {
			return new String[0];
		}

		public String[] getParaNames(String bookPath) {
			return new String[0];
		}

		public ParameterProvider[] getParas(String bookPath) {
			return new ParameterProvider[0];
		}

		public MultiFieldParameter[] getAllMultiFieldParas(String bookPath) {
			return new MultiFieldParameter[0];
		}
		
	};

	/**
	 * 得到指定表单中的流程开始节点名
	 * 
	 * @param bookPath
	 *            表单名
	 * 
	 * @return 流程节点名
	 */
	public String[] getTransitionNamesByBook(String bookPath);

	/**
	 * 获取指定表单中的参数名
	 * 
	 * @param templateName
	 *            表单名
	 * 
	 * @return 表单参数名
	 */
	public String[] getParaNames(String templateName);

	/**
	 * 获取指定表单中的参数
	 * 
	 * @param templateName
	 *            表单名
	 * 
	 * @return 表单参数
	 */
	public ParameterProvider[] getParas(String templateName);

	/**
	 * 返回所有多字段参数
	 * 
	 * @param templateName
	 *            表单名
	 * @return 所有多字段参数
	 */
	public MultiFieldParameter[] getAllMultiFieldParas(String templateName);
}
