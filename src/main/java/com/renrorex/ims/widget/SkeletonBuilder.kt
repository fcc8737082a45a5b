/*
 * Builds a loading skeleton from a layout. setLayoutRes inflates the layout and walks its views,
 * and show and hideSkeleton pass the result to the SkeletonOverlay built on sourceView. The walk
 * fills empty TextViews and gives RecyclerViews static placeholder rows. Once each group is laid
 * out, the walk hides its leaf views and paints rounded blocks at their bounds as the group's
 * foreground. Filters, row settings and listeners are read during the walk, so they must be set
 * before setLayoutRes, and setLayoutRes must run before show.
 */
package com.renrorex.ims.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.renrorex.ims.widget.ViewFilter.FilterType.IGNORE_WITH_CHILD
import com.renrorex.ims.widget.ViewFilter.FilterType.INVISIBLE

class SkeletonBuilder(
    private val mContext: Context,
    private var sourceView: View
) {
    private var maskColor: Int = Color.parseColor("#4DA3A3A3")
    private val overlay = SkeletonOverlay(sourceView)
    private val sourceId: Int = sourceView.id
    private val paint: Paint = Paint().apply {
        color = maskColor
        style = Paint.Style.FILL
    }
    /**
     * At density 2.0 the radius is 2.0 * 4 + 0.5 = 8.5 px.
     */
    private var cornerRadius: Float = mContext.resources.displayMetrics.density * 4f + 0.5f
    private var useRoundCorner: Boolean = true
    /**
     * The setter is synthetic, so Java callers see only the fluent function of the same name.
     * NO_ID turns the list placeholder off.
     */
    @set:JvmSynthetic var itemLayoutRes: Int = View.NO_ID.toInt()
    var placeholderText: String = "sample text"
    @set:JvmSynthetic var rowCount: Int = 8
    @set:JvmSynthetic var layoutManager: LinearLayoutManager? = null
    /**
     * Records that the configured manager is already in use, because a LayoutManager can belong to
     * only one RecyclerView.
     */
    private var usedManager: LinearLayoutManager? = null
    private val filters = mutableListOf<ViewFilter>()
    private lateinit var skeletonView: View
    @set:JvmSynthetic var onHideListener: (() -> Unit)? = null
    @set:JvmSynthetic var onShowListener: (() -> Unit)? = null
    private var onChildListener: ((View) -> Any?)? = null
    private var onItemListener: ((View) -> Unit)? = null
    private var skipClass: Class<*>? = null
    private var pendingHide = false
    private var shown = false
    /**
     * Uses the constructing thread's looper, so the builder must be created on a thread that has a
     * Looper. The handler is dropped after the first show signal.
     */
    private var handler: Handler? = Handler(Looper.myLooper()!!)

    private fun <T : View> findFilter(view: T) = filters.find { it.isFiltered(view) }
    private fun <T : View> hasFilter(view: T) = findFilter(view) != null
    private fun isContainer(view: View) = view is RecyclerView || view is ViewPager || view is ViewPager2 || view is AdapterView<*>

    @SuppressLint("NewApi")
    private fun <T : ViewGroup> buildSkeleton(c: T, isRoot: Boolean): ViewGroup {
        // Containers are returned without their children being walked or painted. A RecyclerView
        // only gets its skeleton adapter.
        if (c is RecyclerView) {
            setupRecycler(c)
        }
        if (isContainer(c)) {
            return c
        }
        for (i in 0 until c.childCount) {
            val child = c.getChildAt(i)
            // Views ignored together with their children are not prepared, but the listeners still see them
            if (!(hasFilter(child) && findFilter(child)!!.filterType == IGNORE_WITH_CHILD)) {
                if (child is ViewGroup) {
                    buildSkeleton(child, false)
                }
                if (child is RecyclerView) {
                    setupRecycler(child)
                }
                // Empty labels get placeholderText so they take up space in layout and receive a
                // block.
                if (child is TextView && child.text.isEmpty()) {
                    child.text = placeholderText
                }
            }
            if (child.javaClass == skipClass) {
                onItemListener?.invoke(child)
            }
            onChildListener?.invoke(child)
        }
        // The group stays hidden until the posted block runs, which shows it again just before its
        // foreground is set.
        if (c.visibility == View.VISIBLE) {
            c.visibility = View.INVISIBLE
        }
        var bitmap: Bitmap? = null
        var canvas: Canvas? = null
        // View.post defers this block until c is attached and laid out, so sizes and child bounds
        // are known. A zero size skips painting.
        c.post {
            if (c.visibility == View.INVISIBLE) {
                c.visibility = View.VISIBLE
            }
            val width = c.measuredWidth
            val height = c.measuredHeight
            if (width <= 0 || height <= 0) {
                return@post
            }
            if (hasFilter(c) && findFilter(c)!!.filterType == IGNORE_WITH_CHILD) {
                return@post
            }
            if (bitmap == null || canvas == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                canvas = Canvas(bitmap!!)
                // While useRoundCorner is true, a root group gets no full-size fill. A nested,
                // unfiltered group is filled under its children's blocks.
                if (!hasFilter(c) && (!useRoundCorner || !isRoot)) {
                    canvas?.drawRoundRect(
                        0f,
                        0f,
                        c.measuredWidth.toFloat(),
                        c.measuredHeight.toFloat(),
                        cornerRadius,
                        cornerRadius,
                        paint
                    )
                }
            }
            // Only leaf views are painted here, because nested groups paint their own foreground.
            // Child bounds are relative to c, which matches the c-sized bitmap.
            for (j in 0 until c.childCount) {
                val child = c.getChildAt(j)
                if (isContainer(child) || child is ViewGroup) {
                    continue
                }
                // Filtered leaves get no block. A block is drawn even for a leaf that is not
                // visible.
                if (!hasFilter(child)) {
                    canvas?.drawRoundRect(
                        child.left.toFloat(),
                        child.top.toFloat(),
                        child.right.toFloat(),
                        child.bottom.toFloat(),
                        cornerRadius,
                        cornerRadius,
                        paint
                    )
                }
                if (child.visibility != View.VISIBLE) {
                    continue
                }
                // Filters other than INVISIBLE keep the leaf showing. INVISIBLE hides the leaf
                // without drawing a block.
                if (hasFilter(child) &&
                    findFilter(child)!!.filterType != INVISIBLE
                ) {
                    continue
                }
                child.visibility = View.INVISIBLE
            }
            c.foreground = BitmapDrawable(null, bitmap)
            // Each group cancels the pending call and reposts it, so groups finishing at 0, 10 and
            // 20 ms give one setShown(true) at 45 ms. After that the handler is null and later
            // blocks, such as list rows, post nothing.
            handler?.removeCallbacksAndMessages(null)
            handler?.postDelayed({
                setShown(true)
                handler = null
            }, 25L)
        }
        return c
    }

    private fun <T : RecyclerView> setupRecycler(r: T) {
        // Without an item layout, or with no rows, the RecyclerView keeps its own manager and
        // adapter.
        if (itemLayoutRes == View.NO_ID || rowCount <= 0) {
            return
        }
        if (layoutManager == null) {
            r.layoutManager = LinearLayoutManager(mContext)
        } else if (r.layoutManager !== layoutManager) {
            val manager = layoutManager!!
            // The first RecyclerView gets the configured manager itself. Later ones get a new
            // manager that copies its orientation and reverseLayout.
            r.layoutManager = if (usedManager === manager) LinearLayoutManager(mContext, manager.orientation, manager.reverseLayout) else manager
            usedManager = manager
        }
        r.adapter = SkeletonAdapter(itemLayoutRes, rowCount)
    }

    /**
     * Acts only on a change of state. When shown becomes true, a hide requested earlier runs now.
     */
    private fun setShown(v: Boolean) {
        if (v != shown) {
            shown = v
            if (pendingHide) {
                pendingHide = false
                hideSkeleton()
            }
        }
    }

    fun addClassFilter(filterType: ViewFilter.FilterType, viewType: Class<*>): SkeletonBuilder {
        val filter = ViewFilter(filterType = filterType, filterClass = viewType)
        filters += filter
        return this
    }

    fun addIdFilter(filterType: ViewFilter.FilterType, vararg ids: Int): SkeletonBuilder {
        val filter = ViewFilter(filterType = filterType, filteredId = ArrayList<Int>().apply { addAll(ids.toList()) })
        filters += filter
        return this
    }

    fun addViewFilter(filterType: ViewFilter.FilterType, vararg views: View): SkeletonBuilder {
        val filter = ViewFilter(filterType = filterType, filteredView = ArrayList<View>().apply { addAll(views) })
        filters += filter
        return this
    }

    fun hideSkeleton() {
        // Before painting finishes, the restore is postponed. In that case onHideListener runs now
        // and again when setShown calls hideSkeleton.
        if (!shown) {
            pendingHide = true
        } else {
            overlay.restoreView()
        }
        onHideListener?.invoke()
    }

    fun setLayoutRes(layoutRes: Int): SkeletonBuilder {
        // With a source that is not a ViewGroup, skeletonView stays unset and a later show throws.
        if (sourceView is ViewGroup) {
            val sourceViewRoot: ViewGroup
            if (sourceId == View.NO_ID) {
                sourceViewRoot =
                    LayoutInflater.from(mContext).inflate(layoutRes, null, false).rootView as ViewGroup
                skeletonView = buildSkeleton(sourceViewRoot, true)
            } else {
                // The inflated layout must contain a ViewGroup with sourceView's id, or the cast
                // fails.
                sourceViewRoot = LayoutInflater.from(mContext).inflate(layoutRes, null, false)
                    .findViewById<View>(sourceId) as ViewGroup
                skeletonView = buildSkeleton(sourceViewRoot, true)
            }
        }
        return this
    }

    fun setOnHideListener(listener: () -> Unit): SkeletonBuilder {
        onHideListener = listener
        return this
    }

    fun setOnChildListener(listener: (View) -> Any?): SkeletonBuilder {
        onChildListener = listener
        return this
    }

    fun setOnShowListener(listener: () -> Unit): SkeletonBuilder {
        onShowListener = listener
        return this
    }

    fun show() {
        overlay.replaceView(skeletonView)
        onShowListener?.invoke()
    }

    fun showFor(duration: Long) {
        show()
        // Uses its own handler, so the painting code's removeCallbacksAndMessages cannot clear the
        // timed hide.
        val handler = Handler(Looper.myLooper()!!)
        handler.postDelayed({
            hideSkeleton()
        }, duration)
    }

    // The same settings under the other names the screens call them by.
    var itemResId: Int
        get() = itemLayoutRes
        set(value) { itemLayoutRes = value }

    fun setItemLayoutRes(res: Int) = apply { itemLayoutRes = res }
    fun itemLayoutRes(res: Int) = setItemLayoutRes(res)
    fun setItemLayout(res: Int) = setItemLayoutRes(res)
    fun layoutId(res: Int) = setItemLayoutRes(res)
    fun setRowCount(count: Int) = apply { rowCount = count }
    fun rowCount(count: Int) = setRowCount(count)
    fun setItemCount(count: Int) = setRowCount(count)
    fun list(count: Int) = setRowCount(count)
    fun setLayoutManager(manager: LinearLayoutManager?) = apply { layoutManager = manager }
    fun layoutManager(manager: LinearLayoutManager?) = setLayoutManager(manager)
    fun linearManager(manager: LinearLayoutManager?) = setLayoutManager(manager)
    fun addIgnoreIds(filterType: ViewFilter.FilterType, vararg ids: Int) = addIdFilter(filterType, *ids)
    /**
     * Like addIgnoreIds, this adds an id filter and removes nothing.
     */
    fun clear(filterType: ViewFilter.FilterType, vararg ids: Int) = addIdFilter(filterType, *ids)
    fun addIgnoreViews(filterType: ViewFilter.FilterType, vararg views: View) = addViewFilter(filterType, *views)
    fun filter(filterType: ViewFilter.FilterType, vararg views: View) = addViewFilter(filterType, *views)
    fun add(filterType: ViewFilter.FilterType, vararg views: View) = addViewFilter(filterType, *views)
    fun setItemStyler(listener: (View) -> Any?) = setOnChildListener(listener)
    fun setViewProcessor(listener: (View) -> Any?) = setOnChildListener(listener)
    /**
     * Like the three functions above, this registers the per-child listener, not a click handler.
     */
    fun setItemClickListener(listener: (View) -> Any?) = setOnChildListener(listener)
    fun onBindView(listener: (View) -> Any?) = setOnChildListener(listener)
    fun show(duration: Long) = showFor(duration)

    inner class SkeletonAdapter(
        private val layoutRes: Int,
        private val itemCount: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // The row has no parent yet, so rootView is the row itself. Each row is built as a root,
        // so it gets no full fill.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val root: ViewGroup =
                LayoutInflater.from(parent.context).inflate(layoutRes, parent, false).rootView as ViewGroup
            val skeletonView = buildSkeleton(root, true)
            return object : RecyclerView.ViewHolder(skeletonView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

        override fun getItemCount() = itemCount
    }
}
