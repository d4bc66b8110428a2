/*
 * Shows one periodic-table cell as a frame holding a notation text and an atomic-number text,
 * inflated from a layout resource in the constructor. Styled attributes read at construction set
 * the starting texts, colors and notation size. Afterwards, setNotation, setAtomicNumber and
 * setBackgroundDrawableColor update the cell. Both child views are looked up lazily, so they
 * resolve only after the inflate step has added them.
 */
package com.quabeza.support_chemistry.main.periodic_table.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.quabeza.support_chemistry.main.views.DynamicSizeTextView
import com.viet.periodic.table.R

internal class ElementPTableReductionLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {

    val aotmicNumberView: DynamicSizeTextView by lazy { findViewById<DynamicSizeTextView>(R.id.txtANumber) }
    private val txtANotation: DynamicSizeTextView by lazy { findViewById<DynamicSizeTextView>(R.id.txtANotation) }

    init {
        val inflater = LayoutInflater.from(context)
        // Inflation must come before any use of the lazy child views, because until the layout is
        // attached to this frame their lookups find nothing.
        inflater.inflate(R.layout.layout_element_periodic_table_reduction, this, true)
        attrs?.let {
            // Attributes are read by styleable index: 0 and 1 are the notation and atomic-number
            // texts, 3 and 2 their respective colors, and 4 the notation size.
            context.theme.obtainStyledAttributes(attrs, R.styleable.ElementPTableReductionLayout, 0, 0)
                .let {
                    it.getString(0)
                        ?.let { txtANotation.text = it }
                    it.getString(1)
                        ?.let { aotmicNumberView.text = it }
                    it.getColorStateList(3)
                        ?.let { txtANotation.setTextColor(it) }
                    it.getColorStateList(2)
                        ?.let { aotmicNumberView.setTextColor(it) }
                    // The -1 default and the positive check keep the layout's own text size when
                    // the attribute is absent or zero.
                    it.getDimension(4, -1f)
                        .takeIf { it > 0 }?.let {
                            txtANotation.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                        }
                    it.recycle()
                }
        }
    }

    fun setNotation(notation: CharSequence) {
        txtANotation.text = notation
    }

    fun setAtomicNumber(atomicNumber: CharSequence) {
        aotmicNumberView.text = atomicNumber
    }

    fun setBackgroundDrawableColor(@ColorInt color: Int) {
        val shape = GradientDrawable()
        shape.setColor(color)
        // The width and height are taken at call time, so a call before layout gives a zero-size
        // shape.
        shape.setSize(width, height)
        shape.cornerRadius = context.resources.getDimension(R.dimen.dm_2dp)

        background = shape
    }
}
