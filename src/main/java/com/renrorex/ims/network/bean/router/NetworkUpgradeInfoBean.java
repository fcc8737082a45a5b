/*
 * Response that nests two levels of lists. result holds UpgradeInfoList groups, and each group is
 * a devtype plus a devlist of UpgradeInfo entries, next to the is_upgrading int. setDev_mode is
 * the only setter, so every other field keeps its default unless it is assigned reflectively.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NetworkUpgradeInfoBean extends BaseResponse implements Serializable {
    /**
     * An int, not a boolean, so an unset value reads 0.
     */
    private int is_upgrading;
    private List<UpgradeInfoList> result;

    public int getIs_upgrading() {
        return is_upgrading;
    }

    public List<UpgradeInfoList> getResult() {
        return result;
    }

    public static class UpgradeInfoList implements Serializable {
        private String devtype;
        private List<UpgradeInfo> devlist;

        public String getDevtype() {
            return devtype;
        }

        public List<UpgradeInfo> getDevlist() {
            return devlist;
        }

        public static class UpgradeInfo implements Serializable {
            private String sn;
            private String dev_name;
            private String dev_type;
            private String mesh_id;
            private String dev_mode;

            public String getSn() {
                return sn;
            }

            public String getDev_name() {
                return dev_name;
            }

            public String getDev_type() {
                return dev_type;
            }

            public String getMesh_id() {
                return mesh_id;
            }

            public String getDev_mode() {
                return dev_mode;
            }

            /**
             * The one setter in the file; it lets callers overwrite dev_mode on an entry after the
             * entry has been filled.
             */
            public void setDev_mode(String dev_mode) {
                this.dev_mode = dev_mode;
            }
        }
    }
}
