package com.fr.base.fservice;

import org.json.JSONArray;

/**
 * 类功能描述: 查看当前用户是否有待办 或者其他的吐司
 */
public interface ToastChecker {
    /**
     *
     * @param typeResult 最新的吐司数据
     * @param userId  当前用户id
     */
    public void getFreshResult(JSONArray typeResult, long userId);

    /**
     *
     * @param typeResult 以前的吐司数据
     * @param userId 当前用户id
     */
    public void getToastedResult(JSONArray typeResult, long userId);

    /**
     * 当某个type toast 被删除之后会触发 这个事件
     * @param type   类型
     * @param userId 用户ID
     */
    public void deleteToast(String type, long userId);

    /**
     * 根据type不同 将某个type的相关吐司转为 吐司过了的状态
     * @param type         类型
     * @param userId       用户ID
     */
    public void makeToasted(String type, long userId);
    /**
     * @return 本吐司支持的吐司类型
     */
    public String[] getTypes();

    public boolean needCheck(long userId);

    /**
     * Takes only a user id, unlike makeToasted and deleteToast, which each take a single type.
     */
    public void makeAllToasted(long userId);
    public void deleteAll(long userId);
}
