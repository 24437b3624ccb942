package com.fr.stable.fun;

/**
 * 邮件发送的扩展接口, 实现类在extra.xml的EmailProvider节点中配置
 */
public interface EmailProvider {
}
