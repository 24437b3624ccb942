/*
 * Answers whether a group of roles may view, write, design, open as a form, or submit Excel for a
 * given path, returning ints rather than booleans. A role named "root" grants every check.
 * Otherwise each check loads every role's Allocation through getAllocation, which asks
 * AuthorityRoleDAOManager and registers an empty allocation for a role that has none. The view,
 * write, design and form file checks match an entry equal to the path or fall back to the folder
 * check for the parent folder. Folder checks give 1 when an entry covers the folder, 2 when one
 * only lies inside it, else 0. The Excel submit check matches only the file or its parent.
 */
package com.fr.privilege.allocation;

import com.fr.general.FRLogger;
import org.json.JSONException;
import com.fr.privilege.Authority;
import com.fr.privilege.filter.AuthorityControlFilter;
import com.fr.privilege.filter.AuthorityRoleDAOManager;
import com.fr.stable.StringUtils;

import java.util.Arrays;

/**
 * 权限判断类
 */
public class Allow {

    /**
     * Parent folder used when a path has no slash after its first character, such as "c.cpt" or
     * "/c.cpt".
     */
    public static final String ROOT_PATH = "/root/";

    /**
     * Checked one by one in every method; with the no-argument constructor the array is empty, so
     * each check returns 0.
     */
    private String[] roleNames;

    public Allow() {
        roleNames = new String[0];
    }

    public Allow(String roleName) {
        this.roleNames = new String[]{roleName};
    }

    public Allow(String[] roleNames) {
        this.roleNames = roleNames;
    }

    /**
     * getAllocation(返回分配)
     */
    public static Allocation getAllocation(String roleName) {
        // With no control filter or a null role the caller gets a new empty Allocation, which
        // makes every list-based check fail for that role.
        AuthorityControlFilter authFilter = AuthorityRoleDAOManager.getAuthControlFilter(false);
        if (roleName == null || authFilter == null) {
            return new Allocation();
        }
        try {
            AuthorityAllocation authorityAllocation = null;
            // A role with no stored allocation gets a new empty one, passed to addAuthorityRole
            // under new Authority(roleName) with both flags false; that new object is returned.
            if ((authorityAllocation = AuthorityRoleDAOManager.getAuthorityAllocation(authFilter, roleName)) == null) {
                Allocation newAllocation = new Allocation();
                AuthorityRoleDAOManager.addAuthorityRole(authFilter, new Authority(roleName), newAllocation, false, false);
                return newAllocation;
            } else {
                return authorityAllocation.getAllocation();
            }
        } catch (Exception e) {
            // Any failure is logged and turned into an empty Allocation, so a lookup error denies
            // access instead of propagating.
            FRLogger.getLogger().error(e.getMessage(), e);
            return new Allocation();
        }
    }

