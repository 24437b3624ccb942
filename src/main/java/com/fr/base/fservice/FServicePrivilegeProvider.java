package com.fr.base.fservice;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

/**
 * 类功能描述:用于移动端权限控制的接口,用于获取移动端表单的权限体系相关信息
 */
public interface FServicePrivilegeProvider {
    /**
     * As an interface field this is implicitly public static final. Company roles and custom roles
     * have separate lookup methods, so a role id must be passed to the method for its own kind.
     */
    public static final String XML_TAG_ROLE = "FServicePrivilege";

    /**
     * 获取设计器使用的所有公司角色
     *
     * @return 公司角色
     * @throws Exception 获取失败
     */
    public String[] getAllCompanyRole4Desinger() throws Exception;

    /**
     * 返回当前请求对应的用户ID
     *
     * @param req 请求
     * @return UserID
     */
    public long getCurrentUserID(HttpServletRequest req);

    /**
     * 获取公司角色集合
     *
     * @param userId 用户ID
     * @return 公司角色 role ids
     */
    public long[] getCompanyRolesByUserId(long userId);

    /**
     * 获取自定义角色集合
     *
     * @param userId 用户ID
     * @return 自定义角色 role ids
     */
    public long[] getCustomRolesByUserId(long userId);

    /**
     * 通过公司角色id获取用户集合
     *
     * @param roleId 角色 id
     * @return 返回用户们的id
     */
    public long[] getUsersByCompanyRoleId(long roleId);

    /**
     * 通过 角色id 获取 用户集合
     *
     * @param roleId 角色 ID
     * @return 返回用户
     */
    public long[] getUsersByCustomRoleId(long roleId);

    /**
     * 根据用户名 获取用户ID
     *
     * @param userName 用户 名
     * @return userid
     */
    public long getUserIdByName(String userName);

    /**
     * 通过 id 获取用户信息
     *
     * @param userId userID
     * @return 用户信息的Json
     */
    public JSONObject getUserInfoById(long userId);

    /**
     * 获取一段 关于这个 公司角色的具体信息 例如 名称 编码 描述
     *
     * @param roleId 公司角色的Id
     * @return 上面描述的Json
     */
    public JSONObject getCompanyRoleInfoById(long roleId);

    /**
     * 获取一段 关于这个 自定义角色的具体信息 例如 名称 编码 描述
     *
     * @param roleId 自定义角色的Id
     * @return json结构
     */
    public JSONObject getCustomRoleInfoById(long roleId);

    /**
     * 添加吐司检查器
     *
     * @param toastChecker 吐司检查器
     */
    void addToastChecker(ToastChecker toastChecker);

    /**
     * 根据userId 开始进行吐司检查
     *
     * @param userId 当前用户ID
     */
    void startToastCheck(long userId);

    /**
     * 返回系统中公司角色，自定义，管理员组
     *
     * @return ["name":"所有角色","value":{},"level":"1"] value是个Array habit同 {"name":"全部管理员组","value":[0],"level":"1"}
     */
    public JSONArray getAllRoles();

    /**
     * 获取所有用户 isGetAll 是否分页 如果是分页 分页返回的结果前三个存的是如此信息
     * 第一个是页数  第二个是每页多少个 第三个是一共多少页
     *
     * @param isGetAll 是否分页
     * @return json array
     */
    public JSONArray getAllUsers(boolean isGetAll);

    /**
     * 获取所有部门
     *
     * @return json
     */
    public JSONArray getAllDepart();

    /**
     * 获取邮件用户集合
     *
     * @param isGetAll 是否获取全部
     * @return json array
     */
    public JSONArray getAllMailUsers(Boolean isGetAll);

    /**
     * 当前user 是否有待办
     *
     * @param userId user's id
     * @return 是否有待办
     */
    public boolean hasProcessTask(long userId);

    /**
     * 是否从入口进来
     *
     * @param req 当前请求
     * @return 是否
     */
    public boolean isReportEntryRequest(HttpServletRequest req);
}
