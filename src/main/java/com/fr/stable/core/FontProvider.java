package com.fr.stable.core;

/**
 * 字体的标记接口
 */
public interface FontProvider {
}
