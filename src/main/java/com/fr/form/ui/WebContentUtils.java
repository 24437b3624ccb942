package com.fr.form.ui;

import com.fr.stable.web.Repository;

/**
 * 用于表单工具栏或主体控件获取反应web环境的控件
 *
 */
public class WebContentUtils {
	//默认的事件常量值
    public static final String EVENT_AFTERLOAD = "afterload";
    /**
     * Toolbar widgets pair these event names with getContentPanel to register listeners on the
     * content panel's load start and load end.
     */
    public static final String EVENT_STARTLOAD = "startload";
    public static final String FR_SUBMITINFO = "fr_submitinfo";
    public static final String FR_VERIFYINFO = "fr_verifyinfo";
    public static final String EVENT_CELLSELECT = "cellselect";
    public static final String EVENT_TABCHANGE = "tabchange";
    /**
     * This class holds static helpers only and is not instantiated.
     */
    private WebContentUtils(){
    	
    }
	
    /**
     * 获取content 视图 id
     * @param repository 代理器
     * @return 表单视图编码字符串对象
     */
	public static String getContentPanel(Repository repository){
		// The repository is ignored, so this always returns the script call "_g()". Every action
		// below is built as that expression followed by a member, e.g. getNextPageAction gives
		// "_g().gotoNextPage()".
		return "_g()";
	}
	
	/**
	 * 首页
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getFirstPageAction(Repository repository){
		return getContentPanel(repository) + ".gotoFirstPage()";
	}
	
	/**
	 * 上一页
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getPreviousPageAction(Repository repository){
		return getContentPanel(repository) + ".gotoPreviousPage()";
	}
	
	/**
	 * 下一页
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getNextPageAction(Repository repository){
		return getContentPanel(repository) + ".gotoNextPage()";
	}
	
	/**
	 * 尾页
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getLastPageAction(Repository repository){
		return getContentPanel(repository) + ".gotoLastPage()";
	}
	
	/**
	 * 当前页码
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getCurrentPageNumberAction(Repository repository){
		// This is a property read, not a call, e.g. "_g().currentPageIndex". The total page number
		// follows the same form.
		return getContentPanel(repository) + ".currentPageIndex";
	}
	
	/**
	 * 总页码
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getTotalPageNumberAction(Repository repository){
		return getContentPanel(repository) + ".totalPageNumber";
	}
	/**
	 * 服务器打印
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getServerPrintAction(Repository repository){
		return getContentPanel(repository) + ".printReportServer()";
	}
	/**
	 * 客户端打印
	 * @param repository 代理器
     * @param nopopup 是否弹出
	 * @return 脚本对象
	 */
	public static String getPDFPrintAction(Repository repository,boolean nopopup){
		// The flag is placed inside quotes, so the script receives the string 'true' or 'false',
		// not a boolean, e.g. "_g().pdfPrint('false')".
		return getContentPanel(repository) + ".pdfPrint('" + nopopup + "')";
	}
	/**
	 * 客户端申报打印
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getAPPLETPrintAction(Repository repository){
		return getContentPanel(repository) + ".appletPrint()";
	}

	
	/**
	 * 客户端申报打印
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getFlashPrintAction(Repository repository){
		return getContentPanel(repository) + ".flashPrint()";
	}
	
	/**
	 * 导出pdf
	 * @param repository 代理器
	 * @param extype 插件类型
	 * @return 脚本对象
	 */
	public static String getPDFExportAction(Repository repository, String extype){
		// extype is inserted between single quotes as given, e.g. "x" gives
		// "_g().exportReportToPDF('x')".
		return getContentPanel(repository) + ".exportReportToPDF('" + extype + "')";
	}
	
	/**
	 * 导出excel
	 * @param repository 代理器
	 * @param extype 插件类型
	 * @return 脚本对象
	 */
	public static String getExcelExportAction(Repository repository, String extype){
		// extype is inserted between single quotes as given, e.g. "x" gives
		// "_g().exportReportToExcel('x')".
		return getContentPanel(repository) + ".exportReportToExcel('" + extype + "')";
	}
	
