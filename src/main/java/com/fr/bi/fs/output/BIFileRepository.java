/*
 * Resolves where each user's BI analysis files live on disk. A lazily created single instance maps
 * a user id to a folder name and joins it under the bi folder of the current environment's path.
 * When there is no such path, it uses the system temporary folder instead.
 */
package com.fr.bi.fs.output;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.stable.StableUtils;

import java.io.File;

/**
 * Where the files of the BI analyses are kept: one folder per user under the "bi" folder of the
 * current environment (of the temporary folder when the environment has no path).
 */
public class BIFileRepository {

    public static final String BI_DIR = "bi";

    private static BIFileRepository SC = null;

    private BIFileRepository() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BIFileRepository getInstance() {
        if (SC == null) {
            SC = new BIFileRepository();
        }
        return SC;
    }

    /**
     * @return the name of the user's folder: "user" followed by the id ("sysmanager" for the
     * super manager and other negative ids)
     */
    public String getBIDirName(long userId) {
        return userId < 0 ? "sysmanager" : "user" + userId;
    }

    /**
     * @return the user's folder (it may not exist yet)
     */
    public File getBIDirFile(long userId) {
        Env env = FRContext.getCurrentEnv();
        // Both a missing environment and an environment without a path fall back to the temporary
        // folder. For example, user 7 under base /data gives /data/bi/user7.
        String base = env == null ? null : env.getPath();
        if (base == null) {
            base = System.getProperty("java.io.tmpdir");
        }
        return new File(StableUtils.pathJoin(base, BI_DIR, getBIDirName(userId)));
    }
}
