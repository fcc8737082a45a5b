/*
 * Response that lists supported devices in two lists, one per field, each grouped by device type.
 * Each TypeDev names a dev_type and holds its ModeDev entries, and each ModeDev is a pair of
 * dev_mode and dev_ver strings.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class AllSupportResponse extends BaseResponse implements Serializable {
    private List<TypeDev> renrorex;
    private List<TypeDev> tenda;

    public AllSupportResponse(List<TypeDev> renrorex, List<TypeDev> tenda) {
        this.renrorex = renrorex;
        this.tenda = tenda;
    }

    public List<TypeDev> getRenrorex() {
        return renrorex;
    }

    public List<TypeDev> getTenda() {
        return tenda;
    }

    /**
     * One device type with its supported entries; the list is stored as it is given.
     */
    public static class TypeDev implements Serializable {
        private String dev_type;
        private List<ModeDev> dev_support_list;

        public TypeDev(String dev_type, List<ModeDev> dev_support_list) {
            this.dev_type = dev_type;
            this.dev_support_list = dev_support_list;
        }

        public String getDev_type() {
            return dev_type;
        }

        public List<ModeDev> getDev_support_list() {
            return dev_support_list;
        }
    }

    /**
     * One supported dev_mode string together with its dev_ver string.
     */
    public static class ModeDev implements Serializable {
        private String dev_mode;
        private String dev_ver;

        public ModeDev(String dev_mode, String dev_ver) {
            this.dev_mode = dev_mode;
            this.dev_ver = dev_ver;
        }

        public String getDev_mode() {
            return dev_mode;
        }

        public String getDev_ver() {
            return dev_ver;
        }
    }
}
