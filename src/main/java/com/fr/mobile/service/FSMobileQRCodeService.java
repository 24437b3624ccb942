/*
 * Serves the "qrcode" op: it reads the attachment id last saved by FSMobileQRCodeAction in
 * FMobileConfig, puts it on the request as "id" and lets AttachmentImageAction write that image.
 */
package com.fr.mobile.service;

import com.fr.mobile.FMobileConfig;
import com.fr.web.core.reserve.NoSessionIDService;
import com.fr.web.core.service.AttachmentImageAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 生成二维码Service，返回生成的二维码图片
 */
public class FSMobileQRCodeService extends NoSessionIDService {

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        String qrImageId = FMobileConfig.getInstance().getQrcodeImageID4FS();
        req.setAttribute("id", qrImageId);
        AttachmentImageAction showImageAction = new AttachmentImageAction();
        showImageAction.actionCMD(req, res);
    }

    @Override
    public String actionOP() {
        return "qrcode";
    }
}
