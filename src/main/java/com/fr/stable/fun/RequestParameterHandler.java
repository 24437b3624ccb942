package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;

/**
 * 从请求中取参数值的扩展接口, 依次从请求参数、属性、json参数、session与请求体中查找, 找不到时返回null
 */
public interface RequestParameterHandler {

    /**
     * 请求参数中的值
     */
    Object getParameterFromRequest(HttpServletRequest req, String name);

    /**
     * 请求属性中的值
     */
    Object getParameterFromAttribute(HttpServletRequest req, String name);

    /**
     * 请求中json格式参数里的值
     */
    Object getParameterFromJSONParameters(HttpServletRequest req, String paraName);

    /**
     * session参数中的值
     */
    Object getParameterFromSession(HttpServletRequest req, String paraName);

    /**
     * 请求体中的值
     */
    Object getParameterFromRequestInputStream(HttpServletRequest req, String name);
}
