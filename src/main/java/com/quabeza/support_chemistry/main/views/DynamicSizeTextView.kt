/*
 * Keeps a base text size in pixels and rescales the text as a percentage of it. The base starts at
 * the current text size and can be replaced by the first styled attribute.
 */
package com.quabeza.support_chemistry.main.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.viet.periodic.table.R
import scaling.TextScalable

/**
 * Class support to set size for his view easier
 */
internal class DynamicSizeTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs, 0), TextScalable {
    // size in pixel
    var minTextSize: Float = textSize
        set(value) {
            // The size is applied only when the base actually changes, so the same value causes no
            // extra setTextSize call.
            if (field != value){
                field = value
                setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            }
        }

    init {
        attrs?.let {
            minTextSize = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.DynamicSizeTextView,
                0,
                0
            )
                .let { it.getDimension(0, textSize) }
        }
    }

    override fun scaleText(scale: Int) {
        // The size is the scale percent of the base; for example, 150 with a 20px base gives 30px.
        // The base is not changed, so repeated calls never compound.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ((scale * 1f) / 100) * minTextSize)
    }
}
