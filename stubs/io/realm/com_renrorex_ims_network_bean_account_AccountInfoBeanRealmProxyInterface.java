// Stands in for the Realm Java 10 generated interface com_renrorex_ims_network_bean_account_AccountInfoBeanRealmProxyInterface (in-memory; the real library cannot run here).
package io.realm;

/** The realmGet$/realmSet$ accessors of AccountInfoBean. */
public interface com_renrorex_ims_network_bean_account_AccountInfoBeanRealmProxyInterface {
    int realmGet$ID();

    String realmGet$id();

    String realmGet$nick();

    String realmGet$company_name();

    String realmGet$mail();

    String realmGet$address();

    String realmGet$grade();

    String realmGet$icon();

    int realmGet$update_flag();

    int realmGet$name_upd_flag();

    int realmGet$loc_upd_flag();

    String realmGet$role();

    void realmSet$ID(int value);

    void realmSet$id(String value);

    void realmSet$nick(String value);

    void realmSet$company_name(String value);

    void realmSet$mail(String value);

    void realmSet$address(String value);

    void realmSet$grade(String value);

    void realmSet$icon(String value);

    void realmSet$update_flag(int value);

    void realmSet$name_upd_flag(int value);

    void realmSet$loc_upd_flag(int value);

    void realmSet$role(String value);
}
