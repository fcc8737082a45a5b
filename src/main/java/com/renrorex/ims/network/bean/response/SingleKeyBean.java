/*
 * A BaseResponse wrapping one boolean in a nested Data object; read it as
 * getData().isField_value() after checking data for null.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

public class SingleKeyBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean field_value;

        public boolean isField_value() {
            return field_value;
        }
    }
}
