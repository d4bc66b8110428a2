/*
 * Inflates a small element cell into this frame and fills its atomic-number and notation texts
 * from XML attributes or from callers. The cell holds two ChangeSizeTextView children. The
 * constructor inflates the layout before it reads any attribute, because the lazy lookups only
 * find these children once they exist. After construction, callers can replace either text or give
 * the cell a rounded background in a single color.
 */
package com.quabeza.support_chemistry.views.layouts.periodic

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class ElementPTableReductionLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The view is looked up on first access and then cached, so it must not be read before the
     * inflate call in init.
     */
    val txtANumber by lazy {
        findViewById<ChangeSizeTextView>(R.id.layout_element_periodic_table_reduction_atomic_number)
    }

    private val txtANotation by lazy {
        findViewById<ChangeSizeTextView>(R.id.layout_element_periodic_table_reduction_atomic_notation)
    }

    init {
        // Passing true attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(context).inflate(
            R.layout.layout_element_periodic_table_reduction, this,
            true
        )
        attrs?.let {
            setAttrs(context, it)
        }
    }


    /**
     * An attribute that is absent changes nothing: null texts are skipped, a missing color is
     * ignored by setTextColor, and the notation size is only applied when it is positive. The
     * TypedArray must be recycled last, after every read.
     */
    private fun setAttrs(context: Context, attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ElementPTableReductionLayout,
            0,
            0
        )
        typedArray.getString(R.styleable.ElementPTableReductionLayout_reductionAtomicNumber)
            ?.let {
                txtANumber.text = it
            }
        typedArray.getString(R.styleable.ElementPTableReductionLayout_reductionNotation)
            ?.let {
                txtANotation.text = it
            }

        setTextColor(
            txtANotation,
            typedArray.getColorStateList(R.styleable.ElementPTableReductionLayout_reductionNotationColor)
        )
        setTextColor(
            txtANumber,
            typedArray.getColorStateList(R.styleable.ElementPTableReductionLayout_reductionNumberColor)
        )
        // The default of -1f marks the attribute as absent; getDimension already gives pixels, so
        // the value is passed with COMPLEX_UNIT_PX.
        typedArray.getDimension(
            R.styleable.ElementPTableReductionLayout_reductionNotationSize,
            -1f
        ).apply {
            if (this > 0) {
                txtANotation.setTextSize(TypedValue.COMPLEX_UNIT_PX, this)
            }
        }
        typedArray.recycle()
    }

    /**
     * Creates a new GradientDrawable on each call. setSize uses the current width and height,
     * which are 0 until the first layout pass.
     */
    fun setBackgroundDrawableColor(color: Int) {
        GradientDrawable().apply {
            setColor(color)
            setSize(width, height)
            cornerRadius = context.resources.getDimension(R.dimen.dm_2dp)
        }.also {
            background = it
        }
    }

    /**
     * A null color leaves the view's existing text color as it is.
     */
    private fun setTextColor(view: TextView, color: ColorStateList?) {
        color ?: run {
            return
        }
        view.setTextColor(color)
    }

    fun setNotation(notation: CharSequence) {
        txtANotation.text = notation
    }

    fun setAtomicNumber(atomicNumber: CharSequence) {
        txtANumber.text = atomicNumber
    }

}
