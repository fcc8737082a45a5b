/*
 * Describes one product as listed and counted: identity, brand, category, image and text fields, a
 * price, a count and two flags. count is the only field with a setter. ProductInventory holds
 * ProductInfo values in its map and reads price and count for its totals, so setCount changes
 * those totals directly.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ProductInfo implements Serializable {
    private String uuid;
    private String name;
    private String model;
    private String version;
    private String img;
    private String desc;
    private String selling_point;
    private String tag;
    private String subHeader;
    private String belong;
    private String category;
    private String category_type;
    private String brand;
    private String brand_name;
    private String brand_img;
    private String img_name;
    private String img_url;
    /**
     * price defaults to 0.0. ProductInventory.getTotalPrice adds price times count only when price
     * is above 0: a price of 12.5 with a count of 4 adds 50.0, while a price of 0 adds nothing
     * whatever the count.
     */
    private double price;
    /**
     * getTotalCount sums count over every product regardless of price, so a zero-price product
     * with a count of 3 still adds 3.
     */
    private int count;
    private boolean cloud_support;
    private boolean helper;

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

    public String getSubHeader() {
        return subHeader;
    }

    public String getBelong() {
        return belong;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_type() {
        return category_type;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getBrand_img() {
        return brand_img;
    }

    public String getImg_name() {
        return img_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public double getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getCloud_support() {
        return cloud_support;
    }

    public boolean isHelper() {
        return helper;
    }
}
