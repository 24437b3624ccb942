/*
 * Maps a platform user to the FR_T_USER table through OBJECT_MAPPER, with id as the BIGINT primary
 * key and the two names as VARCHAR(255) columns. UserControl creates rows with both names set to
 * the sign-in name.
 */
package com.fr.fs.base.entity;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOBean;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.general.ComparatorUtils;

import java.sql.Types;

/**
 * A platform user: the numeric id the platform refers to it by, and its user name (as signed in)
 * and real name.
 */
public class User extends DAOBean {

    private static final long serialVersionUID = 6432183734021985541L;

    /**
     * FSDAO registers this mapper with its DAO manager, which checks the table against it when the
     * manager is built.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(User.class,
            new Table("FR_T_USER"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                    new CommonFieldColumnMapper("username", Types.VARCHAR, "username", new ColumnSize(255), false),
                    new CommonFieldColumnMapper("realname", Types.VARCHAR, "realname", new ColumnSize(255), true)
            });

    private String username;
    private String realname;

    public User() {
    }

    public User(String username, String realname) {
        this.username = username;
        this.realname = realname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    protected int hashCode4Properties() {
        // Hashes the user name alone, while equality also needs the same real name. Equal users
        // therefore always share a hash, and users differing only in real name simply collide.
        return username == null ? 0 : username.hashCode();
    }

    public boolean equals4Properties(Object obj) {
        return obj instanceof User && ComparatorUtils.equals(username, ((User) obj).username)
                && ComparatorUtils.equals(realname, ((User) obj).realname);
    }
}
