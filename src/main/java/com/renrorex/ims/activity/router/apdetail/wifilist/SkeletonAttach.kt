package com.renrorex.ims.activity.router.apdetail.wifilist

import android.content.ContextWrapper
import android.view.View
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.widget.SkeletonBuilder

/**
 * Attaches a skeleton to this view through the screen that shows it, so the screen's
 * showSkeleton/hideSkeleton include it. The block sees the builder as this and as it.
 */
fun View.skeletonAttach(block: SkeletonBuilder.(SkeletonBuilder) -> Unit): SkeletonBuilder {
    var c = context
    while (c !is BaseActivity<*> && c is ContextWrapper) c = c.baseContext
    return (c as BaseActivity<*>).skeletonAttach(this) { it.block(it) }
}
