/*
 * Request body for a signed check: a CheckData payload, a signature string and a long timestamp,
 * all public fields.
 */
package com.renrorex.ims.network.bean.account;

import com.google.gson.Gson;

public class AccountCheckBody {
    public CheckData data;
    public String sig;
    public long timestamp;

    public static class CheckData {
        public int is_self;
        public String ims_account;
        public String open_id;

        /**
         * Renders the payload as Gson JSON of its three fields, building a new Gson on every call.
         * By Gson's default, null strings are left out of the output.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