    /**
     * allowView(是否包含访问权限)
     *
     * @return 1 具有, 0 没有
     * @throws JSONException
     */
    public int allowView(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int j = 0; j < roleNames.length; j++) {
            Allocation allocation = getAllocation(roleNames[j]);
            // Parent folder: for "/a/b/c.cpt" the last slash is at 4, giving "/a/b"; for "/c.cpt"
            // it is at 0, which is under 1, so ROOT_PATH is used, as it is when there is no slash
            // and the index is -1.
            int idx = path.lastIndexOf("/");
            String folderPath;
            if (idx < 1) {
                folderPath = ROOT_PATH;
            } else {
                folderPath = path.substring(0, idx);
            }
            int count = allocation.getViewCount();
            for (int i = 0; i < count; i++) {
                // An entry equal to the path grants at once. Otherwise the parent folder must be
                // fully covered (1); a partial result of 2 does not count. The folder check runs
                // only while this role has view entries, and it looks at all roles, not just this
                // one.
                if (StringUtils.equalsIgnore(allocation.getView(i).getPath(), path, "/")) {
                    return 1;
                } else if (allowFileFolderView(folderPath) == 1) {
                    // 父级文件夹完全具有权限
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 是否包含以此路径开头的访问权限
     *
     * @return 1 完全具有, 2 部分具有, 0 没有
     */

    public int allowFileFolderView(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        // The result is shared across roles, so a partial match in an early role still stands if
        // no later role fully matches.
        int allow = 0;
        for (int j = 0; j < roleNames.length; j++) {
            Allocation allocation = getAllocation(roleNames[j]);

            //匹配文件夹权限
            int count = allocation.getViewCount();
            for (int i = 0; i < count; i++) {
                // Worked example for a folder path "/a/b": an entry "/a/" covers it (1). An entry
                // "/a/b/c.cpt" lies inside it (2). A partial match is remembered and the search goes on.
                if (StringUtils.perfectSurround(path, "/").startsWith(allocation.getView(i).getPath())) {
                    return 1;
                } else if (allocation.getView(i).getPath().startsWith(StringUtils.perfectEnd(path, "/"))) {
                    allow = 2;
                }
            }
        }
        return allow;
    }

    /**
     * 是否包含写入权限
     *
     * @return 1 具有, 0 没有
     */

    public int allowWrite(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int j = 0; j < roleNames.length; j++) {
            Allocation allocation = getAllocation(roleNames[j]);
            int idx = path.lastIndexOf("/");
            String folderPath;
            if (idx < 1) {
                folderPath = ROOT_PATH;
            } else {
                folderPath = path.substring(0, idx);
            }
            // form文件没有写入权限
            if (path.endsWith(".frm")) {
                return 0;
            }
            int count = allocation.getWriteCount();
            for (int i = 0; i < count; i++) {
                if (StringUtils.equalsIgnore(allocation.getWrite(i).getPath(), path, "/")) {
                    return 1;
                } else if (allowFileFolderWrite(folderPath) == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 是否包含以此路径开头的写权限
     *
     * @return 1 完全具有, 2 部分具有, 0 没有
     */

    public int allowFileFolderWrite(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        // As in the view check, a partial match is only remembered. The search goes on, so a
        // later full match can still return 1.
        int allow = 0;
        for (int j = 0; j < roleNames.length; j++) {
            Allocation allocation = getAllocation(roleNames[j]);

            //匹配文件夹权限
            int count = allocation.getWriteCount();
            for (int i = 0; i < count; i++) {
                if (StringUtils.perfectSurround(path, "/").startsWith(allocation.getWrite(i).getPath())) {
                    return 1;
                } else if (allocation.getWrite(i).getPath().startsWith(StringUtils.perfectEnd(path, "/"))) {
                    allow = 2;
                }
            }
        }
        return allow;
    }

    /**
     * 是否包含设计权限
     *
     * @return 1 具有, 0 没有
     */

    public int allowDesign(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int j = 0; j < roleNames.length; j++) {
            Allocation allocation = getAllocation(roleNames[j]);
            int idx = path.lastIndexOf("/");
            String folderPath;
            if (idx < 1) {
                folderPath = ROOT_PATH;
            } else {
                folderPath = path.substring(0, idx);
            }
            int count = allocation.getDesignCount();
            for (int i = 0; i < count; i++) {
                // An exact design entry grants at once; otherwise the parent folder must be fully
                // covered by some role's design entries, and a partial cover is refused.
                if (StringUtils.equalsIgnore(allocation.getDesign(i).getPath(), path, "/")) {
                    return 1;
                } else if (allowFileFolderDesign(folderPath) == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 是否包含以此路径开头的设计权限
     *
     * @return 1 完全具有, 2 部分具有, 0 没有
     */

    public int allowFileFolderDesign(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        int allow = 0;
        for (int j = 0; j < roleNames.length; j++) {
            Allocation allocation = getAllocation(roleNames[j]);

            //匹配文件夹权限
            int count = allocation.getDesignCount();
            for (int i = 0; i < count; i++) {
                if (StringUtils.perfectSurround(path, "/").startsWith(allocation.getDesign(i).getPath())) {
                    return 1;
                } else if (allocation.getDesign(i).getPath().startsWith(StringUtils.perfectEnd(path, "/"))) {
                    allow = 2;
                }
            }
        }
        return allow;
    }

    /**
     * 是否包含表单权限
     *
     * @return 1 具有, 0 没有
     */

    public int allowForm(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int j = 0; j < roleNames.length; j++) {
            Allocation allocation = getAllocation(roleNames[j]);
            int idx = path.lastIndexOf("/");
            String folderPath;
            if (idx < 1) {
                folderPath = ROOT_PATH;
            } else {
                folderPath = path.substring(0, idx);
            }
            int count = allocation.getFormCount();
            for (int i = 0; i < count; i++) {
                // An exact form entry grants at once; otherwise the parent folder must be fully
                // covered by some role's form entries.
                if (StringUtils.equalsIgnore(allocation.getForm(i).getPath(), path, "/")) {
                    return 1;
                } else if (allowFileFolderForm(folderPath) == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 是否包含以此路径开头的表单权限
     *
     * @return 1 完全具有, 2 部分具有, 0 没有
     */

    public int allowFileFolderForm(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        // Starts at 0 and becomes 2 on any entry inside the folder, across all roles; the first
        // covering entry returns 1 at once.
        int allow = 0;
        for (int j = 0; j < roleNames.length; j++) {
            Allocation allocation = getAllocation(roleNames[j]);

            //匹配文件夹权限
            int count = allocation.getFormCount();
            for (int i = 0; i < count; i++) {
                if (StringUtils.perfectSurround(path, "/").startsWith(allocation.getForm(i).getPath())) {
                    return 1;
                } else if (allocation.getForm(i).getPath().startsWith(StringUtils.perfectEnd(path, "/"))) {
                    allow = 2;
                }
            }
        }
        return allow;
    }

    /**
     * 是否包含Excel填报表的提交权限
     *
     * @return 1 具有, 0 没有
     */
    public int allowExcelSubmit(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int j = 0; j < roleNames.length; j++) {
            Allocation allocation = getAllocation(roleNames[j]);
            int idx = path.lastIndexOf("/");
            String folderPath;
            if (idx < 1) {
                folderPath = ROOT_PATH;
            } else {
                folderPath = path.substring(0, idx);
            }
            int count = allocation.getExcelSubmitCount();
            for (int i = 0; i < count; i++) {
                // There is no prefix search here. For "/a/b/c.cpt" only an entry for that file or
                // for "/a/b" matches, so an entry for "/a/" alone does not grant submit. A file at
                // the top level is compared with ROOT_PATH.
                if (StringUtils.equalsIgnore(allocation.getExcelSubmit(i).getPath(), path, "/")
                        || StringUtils.equalsIgnore(allocation.getExcelSubmit(i).getPath(), folderPath, "/")) {
                    // 权限路径是自己或者父目录，有权限
                    return 1;
                }
            }
        }
        return 0;
    }
}
