/*
 * Request for a verification code, assembled through setters: signature, long time and a Data
 * block of op, phone number and country code. It has the same layout as CheckVerCodeBean, but its
 * Data carries op instead of the code itself.
 */
package com.renrorex.ims.network.bean.account;

public class VerifyCodeBean {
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
        private String op;
        private String phone_number;
        private String country_code;

        public void setOp(String op) {
            this.op = op;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }
    }
}
