/*
 * Result callbacks for saving a mapping: success, or the failure code.
 */
package com.renrorex.ims.activity.router.microdetail.mapping

import com.renrorex.ims.base.LoadingView

interface SaveMappingView : LoadingView {
    fun onSaveSuccess()
    fun onSaveFailed(code: Int)
}
