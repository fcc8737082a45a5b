/*
 * A type that declares no fields or methods of its own.
 */
package com.renrorex.ims.network.bean.mesh;

public class AssistantGetBody {
}
