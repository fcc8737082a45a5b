/*
 * Request body type for ICloudService.setVlanConfig that declares no fields of its own.
 */
package com.renrorex.ims.network.bean.router;

public class SetVlanBody {
}
