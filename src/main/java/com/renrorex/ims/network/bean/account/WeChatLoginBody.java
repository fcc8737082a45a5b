/*
 * Signed login request with public sig and timestamp fields and a LoginInfo block.
 */
package com.renrorex.ims.network.bean.account;

import com.google.gson.Gson;

public class WeChatLoginBody {
    public String sig;
    public long timestamp;
    public LoginInfo login_info;

    public static class LoginInfo {
        public String user_open_id;
        public String unionid;
        public String wechat_account;
        public String wechat_icon;

        /**
         * Returns Gson JSON of the four LoginInfo fields, building a new Gson on each call. Null
         * fields are omitted by Gson's default.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
