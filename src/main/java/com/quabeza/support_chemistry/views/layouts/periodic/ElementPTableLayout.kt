/*
 * A periodic-table cell that shows an element's atomic number, notation and name over a coloured
 * group strip. It can be built in two ways. From XML, styled attributes set the text, sizes,
 * colours, visibility and number style. From code with an ElementPTable, the cell gets fixed
 * square layout params and a state-list background, takes its text and strip colour from the
 * element, and opens AtomicInformationActivity when tapped. Only that second constructor assigns
 * element, so setInformation, the click listener, onChangeLanguage, haveGroup and getGroupDrawable
 * depend on it.
 */
package com.quabeza.support_chemistry.views.layouts.periodic

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.activities.AtomicInformationActivity
import com.quabeza.support_chemistry.interfaces.OnListenerChangeLanguage
import com.quabeza.support_chemistry.manager.periodic_table.PeriodicTableManager
import com.quabeza.support_chemistry.model.ElementPTable
import com.quabeza.support_chemistry.utils.extensions.getDimensionPixelSize

class ElementPTableLayout : ConstraintLayout, OnListenerChangeLanguage {

    private val txtAName: AppCompatTextView by lazy {
        findViewById(R.id.element_periodic_table_txt_name_atomic)
    }
    private val txtANotation: AppCompatTextView by lazy {
        findViewById(R.id.element_periodic_table_txt_notation_atomic)
    }
    private val txtANumber: AppCompatTextView by lazy {
        findViewById(R.id.element_periodic_table_txt_atomic_number)
    }
    private val viewColorGroup: View by lazy {
        findViewById(R.id.element_periodic_table_view_group)
    }
    /**
     * The initial true never passes through this setter. Setting false disables the three texts
     * and the cell, and marks the strip INVISIBLE, so it still takes up its space.
     */
    var isEnableGroup = true
        set(value) {
            field = value
            txtAName.isEnabled = value
            txtANumber.isEnabled = value
            txtANotation.isEnabled = value
            isEnabled = value

            if (value) {
                viewColorGroup.visibility = VISIBLE
            } else {
                viewColorGroup.visibility = INVISIBLE
            }
        }

    /**
     * Read before assignment, as in a cell built from XML, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var element: ElementPTable

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        // Passing this as root attaches the inflated children directly to the cell.
        LayoutInflater.from(context).inflate(R.layout.layout_element_periodic_table, this)

        attrs?.setAttr(context)
    }

    /**
     * Delegates with null attrs, so no XML styling applies. The element is assigned before onClick
     * and setInformation read it.
     */
    constructor(context: Context, element: ElementPTable) : this(context) {
        this.element = element
        setAttr(context)
        onClick()
        setInformation()
    }

    private fun setAttr(context: Context) {
        val length = context.resources.getDimensionPixelSize(R.dimen.dm_80dp)
        val dm4 = context.getDimensionPixelSize(R.dimen.dm_4dp)

        // Each cell becomes a dm_80dp square with dm_4dp margins on every side, so neighbouring
        // cells sit two margins apart.
        layoutParams = LinearLayoutCompat.LayoutParams(length, length).apply {
            setMargins(dm4, dm4, dm4, dm4)
        }

        background = ContextCompat.getDrawable(context, R.drawable.state_list_element_periodic)
    }

