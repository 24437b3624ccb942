package com.fr.stable.fun;

/**
 * 收集上下文参数的扩展接口, 实现类在extra.xml中配置
 */
public interface RequestParameterCollector {
}
