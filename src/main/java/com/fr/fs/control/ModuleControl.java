/*
 * Answers module-right questions by comparing the user id with the super manager id from
 * UserControl. Both public checks use that same test, so no database is read and only the id -999
 * passes.
 */
package com.fr.fs.control;

/**
 * Which platform management modules a user may use. Only the super manager may manage the
 * modules (mobile settings, report directory).
 */
public class ModuleControl {

    private static ModuleControl SC = null;

    private ModuleControl() {
    }

    public static synchronized ModuleControl getInstance() {
        if (SC == null) {
            SC = new ModuleControl();
        }
        return SC;
    }

    /**
     * @return whether the user may manage the mobile settings (devices, covers, QR code, users)
     */
    public boolean hasMobileManagerPrivilege(long userId) {
        return isSuperManager(userId);
    }

    /**
     * @return whether the user may manage the report directory
     */
    public boolean hasReportManagerModulePrivilege(long userId) {
        return isSuperManager(userId);
    }

    /**
     * NO_USER_ID (-1) and every database user id fail this test, since only the fixed super
     * manager id matches.
     */
    private boolean isSuperManager(long userId) {
        return userId == UserControl.getInstance().getSuperManagerID();
    }
}
