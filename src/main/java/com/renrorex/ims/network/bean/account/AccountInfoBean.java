/*
 * Holds an account's profile as a Realm object and derives display values from it: a default role,
 * the update flag as a boolean and a string resource for the account type. Every public getter and
 * setter except the response code goes through the matching realmGet$ or realmSet$ method. On a
 * plain instance those methods just read or write the private field, so a Realm proxy subclass can
 * override them to serve the values from the database. The constructor injects the Realm object
 * context when the instance is such a proxy, then sets ID to zero through its accessor.
 */
package com.renrorex.ims.network.bean.account;

import android.text.TextUtils;

import com.renrorex.ims.R;

import app.util.CommonUtils;
import io.realm.com_renrorex_ims_network_bean_account_AccountInfoBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class AccountInfoBean extends RealmObject implements com_renrorex_ims_network_bean_account_AccountInfoBeanRealmProxyInterface {
    /**
     * Only reached through realmGet$ID and realmSet$ID; the constructor sets it to 0.
     */
    private int ID;
    private String id;
    private String nick;
    private String company_name;
    private String mail;
    private String address;
    private String grade;
    private String icon;
    private int update_flag;
    private int name_upd_flag;
    private int loc_upd_flag;
    private String role;
    /**
     * Kept outside the realm accessor pattern: getResp_code and setResp_code read and write this
     * field directly.
     */
    private int resp_code;

    /**
     * Maps a null or empty role to "0", the same value isNormalRole treats as a normal account;
     * any other string is returned unchanged.
     */
    public String getRole() {
        if (TextUtils.isEmpty(realmGet$role())) {
            return "0";
        }
        return realmGet$role();
    }

    /**
     * True only when the stored flag is exactly 1, so 0, 2 or a negative value all give false; the
     * setter takes the raw int.
     */
    public boolean getUpdate_flag() {
        return realmGet$update_flag() == 1;
    }

    /**
     * Compares the raw stored role, not getRole, so a null or empty role yields false here even
     * though getRole reports it as "0".
     */
    public boolean isNormalRole() {
        return "0".equals(realmGet$role());
    }

    /**
     * A normal role always yields R.string.normal without looking at grade; otherwise the grade
     * string is passed to CommonUtils.getGradeStrRes for the resource id.
     */
    public int getAccountTypeStrRes() {
        return isNormalRole() ? R.string.normal : CommonUtils.getGradeStrRes(realmGet$grade());
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getNick() {
        return realmGet$nick();
    }

    public void setNick(String nick) {
        realmSet$nick(nick);
    }

    public String getCompany_name() {
        return realmGet$company_name();
    }

    public void setCompany_name(String company_name) {
        realmSet$company_name(company_name);
    }

    public String getMail() {
        return realmGet$mail();
    }

    public void setMail(String mail) {
        realmSet$mail(mail);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getGrade() {
        return realmGet$grade();
    }

    public void setGrade(String grade) {
        realmSet$grade(grade);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    public int getName_upd_flag() {
        return realmGet$name_upd_flag();
    }

    public void setName_upd_flag(int name_upd_flag) {
        realmSet$name_upd_flag(name_upd_flag);
    }

    public int getLoc_upd_flag() {
        return realmGet$loc_upd_flag();
    }

    public void setLoc_upd_flag(int loc_upd_flag) {
        realmSet$loc_upd_flag(loc_upd_flag);
    }

    public void setUpdate_flag(int update_flag) {
        realmSet$update_flag(update_flag);
    }

    public void setRole(String role) {
        realmSet$role(role);
    }

    public int getResp_code() {
        return resp_code;
    }

    public void setResp_code(int resp_code) {
        this.resp_code = resp_code;
    }

    /**
     * Context injection runs before realmSet$ID, so on a proxy the ID write happens after the
     * object context is in place.
     */
    public AccountInfoBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$ID(0);
    }

    /**
     * Accessors from the Realm proxy interface; the public getters and setters above delegate to
     * them rather than touching fields.
     */
    @Override
    public int realmGet$ID() {
        return this.ID;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$nick() {
        return this.nick;
    }

    @Override
    public String realmGet$company_name() {
        return this.company_name;
    }

    @Override
    public String realmGet$mail() {
        return this.mail;
    }

    @Override
    public String realmGet$address() {
        return this.address;
    }

    @Override
    public String realmGet$grade() {
        return this.grade;
    }

    @Override
    public String realmGet$icon() {
        return this.icon;
    }

    @Override
    public int realmGet$update_flag() {
        return this.update_flag;
    }

    @Override
    public int realmGet$name_upd_flag() {
        return this.name_upd_flag;
    }

    @Override
    public int realmGet$loc_upd_flag() {
        return this.loc_upd_flag;
    }

    @Override
    public String realmGet$role() {
        return this.role;
    }

    @Override
    public void realmSet$ID(int i) {
        this.ID = i;
    }

    @Override
    public void realmSet$id(String str) {
        this.id = str;
    }

    @Override
    public void realmSet$nick(String str) {
        this.nick = str;
    }

    @Override
    public void realmSet$company_name(String str) {
        this.company_name = str;
    }

    @Override
    public void realmSet$mail(String str) {
        this.mail = str;
    }

    @Override
    public void realmSet$address(String str) {
        this.address = str;
    }

    @Override
    public void realmSet$grade(String str) {
        this.grade = str;
    }

    @Override
    public void realmSet$icon(String str) {
        this.icon = str;
    }

    @Override
    public void realmSet$update_flag(int i) {
        this.update_flag = i;
    }

    @Override
    public void realmSet$name_upd_flag(int i) {
        this.name_upd_flag = i;
    }

    @Override
    public void realmSet$loc_upd_flag(int i) {
        this.loc_upd_flag = i;
    }

    @Override
    public void realmSet$role(String str) {
        this.role = str;
    }
}
