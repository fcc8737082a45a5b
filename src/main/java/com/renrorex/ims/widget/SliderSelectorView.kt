/*
 * Implements a horizontal slider that picks a float between minValue and maxValue and can mark a
 * recommended value. Positions are fractions from 0 to 1, written as ConstraintLayout horizontal
 * bias: position moves the slider button and mRecPosition moves the recommend label. Setting value
 * clamps it, derives position and shows the floored text. Dragging the button works the other way,
 * turning the touch X into position and then value. Bar bounds are measured in a call posted after
 * layout, and each touch on the button is reported to the sliding listener with the formatted
 * value and position.
 */
package com.renrorex.ims.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import databinding.SliderSelectorBinding
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * 滑块选值控件
 *
 */
class SliderSelectorView constructor(
    mContext: Context, attrs: AttributeSet?, defStyleAttr: Int
  ) : ConstraintLayout(mContext, attrs, defStyleAttr) {

  private val binding = SliderSelectorBinding.inflate(LayoutInflater.from(mContext), this, true)
  
  /**
   * Pixel span of the bar, from the accent bar's left edge to the background bar's right edge, in
   * the bars' parent coordinates; it stays zero until initBarBounds runs.
   */
  private var sliderWidth = 0
  private var barLeft = 0
  private var barRight = 0
  val tvMinValue: TextView
    get() = binding.tvMinValue
  val tvMaxValue: TextView
    get() = binding.tvMaxValue
  val tvShowValue: TextView
    get() = binding.tvShowValue
  val ivSliderBtn: ImageView
    get() = binding.ivSliderBtn
  val iclSliderBarAccent: IndicatorConstraintLayout
    get() = binding.iclSliderBarAccent
  val iclSliderBarBackground: IndicatorConstraintLayout
    get() = binding.iclSliderBarBackground
  val iclSliderIndicator: IndicatorConstraintLayout
    get() = binding.iclSliderIndicator
  val textRecommend: AppCompatTextView
    get() = binding.textRecommend
  
  /**
   * 滑动值控制精度
   */
  var decimalLimit = 0
  
  /**
   * 滑块位置变化的最小幅度
   */
  var grainyValue = 0f
  
  /**
   * 选值控件的最小值
   */
  var minValue = 0.0f
    set(value) {
      // Only updates the label; value and position are not recomputed against the new bound.
      field = value
      tvMinValue.text = "$value"
    }
  
  /**
   * 选值控件的最大值
   */
  var maxValue = 100.0f
    set(value) {
      field = value
      tvMaxValue.text = "$value"
    }
  
  /**
   * 是否允许滑动
   */
  var enableSlide = true
  
  /**
   * 当前控件的真实值，会被收口到[minValue]到[maxValue]之间
   */
  var value = 0.0f
    set(value) {
      if (value < minValue) {
        field = minValue
      }
      
      if (value > maxValue) {
        field = maxValue
      }
      
      if (value in minValue..maxValue) {
        field = value
      }
      
      // Maps the clamped value to a fraction: with min 0 and max 200, a value of 250 stores 200
      // and gives position 1.0.
      val temp = (field - minValue) / (maxValue - minValue)
      if (position != temp) {
        position = temp
      }

      tvShowValue.text = formatValue(field)

    }
  
  /**
   * 推荐值，会被收口到[minValue]到[maxValue]之间
   */
  var recommendValue = 0.0f
    set(value) {
      if (value < minValue) {
        field = minValue
      }
      
      if (value > maxValue) {
        field = maxValue
      }
      
      if (value in minValue..maxValue) {
        field = value
      }
      
      // Same mapping as value, but it moves the recommend label and leaves the slider button
      // alone.
      val temp = (field - minValue) / (maxValue - minValue)
      if (mRecPosition != temp) {
        mRecPosition = temp
      }
    }
  
  /**
   * 滑块位置比例
   */
  var position = 0.5f
    set(value) {
      field = value
      // Clones the current constraints so that only this view's bias changes; bias 0 places it at
      // its start constraint and 1 at its end.
      val set = ConstraintSet()
      set.clone(binding.root)
      set.setHorizontalBias(ivSliderBtn.id, field)
      set.applyTo(binding.root)
    }
  
  /**
   * 推荐值位置比例
   */
  var mRecPosition = 0.5f
    set(value) {
      field = value
      
      val set = ConstraintSet()
      set.clone(binding.root)
      set.setHorizontalBias(textRecommend.id, field)
      set.applyTo(binding.root)
    }
  
  /**
   * 选值控件滑动监听
   */
  private var onSlidingListener: ((SliderSelectorBinding, Float, Float, MotionEvent) -> Unit)? = null
  
  init {
    setupListeners()
  }
  
  constructor(context: Context) : this(context, null, 0) {
    setupListeners()
  }
  
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    setupListeners()
  }
  
  fun setOnSlidingListener(onSlidingListener: (SliderSelectorBinding, Float, Float, MotionEvent) -> Unit) {
    this.onSlidingListener = onSlidingListener
  }
  
  /**
   * With decimalLimit 2 the pattern is 0.## and FLOOR rounding turns 3.456 into 3.45 and 3.0 into
   * 3. With decimalLimit 0 the pattern is 0 and 3.9 shows as 3.
   */
  private fun formatValue(value: Float): String {
    //组装format的pattern。
    var format = if (decimalLimit > 0) "." else ""
    for (i in 1..decimalLimit) {
      format += "#"
    }
    //默认的舍入模式是HALF_EVEN，这里改为向下取整。
    return DecimalFormat("0$format").apply { roundingMode = RoundingMode.FLOOR }.format(value)
  }
  
  fun getFormattedValue(): Float {
    // Parsing with pattern 0 still reads a fractional part, so this returns value floored to
    // decimalLimit places, for example 3.45f for 3.456 with a limit of 2.
    return DecimalFormat("0").parse(formatValue(value))!!.toFloat()
  }
  
  @SuppressLint("ClickableViewAccessibility")
  private fun setupListeners() {
    // Posted so that the bars' hit rects are read after layout, when they hold real positions.
    post { this.initBarBounds() }
    binding.ivSliderBtn.setOnTouchListener { view: View, event: MotionEvent -> this.onSliderTouch(view, event) }
    binding.textRecommend.setOnClickListener { view: View -> this.onRecommendClick(view) }
  }
  
  private fun initBarBounds() {
    val accentRect = Rect()
    val bgRect = Rect()
    binding.iclSliderBarAccent.getHitRect(accentRect)
    binding.iclSliderBarBackground.getHitRect(bgRect)
    barLeft = accentRect.left
    barRight = bgRect.right
    sliderWidth = barRight - barLeft
  }
  
  /**
   * 滑块滑动监听
   */
  private fun onSliderTouch(view: View, event: MotionEvent): Boolean {
    //必须启用滑动
    if (enableSlide) {
      //preventTouch
      parent?.requestDisallowInterceptTouchEvent(true)
      
      // The disallow-intercept request above keeps ancestors such as scroll views from taking over
      // the drag. Only moves change position and value; down and up events just reach the listener
      // below.
      if (event.action == MotionEvent.ACTION_MOVE) {
        // This maps touch X onto the bar: barLeft 100, sliderWidth 400 and a touch X of 300 in the
        // bar's parent give 0.5.
        // Steps smaller than grainyValue are ignored, but moves past either end snap to 0 or 1.
        val parentLoc = IntArray(2)
        (binding.iclSliderBarAccent.parent as View).getLocationOnScreen(parentLoc)
        val temp = (event.rawX - parentLoc[0] - barLeft) / sliderWidth
        if (temp > 1) {
          position = 1f
        } else if (temp < 0) {
          position = 0f
        } else if (abs(temp - position) >= grainyValue) {
          position = temp
        }
        
        val max = maxValue
        val min = minValue
        if (max >= min) {
          // Derived from position: with min 10, max 20 and position 0.25 the value is 12.5. The
          // value setter then derives the same position again and updates the shown text.
          value = min + (max - min) * position
        }
      }
      
      // Runs for every action while sliding is enabled, after any move has been applied.
      onSlidingListener?.invoke(binding, getFormattedValue(), position, event)

    }
    
    // Consuming the event even when sliding is disabled keeps the gesture on the button instead of
    // passing it on.
    return true
  }
  
  /**
   * 点击推荐值监听
   */
  private fun onRecommendClick(view: View) {
    // Goes through the value setter, so the slider jumps to the recommend position and the shown
    // text updates.
    value = recommendValue
  }
}
