package com.fr.stable.fun;

/**
 * 没有权限时重定向的扩展接口, 实现类在extra.xml中配置
 */
public interface NoPrivilegeDirector {
}
