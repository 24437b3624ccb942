package com.fr.stable.web;

/**
 * weblet创建者的标记接口, 由模块登记到weblet工厂
 */
public interface WebletCreator {
}
