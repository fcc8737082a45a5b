/*
 * Password-change request assembled through setters. It holds a signature, a long time and an Info
 * block with a country code and the new password.
 */
package com.renrorex.ims.network.bean.account;

public class PasswordChangeBean {
    private String sig;
    private long time;
    private Info info;

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * Info has no field for the old password or a phone number, so only the country code and the
     * new value travel in it.
     */
    public static class Info {
        private String country_code;
        private String new_pwd;

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setNew_pwd(String new_pwd) {
            this.new_pwd = new_pwd;
        }
    }
}
