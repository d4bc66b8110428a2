/*
 * A horizontal RecyclerView of fixed symbol keys: subscripts, superscripts, temperature and
 * comparison signs, and arrows. Tapping a key passes its string to the OnKeyListener given through
 * setListener. insertText is a separate helper that puts such a string into an EditText at the
 * cursor, or in place of the current selection.
 */
package com.quabeza.support_chemistry.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import kotlin.math.max
import kotlin.math.min

class SupportKeyboardView(context: Context, attributeSet: AttributeSet?) :
    RecyclerView(context, attributeSet) {
    /**
     * The array order is the display order, and adapter positions index straight into it.
     */
    val keys = arrayOf(
        "₀", "₁", "₂", "₃", "₄", "₅", "₆", "₇", "₈", "₉", "₋", "₊", "ₓ", "ₙ",
        "⁰", "¹", "²", "³", "⁴", "⁵", "⁶", "⁷", "⁸", "⁹", "ˣ", "ⁿ", "⁺", "⁻",
        "℃", "℉", "°", "<", ">", "≤", "≥", "∽", "≈", "%",
        "⇆", "↑", "↓", "⇒", "⇐", "→"
    )
    private val mAdapter = KeyAdapter(keys)

    init {
        adapter = mAdapter
        setHasFixedSize(false)
        layoutManager = LinearLayoutManager(context).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
    }

    fun setListener(listener: OnKeyListener) {
        mAdapter.setListener(listener)
    }

    class KeyAdapter(val keys: Array<String>) : Adapter<KeyAdapter.KeyHolder>() {
        private var mListener: OnKeyListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyHolder {
            return KeyHolder(parent)
        }

        override fun getItemCount(): Int {
            return keys.size
        }

        /**
         * The click listener is set again on every bind, so a recycled holder reports the key at
         * its current position. mListener is read at click time, so a listener set after binding
         * still receives clicks.
         */
        override fun onBindViewHolder(holder: KeyHolder, position: Int) {
            holder.txtKey.apply {
                text = keys[position]
                setOnClickListener {
                    mListener?.onKeyClick(keys[position])
                }
            }
        }

        fun setListener(listener: OnKeyListener) {
            mListener = listener
        }

        class KeyHolder(parent: ViewGroup) : ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_support_keyboard,
                parent,
                false
            )
        ) {
            val txtKey = itemView.findNotNull<AppCompatTextView>(R.id.item_support_keyboard_txt_key)
        }
    }

    companion object {
        /**
         * A negative selection index is clamped to 0. Taking min and max handles a reversed
         * selection: for start 5 and end 2, the text from 2 to 5 is deleted and the new text goes
         * in at 2. Any exception, including a null editableText, is caught and ignored.
         */
        fun insertText(view: EditText, text: String) {
            val start = max(view.selectionStart, 0)
            val end = max(view.selectionEnd, 0)
            val insertPos = min(start, end)

            try {
                val editable = view.editableText ?: throw NullPointerException("editableText is null")
                editable.delete(insertPos, max(start, end))
                editable.insert(insertPos, text)
            } catch (e: Exception){
            }
        }
    }

    interface OnKeyListener {
        fun onKeyClick(text: String)
    }
}
