/*
 * One entry of ProductDetail's annexes list: a name, a type string and a URL, with getters only.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ProductAnnexes implements Serializable {
    private String name;
    private String type;
    private String url;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
