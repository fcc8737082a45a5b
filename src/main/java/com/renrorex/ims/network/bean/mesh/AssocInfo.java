/*
 * A Serializable type that declares no fields of its own.
 */
package com.renrorex.ims.network.bean.mesh;

import java.io.Serializable;

public class AssocInfo implements Serializable {
}
