/*
 * Serves the "fs_mobile_main" op by initialising the FS context and then handing the request to
 * whichever listed mobile action matches its cmd parameter, such as login, qrcode or
 * set_report_cover.
 */
package com.fr.mobile.service;

import com.fr.fs.FSContext;
import com.fr.fs.web.service.AbstractFSAuthService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileMainService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "fs_mobile_main";
    }

    /**
     * One static array of action instances is built when the class loads and reused for every
     * request, so any state an action keeps in fields is shared across calls.
     */
    private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[] {
            new FSMainIsOKForMobileAction(),
            new FSMobileLoginAction(),
            new FSMobileBindOrUnBindDevAction(),
            new FSMobileBindDevAction(),
            new FSMobileGetAuthUserListAction(),
            new FSMobileSetAuthUserAction(),
            new FSMobileUnBindDevAction(),
            new FSMobileUserDeviceInfoAction(),
            new FSMobileIsDevBindAction(),
            new FSMobileBindSingleDevAction(),
            new FSMobileQRCodeAction(),
            new FSMobileSaveLaunchImageAction(),
            new FSMobileInitDataAction(),
            new FSMobileGetLaunchImageAction(),
            new FSMobileSetReportCoverAction(),
            new FSMobileGetReportCoverAction(),
            new FSMobileGetCoverSubEntriesAction(),
            new FSMobileUploadAttachAction()
    };

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        // FSContext.initData runs on every request, ahead of the dispatch to any action.
        FSContext.initData();

        /**将请求分发给 actions 中与cmd对应的action执行 */
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
