/*
 * Empty Serializable subtype that adds no fields to BaseResponse.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class TerminalTypeResponse extends BaseResponse implements Serializable {
}