	/**
	 * 导出图片
	 * @param repository 代理器
	 * @param type 导出图片的类型
	 * @return 脚本对象
	 */
	public static String getImageExportAction(Repository repository, String type){
		// type is inserted between single quotes as given, e.g. "x" gives
		// "_g().exportReportToImage('x')".
		return getContentPanel(repository) + ".exportReportToImage('" + type + "')";
	}
	
	/**
	 * 导出到web页面
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getHTMLExportAction(Repository repository){
		return getContentPanel(repository) + ".exportReportToHtml()";
	}
	
	
	/**
	 * 导出到web页面(填报相关)
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getWriteOfflineHTMLExportAction(Repository repository){
		return getContentPanel(repository) + ".exportReportToWriteOfflineHtml()";
	}
	
	/**
	 * 清除数据
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getClearAction(Repository repository) {
		// The script passes its own this as the argument, and undo and redo do the same.
		return getContentPanel(repository) + ".clear(this)";
	}
	
	/**
	 * 恢复数据
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getUndoAction(Repository repository) {
		return getContentPanel(repository) + ".undo(this)";
	}
	
	/**
	 * 重做数据
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getRedoAction(Repository repository) {
		return getContentPanel(repository) + ".redo(this)";
	}
	
	/**
	 * 导出word文档
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getWordExportAction(Repository repository){
		return getContentPanel(repository) + ".exportReportToWord()";
	}
	
	
	/**
	 * 页面设置
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getPageSetupAction(Repository repository){
		return getContentPanel(repository) + ".pageSetup()";
	}
	
	/**
	 * 邮件
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getEmailReportAction(Repository repository){
		return getContentPanel(repository) + ".emailReport()";
	}
	
	/**
	 * 打印预览
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getPrintPreviewAction(Repository repository){
		return getContentPanel(repository) + ".printPreview()";
	}
	
	/**
	 * 进入编辑
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getEditAction(Repository repository) {
		return getContentPanel(repository) + ".edit()";
	}
	
	/**
	 * 强制提交
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getSubmitReportFociblyAction(Repository repository) {
		return getContentPanel(repository) + ".writeReport()";
	}
	
	/**
	 * 强制提交（不验证）
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getSubmitReportFociblyVerifyAction(Repository repository) {
		// The literal true is always passed to writeReportIgnoreVerify.
		return getContentPanel(repository) + ".writeReportIgnoreVerify(true)";
	}
	
	
	/**
	 * 打印偏移
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getSetPrinterOffsetAction(Repository repository) {
		return getContentPanel(repository) + ".SetPrinterOffset()";
	}
	
	//------------------------------下面是和工作流相关的一些操作----------------
	
    /**
     * 审批流程回退
     * @param repository 代理对象
     * @param taskId 任务编号
     * @return 脚本内容
     */
    public static String getBackAction(Repository repository,long taskId){
    	// taskId is inserted as a bare number, e.g. 42 gives "_g().back(42)". All workflow actions
    	// below use the same form.
    	return getContentPanel(repository) + ".back(" + taskId + ")";
    }
    
	/**
	 * 通过审批
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getPassAction(Repository repository,long taskId) {
		return getContentPanel(repository) + ".pass(" + taskId + ")";
	}
	
	/**
	 * 上报 （申报和直接上报）
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getReportAction(Repository repository,long taskId) {
		return getContentPanel(repository) + ".report(" + taskId + ")";
	}
	
	/**
	 * 退出当前流程
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getCloseAction(Repository repository,long taskId) {
		return getContentPanel(repository) + ".close(" + taskId + ")";
	}
	
	/**
	 * 分发
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getDistributeAction(Repository repository,long taskId) {
		return getContentPanel(repository) + ".distribute(" + taskId + ")";
	}
	
	/**
	 * 添加附注
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getAddNoteAction(Repository repository,long taskId) {
		return getContentPanel(repository) + ".addNote(" + taskId + ")";
	}
	
	
	/**
	 * 查看过程表单
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getViewProcessAction(Repository repository,long taskId) {
		return getContentPanel(repository) + ".viewProcess(" + taskId + ")";
	}
	
	
	/**
	 * 暂存
	 * @param repository 代理器
	 * @return 脚本对象
	 */
	public static String getStashDataAction(Repository repository,long taskId) {
		return getContentPanel(repository) + ".stashData(" + taskId + ")";
	}
	
	
}
