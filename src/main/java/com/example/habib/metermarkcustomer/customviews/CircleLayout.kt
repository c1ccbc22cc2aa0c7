/*
 * Lays children out evenly on a ring centred in the view. onMeasure lets each child take its
 * natural size and sizes the view from the parent's spec. onLayout then uses those measured sizes
 * to pick a radius that keeps the largest child inside, and places child i at i/childCount of a
 * full turn, starting from the top. setOnItemClickListener attaches one click callback to each
 * child.
 */
package com.example.habib.metermarkcustomer.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Places its children evenly on a circle; setOnItemClickListener gets the tapped child. */
class CircleLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    fun setOnItemClickListener(listener: (View) -> Unit) {
        // Only children present at call time get the listener, and any click listener they already
        // had is replaced; children added later get none.
        for (i in 0 until childCount) getChildAt(i).setOnClickListener { listener(it) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // UNSPECIFIED lets every child report its natural size, which onLayout reads as
        // measuredWidth and measuredHeight.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cx = (r - l) / 2
        val cy = (b - t) / 2
        var childMax = 0
        for (i in 0 until childCount) getChildAt(i).run { childMax = maxOf(childMax, measuredWidth, measuredHeight) }
        // Subtracting half the largest child keeps every child inside. In a 400 by 400 view with
        // an 80 px child, cx = cy = 200 and radius = 160, so the top child's top edge lands at 200
        // - 160 - 40 = 0.
        val radius = min(cx, cy) - childMax / 2
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Subtracting π/2 starts the ring at the top. Screen y grows downward, so rising
            // angles go clockwise, and four children sit at top, right, bottom and left.
            val angle = 2 * Math.PI * i / childCount - Math.PI / 2
            // Coordinates are relative to this view, so the centre comes from its width and
            // height. Half the child's size is subtracted to centre the child on its point.
            val x = cx + (radius * cos(angle)).toInt() - child.measuredWidth / 2
            val y = cy + (radius * sin(angle)).toInt() - child.measuredHeight / 2
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
        }
    }
}
