/*
 * An EditText that draws a clear button, and for password fields a show/hide eye icon, inside its
 * right edge, and filters what can be typed. initAttributes reads the styled attributes, loads the
 * three bitmaps, installs the input filters and computes the right padding that onMeasure applies,
 * so text stops before the icons. onDraw places the icons at the same x bands that onTouchEvent
 * hit-tests, while onFocusChanged and onTextChanged decide whether the clear button shows. Tapping
 * the clear band empties the text, and tapping the eye toggles between hidden and visible password
 * input.
 */
package com.renrorex.ims.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.renrorex.ims.R;
import com.renrorex.ims.utils.DetectedDataValidation;

import app.util.CommonUtils;
import app.util.MaxLengthFilter;

public class PowerfulEditText extends AppCompatEditText {

    private Paint borderPaint;

    //图标的默认边距
    private final int defaultMargin;

    //图标的默认大小
    private final int defaultIconSize;

    /**
     * Passed to MaxLengthFilter; -1 when the attribute is absent.
     */
    private int maxLength;

    /**
     * True installs strictFilter, false installs dataValidationFilter.
     */
    private boolean numericMode;

    private MaxLengthFilter lengthFilter;


    //配置文件设置的值
    private int iconMargin = 0, iconSize = 0, clearIconRes = 0, eyeOpenRes = 0, eyeClosedRes = 0;
    private String shape = "rectangle";
    //边框颜色设置默认蓝色
    private int borderColor = -1;

    /**
     * Right padding reserved for the icons: four margins plus two icon sizes.
     */
    private int rightPadding;

    /**
     * hasText means the clear button is drawn; it is true only while the field is focused and
     * non-empty.
     */
    private boolean hasText = false, showEye = true, passwordVisible = false;

    private Bitmap clearIcon, eyeOpenIcon, eyeClosedIcon;

    private ValueAnimator fadeOutAnimator, fadeInAnimator;

    public PowerfulEditText(Context context) {
        this(context, null);
    }

