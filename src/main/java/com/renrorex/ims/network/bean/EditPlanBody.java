/*
 * Edit request for a plan identified by uuid: its name, labor, material and total prices as
 * doubles, and company, contact person and contact info strings.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class EditPlanBody implements Serializable {
    private String uuid;
    private String name;
    private double labor_price;
    private double material_price;
    private String company;
    private String contact_person;
    private String contact_info;
    private double total_price;

    public EditPlanBody(String uuid, String name, double labor_price, double material_price, String company, String contact_person, String contact_info, double total_price) {
        this.uuid = uuid;
        this.name = name;
        this.labor_price = labor_price;
        this.material_price = material_price;
        this.company = company;
        this.contact_person = contact_person;
        this.contact_info = contact_info;
        // total_price is stored as passed; nothing here derives it from labor_price and
        // material_price, so any link is up to the caller, e.g. passing 1000.0 with 200.0 and
        // 800.0 if the total is their sum.
        this.total_price = total_price;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public double getLabor_price() {
        return labor_price;
    }

    public double getMaterial_price() {
        return material_price;
    }

    public String getCompany() {
        return company;
    }

    public String getContact_person() {
        return contact_person;
    }

    public String getContact_info() {
        return contact_info;
    }

    public double getTotal_price() {
        return total_price;
    }
}
