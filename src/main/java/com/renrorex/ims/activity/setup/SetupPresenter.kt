/*
 * Binds the given SetupView to the base presenter as soon as the presenter is constructed.
 */
package com.renrorex.ims.activity.setup

import com.renrorex.ims.base.BasePresenter

class SetupPresenter(mView: SetupView) : BasePresenter<SetupView>() {

    init {
        attachView(mView)
    }
}
