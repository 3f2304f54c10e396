/*
 * Draws a habit's progress as a ring: a faint full circle, an arc that starts at the top and grows
 * clockwise in proportion to progress over amountRequired, and in the centre a count, a tick or a
 * cross. Callers must set amountRequired before the first layout, then push state through
 * setAmountDone or setFailed. Both of these recolour through applyColours and redraw, and
 * setAmountDone can animate the arc through ObjectAnimator calling setArcAngle. onMeasure works
 * out the arc bounds, the text position and the drawable bounds that onDraw later uses. The normal
 * colour comes from a ThemeColor hex, and failColor replaces it everywhere while the failed state
 * is on.
 */
package com.welvovik.habittrackerapp.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.core.ThemeColor
import com.welvovik.habittrackerapp.R
import kotlin.math.roundToInt

class DoneProgressCircle(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * In Canvas arcs, 0 degrees points to 3 o'clock and angles grow clockwise, so -90 starts the
     * arc at 12 o'clock.
     */
    private val startAngle = -90F

    private lateinit var backgroundPaint: Paint
    private lateinit var foregroundPaint: Paint
    private lateinit var textPaint: Paint
    private lateinit var arcBounds: RectF

    private var tickDrawable: VectorDrawableCompat? = null
    private var crossDrawable: VectorDrawableCompat? = null

    private var textSize: Float = 0F
    private var progress: Int = 0
    private var textX: Float = 0F
    private var textY: Float = 0F

    private var colour: Int = -1

    private var bodyTextStyle: Int = 0
    private var sweepAngle: Float = 0F
    /**
     * -1 means unset; onMeasure refuses to lay out while it is -1, and both the sweep angle and
     * the centre content depend on it.
     */
    var amountRequired: Int = -1

    private var failed: Boolean = false

    private var backgroundStrokeWidth: Float = 1F
    private var foregroundStrokeWidth: Float = 2F

    private var maxAmount: Int = 100

    init {
        colour = Color.parseColor(ThemeColor.GREEN.hex)
        initAttributes(context, attrs)
    }

    /**
     * Only the alpha channel is scaled: an opaque colour (alpha 255) at 0.6 gets alpha 153, with
     * red, green and blue unchanged.
     */
    private fun withAlpha(color: Int, alpha: Float): Int {
        return Color.argb(
            (Color.alpha(color) * alpha).roundToInt(),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // The constructor's AttributeSet is non-null, so this block runs for every instance and
        // initialises the lateinit paints and bounds that applyColours and onDraw rely on.
        attrs?.let {
            arcBounds = RectF()

            tickDrawable =
                VectorDrawableCompat.create(context.resources, R.drawable.ic_done, null)
            // mutate gives this view its own drawable state, so setTint in applyColours does not
            // tint other drawables loaded from ic_done.
            tickDrawable?.mutate()

            crossDrawable = VectorDrawableCompat.create(
                context.resources,
                R.drawable.ic_cross,
                null
            )

            // The numeric indexes below are positions in R.styleable.DoneProgressCircle. An
            // absent attribute keeps the field's current value as its default.
            context.theme.obtainStyledAttributes(
                it,
                R.styleable.DoneProgressCircle,
                0,
                0
            )
                .apply {
                    try {
                        backgroundStrokeWidth = this.getDimension(
                            2,
                            backgroundStrokeWidth
                        )
                        foregroundStrokeWidth = this.getDimension(
                            1,
                            foregroundStrokeWidth
                        )
                        textSize = this.getDimension(
                            4,
                            textSize
                        )

                        bodyTextStyle = this.getInt(
                            6,
                            bodyTextStyle
                        )

                        maxAmount = this.getInt(
                            5,
                            maxAmount
                        )
                    } finally {
                        // Recycling in finally returns the TypedArray even if one of the getters
                        // throws.
                        recycle()
                    }
                }

            backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = backgroundStrokeWidth
            }

            foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = foregroundStrokeWidth
            }

            textPaint =
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = ContextCompat.getColor(
                        context,
                        R.color.textSecondary
                    )
                    style = Paint.Style.FILL_AND_STROKE
                    // Inside Paint.apply, a bare textSize would mean the Paint's own property, so
                    // the view's dimension is named explicitly.
                    textSize = this@DoneProgressCircle.textSize
                    textAlign = Paint.Align.CENTER
                }
        }
    }

    /**
     * When failed, the ring, the arc and the text all take failColor and the tick is not retinted;
     * otherwise the tick and arc use colour, and the ring uses the same hue at 60% alpha so the
     * arc stands out.
     */
    private fun applyColours() {
        if (failed) {
            val failColour = ContextCompat.getColor(context, R.color.failColor)
            backgroundPaint.color = failColour
            foregroundPaint.color = failColour
            textPaint.color = failColour
        } else {
            tickDrawable?.setTint(colour)
            backgroundPaint.color = withAlpha(colour, 0.6f)
            foregroundPaint.color = colour
            textPaint.color = ContextCompat.getColor(context, R.color.textSecondary)
        }
    }

    fun setColour(colour: ThemeColor) {
        this.colour = Color.parseColor(colour.hex)
        applyColours()
    }

    /**
     * Clears any failed state, then turns counts into angles. For example, with amountRequired 4,
     * a progress of 1 gives 90 degrees and a new amount of 3 gives 270. progress is updated before
     * any animation, so the centre text shows the new number at once while the arc catches up.
     */
    fun setAmountDone(amount: Int, animate: Boolean) {
        failed = false
        applyColours()

        val currentAngle = (progress.toFloat() / amountRequired.toFloat()) * 360
        val newAngle = (amount.toFloat() / amountRequired.toFloat()) * 360
        progress = amount

        // With amountRequired 1 or less, the arc jumps straight to its new angle without
        // animating.
        if (animate && amountRequired > 1) {
            val arcAnimation =
                ObjectAnimator.ofFloat(this, "arcAngle", currentAngle, newAngle).apply {
                    duration = 500
                    interpolator = DecelerateInterpolator()
                }

            arcAnimation.start()
        } else {
            sweepAngle = newAngle
            invalidate()
        }
    }

    /**
     * Sets the arc without animation. An amount of 0 makes onDraw fill the whole ring in the fail
     * colour and draw the cross.
     */
    fun setFailed(amount: Int) {
        failed = true
        applyColours()
        sweepAngle = (amount.toFloat() / amountRequired.toFloat()) * 360
        progress = amount
        invalidate()
    }

    // Called by ObjectAnimator through the "arcAngle" property
    @Keep
    fun setArcAngle(angle: Float) {
        sweepAngle = angle
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The full background circle is drawn first, so the progress arc paints over it.
        canvas.drawOval(arcBounds, backgroundPaint)

        // A failure with nothing done draws a complete circle instead of an empty arc.
        val useSweep = if (failed && progress == 0) 360F else sweepAngle
        canvas.drawArc(arcBounds, startAngle, useSweep, false, foregroundPaint)

        if (failed && progress == 0) {
            crossDrawable?.draw(canvas)
        } else {
            // Text appears only for partial progress. With amountRequired 3: progress 0 leaves the
            // centre blank, 1 and 2 show the number, and 3 or more shows the tick.
            if (1 <= progress && amountRequired > progress) {
                val text = this.progress.toString()

                canvas.drawText(text, 0, text.length, textX, textY, textPaint)
            } else if (progress >= amountRequired) {
                tickDrawable?.draw(canvas)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        check(amountRequired != -1) {
            "amount required isn't initialised"
        }
        // Takes the smaller of the two default sizes the parent allows.
        val min = Math.min(View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
        // The view is forced square on the smaller side, and everything below is laid out in it.
        val height = min
        val width = min
        setMeasuredDimension(min, min)
        // Margins of 1/5.2 of the side, inset by half the stroke so the stroke stays inside them.
        // For example, a side of 520 with a stroke of 2 gives a margin of 100 and arc bounds of
        // 101, 101, 419, 419.
        val topMargin = height / 5.2f
        val sideMargin = width / 5.2f
        arcBounds.set(
            sideMargin + (foregroundStrokeWidth / 2),
            topMargin + (foregroundStrokeWidth / 2),
            min - (foregroundStrokeWidth / 2) - sideMargin,
            min - (foregroundStrokeWidth / 2) - sideMargin
        )

        textX = (width / 2).toFloat()
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down to centre the glyphs. For example, ascent -30 and descent 8 put the
        // baseline 11 below the centre.
        textY = (height / 2).toFloat() - ((textPaint.descent() + textPaint.ascent()) / 2)

        // Half the intrinsic sizes centre each drawable on the view. A drawable that failed to
        // load gives 0 and so no extent.
        val tickLeft = (tickDrawable?.intrinsicWidth ?: 0) / 2
        val tickTop = (tickDrawable?.intrinsicHeight ?: 0) / 2
        val crossLeft = (crossDrawable?.intrinsicWidth ?: 0) / 2
        val crossTop = (crossDrawable?.intrinsicHeight ?: 0) / 2

        tickDrawable?.setBounds(
            (width / 2) - tickLeft,
            (height / 2) - tickTop,
            (width / 2) + tickLeft,
            (height / 2) + tickTop
        )

        crossDrawable?.setBounds(
            (width / 2) - crossLeft,
            (height / 2) - crossTop,
            (width / 2) + crossLeft,
            (height / 2) + crossTop
        )

        // The paints are recoloured after each measure from the current failed state and colour.
        applyColours()
    }
}
