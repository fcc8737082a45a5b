/*
 * Describes one sharing record and turns its fields into localized display strings for its name,
 * sharer, permission and remaining time. It is Serializable, and SharingRecordList sorts lists of
 * it by date or f_date.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;

public final class SharingRecordResponse extends BaseResponse implements Serializable {
    private int id;
    private String f_name;
    private String f_date;
    private String f_account;
    private String f_human;
    /**
     * Remaining share time, which getRemainingTime divides by 3600 into whole hours; -1 and 0 have
     * their own labels there.
     */
    private int r_time;
    private String time_zone;
    private int period;
    private String f_permission;
    private String date;

    /**
     * Joins the permission label with read only when f_permission is exactly "r", or with control
     * for null or any other value.
     */
    public String getPermissionStr() {
        int stringRes = "r".equals(getF_permission()) ? R.string.read_only : R.string.control;
        return RenrorexApplication.getInstance().getString(R.string.permission_) + RenrorexApplication.getInstance().getString(stringRes);
    }

    /**
     * getPlanName and getProjectName format the same f_name with different templates; the caller
     * chooses which one applies.
     */
    public String getPlanName() {
        return RenrorexApplication.getInstance().getString(R.string.plan_, f_name);
    }

    public String getProjectName() {
        return RenrorexApplication.getInstance().getString(R.string.project_, f_name);
    }

    /**
     * -1 shows the long-term label and 0 the expired label. Otherwise integer division gives
     * hours: 7200 yields 2 and the string that takes an hour count, while 3599 yields 0 and the
     * plain several-hours-left string.
     */
    public String getRemainingTime() {
        String str;
        switch (r_time) {
            case -1:
                str = RenrorexApplication.getInstance().getString(R.string.long_term);
                break;
            case 0:
                str = RenrorexApplication.getInstance().getString(R.string.expired);
                break;
            default:
                int i = r_time / 3600;
                str = i == 0 ? RenrorexApplication.getInstance().getString(R.string.several_hours_left) : RenrorexApplication.getInstance().getString(R.string.several_hours_left_s, i);
        }
        return str;
    }

    public String getSharedPerson() {
        return RenrorexApplication.getInstance().getString(R.string.shared_person_, f_human);
    }

    public int getId() {
        return id;
    }

    public String getF_account() {
        return f_account;
    }

    public String getF_date() {
        return f_date;
    }

    public String getF_human() {
        return f_human;
    }

    public String getF_name() {
        return f_name;
    }

    public String getF_permission() {
        return f_permission;
    }

    public int getR_time() {
        return r_time;
    }

    public String getDate() {
        return date;
    }

    public int getPeriod() {
        return period;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setF_name(String f_name) {
        this.f_name = f_name;
    }

    public void setF_date(String f_date) {
        this.f_date = f_date;
    }

    public void setF_human(String f_human) {
        this.f_human = f_human;
    }

    public void setF_permission(String f_permission) {
        this.f_permission = f_permission;
    }

    public void setR_time(int r_time) {
        this.r_time = r_time;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }
}
