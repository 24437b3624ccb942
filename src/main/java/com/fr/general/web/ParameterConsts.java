/*
 * Holds the names of URL parameters used at deployment as string constants. ALL lists the reserved
 * parameter names. The static block fills KEY_WORD_DESCRIPTION_MAP with a description for most of
 * them, fetched through Inter.getLocText when the class is initialized. Several constants, such as
 * the resource types and the flow task names, appear in neither ALL nor the map.
 */
package com.fr.general.web;

import com.fr.general.Inter;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *  部署时URL中参数常量
 *
 */
public abstract class ParameterConsts {

	/**
	 * Together with abstract, the private constructor prevents instantiation and any subclass
	 * outside this class.
	 */
	private ParameterConsts() {
	}
	
	//资源类型
	public static final String FILE = "text";
	/**
	 * IMAGE and OTHER, with FILE above, are resource type values rather than parameter names, and
	 * none of them is listed in ALL or the map.
	 */
	public static final String IMAGE = "image";
	public static final String OTHER = "other";
	
	/**
	 * A raw map from parameter name to description. It must stay declared above the static block,
	 * because static initializers run in textual order and the block relies on the map already
	 * existing.
	 */
	public static final Map KEY_WORD_DESCRIPTION_MAP = new HashMap();
	
	public static final String OP = "op";

	//查询模板名称
	public static final String FORMLET = "formlet";
	
	//图表模板名称
	public static final String CHARTLET = "chartlet";
	
	public static final String SESSION_ID = "sessionID";
	
	//报表名称
	public static final String REPORTLET = "reportlet";
		
	//结果模板名称
	public static final String RESULTLET = "resultlet";
	
	//报表模板名称 
	public static final String REPORTLETS = "reportlets";
	
	//多个参数值
	public static final String __PARAMETERS__ = "__parameters__";

	/**
	 * Unlike most constants here, the value differs from the constant name, and it is in neither
	 * ALL nor the map.
	 */
	public static final String __MPCACHEID__ = "__FR_MOBILE_PARAM_CACHE__";	
	
	public static final String __REDIRECT__ = "__redirect__";
	
	public static final String REPORT_XML = "reportXML";
	
	public static final String EDIT_REPORT_XML = "editReportXML";
	
	public static final String EXPORT_PDF_EMBED = "__embed__";

	/**
	 * 集群重定向参数
	 */
	public static final String CLUSTER_REDIRECT = "cluster_redirect";

	/**
	 * 集群重定向的分享链接参数
	 */
	public static final String CLUSTER_REDIRECT_SHEAR = "__cluster_rd_share";

	/**
	 * 重定向来源参数
	 */
	public static final String REDIRECT_FROM = "__redirect_from";
	
	//连接标识
	public static final String __PI__ = "__pi__";
	
	/**
	 * The double-underscore flags from here through __SINGLESHEET__ are all listed in ALL and
	 * given a description in the map.
	 */
	public static final String __ISDEBUG__ = "__isdebug__";
	
	public static final String __ISJMETER__ = "__isjmeter__";
	
	public static final String __FILENAME__ = "__filename__";
	
	public static final String __SHOWTOOLBAR__ = "__showtoolbar__";
	
	public static final String __BYPAGESIZE__ = "__bypagesize__";
	
	public static final String __SINGLESHEET__ = "__singlesheet__";
	
	//Flash加载时是否用第一页做快速定位
	public static final String __FLASH_FIRSTPAGEMARK__ = "__flashfirstpm__";
	
	//flash设置累加页码
	public static final String __CUMULATE_PAGE_NUMBER__ = "__cumulatepagenumber__";
	
	//判断定时调度的情况下，是否需要进行公式计算
	public static final String _FRSCHEDULE = "_frschedule";
	
	//设计器是否支持切页功能
	public static final String __CUTPAGE__ = "__cutpage__";
	
	//是否是移动端软件
	public static final String __MOBOILEAPP__ = "__mobileapp__";
	
	//当前所处window的流程id
	public static final String __PROCESSTASKID__ = "__processtaskid__"; 
	
	//全部流程任务的id数组
	public static final String __ALLPROCESSTASKID__ = "__allprocesstaskid__";   
	
	/**Flow start*/ 
	//流程任务id
	public static final String FR_TASK_ID = "fr_task_id";
	
	//流程任务完成情况
	public static final String FR_TASK_STATE = "fr_task_state";
	
	//流程任务名称  
	public static final String FR_TASK_NAME = "fr_task_name";
	
	//流程发送者
	public static final String FR_TASK_SENDER = "fr_task_sender";
	
	//设计器缓存值数据保存ID
	public static final String STASH_DATA = "stash_data";
	/**Flow end*/
	
	//为IE的ID(Name)(或Class)加上S-(或s-)前缀
	public static final String __ADDPREFIX__ = "__addprefix__"; 
	
