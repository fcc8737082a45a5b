/*
 * Describes one product in full: identity and text fields, a double price, a cloud_support flag,
 * and two lists, annexes of ProductAnnexes and product_param of ProductParam.
 * ProductDetailResponse carries it as its data.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class ProductDetail implements Serializable {
    private String uuid;
    private String name;
    private String model;
    private String version;
    private String img;
    private String desc;
    private String selling_point;
    private String tag;
    private String website;
    private String category_type;
    /**
     * price and cloud_support are primitives, so a value that was never set reads as 0.0 or false
     * rather than null.
     */
    private double price;
    private boolean cloud_support;
    /**
     * Both lists stay null when never filled, so callers must check them before iterating.
     */
    private List<ProductAnnexes> annexes;
    private List<ProductParam> product_param;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public String getSelling_point() {
        return selling_point;
    }

    public String getTag() {
        return tag;
    }

    public String getWebsite() {
        return website;
    }

    public String getCategory_type() {
        return category_type;
    }

    public double getPrice() {
        return price;
    }

    public boolean getCloud_support() {
        return cloud_support;
    }

    public List<ProductAnnexes> getAnnexes() {
        return annexes;
    }

    public List<ProductParam> getProduct_param() {
        return product_param;
    }
}
