// Stands in for the Realm Java 10 generated interface com_renrorex_ims_activity_tool_cmdmanager_QuickCmdDBRealmProxyInterface (in-memory; the real library cannot run here).
package io.realm;

/** The realmGet$/realmSet$ accessors of the quick command model (AldaTecDB). */
public interface com_renrorex_ims_activity_tool_cmdmanager_QuickCmdDBRealmProxyInterface {
    long realmGet$id();

    boolean realmGet$isCustomCmd();

    boolean realmGet$isImpEnter();

    boolean realmGet$isChecked();

    String realmGet$cmdName();

    String realmGet$cmd();

    void realmSet$id(long value);

    void realmSet$isCustomCmd(boolean value);

    void realmSet$isImpEnter(boolean value);

    void realmSet$isChecked(boolean value);

    void realmSet$cmdName(String value);

    void realmSet$cmd(String value);
}
