/*
 * Defines one call that writes a session's form-style report content to an HTTP response, with
 * EMPTY as a no-op fallback so callers need no null check.
 */
package com.fr.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 在网页上写出表单格式的报表内容; 由引擎模块登记实现(BaseFactory.registerContentWriter)
 */
public interface ContentWriter {

    /**
     * 没有登记实现时用的, 什么也不写
     */
    public static final ContentWriter EMPTY = new ContentWriter() {
        public void formWriteContentAction(HttpServletRequest req, HttpServletResponse res, String sessionID) {
        }
    };

    /**
     * 写出会话的报表内容
     *
     * @param req 请求
     * @param res 响应
     * @param sessionID 会话
     */
    public void formWriteContentAction(HttpServletRequest req, HttpServletResponse res, String sessionID);
}
