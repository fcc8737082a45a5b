package workmode

import com.renrorex.ims.base.BasePresenter

/**
 * Presenter of ClientModeFragment, which makes no requests of its own.
 */
class ClientModeViewModel(view: OptionPickerView) : BasePresenter<OptionPickerView>() {
    init {
        attachView(view)
    }
}
