/*
 * Loading view that adds no methods of its own.
 */
package product

import com.renrorex.ims.base.LoadingView

interface ProductStateView : LoadingView
