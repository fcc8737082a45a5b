/*
 * Device list response whose getter returns the devices sorted so that online unused devices come
 * first, then online used ones, then all others.
 */
package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备列表
 */
public final class WirelessDevListBean extends BaseResponse {
    private List<DevBean> dev_list;

    public List<DevBean> getDev_list() {
        // Sorting happens in place on every call, so the stored list itself is reordered.
        // Collections.sort is stable, so devices with equal weight keep their received order.
        if (dev_list != null)
            Collections.sort(dev_list, comparator);
        return dev_list;
    }

    /**
     * Weight is 1 for dev_status 1 with is_use 0, 0 for dev_status 1 with any other is_use, and -1
     * for any other status. Higher weight sorts earlier, so weights 1, -1, 0 become 1, 0, -1.
     */
    Comparator<DevBean> comparator = (o1, o2) -> {
        int weight1 = o1.dev_status == 1 ? (o1.is_use == 0 ? 1 : 0) : -1;
        int weight2 = o2.dev_status == 1 ? (o2.is_use == 0 ? 1 : 0) : -1;
        if (weight1 > weight2) {
            return -1;
        } else if (weight1 < weight2) {
            return 1;
        }
        return 0;
    };

    public static class DevBean implements Serializable {
        public int dev_status;//设备状态
        public String dev_name;//设备名称
        public String dev_type;//设备型号
        public String dev_mode;
        public String sn;//设备唯一标识
        public String dev_pic;//设备图片地址
        public String mesh_id;
        public int user_num;//在线用户数
        public int user_num_2;
        public int user_num_5_1;
        public int user_num_5_2;
        public String dev_ip;//管理IP
        public int manage_mode;//设备管理方式
        public int is_use;//设备是否被使用
        public int bind_status;//设备绑定状态
        public int ver_type;//Mesh协议版本类型
        public boolean isChecked = false;
    }
}
