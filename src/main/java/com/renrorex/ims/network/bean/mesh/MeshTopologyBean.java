/*
 * Topology response with a node list and a free-node list. buildLocalFreeList can derive the free
 * list locally: it moves status-0 nodes from node_list into new FreeNodeInfo entries, then
 * rewrites status 2 or 3 to 0 on the nodes that remain.
 */
package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络拓扑
 */

public class MeshTopologyBean extends BaseResponse {

    private List<NodeInfo> node_list = new ArrayList<>();
    private List<FreeNodeInfo> free_node_list;

    public List<FreeNodeInfo> getFree_node_list() {
        return free_node_list;
    }

    public void setFree_node_list(List<FreeNodeInfo> free_node_list) {
        this.free_node_list = free_node_list;
    }


    public List<NodeInfo> getNode_list() {
        return node_list;
    }

    public void setNode_list(List<NodeInfo> node_list) {
        this.node_list = node_list;
    }

    //初始化在线离线list
    public void buildLocalFreeList(boolean needBuildLocalFreeList) {
        // A null node list returns early and leaves both lists untouched, including any free list
        // already received.
        if (node_list == null) {
            return;
        }
        if (needBuildLocalFreeList) {
            free_node_list = new ArrayList<>();
            //获取离线设备
            List<NodeInfo> freeNodeInfoList = new ArrayList<>();
            // Offline nodes are collected first and removed in a second loop, so node_list does
            // not shrink while its indices are being walked.
            for (int i = 0; i < node_list.size(); i++) {
                //node_list中存在离线节点
                if (node_list.get(i).getStatus() == 0) {
                    freeNodeInfoList.add(node_list.get(i));
                    // The serial comes from getSn, so an empty one is stored as "--".
                    free_node_list.add(new FreeNodeInfo(node_list.get(i).getSn(), node_list.get(i).getStatus()));
                }
            }
            //移除节点列表中的离线设备
            for (int i = 0; i < freeNodeInfoList.size(); i++) {
                node_list.remove(freeNodeInfoList.get(i));
            }
        }
        //状态为 2 或 3 的节点置为 0
        for (int i = 0; i < node_list.size(); i++) {
            // Matches when the decimal text of the status is a substring of "23": that is 2, 3 and
            // also 23. Other values stay as they are.
            if ("23".contains(String.valueOf(node_list.get(i).getStatus()))){
                node_list.get(i).setStatus(0);
            }
        }
    }
}
