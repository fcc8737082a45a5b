/*
 * Empty Serializable response subtype that adds no fields to BaseResponse.
 */
package com.renrorex.ims.network.bean.account.member;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;

public class MemberBindInfoResponse extends BaseResponse implements Serializable {
}
