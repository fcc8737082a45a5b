/*
 * Subclasses Glide's AppGlideModule and overrides nothing, keeping Glide's default options.
 */
package com.renrorex.ims.cons;

import com.bumptech.glide.module.AppGlideModule;

public class GlideApplication extends AppGlideModule {
}
