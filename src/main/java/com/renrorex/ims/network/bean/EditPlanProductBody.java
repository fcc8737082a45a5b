/*
 * Plan uuid with a list of Item entries, each a product uuid and an int count, all fixed at
 * construction.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

/** The products of a plan with their new counts. */
public class EditPlanProductBody implements Serializable {
    private String uuid;
    private List<Item> products;

    public EditPlanProductBody(String uuid, List<Item> products) {
        this.uuid = uuid;
        this.products = products;
    }

    public String getUuid() {
        return uuid;
    }

    public List<Item> getProducts() {
        return products;
    }

    public static class Item implements Serializable {
        /**
         * This uuid names the product and is distinct from the plan's outer uuid; nothing here
         * rejects a duplicate product or a negative count.
         */
        private String uuid;
        private int count;

        public Item(String uuid, int count) {
            this.uuid = uuid;
            this.count = count;
        }

        public String getUuid() {
            return uuid;
        }

        public int getCount() {
            return count;
        }
    }
}