	/*
	 * 这属于客户端私有的变量，不属于URL参数
	 */
	public static final String __QUIRKSIE__ = "__quirksie__";
	
	/**
	 * Reserved parameter names. "__locale__" is listed as a literal because no constant exists for
	 * it, while CHARTLET, __REDIRECT__ and the flow parameters are absent.
	 */
	public static final String[] ALL = new String[]{
		OP,
		FORMLET,
		SESSION_ID,
		REPORTLET,
		REPORTLETS,
		RESULTLET,
		__PARAMETERS__,	
		"__locale__",
		REPORT_XML,
		EDIT_REPORT_XML,
		EXPORT_PDF_EMBED,
		CLUSTER_REDIRECT,
		CLUSTER_REDIRECT_SHEAR,
		REDIRECT_FROM,
		__PI__,
		__ISDEBUG__,
		__ISJMETER__,
		__FILENAME__,
		__SHOWTOOLBAR__,
		__BYPAGESIZE__,
		__SINGLESHEET__,
		__FLASH_FIRSTPAGEMARK__,
		__CUMULATE_PAGE_NUMBER__,
		_FRSCHEDULE
	};
	
	static {
		// The map keeps the values returned during class initialization, and nothing here fetches
		// them again. Most lookup keys repeat the constant name, so REPORTLET uses "REPORTLET",
		// while OP and SESSION_ID use other keys.
		KEY_WORD_DESCRIPTION_MAP.put(OP, Inter.getLocText("Operating-Parameters"));
		KEY_WORD_DESCRIPTION_MAP.put(SESSION_ID, Inter.getLocText("SessionID"));
		KEY_WORD_DESCRIPTION_MAP.put(FORMLET, Inter.getLocText("FORMLET"));
		KEY_WORD_DESCRIPTION_MAP.put(REPORTLET, Inter.getLocText("REPORTLET"));
		KEY_WORD_DESCRIPTION_MAP.put(REPORTLETS, Inter.getLocText("REPORTLETS"));
		KEY_WORD_DESCRIPTION_MAP.put(RESULTLET, Inter.getLocText("RESULTLET"));	
		KEY_WORD_DESCRIPTION_MAP.put(__PARAMETERS__, Inter.getLocText("__PARAMETERS__"));
		// Keyed by the same literal so that it matches the entry in ALL.
		KEY_WORD_DESCRIPTION_MAP.put("__locale__", Inter.getLocText("__locale__"));
		KEY_WORD_DESCRIPTION_MAP.put(REPORT_XML, Inter.getLocText("REPORT_XML"));
		KEY_WORD_DESCRIPTION_MAP.put(EDIT_REPORT_XML, Inter.getLocText("EDIT_REPORT_XML"));
		KEY_WORD_DESCRIPTION_MAP.put(EXPORT_PDF_EMBED, Inter.getLocText("EXPORT_PDF_EMBED"));
		KEY_WORD_DESCRIPTION_MAP.put(CLUSTER_REDIRECT, Inter.getLocText("CLUSTER_REDIRECT"));
		KEY_WORD_DESCRIPTION_MAP.put(CLUSTER_REDIRECT_SHEAR, Inter.getLocText("CLUSTER_REDIRECT_SHEAR"));
		KEY_WORD_DESCRIPTION_MAP.put(REDIRECT_FROM, Inter.getLocText("REDIRECT_FROM"));
		KEY_WORD_DESCRIPTION_MAP.put(__PI__, Inter.getLocText("__PI__"));
		KEY_WORD_DESCRIPTION_MAP.put(__ISDEBUG__, Inter.getLocText("__ISDEBUG__"));
		KEY_WORD_DESCRIPTION_MAP.put(__ISJMETER__, Inter.getLocText("__ISJMETER__"));
		KEY_WORD_DESCRIPTION_MAP.put(__FILENAME__, Inter.getLocText("__FILENAME__"));
		KEY_WORD_DESCRIPTION_MAP.put(__SHOWTOOLBAR__, Inter.getLocText("__SHOWTOOLBAR__"));
		KEY_WORD_DESCRIPTION_MAP.put(__BYPAGESIZE__, Inter.getLocText("__BYPAGESIZE__"));
		KEY_WORD_DESCRIPTION_MAP.put(__SINGLESHEET__, Inter.getLocText("__SINGLESHEET__"));
		KEY_WORD_DESCRIPTION_MAP.put(__FLASH_FIRSTPAGEMARK__, Inter.getLocText("__FLASH_FIRSTPAGEMARK__"));
		KEY_WORD_DESCRIPTION_MAP.put(__CUMULATE_PAGE_NUMBER__, Inter.getLocText("__CUMULATE_PAGE_NUMBER__"));
		// The description key here is a longer phrase rather than the constant name.
		KEY_WORD_DESCRIPTION_MAP.put(_FRSCHEDULE, Inter.getLocText("Whether_Query_Result_When_Paging_Preview_Timer"));
	
	}
}