    private fun AttributeSet.setAttr(context: Context) {
        val styled = context.theme.obtainStyledAttributes(
            this, R.styleable.ElementPTableLayout, 0, 0
        )

        // An absent text attribute leaves the inflated layout's text in place.
        styled.getString(R.styleable.ElementPTableLayout_elementAtomicNumber)?.apply { txtANumber.text = this }
        styled.getString(R.styleable.ElementPTableLayout_elementName)?.apply { txtAName.text = this }
        styled.getString(R.styleable.ElementPTableLayout_elementNotation)?.apply { txtANotation.text = this }

        // A missing size reads as 0f, which setTextSizePx treats as unset.
        txtANumber.setTextSizePx(styled.getDimension(R.styleable.ElementPTableLayout_elementNumberSize, 0f))
        txtANotation.setTextSizePx(styled.getDimension(R.styleable.ElementPTableLayout_elementNotationSize, 0f))
        txtAName.setTextSizePx(styled.getDimension(R.styleable.ElementPTableLayout_elementNameSize, 0f))
        txtANumber.setTextColorIfSet(styled.getColorStateList(R.styleable.ElementPTableLayout_elementNumberColor))
        txtANotation.setTextColorIfSet(styled.getColorStateList(R.styleable.ElementPTableLayout_elementNotationColor))

        // The codes map 0 to GONE, 1 to INVISIBLE and 2 to VISIBLE, so the default of 2 shows each
        // part.
        txtAName.setVisibilityView(styled.getInteger(R.styleable.ElementPTableLayout_elementNameVisibility, 2))
        txtANotation.setVisibilityView(styled.getInteger(R.styleable.ElementPTableLayout_elementNotationVisibility, 2))
        txtANumber.setVisibilityView(styled.getInteger(R.styleable.ElementPTableLayout_elementNumberVisibility, 2))
        viewColorGroup.setVisibilityView(styled.getInteger(R.styleable.ElementPTableLayout_elementGroupVisibility, 2))

        // Only the number takes a style attribute, and the default of 2 means NORMAL.
        txtANumber.setTextStyle(styled.getInteger(R.styleable.ElementPTableLayout_elementNumberTextStyle, 2))
        styled.recycle()
    }

    private fun setInformation() {
        txtAName.text = element.name
        txtANumber.text = element.atomicNumber
        txtANotation.text = element.notation
        viewColorGroup.background = getGroupDrawable()
    }

    private fun onClick() {
        setOnClickListener {
            val intent = Intent(context, AtomicInformationActivity::class.java)
            val bundle = Bundle()
            // atomicNumber goes through toString and then toInt, so it must hold decimal digits.
            // For example, "26" sends 26, while text that is not a number throws
            // NumberFormatException when the cell is tapped.
            bundle.putInt("ATOMIC_NUMBER", element.atomicNumber.toString().toInt())
            intent.putExtra("BUNDLE", bundle)

            context.startActivity(intent)
        }
    }

    /**
     * Only the name is refreshed; the number and notation stay as they are.
     */
    override fun onChangeLanguage() {
        txtAName.text = element.name
    }

    /**
     * Values outside 0..2 leave visibility unchanged.
     */
    private fun View.setVisibilityView(type: Int) {
        when (type) {
            0 -> visibility = GONE
            1 -> visibility = INVISIBLE
            2 -> visibility = VISIBLE
        }
    }

    private fun <T : TextView> T.setTextSizePx(size: Float) {
        // Sizes under 1px truncate to 0 and are skipped as well; for example, 0.6f changes
        // nothing.
        if (size.toInt() == 0) return
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    private fun TextView.setTextColorIfSet(color: ColorStateList?) {
        if (color == null) return
        setTextColor(color)
    }

    fun <T : CharSequence> setAtomicNumber(str: T) {
        txtANumber.text = str
    }

    fun <T : CharSequence> setNotation(str: T) {
        txtANotation.text = str
    }

    /**
     * Codes 0, 1 and 2 apply bold, italic and normal on the current typeface; any other value
     * changes nothing.
     */
    private fun <T : TextView> T.setTextStyle(textStyle: Int) {
        when (textStyle) {
            0 -> setTypeface(typeface, Typeface.BOLD)
            1 -> setTypeface(typeface, Typeface.ITALIC)
            2 -> setTypeface(typeface, Typeface.NORMAL)
        }
    }

    /**
     * id is a colour resource. width and height are 0 before layout, and the plain fill replaces
     * the state-list background, including its states.
     */
    fun setBackgroundDrawableColor(id: Int) {
        val drawable = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, id))
            setSize(width, height)
            cornerRadius = context.resources.getDimension(R.dimen.dm_2dp)
        }

        background = drawable
    }

    /**
     * The default-group string matches every cell. Any other group needs an exact, case-sensitive
     * equal in element.group.
     */
    fun haveGroup(group: String): Boolean {
        return if (group == context.getString(R.string.default_group)) {
            true
        } else {
            element.group.any { it == group }
        }
    }

    /**
     * The strip colour comes from PeriodicTableManager for this element, with a dm_4dp corner
     * radius.
     */
    private fun getGroupDrawable() = GradientDrawable().apply {
        setColor(PeriodicTableManager.getColorDefault(context, element))
        cornerRadius = context.resources.getDimension(R.dimen.dm_4dp)
    }
}
