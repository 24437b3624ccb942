package com.fr.stable.web;

import javax.servlet.http.HttpServletRequest;

/**
 * weblet创建者, 由模块登记到weblet工厂: 请求里带着它的参数(如reportlet=a.cpt)时, 由它打开会话
 */
public interface WebletCreator {

    /**
     * @return 它接手的请求参数名, 如"reportlet"
     */
    public String getParameterName();

    /**
     * 打开请求所指的模板的会话
     * @param req 请求
     * @param path 参数的值, 模板路径
     * @return 会话的id, 没有这个模板时为null
     * @throws Exception 模板读不出来时
     */
    public String createSessionID(HttpServletRequest req, String path) throws Exception;
}
