/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class DeviceEditBody implements Serializable {
}
