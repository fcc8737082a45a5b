/*
 * Request body for a new plan, holding a cloud_id, a name, a scene name and URL, the product list
 * and a total price, all fixed in the constructor.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class AddPlanBody implements Serializable {
    private String cloud_id;
    private String name;
    private String scene_name;
    private String scene_url;
    private List<PlanDetailResponse.ProductInfo> products;
    /**
     * Stored as a double, so a sum such as 0.1 plus 0.2 is not exactly 0.3. The value is kept as
     * passed and is not checked against the products.
     */
    private double total_price;

    public AddPlanBody(String cloud_id, String name, String scene_name, String scene_url, List<PlanDetailResponse.ProductInfo> products, double total_price) {
        this.cloud_id = cloud_id;
        this.name = name;
        this.scene_name = scene_name;
        this.scene_url = scene_url;
        this.products = products;
        this.total_price = total_price;
    }

    public String getCloud_id() {
        return cloud_id;
    }

    public String getName() {
        return name;
    }

    public String getScene_name() {
        return scene_name;
    }

    public String getScene_url() {
        return scene_url;
    }

    public List<PlanDetailResponse.ProductInfo> getProducts() {
        return products;
    }

    public double getTotal_price() {
        return total_price;
    }
}
