/*
 * Checks in its own thread whether another process on this host runs with the same serial number.
 * It first tries to listen on a fixed local port. If that throws, it assumes another instance
 * holds the port, connects to it as a client and sends its own encoded serial. The listening side
 * compares the received text with its own encoded serial and answers "failure" on a match, and a
 * client that reads that reply calls FUNC.resetFunctions. The static server field is shared by
 * every instance, and once it is set, later runs skip the check.
 */
package com.fr.report.module;

import com.fr.file.ClusterConfigManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FUNC;
import com.fr.stable.CodeUtils;
import com.fr.stable.LicUtils;
import com.fr.stable.StringUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 检查多机服务器的线程
 */
public class CheckMultiLicThread extends Thread {

    /**
     * Both roles use this port, so the listening side and the connecting side must agree on it.
     */
    public static final int LIC_CHECK_PORT = 51377;

    /**
     * The server path sets this only when binding succeeds, and the client path sets it after
     * connecting.
     */
    private static ServerSocket server;

    @Override
    public void run() {
        checkMultiLic();
    }

    /*
     * 检查多机服务器
     */
    private void checkMultiLic() {
        String lic = LicUtils.getLicAsStr();

        // 集群、已检查过或没有序列号时不检查
        if (checkConfig(lic)) {
            return;
        }

        try {
            // Any exception thrown here falls through to the client role, not only a failure to
            // bind.
            multiLicAsServer(lic);
        } catch (Exception e) {
            // 认为接口被占用，扮演客户端
            try {
                multiLicAsClient(lic);
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Returns true when the check must be skipped: clustering is on, server is already set, or the
     * serial is null or empty.
     */
    private boolean checkConfig(String lic) {
        return ClusterConfigManager.getInstance().isUseCluster() // 使用集群
                || server != null
                || StringUtils.isEmpty(lic);
    }

    /*
     * 作为服务器,从客户端取得序列号,如果跟自己的序列号一样,则发送failure
     */
    private void multiLicAsServer(String lic) throws Exception {
        server = new ServerSocket(LIC_CHECK_PORT);
        // Blocks until one client connects, and only that one connection is handled.
        Socket socket = server.accept();

        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[32 * 1024];
        in.read(buffer);

        // trim also strips the unused zero bytes of the buffer: a 40-byte message leaves 32728
        // zeros, and trim drops them.
        String client_content = new String(buffer, "UTF-8").trim();
        // Both sides encode with CodeUtils.passwordEncode, so equal serials give equal strings.
        if (ComparatorUtils.equals(client_content, CodeUtils.passwordEncode(lic))) {
            OutputStream os = socket.getOutputStream();
            os.write("failure".getBytes());
            os.close();
        }
        in.close();
    }

    /*
     * 作为客户端向服务器发送自己的序列号
     */
    private void multiLicAsClient(String lic) throws Exception {
        try {
            Socket socket = new Socket("127.0.0.1", LIC_CHECK_PORT);
            // This socket is never bound. It is assigned so that checkConfig sees a non-null
            // server and later runs return early.
            server = new ServerSocket();
            OutputStream os = socket.getOutputStream();
            os.write(CodeUtils.passwordEncode(lic).getBytes("UTF-8"));
            InputStream in = socket.getInputStream();
            // Ten bytes hold the seven-byte "failure" reply. If the listening side does not match,
            // it writes nothing, the buffer stays zero, trim gives an empty string, and no reset
            // happens.
            byte[] buffer = new byte[10];
            in.read(buffer);

            String returnValue = new String(buffer, "UTF-8").trim();
            if (ComparatorUtils.equals(returnValue, "failure")) {
                FUNC.resetFunctions();
            }
            in.close();
            os.close();
        } catch (Exception e) {
        }
    }
}
