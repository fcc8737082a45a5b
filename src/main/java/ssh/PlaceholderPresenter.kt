package ssh

import com.renrorex.ims.base.BasePresenter

/**
 * Presenter without a typed view and without logic of its own.
 */

class PlaceholderPresenter : BasePresenter<Any>()
