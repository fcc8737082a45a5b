/*
 * Response that adds a public int is_exist value, 0 when absent.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class AccountCheckBean extends BaseResponse {
    public int is_exist;
}
