/*
 * Turns sign-in names into numeric user ids and back, creating a database row the first time a
 * name is seen, and also answers the directory-right and home-page questions. The root manager
 * named by PrivilegeManager never gets a row: getUserID maps that name to SUPER_MANAGER_ID, and
 * getUser builds a User for that id on each call. ModuleControl, EntryControl and the BI sharing
 * code depend on these ids.
 */
package com.fr.fs.control;

import com.fr.base.ConfigManager;
import com.fr.data.dao.DAOSession;
import com.fr.fs.base.entity.User;
import com.fr.fs.dao.FSDAO;
import com.fr.general.ComparatorUtils;
import com.fr.privilege.PrivilegeManager;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;

import java.util.List;

/**
 * The platform users. Every signed-in user gets a numeric id, kept in the platform database
 * with the user name; the root manager of the privilege settings is the super manager and has the
 * fixed id SUPER_MANAGER_ID, which is not in the database.
 */
public class UserControl extends FSDAO {

    /**
     * Id of the super manager. Ids of users in the database are not negative.
     */
    public static final long SUPER_MANAGER_ID = -999;

    /**
     * Id returned when nobody is signed in.
     */
    public static final long NO_USER_ID = -1;

    private static UserControl SC = null;

    private UserControl() {
    }

    public static synchronized UserControl getInstance() {
        if (SC == null) {
            SC = new UserControl();
        }
        return SC;
    }

    public long getSuperManagerID() {
        return SUPER_MANAGER_ID;
    }

    /**
     * @param username the user name as signed in
     * @return the id of the user: the super manager's for the root manager, otherwise the id kept
     * in the platform database, where a user seen for the first time is added
     * @throws Exception when the database cannot be used
     */
    public synchronized long getUserID(String username) throws Exception {
        // A null or empty name gives NO_USER_ID without touching the database.
        if (StringUtils.isEmpty(username)) {
            return NO_USER_ID;
        }
        // Checked before the lookup, so the root manager is recognized even if a row with the same
        // name exists.
        if (ComparatorUtils.equals(username, PrivilegeManager.getInstance().getRootManagerName())) {
            return SUPER_MANAGER_ID;
        }
        DAOSession session = createSession();
        List list = session.listByFieldValue(User.class, "username", username);
        // If several rows share the name, the first one listed wins.
        if (list != null && !list.isEmpty()) {
            return ((User) list.get(0)).getId();
        }
        try {
            session.beginTransaction();
            // A new user gets the sign-in name as its real name too, and save returns the
            // generated id. The method is synchronized so that two first sign-ins with one name on
            // this instance do not both insert a row.
            long id = session.save(new User(username, username));
            session.commit();
            return id;
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    /**
     * @param id a user id
     * @return the user, or null when there is none with this id (the super manager is given as a
     * user with the root manager's name)
     * @throws Exception when the database cannot be used
     */
    public User getUser(long id) throws Exception {
        // Built fresh on each call with the root manager's name as both names, so a renamed root
        // manager shows up at once.
        if (id == SUPER_MANAGER_ID) {
            User user = new User(PrivilegeManager.getInstance().getRootManagerName(),
                    PrivilegeManager.getInstance().getRootManagerName());
            user.setId(SUPER_MANAGER_ID);
            return user;
        }
        // Any other negative id, including NO_USER_ID, has no user.
        if (id < 0) {
            return null;
        }
        return (User) createSession().load(User.class, id);
    }

    /**
     * Whether the user may see or change an entry of the platform directory. The super manager
     * may do so for every entry; other users get no directory rights here.
     *
     * @param userId  the user
     * @param type    the entry type (MobileBaseEntry.TYPE_ constants)
     * @param entryId the entry
     */
    public boolean hasEntryPrivilege(long userId, int type, long entryId) {
        return userId == SUPER_MANAGER_ID;
    }

    /**
     * The page a user is sent to after signing in: the report servlet of this server. A non-empty
     * check is passed on as the parameter "check" (the login action keeps it in the session so the
     * page can tell the request came from the login).
     *
     * @param userId the signed-in user
     * @param mobile whether the request comes from the mobile app (the page is the same)
     * @param check  the check value, or an empty string when there is none
     */
    public String getHomePageURL(long userId, boolean mobile, String check) {
        // Starts from the servlet mapping in the server config; with check "x" the result is that
        // mapping followed by "?check=x", with the value URI-encoded first.
        String url = ConfigManager.getInstance().getServletMapping();
        if (StringUtils.isNotEmpty(check)) {
            url += "?check=" + CodeUtils.encodeURIComponent(check);
        }
        return url;
    }
}
