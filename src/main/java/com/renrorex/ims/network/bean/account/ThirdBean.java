/*
 * Response reporting three boolean flags in a nested Data block, one each for Facebook, Twitter
 * and WeChat.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class ThirdBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Each flag defaults to false, so a missing key reads the same as an explicit false.
         */
        private boolean facebook;
        private boolean twitter;
        private boolean wechat;

        public boolean isFacebook() {
            return facebook;
        }

        public boolean isTwitter() {
            return twitter;
        }

        public boolean isWechat() {
            return wechat;
        }
    }
}
