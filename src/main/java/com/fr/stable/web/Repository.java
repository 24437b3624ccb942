package com.fr.stable.web;

import com.fr.stable.script.CalculatorProvider;

import javax.servlet.http.HttpServletRequest;
import java.util.Map;

/**
 * 一次web请求的输出环境: 请求, 会话, 分辨率, 浏览器与设备, 国际化与算子
 */
public interface Repository {

    /**
     * @return 当前的http请求
     */
    HttpServletRequest getHttpServletRequest();

    /**
     * @return 会话ID
     */
    String getSessionID();

    /**
     * @return servlet的访问路径
     */
    String getServletURL();

    /**
     * @return 输出时使用的分辨率(每英寸点数)
     */
    int getResolution();

    /**
     * @return 发出请求的设备
     */
    Device getDevice();

    /**
     * @return 发出请求的浏览器
     */
    Browser getBrowser();

    /**
     * @return 报表的参数, 可以修改
     */
    Map getReportParameterMap();

    /**
     * @return 本次输出使用的算子
     */
    CalculatorProvider getCalculator();

    /**
     * 按请求的语言翻译文本
     * @param text 文本或国际化的键
     * @return 翻译后的文本
     */
    String i18n(String text);

    /**
     * 登记一个对象(模板路径、控件名等), 返回在web端引用它的路径
     * @param object 对象
     * @param type 类型, 例如 reportlet, formlet, widget
     * @return web端引用的路径
     */
    String checkoutObject(Object object, String type);
}
