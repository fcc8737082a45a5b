/*
 * Realm-persisted Gson bean holding an id and five integer counts read from the JSON keys "0" to
 * "4". Every public getter and setter goes through the matching realmGet$ or realmSet$ accessor
 * instead of touching the field. A Realm proxy subclass can therefore override those accessors and
 * serve values from the database, while a plain instance just reads and writes its own fields. The
 * constructor has to inject the proxy's object context before any accessor is used.
 */
package com.renrorex.ims.network.bean.center;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_renrorex_ims_network_bean_center_OlUserTypeBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class OlUserTypeBean extends RealmObject implements com_renrorex_ims_network_bean_center_OlUserTypeBeanRealmProxyInterface {


    /**
     * id has no public getter or setter here; it is only reached through realmGet$id and
     * realmSet$id, and the constructor sets it to 0.
     */
    private int id;

    @SerializedName("0")
    private int IOS;
    @SerializedName("1")
    private int Android;
    @SerializedName("2")
    private int Windows;
    @SerializedName("3")
    private int macOS;
    @SerializedName("4")
    private int other;

    public OlUserTypeBean() {
        // Realm proxies need their object context injected before use
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The id is set through the accessor rather than the field, so on a proxy the write
        // reaches the managed object; that depends on the injection above having already run.
        realmSet$id(0);
    }

    public int getAndroid() {
        return realmGet$Android();
    }

    public int getIOS() {
        return realmGet$IOS();
    }

    public int getMacOS() {
        return realmGet$macOS();
    }

    public int getOther() {
        return realmGet$other();
    }

    public int getWindows() {
        return realmGet$Windows();
    }

    @Override
    public int realmGet$Android() {
        return Android;
    }

    @Override
    public int realmGet$IOS() {
        return IOS;
    }

    @Override
    public int realmGet$Windows() {
        return Windows;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$macOS() {
        return macOS;
    }

    @Override
    public int realmGet$other() {
        return other;
    }

    @Override
    public void realmSet$Android(int Android) {
        this.Android = Android;
    }


    @Override
    public void realmSet$IOS(int IOS) {
        this.IOS = IOS;
    }

    @Override
    public void realmSet$Windows(int Windows) {
        this.Windows = Windows;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }


    @Override
    public void realmSet$macOS(int macOS) {
        this.macOS = macOS;
    }

    @Override
    public void realmSet$other(int other) {
        this.other = other;
    }

    public void setAndroid(int Android) {
        realmSet$Android(Android);
    }

    public void setIOS(int IOS) {
        realmSet$IOS(IOS);
    }

    public void setMacOS(int macOS) {
        realmSet$macOS(macOS);
    }

    public void setOther(int other) {
        realmSet$other(other);
    }

    public void setWindows(int Windows) {
        realmSet$Windows(Windows);
    }
}
