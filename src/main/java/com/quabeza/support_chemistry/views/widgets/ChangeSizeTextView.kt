/*
 * A TextView that can grow its text by a percentage over a stored minimum size. It implements
 * OnChangeTextSize so that a caller can resize it with one number.
 */
package com.quabeza.support_chemistry.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.interfaces.OnChangeTextSize

class ChangeSizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), OnChangeTextSize {

    /**
     * Starts as the text size in pixels at construction. The setter ignores a value equal to the
     * current one and otherwise applies the new size at once.
     */
    var minTextSize = textSize
        set(value) {
            if (field == value)
                return
            field = value
            setTextSize(TypedValue.COMPLEX_UNIT_PX, field)
        }

    init {
        attrs?.let {
            setAttr(context, it)
        }
    }

    private fun setAttr(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ChangeSizeTextView,
            0, 0
        ).apply {
            // Without the attribute the current text size stays the minimum.
            minTextSize = getDimension(R.styleable.ChangeSizeTextView_minTextSize, textSize)
            recycle()
        }
    }

    /**
     * The size is always computed from minTextSize, so repeated calls do not compound. For
     * example, a minimum of 20px with percentSize 50 gives 30px, and 0 gives 20px. Multiplying by
     * 1f keeps the division in floating point.
     */
    override fun onChangeTextSize(percentSize: Int) {
        val newSize = minTextSize + (percentSize * 1f * minTextSize / 100)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
    }
}
