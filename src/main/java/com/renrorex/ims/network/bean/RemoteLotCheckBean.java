/*
 * Serializable class with no fields or methods, so its instances carry no data.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class RemoteLotCheckBean implements Serializable {
}
