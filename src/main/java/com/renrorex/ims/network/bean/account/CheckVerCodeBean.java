/*
 * Request for checking a verification code, with setters only and no getters. It holds a
 * signature, a long time and a Data payload of country code, phone number and the code itself.
 */
package com.renrorex.ims.network.bean.account;

public class CheckVerCodeBean {
    private String sig;
    /**
     * A primitive long, so it reads 0 rather than null if setTime is skipped.
     */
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
        private String country_code;
        private String phone_number;
        private String verify_code;

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setVerify_code(String verify_code) {
            this.verify_code = verify_code;
        }
    }
}
