/*
 * Holds page views built in setData and serves them through an inline PagerAdapter that adds and
 * removes those same views. When a video URL is given, a JzvdStd player becomes page 0 and the
 * pictures follow it, shifting picture pages by one. Selecting any other page pauses the video.
 * For permission, setData asks PermissionListener when permission is missing, and the host answers
 * through setPermissionResult, which starts playback only while page 0 is showing.
 */
package com.renrorex.ims.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide

/**
 * Product media pager: the video first (when there is one), then the pictures. The video player
 * asks for permission through PermissionListener before it plays.
 */
class PictureViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    interface PermissionListener {
        fun onRequestPermission()
        fun hasPermission(): Boolean
    }

    private val pages = ArrayList<View>()
    private var videoPlayer: JzvdStd? = null
    private var videoUrl = ""
    private var picClickedListener: ((Int) -> Unit)? = null
    private var changeListener: ((Int) -> Unit)? = null
    private var permissionListener: PermissionListener? = null

    /** The view to capture for a screenshot of the current video frame. */
    val videoShot: View
        get() = videoPlayer ?: this

    init {
        adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            // Each page object is the view itself, so identity is enough to compare them.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                pages[position].also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
            // POSITION_NONE makes the pager drop and recreate every page after
            // notifyDataSetChanged, which setData relies on when it rebuilds the list.
            override fun getItemPosition(obj: Any) = POSITION_NONE
        }
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // While a player exists, moving to any page other than 0 pauses it.
                if (videoPlayer != null && position != 0) pauseVideo()
                changeListener?.invoke(position)
            }
        })
    }

    fun setData(imageUrls: List<String>, videoUrl: String) {
        this.videoUrl = videoUrl
        pages.clear()
        // Pages and player are rebuilt from scratch, so a call without a video drops the earlier
        // player.
        videoPlayer = null
        if (videoUrl.isNotEmpty()) {
            videoPlayer = JzvdStd(context).also { it.setUp(videoUrl, "") }
            pages.add(videoPlayer!!)
        }
        imageUrls.forEachIndexed { index, url ->
            pages.add(ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(this).load(url).into(this)
                // The listener gets the index within imageUrls, not the pager position, so the two
                // differ by one when a video page exists.
                setOnClickListener { picClickedListener?.invoke(index) }
            })
        }
        adapter?.notifyDataSetChanged()
        // The comparison with false holds only when a listener is set and reports no permission;
        // without a listener nothing is requested.
        if (videoPlayer != null && permissionListener?.hasPermission() == false) {
            permissionListener?.onRequestPermission()
        }
    }

    /** Index 0 is the video page, 1 the first picture (as the tabs above the pager count). */
    fun setIndex(index: Int) {
        // Without a video there is no page for tab index 0. Tab 1 maps to pager page 0, and
        // setIndex(0) gives -1, which is ignored like any other out-of-range index.
        val page = if (videoPlayer == null) index - 1 else index
        if (page in pages.indices) currentItem = page
    }

    fun isVideoPage() = videoPlayer != null && currentItem == 0

    fun pauseVideo() {
        // Uses the library's static pause call rather than a method on this player.
        if (videoPlayer != null) Jzvd.goOnPlayOnPause()
    }

    fun setPermissionResult(granted: Boolean) {
        // Does nothing if the user has already moved on to a picture.
        if (granted && isVideoPage()) videoPlayer?.startVideo()
    }

    fun setOnPicClickedListener(listener: (Int) -> Unit) {
        picClickedListener = listener
    }

    fun setOnChangeListener(listener: (Int) -> Unit) {
        changeListener = listener
    }

    fun setPermissionListener(listener: PermissionListener) {
        permissionListener = listener
    }
}
