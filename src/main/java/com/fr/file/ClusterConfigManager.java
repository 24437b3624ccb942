/*
 * Holds the cluster layout: whether clustering and shared configuration are enabled, and an
 * ordered list of ClusterService nodes. getInstance builds the singleton on first use and reads
 * its file. The environment-change listener resets the singleton, so the next call reloads.
 * readXML appends a ClusterService for each child node it meets, and the lookup methods search
 * that list in order and return the first match.
 */
package com.fr.file;

import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/** 集群配置文件 */

public class ClusterConfigManager extends XMLFileManager {

    private static ClusterConfigManager clusterConfigManager = null;

    public static synchronized ClusterConfigManager getInstance() {
        if (clusterConfigManager == null) {
            clusterConfigManager = new ClusterConfigManager();
            clusterConfigManager.readXMLFile();
        }
        return clusterConfigManager;
    }

    private static synchronized void envChanged() {
        // 环境改变
        clusterConfigManager = null;
    }

    private boolean useCluster = false;//是否启用集群
    private boolean useShare = false; //是否启动共享配置资源
    /**
     * Raw list of ClusterService objects in file order; first-match lookups and the main-service
     * fallback depend on that order.
     */
    private List serviceList = new ArrayList();

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                // 环境改变时重置单例
                ClusterConfigManager.envChanged();
            }
        });
    }

    private ClusterConfigManager() {

    }

    public String fileName() {
        return "cluster.xml";
    }

    //获取集群中的服务应用
    public ClusterService getService(String serviceName) {
        // A null name returns null. Otherwise the first service whose name is exactly equal wins,
        // and services with a null name never match.
        if (serviceName == null) {
            return null;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceName.equals(((ClusterService) serviceList.get(i)).getServiceName())) {
                return (ClusterService) serviceList.get(i);
            }
        }
        return null;
    }

    //排除selfService之后的其他集群服务应用,用于发布消息
    public List getOtherServices(ClusterService selfService) {
        // ClusterService does not override equals, so only the very same instance is left out. A
        // null selfService yields every service. The result is always a new list, so callers can
        // modify it without touching serviceList.
        List csList = new ArrayList();
        for (int i = 0; i < serviceList.size(); i++) {
            if (selfService == null || !selfService.equals(serviceList.get(i))) {
                csList.add(serviceList.get(i));
            }
        }
        return csList;
    }

    /**
     * 配置文件中, isSelf = "true"标志自己是服务中的自己
     *
     * @return
     */
    public ClusterService resolveSelfServices() {
        // The first service flagged isSelf wins; if none is flagged, the result is null.
        for (int i = 0; i < serviceList.size(); i++) {
            if (((ClusterService) serviceList.get(i)).isSelf()) {
                return (ClusterService) serviceList.get(i);
            }
        }
        return null;
    }

    /**
     * 配置文件中, isMain = "true"标志自己是服务中的主应用
     *
     * @return
     */
    public ClusterService resolveMainServices() {
        for (int i = 0; i < serviceList.size(); i++) {
            if (((ClusterService) serviceList.get(i)).isMain()) {
                return (ClusterService) serviceList.get(i);
            }
        }
        // If no service has the isMain flag, the first listed one acts as main; for example,
        // services [a, b] with no flags yield a. An empty list yields null.
        return serviceList.size() > 0 ? (ClusterService) serviceList.get(0) : null;
    }

    /**
     * 根据IP和端口，找到自已的配置文件
     *
     * @param localIp   本地IP 地址
     * @param localPort 本地端口
     * @return 返回自已的服务描述
     */
    public ClusterService resolveSelfServicesByIPAndPort(String localIp, String localPort) {
        // Both values must match exactly, after the trimming done while reading, so port "8080"
        // does not match "08080". A null localIp throws NullPointerException when the list is not
        // empty.
        for (int i = 0; i < serviceList.size(); i++) {
            ClusterService cs = (ClusterService) serviceList.get(i);
            if (localIp.equals(cs.getIp())
                    && localPort.equals(cs.getPort())) {
                return cs;
            }
        }
        return null;
    }

    public void readXML(XMLableReader reader) {
        // The list is emptied when the root attributes are read, so reading again replaces the
        // services instead of appending duplicates.
        if (reader.isAttr()) {
            if (serviceList == null) {
                serviceList = new ArrayList();
            } else {
                serviceList.clear();
            }
            setUseCluster(reader.getAttrAsBoolean("useCluster", false));
            setUseShare(reader.getAttrAsBoolean("useShare", false));
        }
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            String tmpVal;
            if (nodeName.equals("XMLVersion")) {
                if ((tmpVal = reader.getElementValue()) != null) {
                    reader.setXmlVersionByString(tmpVal);
                }
            } else if ("ClusterService".equals(nodeName)) {
                ClusterService cs = new ClusterService();
                reader.readXMLObject(cs);
                serviceList.add(cs);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Services are written in list order, the same order in which readXML appends them.
        writer.startTAG("ClusterConfig").attr("useCluster", useCluster).attr("useShare", useShare);
        for (int i = 0; i < serviceList.size(); i++) {
            ((ClusterService) serviceList.get(i)).writeXML(writer);
        }
        writer.end();
    }

    public boolean isUseCluster() {
        return useCluster;
    }

    public void setUseCluster(boolean useCluster) {
        this.useCluster = useCluster;
    }

    public boolean isUseShare() {
        return useShare;
    }

    public void setUseShare(boolean useShare) {
        this.useShare = useShare;
    }
}
