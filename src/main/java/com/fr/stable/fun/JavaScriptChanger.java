package com.fr.stable.fun;

/**
 * 修改某个js文件的扩展接口, 按getFileName()登记
 */
public interface JavaScriptChanger {

    /**
     * @return 要修改的js文件名
     */
    String getFileName();
}
