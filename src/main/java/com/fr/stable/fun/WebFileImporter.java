package com.fr.stable.fun;

/**
 * 向web端额外引入js与css文件的扩展接口
 */
public interface WebFileImporter {

    /**
     * @return 额外的js文件路径
     */
    String[] getFiles4WebClient();

    /**
     * @return 额外的css文件路径
     */
    String[] getCssFiles4WebClient();
}
