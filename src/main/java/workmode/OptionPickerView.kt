/*
 * View callbacks for the client mode picker screen, adding nothing to LoadingView.
 */
package workmode

import com.renrorex.ims.base.LoadingView

interface OptionPickerView : LoadingView
