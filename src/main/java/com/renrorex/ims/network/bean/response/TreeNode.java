/*
 * Serializable node of a device tree: device fields, children in child, and a same list holding
 * nodes merged into this one for display. BinaryView writes floor, pSn, onlineNum and same while
 * preparing a drawing, so these are derived rather than required input.
 */
package com.renrorex.ims.network.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeNode implements Serializable {
    //设备名称 & 节点名称
    private String name;
    //MAC地址
    private String mac;
    //序列号
    private String sn;
    //型号
    private String mode;
    //设备类型
    private String dev_type;
    //上级端口
    private String pport;
    //子端口
    private String sport;
    //设备状态 1-在线
    private int status;
    //楼层信息
    private int floor;
    //相同节点在线数量
    private int onlineNum;
    //父亲节点sn
    private String pSn;

    //下级
    private List<TreeNode> child ;

    /**
     * Null until the first setSame(TreeNode) call; holds the nodes that share this node's parent
     * sn, floor and mode.
     */
    private List<TreeNode> same;

    public List<TreeNode> getChild() {
        return child;
    }

    public String getDev_type() {
        return dev_type;
    }

    public int getFloor() {
        return floor;
    }

    public String getMac() {
        return mac;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public String getPport() {
        return pport;
    }

    public List<TreeNode> getSame() {
        return same;
    }

    public String getSn() {
        return sn;
    }

    public String getSport() {
        return sport;
    }

    public int getStatus() {
        return status;
    }

    public String getpSn() {
        return pSn;
    }

    public void setChild(List<TreeNode> child) {
        this.child = child;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setPport(String pport) {
        this.pport = pport;
    }

    /**
     * Appends rather than replaces, creating the list on first use; merging three siblings into
     * one leaves two entries here.
     */
    public void setSame(TreeNode node) {
        if(same == null){
            same = new ArrayList<>();
        }
        same.add(node);
    }

    /**
     * Replaces the whole list, null included, unlike the single-node overload above.
     */
    public void setSame(List<TreeNode> same) {
        this.same = same;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setpSn(String pSn) {
        this.pSn = pSn;
    }

}
