package com.renrorex.ims.network.bean.account;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** Realm row holding the product library JSON; callers use the realmGet$/realmSet$ accessors. */
public class ProductLibDao extends RealmObject {
    @PrimaryKey
    private int id;
    private String product_lib;

    public String realmGet$product_lib() {
        return product_lib;
    }

    public void realmSet$product_lib(String product_lib) {
        this.product_lib = product_lib;
    }
}
