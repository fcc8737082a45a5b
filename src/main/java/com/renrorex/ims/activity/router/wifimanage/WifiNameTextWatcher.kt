/*
 * After each edit of the watched field, if the text is not empty and the label shows one specific
 * string, the label is swapped to another string. A null or empty text, or any other label value,
 * leaves the label unchanged, and clearing the text never restores the first string.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.text.Editable
import android.text.TextWatcher
import com.renrorex.ims.R
import databinding.ActivityWifiEditBinding

internal class WifiNameTextWatcher(private val binding: ActivityWifiEditBinding, private val activity: WifiEditNewActivity): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if(s?.isNotEmpty() == true&&binding.labelSelectionView.getValueText() == activity.getString(R.string.localized_133222)) binding.labelSelectionView.setValueText(
            activity.getString(R.string.localized_50015)
        )
    }
}
