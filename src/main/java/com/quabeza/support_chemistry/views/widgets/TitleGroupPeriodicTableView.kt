/*
 * A centered title TextView for a periodic table group with a fixed text size. It can take a
 * default state-list background, either from the titleDefaultBackground attribute when inflated
 * from XML or through the secondary constructor's flag.
 */
package com.quabeza.support_chemistry.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.quabeza.support_chemistry.R

class TitleGroupPeriodicTableView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    init {
        // This runs after the superclass has applied the XML attributes, so this gravity and text
        // size replace any set in XML.
        defaultAttrs()
        attrs?.let {
            setAttrs(context, it)
        }
    }

    /**
     * Delegates with null attrs, so init skips setAttrs. The title and the optional background are
     * then applied after init has finished.
     */
    constructor(
        context: Context,
        title: CharSequence,
        defaultBg: Boolean = false
    ) : this(context, null) {
        text = title
        if (defaultBg)
            defaultBackgroundDrawable()
    }

    private fun setAttrs(context: Context, attrs: AttributeSet) {
        context.theme?.obtainStyledAttributes(
            attrs,
            R.styleable.TitlePTableGroupTextView,
            0, 0
        )?.let {
            if (it.getBoolean(R.styleable.TitlePTableGroupTextView_titleDefaultBackground, false))
                defaultBackgroundDrawable()
            it.recycle()
        }
    }

    private fun defaultAttrs() {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dm_15sp))
    }

    private fun defaultBackgroundDrawable() {
        // Replaces whatever background was set before.
        background = ContextCompat.getDrawable(context, R.drawable.state_list_element_periodic)
    }
}
