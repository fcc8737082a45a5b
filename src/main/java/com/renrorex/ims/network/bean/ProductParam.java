/*
 * One named parameter of a product, with a type, a value and an option, all strings. It is the
 * element type of the product_param lists.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ProductParam implements Serializable {
    private String name;
    private String type;
    private String value;
    private String option;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getOption() {
        return option;
    }
}
