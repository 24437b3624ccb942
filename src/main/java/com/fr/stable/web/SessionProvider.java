package com.fr.stable.web;

/**
 * 会话的标记接口, 可以绑定到当前线程上
 */
public interface SessionProvider {
}
