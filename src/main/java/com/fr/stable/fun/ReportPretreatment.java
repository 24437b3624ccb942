package com.fr.stable.fun;

/**
 * 报表模板预加工的扩展接口, 实现类在extra.xml中配置
 */
public interface ReportPretreatment {
}
