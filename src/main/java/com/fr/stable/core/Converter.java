package com.fr.stable.core;

/**
 * 转换器, 把持有的内容转换(绘制、输出)到目标上
 */
public interface Converter {

    /**
     * 执行转换
     */
    void convert();
}
