/*
 * Holder of uuid, name, img and user_id strings, all set at construction. No field has a setter,
 * so changed values need a new object.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class BrandBean implements Serializable {
    private String uuid;
    private String name;
    private String img;
    private String user_id;

    public BrandBean(String uuid, String name, String img, String user_id) {
        this.uuid = uuid;
        this.name = name;
        this.img = img;
        this.user_id = user_id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getUser_id() {
        return user_id;
    }
}
