/*
 * A BaseResponse whose data describes a product's packing: mode, type, picture URL, weights,
 * dimensions and product codes, with getters only.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class PackageInfoResponse extends BaseResponse implements Serializable {
    private PackageInfo data;

    public PackageInfo getData() {
        return data;
    }

    public static class PackageInfo implements Serializable {
        private String mode;
        private String type;
        private String picUrl;
        /**
         * All three weights and both dimensions are strings, so any unit text arrives as the
         * source sends it and arithmetic needs parsing first. Only withBoxNum is an int.
         */
        private String productWeight;
        private String withPackWeight;
        private String withBoxWeight;
        private int withBoxNum;
        private String packingDimension;
        private String boxDimension;
        private String eccn;
        /**
         * ean is a list, so one product can carry several EAN codes, while upc is a single string.
         * The list may be null or empty.
         */
        private List<String> ean;
        private String upc;

        public String getMode() {
            return mode;
        }

        public String getType() {
            return type;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getProductWeight() {
            return productWeight;
        }

        public String getWithPackWeight() {
            return withPackWeight;
        }

        public String getWithBoxWeight() {
            return withBoxWeight;
        }

        public int getWithBoxNum() {
            return withBoxNum;
        }

        public String getPackingDimension() {
            return packingDimension;
        }

        public String getBoxDimension() {
            return boxDimension;
        }

        public String getEccn() {
            return eccn;
        }

        public List<String> getEan() {
            return ean;
        }

        public String getUpc() {
            return upc;
        }
    }
}
