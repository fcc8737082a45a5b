package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProductInventory implements Serializable {
    private Map<String, ProductInfo> productMap = new LinkedHashMap<>();

    public Map<String, ProductInfo> getProductMap() {
        return productMap;
    }
}
