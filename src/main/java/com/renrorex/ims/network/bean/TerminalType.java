/*
 * Empty Serializable type with no fields, so instances carry no data of their own.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class TerminalType implements Serializable {
}
