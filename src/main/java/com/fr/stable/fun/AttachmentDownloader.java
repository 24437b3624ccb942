package com.fr.stable.fun;

/**
 * 附件下载的扩展接口, 实现类在extra.xml的AttachmentDownloader节点中配置
 */
public interface AttachmentDownloader {
}
