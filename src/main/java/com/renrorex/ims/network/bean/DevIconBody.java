/*
 * Device picture record keyed by model, type and brand, with vector and photo image strings, a
 * creation time, an id and a port format.
 */
package com.renrorex.ims.network.bean;

import io.realm.RealmObject;

/**
 * Extending RealmObject makes this a Realm model that can be stored locally; the class has only
 * Java's implicit no-argument constructor, and only type, brand, created_at and id have setters.
 */
public class DevIconBody extends RealmObject {
    private String device_model;
    private String device_type;
    private String device_brand;
    private String vector_img;
    private String physical_img;
    private long created_at;
    private long id;
    private int port_format;

    public String getDevice_model() {
        return device_model;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public String getVector_img() {
        return vector_img;
    }

    public String getPhysical_img() {
        return physical_img;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPort_format() {
        return port_format;
    }
}
