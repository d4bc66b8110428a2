/*
 * Shows one element property as a pair of texts inflated from a layout resource and padded on all
 * sides by the 4dp dimension. The starting title and content come from styled attributes.
 * setContent hides the whole view when the content is empty and shows it otherwise. Text scaling
 * is forwarded to both child texts so they resize together.
 */
package com.quabeza.support_chemistry.main.periodic_table.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.quabeza.support_chemistry.main.views.DynamicSizeTextView
import com.viet.periodic.table.R
import scaling.TextScalable

/**
 * Simple class support for showing property for an element
 *
 */
internal class ElementPropertyLayout(context: Context, attrs: AttributeSet?) :

    LinearLayoutCompat(context, attrs, 0), TextScalable {

    private val txtTitle by lazy { findViewById<DynamicSizeTextView>(R.id.txtATableProValue) }
    private val txtContent by lazy { findViewById<DynamicSizeTextView>(R.id.txtATableProName) }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_atomic_property, this, true)
        context.resources.getDimensionPixelSize(R.dimen.dm_4dp)
            .also { setPadding(it, it, it, it) }
        attrs?.let {
            // The vertical orientation is applied only when attributes are supplied; otherwise the
            // default orientation stays.
            orientation = VERTICAL
            context.theme.obtainStyledAttributes(attrs, R.styleable.ElementPropertyLayout, 0, 0)
                .let {
                    it.getString(0)?.also {
                        setTitle(it)
                    }

                    it.getString(1)?.also {
                        // The trailing tab makes the content non-empty, so content set from an
                        // attribute always leaves the view visible.
                        setContent("$it\t")
                    }
                }
        }
    }

    fun <T : CharSequence> setTitle(title: T) {
        txtTitle.text = title
    }

    fun <T : CharSequence> setContent(content: T) {
        // Empty content clears any editable text and sets the entire layout to GONE so it takes no
        // space; the next non-empty content makes it visible again.
        if (content.isEmpty()) {
            txtContent.editableText?.clear()
            visibility = GONE
            return
        }
        visibility = VISIBLE
        txtContent.text = content
    }

    override fun scaleText(scale: Int) {
        txtTitle.scaleText(scale)
        txtContent.scaleText(scale)
    }
}
