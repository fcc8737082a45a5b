/*
 * Trims the edited text after every change to the cut point that CommonUtils.getMaxLengthIndex
 * gives for a limit of 11.
 */
package com.renrorex.ims.widget

import android.text.Editable
import android.text.TextWatcher
import app.util.CommonUtils

class PhoneLengthWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            val lengthIndex = CommonUtils.getMaxLengthIndex(11, it.toString())
            // The change happens in place, from the returned index to the end; an index equal to
            // the length deletes nothing.
            it.delete(lengthIndex, it.length)
        }
    }
}
