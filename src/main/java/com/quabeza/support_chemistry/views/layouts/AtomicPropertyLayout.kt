/*
 * A compound view that inflates a title and a content ChangeSizeTextView into itself, fills them
 * from XML attributes and hides itself whenever its content is empty. Both children are found
 * lazily, and the constructor inflates before anything reads them, so every later access finds an
 * inflated child. Text-size changes are passed on to both children.
 */
package com.quabeza.support_chemistry.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.interfaces.OnChangeTextSize
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class AtomicPropertyLayout : LinearLayoutCompat, OnChangeTextSize {

    /**
     * Resolved on first access, which the constructor puts after inflation.
     */
    private val txtTitle: ChangeSizeTextView by lazy { findNotNull(R.id.layout_atomic_property_csv_title) }
    private val txtContent: ChangeSizeTextView by lazy {
        findNotNull(R.id.layout_atomic_property_csv_content)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_atomic_property, this, true)

        val padding = context.resources.getDimensionPixelSize(R.dimen.dm_4dp)
        setPadding(padding, padding, padding, padding)

        // Attributes are read only after inflation because setTitle and setContent touch the
        // children. A null attrs skips them, and with them the VERTICAL orientation, so a
        // code-built instance keeps the default horizontal orientation.
        attrs?.setAttrs(context)
    }

    private fun AttributeSet.setAttrs(context: Context) {
        orientation = VERTICAL
        val styled = context.theme.obtainStyledAttributes(
            this, R.styleable.AtomicPropertyLayout, 0, 0
        )
        styled.getString(R.styleable.AtomicPropertyLayout_propertyTitle)?.apply { setTitle(this) }
        // A tab is appended, so content given in XML is never empty and keeps the view visible;
        // for example, "12" becomes "12\t".
        styled.getString(R.styleable.AtomicPropertyLayout_propertyContent)?.apply { setContent("$this\t") }
        // Recycled only after every attribute has been read.
        styled.recycle()
    }

    fun <T : CharSequence> setTitle(title: T) {
        txtTitle.text = title
    }

    fun <T : CharSequence> setContent(content: T) {
        // Empty content hides the whole layout instead of showing a blank row. The old text is
        // cleared only through editableText, when one exists.
        if (content.isEmpty()) {
            txtContent.editableText?.clear()
            visibility = GONE
        } else {
            visibility = VISIBLE
            txtContent.text = content
        }
    }

    override fun onChangeTextSize(percentSize: Int) {
        txtTitle.onChangeTextSize(percentSize)
        txtContent.onChangeTextSize(percentSize)
    }

    fun hide() {
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }
}
