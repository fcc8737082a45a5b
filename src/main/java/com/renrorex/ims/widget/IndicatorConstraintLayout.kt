/*
 * Paints this ConstraintLayout's background as a rounded rectangle with an optional triangular
 * pointer on one side, plus a shadow that shows only outside the shape. Styled attributes are read
 * at construction into public properties whose setters raise a shared dirty flag; invalidate and
 * size changes raise the same flag. onDraw turns that flag into a count of path rebuilds, traces
 * the outline clockwise from the top-left corner through addCorner and drawIndicator into one
 * reused Path, then paints it in two clipped passes. Callers may pass callbacks that replace
 * either the whole outline or only the pointer.
 */
package com.renrorex.ims.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrorex.ims.R

/**
 * Children are still laid out by ConstraintLayout; this class only paints in onDraw, which a
 * ViewGroup runs before it draws its children, so the shape sits behind them.
 */
class IndicatorConstraintLayout(
    private val mContext: Context,
    private val attributeSet: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(mContext, attributeSet, defStyleAttr) {

    // 画笔对象
    private val paint = Paint()

    // 绘制路径
    private val path = Path()

    // 标记是否需要重绘
    private var dirty = true

    // 绘制次数计数器
    private var pendingDraws = 0

    // 绘制指示器的宽度
    var indicatorWidth: Float = 0F
        set(value) {
            // Each property with a custom setter here follows this pattern: a changed value only
            // marks the path dirty and calls no invalidate, so it shows at the next onDraw.
            // drawCount has no such setter.
            if (field != value) dirty = true
            field = value
        }

    // 绘制指示器的高度
    var indicatorHeight: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 绘制指示器的偏移和位置
    var indicatorOffset: Float = 0.5F
        set(value) {
            // Fraction of the free edge length (edge minus indicator size) left before the
            // indicator, used only when both margins are 0. The value 0.5 centers it.
            if (field != value) dirty = true
            field = value
        }

    // 绘制指示器的左边距
    var indicatorMarginStart: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 绘制指示器的右边距
    var indicatorMarginEnd: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 指示器绘制位置 0 上 1 左 2 下 3 右
    var indicatorAttachTo: Int = 0
        set(value) {
            // Any value other than 0 to 3 matches no branch in initAttributes or onDraw, so no
            // pointer is drawn and no padding is adjusted.
            if (field != value) dirty = true
            field = value
        }

    // 绘制指示器的绘制颜色
    var indicatorColor: Int = 0xFFFFFF
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 绘制指示器的绘制方式 0 为 FILL，其他为 STROKE
    var indicatorStyle: Int = 0
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 绘制边框宽度
    var borderWidth: Float = 0F
        set(value) {
            // Applied as the paint's stroke width only when nonzero; at 0 the paint keeps its
            // current stroke width.
            if (field != value) dirty = true
            field = value
        }

    // 绘制边框圆角
    var borderRadius: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 绘制边框圆角
    var borderRadiusTopStart: Float = 0F
        set(value) {
            // The getter caps each corner radius at borderRadiusLimit. For a 100x40 shape the
            // limit is 20, so a radius of 30 reads as 20. Before the first onDraw the limit is 0,
            // so these getters return 0 for non-negative radii.
            if (field != value) dirty = true
            field = value
        }
        get() = if (borderRadiusLimit >= field) field else borderRadiusLimit

    // 绘制边框圆角
    var borderRadiusTopEnd: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }
        get() = if (borderRadiusLimit >= field) field else borderRadiusLimit

    // 绘制边框圆角
    var borderRadiusBottomStart: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }
        get() = if (borderRadiusLimit >= field) field else borderRadiusLimit

    // 绘制边框圆角
    var borderRadiusBottomEnd: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }
        get() = if (borderRadiusLimit >= field) field else borderRadiusLimit

    // 绘制阴影
    var shadowDx: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 绘制阴影
    var shadowDy: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 绘制阴影
    var shadowRadius: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 绘制阴影
    var shadowColor: Int = Color.parseColor("#00FFFFFF")
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 绘制次数 默认为1
    var drawCount = 1

    // 绘制 OnDraw 的指示器的 Path
    private var onDrawIndicatorListener: ((path: Path, view: View) -> Unit)? = null

    // 绘制 OnDraw 的 Path
    private var onDrawListener: ((path: Path, view: View) -> Unit)? = null

    // 指示器 Path 绘制
    var shapePadding: Float = 0F
        set(value) {
            // Only serves as the default for the four side paddings while attributes are read;
            // assigning it later changes nothing that is drawn.
            if (field != value) dirty = true
            field = value
        }

    // 指示器 Path 绘制顶部距离
    var shapePaddingTop: Float = 0F
        set(value) {
            // After initAttributes this holds the attribute value plus the view's padding, minus
            // the indicator size when the pointer sits on this side. Later changes to the view's
            // padding are not picked up.
            if (field != value) dirty = true
            field = value
        }

    // 指示器 Path 绘制左边距离
    var shapePaddingStart: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 指示器 Path 绘制右边距离
    var shapePaddingEnd: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 指示器 Path 绘制底部距离
    var shapePaddingBottom: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 指示器 Path 绘制非期望（Padding）宽度
    private var shapeWidth: Float = 0F
        set(value) {
            // Recomputed from the view size on every path rebuild in onDraw; it is the span
            // between the start and end shape paddings.
            if (field != value) dirty = true
            field = value
        }

    // 指示器 Path 绘制非期望（Padding）高度
    private var shapeHeight: Float = 0F
        set(value) {
            if (field != value) dirty = true
            field = value
        }

    // 指示器 Path 绘制圆角非期望（Border）上限
    private var borderRadiusLimit: Float = 0F
        set(value) {
            // Half of the shorter shape side, so two corners on the same edge can at most meet in
            // its middle.
            if (field != value) dirty = true
            field = value
        }

    // 属性读取在上方带初始值的字段赋值之后
    init {
        initAttributes()
    }

    /**
     * Delegates to the primary constructor, whose init block already reads the attributes, and
     * then reads them a second time.
     */
    constructor(mContext: Context, attributeSet: AttributeSet?) : this(
        mContext,
        attributeSet,
        0
    ) {
        initAttributes()
    }

    constructor(mContext: Context) : this(mContext, null, 0) {
        initAttributes()
    }

    /**
     * 添加圆角
     * @param path 画笔路径
     * @param radius 圆角半径
     * @param startX 圆角起点——X轴坐标
     * @param startY 圆角起点——Y轴坐标
     * @param endX 圆角终点——X轴坐标
     * @param endY 圆角终点——Y轴坐标
     */
    private fun addCorner(
        path: Path,
        radius: Float,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float
    ) {
        // Math.sqrt(2d) 2的开根（1.414213562f）
        // 三次贝塞尔曲线近似四分之一圆弧时控制点与端点的距离
        val dd = (4f * radius * (Math.sqrt(2.0) - 1) / 3f).toFloat()
        // The branch follows the direction of travel on the clockwise outline. The first control
        // point lies dd along the incoming direction and the second lies dd back from the end
        // along the outgoing one. When start and end share an x or a y, no branch matches and
        // nothing is added. Example: radius 20 gives dd ≈ 11.05, so a corner from (80,0) to
        // (100,20) uses controls (91.05,0) and (100,8.95).
        if (endX > startX && endY > startY) {
            // 右上角
            path.cubicTo(startX + dd, startY, endX, endY - dd, endX, endY)
        } else if (endX < startX && endY > startY) {
            // 右下角
            path.cubicTo(startX, startY + dd, endX + dd, endY, endX, endY)
        } else if (endX < startX && endY < startY) {
            // 左下角
            path.cubicTo(startX - dd, startY, endX, endY + dd, endX, endY)
        } else if (endX > startX && endY < startY) {
            // 左上角
            path.cubicTo(startX, startY - dd, endX - dd, endY, endX, endY)
        }
    }

    /**
     * 绘制形状
     * @param path 需要绘制的形状的路径
     * @param location
     * 0：上方
     * 1：左边
     * 2: 下方
     * 3：右边
     */
    private fun drawIndicator(path: Path, location: Int) {
        // 用于外部绘制指示器
        onDrawIndicatorListener?.let {
            // The callback receives the path in the middle of tracing, with its current point
            // where the pointer's edge segment begins. It must carry on from there, and the
            // built-in triangle is skipped.
            it(path, this)
            return
        }

        when (location) {
            // Placement rule shared by all four sides: a nonzero start margin wins, otherwise a
            // nonzero end margin, otherwise the offset. A margin of exactly 0 counts as unset.
            // Example: start padding 10, width 200, indicator 20, offset 0.5 gives 10 + 180 × 0.5
            // = 100, so the base spans 100 to 120 with the apex at 110. An end margin of 30
            // instead gives 10 + 200 − 30 − 20 = 160.
            0 -> {
                // 上方边
                // 判断指示器存在左右边距
                val lineToX =
                    shapePaddingStart + if (indicatorMarginStart != 0F) indicatorMarginStart else if (indicatorMarginEnd != 0F) {
                        shapeWidth - indicatorMarginEnd - indicatorWidth
                    } else {
                        (shapeWidth - indicatorWidth) * indicatorOffset
                    }
                // 第一个点
                path.lineTo(lineToX, shapePaddingTop + indicatorHeight)
                // 第二个点
                path.lineTo(lineToX + indicatorWidth / 2, shapePaddingTop)
                // 第三个点
                path.lineTo(lineToX + indicatorWidth, shapePaddingTop + indicatorHeight)
            }
            // The left edge is traced upward, so the base's lower point comes first.
            // indicatorWidth is the depth out from the body and indicatorHeight is the span along
            // the edge.
            1 -> {
                // 左侧边
                // 判断指示器存在左右边距
                // 交换轴
                val lineToY =
                    shapePaddingTop + if (indicatorMarginStart != 0F) indicatorMarginStart else if (indicatorMarginEnd != 0F) {
                        shapeHeight - indicatorMarginEnd - indicatorHeight
                    } else {
                        (shapeHeight - indicatorHeight) * indicatorOffset
                    }
                // 第一个点
                path.lineTo(shapePaddingStart + indicatorWidth, lineToY + indicatorHeight)
                // 第二个点
                path.lineTo(shapePaddingStart, lineToY + indicatorHeight / 2)
                // 第三个点
                path.lineTo(shapePaddingStart + indicatorWidth, lineToY)
            }
            // The bottom edge is traced right to left, so the right base point comes first. The
            // start margin still counts from the left, and the apex sits on the shape's bottom
            // bound.
            2 -> {
                // 下方边
                // 判断指示器存在左右边距
                val w =
                    if (indicatorMarginStart != 0F) indicatorMarginStart else if (indicatorMarginEnd != 0F) shapeWidth - indicatorMarginEnd - indicatorWidth else (shapeWidth - indicatorWidth) * indicatorOffset
                // 第一个点
                path.lineTo(
                    shapePaddingStart + w + indicatorWidth,
                    shapeHeight - indicatorHeight + shapePaddingTop
                )
                // 第二个点
                path.lineTo(
                    shapePaddingStart + w + indicatorWidth / 2,
                    shapeHeight + shapePaddingTop
                )
                // 第三个点
                path.lineTo(shapePaddingStart + w, shapeHeight - indicatorHeight + shapePaddingTop)
            }
            3 -> {
                // 右侧边
                // 判断指示器存在左右边距
                // 交换轴
                val shapeX = shapeWidth - indicatorWidth + shapePaddingStart
                // The right edge is traced downward. shapeX is the body's right edge, one
                // indicator width in from the outer bound where the apex lies. shapeY excludes the
                // top padding, which each point adds.
                val shapeY = if (indicatorMarginStart != 0F) {
                    indicatorMarginStart
                } else if (indicatorMarginEnd != 0F) {
                    shapeHeight - indicatorMarginEnd - indicatorHeight
                } else {
                    (shapeHeight - indicatorHeight) * indicatorOffset
                }
                // 第一个点
                path.lineTo(shapeX, shapeY + shapePaddingTop)
                // 第二个点
                path.lineTo(
                    shapeWidth + shapePaddingStart,
                    shapeY + shapePaddingTop + indicatorHeight / 2
                )
                // 第三个点
                path.lineTo(shapeX, shapeY + shapePaddingTop + indicatorHeight)
            }
        }
    }

    /**
     * 初始化属性
     */
    private fun initAttributes() {
        if (childCount == 0) {
            // A ViewGroup skips onDraw by default; clearing the will-not-draw flag lets onDraw
            // paint the shape.
            setWillNotDraw(false)
        }
        // 低版本使用软件绘制
        if (!isInEditMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before API 28, hardware-accelerated canvases render shadow layers only for text, so
            // a software layer is used there for the path shadow.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // 获取属性
        val a: TypedArray =
            mContext.obtainStyledAttributes(attributeSet, R.styleable.IndicatorConstraintLayout)
        // The indices are positions within R.styleable.IndicatorConstraintLayout and must stay in
        // step with the order of attributes in that styleable.
        indicatorWidth = a.getDimension(11, indicatorWidth)
        indicatorHeight = a.getDimension(8, indicatorHeight)
        indicatorOffset = a.getFloat(9, indicatorOffset)
        indicatorMarginStart =
            a.getDimension(13, indicatorMarginStart)
        indicatorMarginEnd = a.getDimension(12, indicatorMarginEnd)
        // Without the attribute the pointer attaches to the top.
        indicatorAttachTo = a.getInteger(0, 0)
        indicatorColor = a.getColor(7, indicatorColor)
        indicatorStyle = a.getInteger(10, indicatorStyle)
        borderWidth = a.getDimension(6, borderWidth)
        borderRadius = a.getDimension(1, borderRadius)
        // Each corner falls back to the shared borderRadius when its own attribute is absent.
        borderRadiusTopStart =
            a.getDimension(5, borderRadius)
        borderRadiusTopEnd =
            a.getDimension(4, borderRadius)
        borderRadiusBottomStart =
            a.getDimension(3, borderRadius)
        borderRadiusBottomEnd =
            a.getDimension(2, borderRadius)
        shadowColor = a.getColor(14, shadowColor)
        shadowDx = a.getDimension(15, shadowDx)
        shadowDy = a.getDimension(16, shadowDy)
        shadowRadius = a.getDimension(17, shadowRadius)

        // 获取边距
        shapePadding = a.getDimension(18, shapePadding)
        // Each side falls back to the shared shapePadding when its own attribute is absent.
        shapePaddingTop = a.getDimension(22, shapePadding)
        shapePaddingStart =
            a.getDimension(21, shapePadding)
        shapePaddingEnd = a.getDimension(20, shapePadding)
        shapePaddingBottom =
            a.getDimension(19, shapePadding)

        // 加上原有的边距
        shapePaddingTop += paddingTop
        shapePaddingStart += paddingStart
        shapePaddingEnd += paddingEnd
        shapePaddingBottom += paddingBottom

        // 减去指示器绘制的边距
        when (indicatorAttachTo) {
            0 -> {
                // Example: shapePadding 8, paddingTop 4 and indicatorHeight 10 give 8 + 4 − 10 =
                // 2. onDraw adds the 10 back, so the body's top edge lies at 12 and the apex at 2.
                shapePaddingTop -= indicatorHeight
            }
            1 -> {
                shapePaddingStart -= indicatorWidth
            }
            2 -> {
                shapePaddingBottom -= indicatorHeight
            }
            3 -> {
                shapePaddingEnd -= indicatorWidth
            }
        }

        // Negative offsets are raised to 0 so the pointer cannot start before the edge's
        // beginning.
        if (indicatorOffset < 0F) indicatorOffset = 0F

        // The TypedArray is handed back once every value has been copied into fields.
        a.recycle()
    }

    // 重绘
    override fun invalidate() {
        super.invalidate()
        // Marks the path for a rebuild on the next onDraw that the super call schedules.
        dirty = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        // 判断是否有绘制次数
        if (dirty) {
            // drawCount sets how many consecutive onDraw calls rebuild the path after a dirty
            // event. At 0 the path is never rebuilt, so the last built path, empty before any
            // build, keeps being painted.
            pendingDraws = drawCount
            dirty = false
        }

        // Paint settings are reapplied only on rebuild frames; the other frames reuse them as
        // left.
        if (pendingDraws > 0) {
            paint.color = indicatorColor
            paint.isAntiAlias = true
            paint.isDither = true
            paint.style = if (indicatorStyle == 0) {
                Paint.Style.FILL
            } else {
                Paint.Style.STROKE
            }
            // 设置边框宽度
            if (borderWidth != 0F) paint.strokeWidth = borderWidth
            // 获取非期望（Padding）宽高
            shapeWidth = width - shapePaddingEnd - shapePaddingStart
            // These assignments go through the dirty-marking setters, so a changed size or limit
            // leaves dirty set and the next onDraw rebuilds again.
            shapeHeight = height - shapePaddingBottom - shapePaddingTop
            // 计算最大的圆角上限
            borderRadiusLimit =
                if (shapeWidth > shapeHeight) shapeHeight / 2 else shapeWidth / 2

            // The path is emptied before each rebuild. A set shape callback must describe the
            // whole outline; the default outline, the pointer callback and close() are then all
            // skipped.
            path.reset()
            // 从第一个点进行绘制
            // 第一个点的X轴偏移加上圆角的弧度
            // 外部如果没有监听事件则对形状进行绘制
            // 后续沿着这个方向
            onDrawListener?.let {
                // 获取回调对形状进行绘制
                it(path, this)
            } ?: run {
                // 第一个点的X轴偏移加上圆角的弧度
                path.moveTo(
                    shapePaddingStart + borderRadiusTopStart + if (indicatorAttachTo == 1) indicatorWidth else 0F,
                    // 上边偏移距离
                    shapePaddingTop + if (indicatorAttachTo == 0) indicatorHeight else 0F
                )

                // 第一个指示器绘制
                if (indicatorWidth > 0F && indicatorHeight > 0F && indicatorAttachTo == 0) {
                    // The pointer is inserted right after moveTo, so the top edge runs from the
                    // top-left corner's end through the triangle to the top-right corner. Corner
                    // radii are not taken into account when the pointer is placed.
                    drawIndicator(
                        path,
                        // 方向（上）
                        0
                    )
                }

                // 向右移动至将结束的地方
                path.lineTo(
                    shapePaddingStart + shapeWidth - borderRadiusTopEnd - if (indicatorAttachTo == 3) indicatorWidth else 0F,
                    shapePaddingTop + if (indicatorAttachTo == 0) indicatorHeight else 0F
                )

                // 添加右上角圆角
                if (borderRadiusTopEnd != 0F) {
                    // The corner runs from radius before the body's right edge to radius below its
                    // top edge. A right-side pointer pulls both x values in by indicatorWidth, and
                    // a top pointer pushes both y values down by indicatorHeight.
                    addCorner(
                        path = path,
                        radius = borderRadiusTopEnd,
                        startX = shapePaddingStart + shapeWidth - borderRadiusTopEnd - if (indicatorAttachTo == 3) indicatorWidth else 0F,
                        startY = shapePaddingTop + if (indicatorAttachTo == 0) indicatorHeight else 0F,
                        endX = shapePaddingStart + shapeWidth - if (indicatorAttachTo == 3) indicatorWidth else 0F,
                        endY = shapePaddingTop + (if (indicatorAttachTo == 0) indicatorHeight else 0F) + borderRadiusTopEnd
                    )
                }

                // 第二个指示器绘制
                if (indicatorWidth > 0F && indicatorHeight > 0F && indicatorAttachTo == 3) {
                    // Inserted after the top-right corner, so the triangle interrupts the right
                    // edge on its way down.
                    drawIndicator(
                        path,
                        // 方向（右）
                        3
                    )
                }

                // 向下移动至将结束的地方
                path.lineTo(
                    shapePaddingStart + shapeWidth - if (indicatorAttachTo == 3) indicatorWidth else 0F,
                    shapePaddingTop + shapeHeight - borderRadiusBottomEnd - if (indicatorAttachTo == 2) indicatorHeight else 0F
                )

                // 添加右下角圆角
                if (borderRadiusBottomEnd != 0F) {
                    addCorner(
                        path, borderRadiusBottomEnd,
                        shapePaddingStart + shapeWidth - if (indicatorAttachTo == 3) indicatorWidth else 0F,
                        shapePaddingTop + shapeHeight - borderRadiusBottomEnd - if (indicatorAttachTo == 2) indicatorHeight else 0F,
                        shapePaddingStart + shapeWidth - (if (indicatorAttachTo == 3) indicatorWidth else 0F) - borderRadiusBottomEnd,
                        shapePaddingTop + shapeHeight - if (indicatorAttachTo == 2) indicatorHeight else 0F
                    )
                }

                // 第三个指示器绘制
                if (indicatorWidth > 0F && indicatorHeight > 0F && indicatorAttachTo == 2) {
                    // Inserted after the bottom-right corner, while the outline travels leftward.
                    drawIndicator(
                        path, // 方向（下）
                        2
                    )
                }

                // 向左移动至将结束的地方
                path.lineTo(
                    shapePaddingStart + borderRadiusBottomStart + if (indicatorAttachTo == 1) indicatorWidth else 0F,
                    shapePaddingTop + shapeHeight - if (indicatorAttachTo == 2) indicatorHeight else 0F,
                )

                // 添加左下角圆角
                if (borderRadiusBottomStart != 0F) {
                    addCorner(
                        path = path,
                        radius = borderRadiusBottomStart,
                        startX = shapePaddingStart + borderRadiusBottomStart + if (indicatorAttachTo == 1) indicatorWidth else 0F,
                        startY = shapePaddingTop + shapeHeight - if (indicatorAttachTo == 2) indicatorHeight else 0F,
                        endX = shapePaddingStart + if (indicatorAttachTo == 1) indicatorWidth else 0F,
                        endY = shapePaddingTop + shapeHeight - borderRadiusBottomStart - if (indicatorAttachTo == 2) indicatorHeight else 0F
                    )
                }

                // 第四个指示器绘制
                if (indicatorWidth > 0F && indicatorHeight > 0F && indicatorAttachTo == 1) {
                    // Inserted after the bottom-left corner, while the outline travels upward.
                    drawIndicator(
                        path, // 方向（左）
                        1
                    )
                }

                // 向上移动至将结束的地方
                path.lineTo(
                    shapePaddingStart + if (indicatorAttachTo == 1) indicatorWidth else 0F,
                    shapePaddingTop + (if (indicatorAttachTo == 0) indicatorHeight else 0F) + borderRadiusTopStart
                )

                // 添加左上角圆角
                if (borderRadiusTopStart != 0F) {
                    addCorner(
                        path = path,
                        radius = borderRadiusTopStart,
                        startX = shapePaddingStart + if (indicatorAttachTo == 1) indicatorWidth else 0F,
                        startY = shapePaddingTop + (if (indicatorAttachTo == 0) indicatorHeight else 0F) + borderRadiusTopStart,
                        endX = shapePaddingStart + (if (indicatorAttachTo == 1) indicatorWidth else 0F) + borderRadiusTopStart,
                        endY = shapePaddingTop + if (indicatorAttachTo == 0) indicatorHeight else 0F
                    )
                }

                // The last corner already ends at this point; the line stays in the same contour,
                // and close() applies to it.
                path.lineTo(
                    shapePaddingStart + borderRadiusTopStart + if (indicatorAttachTo == 1) indicatorWidth else 0F,
                    // 上边偏移距离
                    shapePaddingTop + if (indicatorAttachTo == 0) indicatorHeight else 0F
                )

                // 将绘制区域封闭
                path.close()
            }
            // After drawCount rebuilds the path is kept and only repainted on later frames until
            // something marks it dirty again.
            pendingDraws--
        }

        // 剪切掉内部绘制区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Both passes run on every onDraw, rebuilt or not. The first clips away the shape's
            // interior, so only the part of the shadow outside the shape is painted and none shows
            // through a translucent or stroked shape.
            canvas.save()
            canvas.clipOutPath(path)
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
            canvas.drawPath(path, paint)
            canvas.restore()

            canvas.save()
            canvas.clipPath(path)
            paint.clearShadowLayer()
            // The second pass paints only inside the path and without a shadow. With STROKE style,
            // each pass paints one half of the stroke's width.
            canvas.drawPath(path, paint)
            canvas.restore()
        } else {
            canvas.save()
            // Pre-P equivalent of clipOutPath and clipPath, using Region.Op difference and
            // intersection.
            canvas.clipPath(path, Region.Op.DIFFERENCE)
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
            canvas.drawPath(path, paint)
            canvas.restore()

            canvas.save()
            canvas.clipPath(path, Region.Op.INTERSECT)
            paint.clearShadowLayer()
            canvas.drawPath(path, paint)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size changes shapeWidth and shapeHeight, so the outline is rebuilt on the next
        // draw.
        dirty = true
    }

    /**
     * 以下方法主要用于指示器直接通过外部传参来进行绘制
     */

    /**
     * 设置指示器绘制回调
     * 该方法回调进行指示器自行绘制
     */
    fun setOnDrawIndicatorListener(onDrawIndicatorListener: (path: Path, view: View) -> Unit) {
        // The callback is only consulted while the path is rebuilt, and setting it marks nothing
        // dirty. It therefore takes effect after the next invalidate, size change or property
        // change.
        this.onDrawIndicatorListener = onDrawIndicatorListener
    }

    /**
     * 设置形状绘制回调
     * 该方法回调进行形状自行绘制
     */
    fun setOnDrawListener(onDrawListener: (path: Path, view: View) -> Unit) {
        // Like the pointer callback, this one only applies on a rebuild, and the path it builds is
        // painted unclosed unless the callback closes it.
        this.onDrawListener = onDrawListener
    }

    companion object
}
