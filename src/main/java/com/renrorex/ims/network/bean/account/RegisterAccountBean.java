/*
 * Registration request assembled through setters. Beside the signature and long time, its Data
 * block holds op, version, phone number, password, verification code and country code. It uses the
 * same sig, time and data layout as CheckVerCodeBean and VerifyCodeBean.
 */
package com.renrorex.ims.network.bean.account;

public class RegisterAccountBean {
    private String sig;
    private long time;
    private Data data;

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * op and version are free strings; nothing here limits their values. Any field whose
         * setter is skipped stays null.
         */
        private String op;
        private String version;
        private String phone_number;
        private String password;
        private String verify_code;
        private String country_code;

        public void setOp(String op) {
            this.op = op;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setVerify_code(String verify_code) {
            this.verify_code = verify_code;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }
    }
}
