/*
 * Service under op "performance" that guards and dispatches every performance console command.
 * process first has PerformanceAuthorityManager check the caller. It then takes
 * PerformanceManager's lock with a timeout of 60000, so commands run one at a time. Only then does
 * it hand the request to WebActionsDispatcher with the fixed action list.
 */
package com.fr.performance.service;

import com.fr.performance.PerformanceManager;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PerformanceService implements Service {
    @Override
    public String actionOP() {
        return "performance";
    }

    /**
     * A single shared instance of each action serves every request, so actions must keep no
     * per-request state in fields.
     */
    private static ActionCMD[] actions = new ActionCMD[]{
            new GetAllPerformanceInfoAction(),
            new GetDetailPerformanceInfoAction(),
            new TestAction(),
            new PerformanceDetailDisplayAction(),
            new PerformanceDisplayAction(),
            new CloseAllSessionAction(),
            new GetCurrentReportInfoAction(),
            new GetOverMemoryInfoAction(),
            new GetOverMemoryInfoListAction(),
            new SuspendAction(),
            new ResumeAction(),
            new SwitcherContralAction(),
            new GlobalSuspendControlAction(),
            new InterruptAction()
    };

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        if (!getAuthorityManager().checkAuthority(req, res)) {
            return;
        }
        boolean isLock = PerformanceManager.tryLock(60000L);
        // If the lock is not obtained, the request ends with no response. unlock sits in finally
        // and is reached only after a successful tryLock.
        if (!isLock) {
            return;
        }
        try {
            WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
        } finally {
            PerformanceManager.unlock();
        }
    }

    private PerformanceAuthorityManager getAuthorityManager() {
        return PerformanceAuthorityManager.getInstance();
    }


}
