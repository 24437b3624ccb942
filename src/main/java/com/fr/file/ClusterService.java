/*
 * Describes one cluster node (service name, IP, port and web application name, plus the isSelf and
 * isMain flags) and reads and writes itself as a ClusterService XML element. Both flags come from
 * attributes and default to false. The other fields come from child elements and stay null when
 * those are absent.
 */
package com.fr.file;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/** 集群配置中的机器节点定义 */
public class ClusterService implements XMLable {
    private String ip = null;//集群中某一台服务器IP 地址
    private String port = null;//集群中某一台服务器端口号
    private String serviceName = null;
    private String WebAppName = null;

    private boolean isSelf = false;
    private boolean isMain = false;
    //默认情况下该service 是cluster 环境下的另外一台服务

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean isMain) {
        this.isMain = isMain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Attributes and child nodes come through separate calls. Element text is trimmed, so " 8080 "
     * is stored as "8080", which the exact match in resolveSelfServicesByIPAndPort relies on.
     * Unknown tags are ignored.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.setSelf((reader.getAttrAsBoolean("isSelf", false)));
            this.setMain((reader.getAttrAsBoolean("isMain", false)));
        } else if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            String tmpVal;
            if ("ip".equals(nodeName)) {
                if ((tmpVal = reader.getElementValue()) != null) {
                    this.setIp(tmpVal.trim());
                }
            } else if ("port".equals(nodeName)) {
                if ((tmpVal = reader.getElementValue()) != null) {
                    this.setPort(tmpVal.trim());
                }
            } else if ("ServiceName".equals(nodeName)) {
                if ((tmpVal = reader.getElementValue()) != null) {
                    this.setServiceName(tmpVal.trim());
                }
            }
            else if ("WebAppName".equals(nodeName)) {
                if ((tmpVal = reader.getElementValue()) != null) {
                    this.setWebAppName(tmpVal.trim());
                }
            }
        }
    }

    /**
     * 将自己的状态保存到xml文件中
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes the two flags as attributes, then ServiceName, ip, port and WebAppName elements
        // in that order; null fields are passed straight to textNode.
        writer.startTAG("ClusterService")
                .attr("isSelf", this.isSelf)
                .attr("isMain", this.isMain).startTAG("ServiceName").textNode(this.serviceName).end()
                .startTAG("ip").textNode(this.ip).end()
                .startTAG("port").textNode(this.port).end()
                .startTAG("WebAppName").textNode(this.WebAppName).end()
                .end();
    }

    /**
     * A field-by-field copy; every field is a String or a boolean, so the copy shares no mutable
     * state with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        ClusterService cloned = (ClusterService) super.clone();
        return cloned;
    }

    public String getWebAppName() {
        return WebAppName;
    }

    public void setWebAppName(String webAppName) {
        WebAppName = webAppName;
    }
}
