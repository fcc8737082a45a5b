package com.renrorex.ims.activity.cloudscan

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.renrorex.ims.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * View helpers shared by screens: one click handler for several views, text watchers, opening
 * screens from a fragment, delayed and repeated actions in a coroutine scope, fragment pagers and
 * a loading dialog. Several names do the same thing; the callers use them as synonyms.
 */
object ViewClickUtils {

    fun setClickListenersWithTag(vararg views: View, action: (View) -> Unit) {
        views.forEach { view -> view.setOnClickListener { action(it) } }
    }

    @JvmName("setClickListenersWithTagArray")
    fun setClickListenersWithTag(views: Array<out View>, action: (View) -> Unit) = setClickListenersWithTag(*views, action = action)

    fun setClickListeners(vararg views: View, listener: (View) -> Unit) = setClickListenersWithTag(*views, action = listener)

    @JvmName("setClickListenersArray")
    fun setClickListeners(views: Array<out View>, listener: (View) -> Unit) = setClickListenersWithTag(*views, action = listener)

    fun setClickListener(vararg views: View, listener: (View) -> Unit) = setClickListenersWithTag(*views, action = listener)

    fun setViewsClickListener(vararg views: View, listener: (View) -> Unit) = setClickListenersWithTag(*views, action = listener)

    fun setOnClickListeners(vararg views: View, listener: (View) -> Unit) = setClickListenersWithTag(*views, action = listener)

    fun setToggleClickListeners(vararg views: View, listener: (View) -> Unit) = setClickListenersWithTag(*views, action = listener)

    /** Calls action after any change of the text of one of the fields. */
    fun setTextChangeListeners(vararg editTexts: EditText, action: () -> Unit) {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) = action()
        }
        editTexts.forEach { it.addTextChangedListener(watcher) }
    }

    fun addInputWatcher(editTexts: Array<out EditText>, action: () -> Unit) = setTextChangeListeners(*editTexts, action = action)

    fun startActivity(fragment: Fragment, cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(fragment.requireContext(), cls)
        bundle?.let { intent.putExtras(it) }
        fragment.startActivity(intent)
    }

    fun start(fragment: Fragment, cls: Class<*>, bundle: Bundle? = null) = startActivity(fragment, cls, bundle)

    fun openActivity(fragment: Fragment, cls: Class<*>) = startActivity(fragment, cls)

    fun toActivity(fragment: Fragment, cls: Class<*>) = startActivity(fragment, cls)

    fun startActivityWithBundle(fragment: Fragment, cls: Class<*>, bundle: Bundle?) = startActivity(fragment, cls, bundle)

    fun openActivityWithBundle(fragment: Fragment, cls: Class<*>, bundle: Bundle?) = startActivity(fragment, cls, bundle)

    fun toActivityWithBundle(fragment: Fragment, cls: Class<*>, bundle: Bundle?) = startActivity(fragment, cls, bundle)

    /** Runs action once in scope after delayMillis; cancelling the returned job drops it. */
    fun postDelayed(scope: CoroutineScope, delayMillis: Long, action: () -> Unit): Job = scope.launch {
        kotlinx.coroutines.delay(delayMillis)
        action()
    }

    fun launchDelayed(scope: CoroutineScope, delayMillis: Long, action: () -> Unit) = postDelayed(scope, delayMillis, action)

    fun delay(scope: CoroutineScope, delayMillis: Long, action: () -> Unit) = postDelayed(scope, delayMillis, action)

    fun delayLaunch(scope: CoroutineScope, delayMillis: Long, action: () -> Unit) = postDelayed(scope, delayMillis, action)

    /** Runs action every periodMillis until the returned job is cancelled. */
    fun launchTimer(scope: CoroutineScope, periodMillis: Long, action: () -> Unit): Job = scope.launch {
        while (isActive) {
            kotlinx.coroutines.delay(periodMillis)
            action()
        }
    }

    /**
     * Shows the fragments as the pages of pager; the pages beside the current one stay built, as a
     * ViewPager keeps them, so a host can hand the next page its data before turning to it.
     */
    fun setupFragmentPager(pager: ViewPager2, fm: FragmentManager, lifecycle: Lifecycle, fragments: List<Fragment>) {
        pager.offscreenPageLimit = 1
        pager.adapter = object : FragmentStateAdapter(fm, lifecycle) {
            override fun getItemCount() = fragments.size

            override fun createFragment(position: Int) = fragments[position]
        }
    }

    fun setupFragments(pager: ViewPager2, fm: FragmentManager, lifecycle: Lifecycle, fragments: List<Fragment>) =
        setupFragmentPager(pager, fm, lifecycle, fragments)

    /** Scrolls pager to page over durationMillis (at once while it has no width). */
    fun scrollToPage(pager: ViewPager2, page: Int, durationMillis: Long) {
        val distance = (page - pager.currentItem) * pager.width
        if (distance == 0 || !pager.beginFakeDrag()) {
            pager.currentItem = page
            return
        }
        var dragged = 0
        ValueAnimator.ofInt(0, distance).apply {
            duration = durationMillis
            addUpdateListener {
                val value = it.animatedValue as Int
                pager.fakeDragBy(-(value - dragged).toFloat())
                dragged = value
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    pager.endFakeDrag()
                }
            })
            start()
        }
    }

    /** A loading dialog (progress indicator and msg), not yet shown; back does not close it. */
    fun createLoadingDialog(context: Context, msg: String): Dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
        findViewById<View>(R.id.iv_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_msg).text = msg
    }

    /**
     * Lets a copy of the product picture fly from `from` into `to` (the inventory entry) over
     * root, to show that the product went into the inventory.
     */
    fun showCloudScanTip(context: Context, root: View, from: View, to: View) {
        val parent = root as? ViewGroup ?: return
        val origin = IntArray(2).also { parent.getLocationInWindow(it) }
        val start = IntArray(2).also { from.getLocationInWindow(it) }
        val end = IntArray(2).also { to.getLocationInWindow(it) }
        val fly = ImageView(context).apply {
            if (from is ImageView) setImageDrawable(from.drawable)
            x = (start[0] - origin[0]).toFloat()
            y = (start[1] - origin[1]).toFloat()
        }
        parent.addView(fly, ViewGroup.LayoutParams(from.width, from.height))
        fly.animate()
            .x(end[0] - origin[0] + (to.width - from.width) / 2f)
            .y(end[1] - origin[1] + (to.height - from.height) / 2f)
            .scaleX(0.2f).scaleY(0.2f)
            .setDuration(500)
            .withEndAction { parent.removeView(fly) }
            .start()
    }
}

fun setClickListeners(vararg views: View, listener: (View) -> Unit) = ViewClickUtils.setClickListenersWithTag(*views, action = listener)

fun setClickListenersWithTag(vararg views: View, action: (View) -> Unit) = ViewClickUtils.setClickListenersWithTag(*views, action = action)

fun setOnClickListenerWithTag(vararg views: View, listener: (View) -> Unit) = ViewClickUtils.setClickListenersWithTag(*views, action = listener)

fun postDelayed(scope: CoroutineScope, delayMillis: Long, action: () -> Unit) = ViewClickUtils.postDelayed(scope, delayMillis, action)
