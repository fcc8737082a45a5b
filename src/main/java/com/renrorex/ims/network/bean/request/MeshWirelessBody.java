/*
 * An empty request type with no fields or methods.
 */
package com.renrorex.ims.network.bean.request;

public class MeshWirelessBody {
}
