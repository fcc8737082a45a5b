package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProductInventory implements Serializable {
    private Map<String, ProductInfo> productMap = new LinkedHashMap<>();

    public Map<String, ProductInfo> getProductMap() {
        return productMap;
    }

    /** The sum of price times count over the products; a price of 0 or below adds nothing. */
    public double getTotalPrice() {
        double total = 0;
        for (ProductInfo info : productMap.values()) {
            if (info.getPrice() > 0) total += info.getPrice() * info.getCount();
        }
        return total;
    }

    public int getTotalCount() {
        int total = 0;
        for (ProductInfo info : productMap.values()) {
            total += info.getCount();
        }
        return total;
    }
}
