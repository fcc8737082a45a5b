/*
 * Watches the router list search box. It shows or hides the clear icon, trims the text, then
 * passes the text to the fragment as the search term and refreshes the filter.
 */
package com.renrorex.ims.activity.router

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import databinding.RouterListBinding
import app.util.CommonUtils

class SearchTextWatcher(private val binding: RouterListBinding,
                        private val fragment: FragmentRouterList) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        binding.clearIcon.setVisibility(
            if (s.isNullOrEmpty()) View.GONE
            else View.VISIBLE
        )
        //超出长度限制的部分删除
        s?.delete(CommonUtils.getMaxLengthIndex(64, s.toString()), s.length)
        // Editing the Editable above re-enters afterTextChanged with the shortened text, so after
        // a trim the search and filter refresh run again for that text.
        fragment.applySearch(s.toString())
        fragment.refreshFilter()
    }
}
