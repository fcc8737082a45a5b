/*
 * Declares no fields, so an instance holds no data.
 */
package com.renrorex.ims.network.bean.micro;

public class WanSetBody {
}
