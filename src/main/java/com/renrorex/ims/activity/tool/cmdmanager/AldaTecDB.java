/*
 * Realm model for a named command, made of a display name, the command text and three boolean
 * flags, keyed by a long primary key. The constructors, getters and deepCopy all reach the fields
 * through the realmGet$ and realmSet$ accessors rather than directly. Every constructor first
 * applies the defaults, which set id from the current time in milliseconds and all flags to true,
 * and then overwrites them with its arguments.
 */
package com.renrorex.ims.activity.tool.cmdmanager;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_renrorex_ims_activity_tool_cmdmanager_QuickCmdDBRealmProxyInterface;

import java.io.Serializable;

public class AldaTecDB extends RealmObject implements Serializable, com_renrorex_ims_activity_tool_cmdmanager_QuickCmdDBRealmProxyInterface {

    public String cmdName;
    public String cmd;
    public boolean isChecked;

    public AldaTecDB() {
        realmSet$id(System.currentTimeMillis());
        realmSet$isChecked(true);
        realmSet$isCustomCmd(true);
        realmSet$isImpEnter(true);
    }

    /**
     * Because the defaults are applied first and then overwritten, the given id replaces the
     * timestamp; a null Boolean argument throws NullPointerException when it is unboxed.
     */
    public AldaTecDB(String cmdName, String cmd, long id, Boolean isChecked, Boolean isCustomCmd, Boolean isImpEnter) {
        realmSet$id(System.currentTimeMillis());
        realmSet$isChecked(true);
        realmSet$isCustomCmd(true);
        realmSet$isImpEnter(true);
        realmSet$cmdName(cmdName);
        realmSet$cmd(cmd);
        realmSet$id(id);
        realmSet$isChecked(isChecked.booleanValue());
        realmSet$isCustomCmd(isCustomCmd.booleanValue());
        realmSet$isImpEnter(isImpEnter.booleanValue());
    }

    /**
     * Keeps the timestamp id and true checked and custom flags; only the last flag comes from the
     * argument.
     */
    public AldaTecDB(String cmdName, String cmd, boolean isImpEnter) {
        realmSet$id(System.currentTimeMillis());
        realmSet$isChecked(true);
        realmSet$isCustomCmd(true);
        realmSet$isImpEnter(true);
        realmSet$cmdName(cmdName);
        realmSet$cmd(cmd);
        realmSet$isImpEnter(isImpEnter);
    }

    /**
     * Like the three-argument form, but the checked flag also comes from the arguments, while the
     * custom flag stays true.
     */
    public AldaTecDB(String cmdName, String cmd, boolean isImpEnter, boolean isChecked) {
        realmSet$id(System.currentTimeMillis());
        realmSet$isChecked(true);
        realmSet$isCustomCmd(true);
        realmSet$isImpEnter(true);
        realmSet$cmdName(cmdName);
        realmSet$cmd(cmd);
        realmSet$isImpEnter(isImpEnter);
        realmSet$isChecked(isChecked);
    }


    @PrimaryKey
    private long id;

    private boolean isCustomCmd;
    private boolean isImpEnter;

    /**
     * Matches the command text case-insensitively, so "Ctrl+C" gives 0, "CTRL+V" gives 1 and
     * anything else gives -1; a null command throws NullPointerException.
     */
    public int getCmdType() {
        String s = realmGet$cmd().toLowerCase();
        switch (s) {
            case "ctrl+c":
                return 0;
            case "ctrl+v":
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Builds a new, unmanaged object through the full constructor and carries over the same id, so
     * the copy shares the original's primary key.
     */
    public AldaTecDB deepCopy() {
        return new AldaTecDB(realmGet$cmdName(), realmGet$cmd(), realmGet$id(), realmGet$isChecked(),
                realmGet$isCustomCmd(), realmGet$isImpEnter());
    }

    @Override
    public long realmGet$id() {
        return this.id;
    }

    @Override
    public boolean realmGet$isCustomCmd() {
        return this.isCustomCmd;
    }

    @Override
    public boolean realmGet$isImpEnter() {
        return this.isImpEnter;
    }

    @Override
    public boolean realmGet$isChecked() {
        return this.isChecked;
    }

    @Override
    public String realmGet$cmdName() {
        return this.cmdName;
    }

    @Override
    public String realmGet$cmd() {
        return this.cmd;
    }

    public long getId() {
        return realmGet$id();
    }

    public boolean isCustomCmd() {
        return realmGet$isCustomCmd();
    }

    public boolean isImpEnter() {
        return realmGet$isImpEnter();
    }

    public void setImpEnter(boolean impEnter) {
        realmSet$isImpEnter(impEnter);
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$isCustomCmd(boolean isCustomCmd) {
        this.isCustomCmd = isCustomCmd;
    }

    @Override
    public void realmSet$isImpEnter(boolean isImpEnter) {
        this.isImpEnter = isImpEnter;
    }

    @Override
    public void realmSet$isChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public void realmSet$cmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    @Override
    public void realmSet$cmd(String cmd) {
        this.cmd = cmd;
    }
}
