/*
 * Builds a QR code image for connecting the mobile client to this server. The server alias is
 * Base64-encoded, the URL has its query string cut and each character shifted, and the two are
 * joined by a comma and encoded. Only the root user or a mobile manager may do so. The PNG is
 * cached as an attachment, and its id, with the plain alias and URL, is saved in FMobileConfig,
 * where FSMobileQRCodeService later finds it; the id is also the response. bufImg and imgSize
 * carry the image from actionCMD into createGraphics and uploadQRImg.
 */
package com.fr.mobile.service;

import com.fr.base.Base64;
import com.fr.base.FRContext;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.mobile.FMobileConfig;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.report.cell.painter.barcode.qrcode.QRCode;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 生成二维码
 */
public class FSMobileQRCodeAction extends ActionNoSessionCMD {
    //二维码算法参数，参照QRCode
    private static final char ERRORCORRENTLEVEL = 'L';
    /**
     * Byte mode with starting version 5; getCodeOut moves to higher versions when the content does
     * not fit.
     */
    private static final char ENCODEMODE = 'B';
    private static final int VERSION = 5;
    /**
     * Each QR module is drawn as a 3×3 pixel square.
     */
    private static final int MODULESIZE = 3;
    private static final int BASICIMGSIZE = 21;
    private static final int INCREASEDNUMOFMODULESBYADDVERSION = 4;

    /**
     * The image and its side in pixels, set in actionCMD before createGraphics and uploadQRImg
     * read them.
     */
    private BufferedImage bufImg;
    private int imgSize;

    public String getCMD() {
        return "qrcode";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        //serverName 服务器别名
        //serverUrl 服务器地址
        String serverName = WebUtils.getHTTPRequestParameter(req, "serverName");
        String serverUrl = WebUtils.getHTTPRequestParameter(req, "serverUrl");
        //含有参数时，切除?及之后的部分
        if (StringUtils.isNotEmpty(serverUrl) && serverUrl.indexOf("?") > 0) {
            serverUrl = serverUrl.substring(0, serverUrl.indexOf("?"));
        }
        //加密后的服务器地址和服务器显示别名
        String content = encodeServerName(serverName) + "," + encodeServerUrl(serverUrl);

        // 二维码仍然需要管理员或者应用管理员权限才可以访问
        Authentication authentication = AuthenticationFactory.exAuth4CommonAccess(req);
        long userId = ServiceUtils.getCurrentUserID(req);
        if ((authentication != null && authentication.isRoot())
                || ModuleControl.getInstance().hasMobileManagerPrivilege(userId)) {
            // The joined content is turned into GBK bytes before QR encoding.
            byte[] contentBytes = content.getBytes("GBK");
            boolean[][] codeOut = getCodeOut(contentBytes, VERSION);
            // The side in pixels is 3 per module, e.g. version 5 has 37 modules per side, so the
            // image is 111 pixels square.
            imgSize = MODULESIZE * codeOut.length;
            bufImg = new BufferedImage(imgSize, imgSize, BufferedImage.TYPE_INT_RGB);
            Graphics2D gs = createGraphics();

            //画二维码
            for (int i = 0; i < codeOut.length; i++) {
                for (int j = 0; j < codeOut.length; j++) {
                    // codeOut[j][i] is read as column j, row i, so its square is filled at x =
                    // j*3, y = i*3.
                    if (codeOut[j][i]) {
                        gs.fillRect(j * MODULESIZE, i * MODULESIZE, MODULESIZE, MODULESIZE);
                    }
                }
            }

            String attachid = uploadQRImg(serverName, serverUrl);

            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.print(attachid);
            writer.flush();
            writer.close();
        } else {
            throw new NoPrivilegeException();
        }
    }

    /**
     * Each failed calQrcode call retries with the next version, recursing until the content fits.
     */
    private boolean[][] getCodeOut(byte[] contentBytes, int version) throws UnsupportedEncodingException {
        QRCode qrcode = createQRCode(version);
        boolean[][] codeOut;
        try {
            codeOut = qrcode.calQrcode(contentBytes);
        } catch (Exception e) { //就是说内容太长啦二维码装不下啦
            version++;
            codeOut = getCodeOut(contentBytes, version);
        }

        return codeOut;
    }

    /**
     * Modules per side for VERSION: 21 + 4 × (5 − 1) = 37.
     */
    private int getModuleNum() {
        return (BASICIMGSIZE + INCREASEDNUMOFMODULESBYADDVERSION * (VERSION - 1));
    }

    private QRCode createQRCode(int version) {
        QRCode qrcode = new QRCode();
        qrcode.setQrcodeErrorCorrect(ERRORCORRENTLEVEL);
        qrcode.setQrcodeEncodeMode(ENCODEMODE);
        qrcode.setQrcodeVersion(version);

        return qrcode;
    }

    /**
     * Clears the whole image to white, then leaves the drawing colour black for the module
     * squares.
     */
    private Graphics2D createGraphics() {
        Graphics2D gs = bufImg.createGraphics();
        gs.setBackground(Color.WHITE);
        gs.clearRect(0, 0, imgSize, imgSize);
        gs.setColor(Color.BLACK);

        return gs;
    }

    private String uploadQRImg(String serverName, String serverUrl) throws Exception {

        String id = StableFactory.getAttachmentIDCreator().createID();
        //图片作为附件存放，缓存在服务器，前台显示二维码所在的位置Object的Value值就是该id
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(bufImg, "png", baos);
        Attachment attachment = new Attachment(id, "image", "crcode", baos.toByteArray());//附件存放
        // Stored in the attachment cache under the new id, the same id that is saved in the config
        // below and returned to the caller.
        AttachmentSource.putAttachment(id, attachment);

        FMobileConfig fmConfig = FMobileConfig.getInstance();
        fmConfig.setQrcodeImageID4FS(id);
        //未进行Base64加密
        fmConfig.setQrcodeServerName(serverName);
        fmConfig.setQrcodeServerUrl(serverUrl);

        //同步配置
        FRContext.getCurrentEnv().writeResource(fmConfig);

        return id;
    }

    //加密servername，以供登陆时自动填写
    private String encodeServerName(String name) {
        try {
            // Base64 of the UTF-8 bytes, so non-ASCII aliases keep their characters; the
            // empty-string fallback covers only the checked exception.
            return Base64.encode(name.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    //简单加密服务器url
    private String encodeServerUrl(String url) {
        // Characters are shifted alternately, even indexes up by one and odd indexes down by one,
        // e.g. "http" becomes "isuo".
        String result = "";
        for (int i = 0; i < url.length(); i++) {
            Character c = url.charAt(i);
            if (i % 2 == 0) {
                result = result.concat(String.valueOf(c = (char) (c + 1)));
            } else {
                result = result.concat(String.valueOf(c = (char) (c - 1)));
            }
        }
        return result;
    }
}
