// Stands in for the Realm Java 10 generated interface com_renrorex_ims_network_bean_center_OlUserTypeBeanRealmProxyInterface (in-memory; the real library cannot run here).
package io.realm;

/** The realmGet$/realmSet$ accessors of OlUserTypeBean. */
public interface com_renrorex_ims_network_bean_center_OlUserTypeBeanRealmProxyInterface {
    int realmGet$Android();

    int realmGet$IOS();

    int realmGet$Windows();

    int realmGet$id();

    int realmGet$macOS();

    int realmGet$other();

    void realmSet$Android(int value);

    void realmSet$IOS(int value);

    void realmSet$Windows(int value);

    void realmSet$id(int value);

    void realmSet$macOS(int value);

    void realmSet$other(int value);
}
