/*
 * Describes one file or directory by a slash-separated path, with an optional lock holder and
 * owner id. The path drives getName, getParent, isFileType and toString. readXML and writeXML
 * carry all four fields as attributes of a Node element. Two nodes are equal when kind, path and
 * lock match; userID takes no part. The class is Serializable, so the fields also travel through
 * Java serialization.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 节点
 * 表示一个文件节点
 */
public class FileNode implements XMLReadable, Serializable, Cloneable {

    //是否是目录节点
    protected boolean isDirectory;
    //节点的路径
    protected String envPath;
    //是否在被编辑
    protected String lock;
    //文件的所有者
    protected String userID;

    /**
     * Leaves all fields unset for readXML or the setters to fill.
     */
    public FileNode() {
    }

    /**
     * 构造函数
     * @param envPath 环境路径
     * @param isDirectory 是否为目录
     */
    public FileNode(String envPath, boolean isDirectory) {
        this.envPath = envPath;
        this.isDirectory = isDirectory;
    }

    /**
     * 获取用户id
     * @return 用户id
     */
    public String getUserID() {
        return userID;
    }

    /**
     * 设置用户id
     * @param userID 用户id
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * 获取节点名
     * @return 节点名
     */
    public String getName(){
        if (this.envPath == null){
            return null;
        }
        // Only '/' counts as a separator. Example: reports/sales/a.cpt gives a.cpt, and a path
        // with no '/' is returned whole.
        int idx = this.envPath.lastIndexOf("/");
        if (idx < 0){
            return this.envPath;
        }
        return this.envPath.substring(idx + 1);
    }

    /**
     * 该文件是否为某个类型
     * @param type 文件类型
     * @return 如果是该文件类型返回true
     */
    public boolean isFileType(String type) {
        // The name is lowercased but type is not, so type must be given in lower case. The check
        // is a plain suffix test, so "cpt" also matches "x.xcpt".
        return this.getName().toLowerCase().endsWith(type);
    }

    /**
     * 该节点是否为目录
     * @return 目录返回true
     */
    public boolean isDirectory() {
        return isDirectory;
    }

    /**
     * 设置该节点是否为目录
     * @param directory 是否为目录
     */
    public void setDirectory(boolean directory) {
        isDirectory = directory;
    }

    /**
     * 返回环境路径
     * @return 环境路径
     */
    public String getEnvPath() {
        return envPath;
    }

    /**
     * 设置环境路径
     * @param envPath 环境路径
     */
    public void setEnvPath(String envPath) {
        this.envPath = envPath;
    }

    /**
     * 获取文档的锁
     * @return 文档的锁
     */
    public String getLock() {
        return lock;
    }

    /**
     * 设置文档的锁
     * @param lock 文档的锁
     */
    public void setLock(String lock) {
        this.lock = lock;
    }

    /**
     * 返回上一节点
     * @return 上节点
     */
    public String getParent(){
        //这里不能用"\\"
        int index = envPath.lastIndexOf("/");
        // Returns everything before the last '/'. Example: reports/sales/a.cpt gives
        // reports/sales.
        return envPath.substring(0,index);
    }

    /**
     * 两个文件节点是否相同
     * @param obj 另一个文件节点
     * @return 相同返回true
     */
    @Override
    public boolean equals(Object obj){
        if(!(obj instanceof FileNode)){
            return false;
        }

        // userID is left out of the comparison, so nodes that differ only in owner are equal.
        return ((FileNode)obj).isDirectory == this.isDirectory &&
                    ComparatorUtils.equals(((FileNode)obj).envPath, this.envPath) &&
                        ComparatorUtils.equals(((FileNode)obj).lock, this.lock);
    }

    /**
     * 读取xml文件
     * @param reader 相应流
     */
    public void readXML(XMLableReader reader) {

         // Acts only on the attribute event. isDir defaults to false, and each string field is set
         // only when its attribute is present.
         if (reader.isAttr()) {
            this.setDirectory(reader.getAttrAsBoolean("isDir", false));
            String tmpVal;
            if((tmpVal = reader.getAttrAsString("envPath", null)) != null){
                this.setEnvPath(tmpVal);
            }

            if((tmpVal = reader.getAttrAsString("lock", null)) != null){
                this.setLock(tmpVal);
            }

            if((tmpVal = reader.getAttrAsString("userID", null)) != null){
                this.setUserID(tmpVal);
            }
         }
    }

    /**
     * 写xml文件
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Node").attr("isDir", this.isDirectory()).attr("envPath", this.getEnvPath());
        // lock and userID are written only when set, which matches readXML leaving them unset when
        // their attribute is absent.
        if (this.getLock() != null){
            writer.attr("lock", this.getLock());
        }
        if (this.getUserID() != null){
            writer.attr("userID",this.getUserID());
        }
        writer.end();
    }

    /**
     * toString函数
     * @return 返回每个节点的toString表示
     */
    public String toString() {
        String str = this.getName();
        // Example: a.cpt locked by admin prints as a.cpt(locked by admin).
        if (this.lock != null) {
            str = str + "(locked by " + this.lock + ")";
        }
        return str;
    }
}
