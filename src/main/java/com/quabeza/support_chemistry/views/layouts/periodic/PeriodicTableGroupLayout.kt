/*
 * A LinearLayoutCompat for a periodic table group that adds a TitleGroupPeriodicTableView child
 * during construction, but only when groupShowTitle is true. The title's text, width, height and
 * background flag come from the same styled attributes. The TypedArray is handed to setupTitle
 * before recycle, so those reads happen while it is still valid.
 */
package com.quabeza.support_chemistry.views.layouts.periodic

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.LinearLayoutCompat
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.utils.extensions.getDimensionPixelSize
import com.quabeza.support_chemistry.views.widgets.TitleGroupPeriodicTableView

class PeriodicTableGroupLayout(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {
    init {
        attrs?.let {
            setAttrs(context, it)
        }
    }

    override fun toString(): String {
        return "PeriodicTableGroupLayout"
    }

    /**
     * Returns quietly if there is no context or theme, so no title is added in that case.
     */
    private fun setAttrs(context: Context?, attrs: AttributeSet?) {
        if (context == null)
            return
        val typeArr = context.theme?.obtainStyledAttributes(
            attrs,
            R.styleable.PeriodicTableGroupLayout,
            0, 0) ?: return
        typeArr.apply {
            getBoolean(R.styleable.PeriodicTableGroupLayout_groupShowTitle, false)
                .let {
                    if (it)
                        setupTitle(context, this)
                }
            recycle()
        }
    }

    /**
     * A missing title becomes an empty string. getLayoutDimension with a name throws if the width
     * or height attribute is not supplied, so both must be set whenever groupShowTitle is true.
     * The margins are left, top, right and bottom, which gives only a 4dp bottom margin.
     */
    private fun setupTitle(context: Context, ta: TypedArray) {
        ta.apply {
            getString(R.styleable.PeriodicTableGroupLayout_groupTitle)
                .let {
                    addTitle(
                        context,
                        it ?: "",
                        getLayoutDimension(R.styleable.PeriodicTableGroupLayout_groupTitleWidth, "layout_width"),
                        getLayoutDimension(R.styleable.PeriodicTableGroupLayout_groupTitleHeight, "layout_height"),
                        intArrayOf(0, 0, 0, context.getDimensionPixelSize(R.dimen.dm_4dp)),
                        getBoolean(R.styleable.PeriodicTableGroupLayout_groupDefaultTitleBackground, false)
                    )
                }
        }
    }

    /**
     * margins needs at least four entries. When this is called from the constructor during XML
     * inflation, the title is added before the children declared in XML, so it comes first.
     */
    private fun <T : CharSequence> addTitle(
        context: Context, title: T,
        layoutWidth: Int, layoutHeight: Int, margins: IntArray, showDefaultBackground: Boolean = false
    ) {
        val textView = TitleGroupPeriodicTableView(context, title, showDefaultBackground)

        LayoutParams(layoutWidth, layoutHeight).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setMargins(margins[0], margins[1], margins[2], margins[3])
        }.also {
            textView.layoutParams = it
        }
        addView(textView)
    }


}
