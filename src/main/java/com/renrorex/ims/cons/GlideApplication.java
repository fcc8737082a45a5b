package com.renrorex.ims.cons;

import x0.a_2;

/**
 * Declares no members of its own; everything is inherited.
 */
public class GlideApplication extends a_2 {
}