    public PowerfulEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultMargin = getResources().getDimensionPixelSize(R.dimen.margin);
        defaultIconSize = getResources().getDimensionPixelSize(R.dimen.icon_default_size);
        initAttributes(context, attrs);
    }

    //resId为0时使用fallback
    private Bitmap loadBitmap(Context context, int resId, int fallback) {
        if (resId != 0)
            return BitmapFactory.decodeResource(context.getResources(), resId);
        else
            return BitmapFactory.decodeResource(context.getResources(), fallback);
    }

    private void drawIcons(Canvas canvas) {

        // Icons are drawn with progress 1, that is at full size.
        if (hasText) {
            drawClearIcon(1, canvas);
        }
        if (showEye) {
            drawEyeIcon(1, canvas, passwordVisible);
        }
        postInvalidate();
    }

    //向类中增加clear图标
    private void drawClearIcon(float progress, Canvas canvas) {
        // The clear icon's right edge sits three margins plus one icon size in from the right:
        // width 600, margin 10, size 40 give 490 to 530; scrollX is added because the canvas
        // scrolls with the text.
        int xOffset = getWidth() + getScrollX() - iconMargin * 3;
        // A progress below 1 shrinks the icon about its centre: 0.5 gives half the width, centred
        // in the same place.
        int start = (int) (xOffset - iconSize - iconSize * ((1 - progress) / 2 + progress));
        int end = (int) (xOffset - iconSize - (iconSize * (1 - progress) / 2));
        // Centred vertically within the view height.
        int top = (int) ((getHeight() - iconSize * progress) / 2);
        int bottom = (int) (top + iconSize * progress);

        Rect rect = new Rect(start, top, end, bottom);
        canvas.drawBitmap(clearIcon, null, rect, borderPaint);
    }

    //向类中增加EYE图标
    private void drawEyeIcon(float progress, Canvas canvas, boolean isOpen) {
        // The eye's right edge sits one margin in from the right, so the same example gives 550 to
        // 590.
        float xOffset = getWidth() + getScrollX() - iconMargin;
        int start = (int) (xOffset - iconSize * ((1 - progress) / 2 + progress));
        float end = xOffset - iconSize * (1 - progress) / 2;
        int top = (int) ((getHeight() - iconSize * progress) / 2);
        int bottom = (int) (top + iconSize * progress);

        Rect rectEye = new Rect(start, top, (int) end, bottom);

        if (isOpen) {
            canvas.drawBitmap(eyeOpenIcon, null, rectEye, borderPaint);
        } else {
            canvas.drawBitmap(eyeClosedIcon, null, rectEye, borderPaint);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (attrs != null) {
            // Values are read by position in the styleable, so positions 0 to 8 follow its
            // declared attribute order.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PowerfulEditText);
            maxLength = ta.getInteger(6, -1);
            // When attrs is null this is never read and numericMode stays false, so
            // dataValidationFilter applies; with attrs present but this attribute absent it
            // defaults to true.
            numericMode = ta.getBoolean(2, true);

            // getIndexCount lists only attributes actually set, so unset ones keep 0 and are
            // filled in further down.
            for (int i = 0; i < ta.getIndexCount(); i++) {
                int attr = ta.getIndex(i);
                switch (attr) {
                    case 0:
                        iconMargin = ta.getDimensionPixelSize(attr, defaultMargin);
                        break;
                    case 1:
                        iconSize = ta.getDimensionPixelSize(attr, defaultIconSize);
                        break;
                    case 3:
                        shape = ta.getString(attr);
                        break;
                    case 4:
                        clearIconRes = ta.getResourceId(attr, R.drawable.clear_btn);
                        break;
                    case 5:
                        eyeClosedRes = ta.getResourceId(attr, R.drawable.eye_close);
                        break;
                    case 7:
                        borderColor = ta.getColor(attr, Color.BLUE);
                        break;
                    case 8:
                        eyeOpenRes = ta.getResourceId(attr, R.drawable.eye_open);
                        break;
                }
            }
            ta.recycle();
        }

        MaxLengthFilter maxLengthFilter = new MaxLengthFilter(maxLength);
        lengthFilter = maxLengthFilter;

        // Both filters are instance field initializers, which run before the constructor body, so
        // they are non-null here.
        if (numericMode)
            setFilters(new InputFilter[]{strictFilter, maxLengthFilter});
        else
            setFilters(new InputFilter[]{dataValidationFilter, maxLengthFilter});

        clearIcon = loadBitmap(context, clearIconRes, R.drawable.clear_btn);
        eyeOpenIcon = loadBitmap(context, eyeOpenRes, R.drawable.eye_open);
        eyeClosedIcon = loadBitmap(context, eyeClosedRes, R.drawable.eye_close);

        // A 0, whether unset or resolved to 0, falls back to the resource default.
        if (iconMargin == 0)
            iconMargin = defaultMargin;
        if (iconSize == 0)
            iconSize = defaultIconSize;

        // Example: margin 10 and icon size 40 give a right padding of 120 px.
        rightPadding = iconMargin * 4 + iconSize * 2;

        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(200);
        fadeInAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);

        // 129 equals TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, so only hidden text passwords
        // get the eye; it is computed once, so toggling visibility keeps the eye on screen.
        showEye = getInputType() == 129;
    }

    //用于动画效果
    protected int getBorderProgress() {
        return borderProgress;
    }

    private int borderProgress = 0;

    /**
     * Exposes borderProgress to property animators, and every set triggers a redraw.
     */
    private static final Property<PowerfulEditText, Integer> BORDER_PROGRESS = new Property<PowerfulEditText, Integer>(Integer.class, "borderProgress") {
        @Override
        public Integer get(PowerfulEditText powerfulEditText) {
            return powerfulEditText.getBorderProgress();
        }

        @Override
        public void set(PowerfulEditText powerfulEditText, Integer integer) {
            powerfulEditText.setBorderProgress(integer);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // Icons are drawn after the text so they appear on top of it.
        super.onDraw(canvas);
        //设置边框
        borderPaint.setStyle(Paint.Style.STROKE);
        if (borderColor != -1)
            borderPaint.setColor(borderColor);
        else
            borderPaint.setColor(Color.BLUE);

        if (isFocused()) {
            borderPaint.setStrokeWidth(8);
        } else {
            borderPaint.setStrokeWidth(4);
        }

        //绘制图标
        drawIcons(canvas);

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // The clear button shows only while the field is focused and holds text; losing focus
        // hides it even though the text stays.
        if (focused && getText().length() > 0) {
            if (!hasText) {
                hasText = true;
            }
        } else {
            if (hasText) {
                hasText = false;
            }
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reapplied on every measure, so any right padding set elsewhere is replaced.
        setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Same rule as onFocusChanged, checked on every edit.
        if (text.length() > 0 && isFocused()) {
            if (!hasText) {
                hasText = true;
            }
        } else {
            if (hasText) {
                hasText = false;
            }
        }
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            // Only x is tested, so any y inside a band counts, and focus is required; the bands
            // match the drawn icons because event x is view-relative while drawing adds the scroll
            // offset.
            boolean clearClicked = (getWidth() - iconMargin * 3 - iconSize * 2 < event.getX()) && (event.getX() < getWidth() - iconMargin * 3 - iconSize) && isFocused();

            boolean eyeClicked = (getWidth() - iconMargin - iconSize < event.getX()) && (event.getX() < getWidth() - iconMargin) && showEye && isFocused();

            if (clearClicked) {
                // Returning true consumes the release so EditText does not also handle it.
                this.setError(null);
                this.setText("");
                return true;
            } else if (eyeClicked) {
                // Each switch resets the face to Typeface.DEFAULT so both states look the same,
                // and moves the cursor to the end of the text.
                if (passwordVisible) {
                    passwordVisible = false;
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordVisible = true;
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                this.setTypeface(Typeface.DEFAULT);
                this.setSelection(this.getText().length());
                postInvalidate();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setBorderProgress(int progress) {
        this.borderProgress = progress;
        postInvalidate();
    }

    InputFilter strictFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Any illegal character rejects the whole insertion by returning an empty string,
            // while null keeps the source text as typed, per the InputFilter contract.
            if (CommonUtils.hasIllegalChar(source.toString())) {
                return "";
            }
            return null;
        }
    };

    //数据合法性验证
    InputFilter dataValidationFilter = new InputFilter() {
        // Drops emoji only: a password keeps its symbols ('@', '#', '!'), which strictFilter drops.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //禁用不符合的字符
            if (DetectedDataValidation.hasInvalidChar(source.toString())) {
                // Same contract as strictFilter, but the check is
                // DetectedDataValidation.hasInvalidChar.
                return "";
            }
            return null;
        }
    };
}
