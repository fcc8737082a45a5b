/*
 * A product type entry with a uuid, a name and an int typeCount. It has getters only, so its
 * values come from outside the class.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ProductType implements Serializable {
    private String uuid;
    private String name;
    private int typeCount;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public int getTypeCount() {
        return typeCount;
    }
}
