/*
 * Login request assembled through setters. A DevInfo block describes the calling device, and a
 * LoginInfo block describes the account and how it signs in, alongside a long time and a
 * signature. There are no getters, so a built object cannot be read back through this class. Each
 * nested block has its own autologin int; nothing copies one into the other, so both must be set
 * separately.
 */
package com.renrorex.ims.network.bean.account;

public class LoginBean {
    private DevInfo devInfo;
    private LoginInfo loginInfo;
    /**
     * time and signature are set independently; the class neither computes nor checks either one.
     */
    private long time;
    private String signature;

    public void setDevInfo(DevInfo devInfo) {
        this.devInfo = devInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public static class DevInfo {
        private String devID;
        private String devtoken;
        private String language;
        private String timezone;
        private String userID;
        private int autologin;

        public void setDevID(String devID) {
            this.devID = devID;
        }

        public void setDevtoken(String devtoken) {
            this.devtoken = devtoken;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setAutologin(int autologin) {
            this.autologin = autologin;
        }
    }

    public static class LoginInfo {
        private String account;
        private String country_code;
        private String open_id;
        /**
         * unionid is public and has no setter, unlike the other LoginInfo fields, so it is
         * assigned directly.
         */
        public String unionid;
        private int thirdlogin;
        /**
         * thirdlogin, autologin and platform are ints that stay 0 when the caller skips their
         * setters.
         */
        private int autologin;
        private int platform;

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public void setThirdlogin(int thirdlogin) {
            this.thirdlogin = thirdlogin;
        }

        public void setAutologin(int autologin) {
            this.autologin = autologin;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }
    }
}
