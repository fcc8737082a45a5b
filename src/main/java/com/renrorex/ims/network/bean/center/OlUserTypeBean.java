package com.renrorex.ims.network.bean.center;

import S2.c_2;

import io.realm.S0_2;
import io.realm.Z_2;
import io.realm.internal.n_2;

/**
 * Holds one int for each of IOS, Android, Windows, macOS and other, tagged "0" to "4" in that
 * order.
 */
public class OlUserTypeBean extends Z_2 implements S0_2 {


    private int id;

    @c_2("0")
    private int IOS;
    @c_2("1")
    private int Android;
    @c_2("2")
    private int Windows;
    @c_2("3")
    private int macOS;
    @c_2("4")
    private int other;

    /**
     * The injection step comes first, then id is reset to 0.
     */
    public OlUserTypeBean() {
        // Realm proxies need their object context injected before use
        if (this instanceof n_2) {
            ((n_2) this).realm$injectObjectContext();
        }
        // This goes through realmSet$id rather than the field, so any override of that setter sees
        // the value.
        realmSet$id(0);
    }

    /**
     * The public getters and setters route through the realmGet$/realmSet$ methods and never touch
     * the fields directly.
     */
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

    /**
     * id has no plain getter or setter; only realmGet$id and realmSet$id reach it.
     */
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
