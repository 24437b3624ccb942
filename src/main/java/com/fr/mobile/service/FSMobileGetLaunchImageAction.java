/*
 * Handles getlaunchimage: sends the launch image configured in FMobileConfig for the requesting
 * device, with iPhone and Android counted as phones and everything else as pads. The client passes
 * the attachment id it already holds; when that matches the configured id, nothing is written.
 * Otherwise the image is decoded from its attachment bytes and re-encoded as JPEG in Base64.
 */
package com.fr.mobile.service;

import com.fr.base.Base64;
import com.fr.cache.AttachmentSource;
import com.fr.general.ComparatorUtils;
import org.json.JSONObject;
import com.fr.mobile.FMobileConfig;
import com.fr.stable.web.Device;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileGetLaunchImageAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "getlaunchimage";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
             Device device = WebUtils.getDevice(req);
		     boolean isPhone = ComparatorUtils.equals(device, Device.iPhone) || ComparatorUtils.equals(device, Device.android);

		      String downloadedAttachID = WebUtils.getHTTPRequestParameter(req, "downloadedAttachID");
		      FMobileConfig fmconfig = FMobileConfig.getInstance();
              String attachId;

              if(isPhone){
                   attachId = fmconfig.getPhoneLaunchImageID();
              } else {
                   attachId = fmconfig.getPadLaunchImageID();
              }
                 // A match means the client's copy is the configured one, so the method returns
                 // with an empty response body.
                 if (ComparatorUtils.equals(attachId, downloadedAttachID)) {
			        	return ;
			     }
            JSONObject jo = new JSONObject();
             // The response is {"attachId":id,"attachData":base64} when an image id is configured,
             // or {"default":true} when none is.
             if(attachId != null){
                 byte[] attachByte = AttachmentSource.getAttachment(attachId).getBytes();
                 InputStream in = new ByteArrayInputStream(attachByte);
                 BufferedImage image = ImageIO.read(in);
                 String imageData = Base64.encode(image,"jpg");
                 jo.put("attachId",attachId);
                 jo.put("attachData",imageData);
             } else {
                 jo.put("default",true);
             }

            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.print(jo);
            writer.flush();
            writer.close();
    }
}
