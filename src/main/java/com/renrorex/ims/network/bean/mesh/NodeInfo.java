/*
 * Serializable mesh node record whose getters turn missing text into display values. Empty or null
 * strings come back as "--", an empty name falls back to a prefix plus the tail of the serial, and
 * an empty project id becomes -1. Status, work mode and protocol version are plain ints read by
 * callers such as the topology bean, which moves status-0 nodes into its free list.
 */
package com.renrorex.ims.network.bean.mesh;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class NodeInfo implements Serializable {


    private String sn = "";
    private String mesh_id;
    private String name = "";
    private String mode;

    /**
     * 0是老的Mesh协议， 1是新的Mesh协议
     */
    private int ver_type;

    public void setVer_type(int ver_type) {
        this.ver_type = ver_type;
    }

    /**
     * mesh 设备对应的工作模式
     */
    private int work_mode = -1;
    /**
     * work_mode starts at -1 rather than 0, so a node that was never given a work mode can be told
     * apart from mode 0.
     */
    public void setWork_mode(int work_mode) {
        this.work_mode = work_mode;
    }
    public int getWork_mode() {
        return work_mode;
    }

    private int node_type;
    private String manage_ip;
    private String mac;
    private String soft_ver;
    private int user_num;
    private int status;
    private long dev_time;

    private int wired_mesh;

    /**
     * assocInfo and assoc_list are separate fields; neither is derived from the other here.
     */
    private AssocInfo assocInfo;
    private List<AssocInfo> assoc_list;

    private int is_new_ver;

    private long runTime;



    public int getIs_new_ver() {
        return is_new_ver;
    }

    /**
     * Version type 0 counts as old, and any other value counts as new. ver_type has no
     * initializer, so it is 0 until it is set.
     */
    public boolean isOldVersion() {
        return ver_type == 0;
    }

    public void setIs_new_ver(int is_new_ver) {
        this.is_new_ver = is_new_ver;
    }

    public String getSn() {
        // sn defaults to "", and TextUtils also treats a null sn as empty, so both cases show as
        // "--".
        return TextUtils.isEmpty(sn) ? "--" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMesh_id() {
        return mesh_id;
    }

    public void setMesh_id(String mesh_id) {
        this.mesh_id = mesh_id;
    }

    public String getName() {
        // The fallback uses the raw sn rather than getSn. For a 10-character sn such as
        // "A1B2C3D4E5" it returns the prefix plus "C3D4E5". An sn of six characters or fewer is
        // appended whole, and with no sn the result is "--".
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(sn)){
                if (sn.length() > 6){
                    return "IP-COM_" + sn.substring(sn.length() - 6);
                }
                return "IP-COM_" + sn;
            } else {
                return "--";
            }
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMode() {
        return TextUtils.isEmpty(mode) ? "--" : mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getNode_type() {
        return node_type;
    }

    public void setNode_type(int node_type) {
        this.node_type = node_type;
    }

    public String getManage_ip() {
        return TextUtils.isEmpty(manage_ip) ? "--" : manage_ip;
    }

    public void setManage_ip(String manage_ip) {
        this.manage_ip = manage_ip;
    }

    public String getMac() {
        return TextUtils.isEmpty(mac) ? "--" : mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSoft_ver() {
        return TextUtils.isEmpty(soft_ver) ? "--" : soft_ver;
    }

    public void setSoft_ver(String soft_ver) {
        this.soft_ver = soft_ver;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDev_time() {
        return dev_time;
    }

    public void setDev_time(long dev_time) {
        this.dev_time = dev_time;
    }

    public AssocInfo getAssocInfo() {
        return assocInfo;
    }

    public void setAssocInfo(AssocInfo assocInfo) {
        this.assocInfo = assocInfo;
    }

    public int getWired_mesh() {
        return wired_mesh;
    }

    public void setWired_mesh(int wired_mesh) {
        this.wired_mesh = wired_mesh;
    }

    public List<AssocInfo> getAssoc_list() {
        return assoc_list;
    }

    public void setAssoc_list(List<AssocInfo> assoc_list) {
        this.assoc_list = assoc_list;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    private String ProjectID;

    public int getProjectID() {
        // ProjectID arrives as text. Empty or null gives -1; otherwise it is parsed as an int, and
        // non-numeric text makes parseInt throw NumberFormatException.
        return TextUtils.isEmpty(ProjectID) ? -1 : Integer.parseInt(ProjectID);
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    @Override
    public String toString() {
        // Prints the stored fields rather than the getters, so empty values show as stored.
        // ver_type, work_mode, dev_time, assocInfo, is_new_ver, runTime and ProjectID are not
        // included.
        return "NodeInfo{" +
                "sn='" + sn + '\'' +
                ", mesh_id='" + mesh_id + '\'' +
                ", name='" + name + '\'' +
                ", mode='" + mode + '\'' +
                ", node_type=" + node_type +
                ", manage_ip='" + manage_ip + '\'' +
                ", mac='" + mac + '\'' +
                ", soft_ver='" + soft_ver + '\'' +
                ", user_num=" + user_num +
                ", status=" + status +
                ", wired_mesh=" + wired_mesh +
                ", assoc_list=" + assoc_list +
                '}';
    }
}
