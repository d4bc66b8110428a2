/*
 * Holds a solubility table as fixed data and turns its legend into a RecyclerView list. headerRows
 * and headerColumns give the anion and cation labels, written with Unicode subscript and
 * superscript characters, and cellsTable holds a string resource id for each anion and cation
 * pair. NoteAdapter shows one legend line per symbol resource and colors each symbol through the
 * companion getColor. getColor maps those same resource ids to color resources, so it works for
 * legend entries and for any value taken from cellsTable.
 */
package com.quabeza.support_chemistry.manager

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.holder.ItemChoiceHolder

/**
 * The class keeps no state beyond its three val arrays, which are built once per instance; their
 * contents can still be changed, because Kotlin arrays are mutable.
 */
class SolubilityTableManager {
    /**
     * Holds 23 anion labels, and index i here names row i of cellsTable, so reordering this array
     * without also reordering the rows mislabels the table.
     */
    val headerRows = arrayOf(
        "OH\u207B", "F\u207B", "Cl\u207B", "Br\u207B", "I\u207B", "S\u00B2\u207B", "SO\u2084\u00B2\u207B", "HSO\u2084\u207B",
        "SO\u2083\u00B2\u207B", "ClO\u2084\u207B", "ClO\u2083\u207B", "NO\u2083\u207B", "NO\u2082\u207B", "PO\u2084\u00B3\u207B",
        "HPO\u2084\u00B2\u207B", "H\u2082PO\u2084\u207B", "CH\u2083COO\u207B", "Cr\u2082O\u2087\u00B2\u207B", "CrO\u2084\u00B2\u207B",
        "MnO\u2084\u207B", "CO\u2083\u00B2\u207B", "HCO\u2083\u207B", "SiO\u2083\u00B2\u207B",
    )

    /**
     * Holds 27 cation labels, and index j here names position j inside every cellsTable row, so
     * each row needs exactly this many entries for its cells to line up under the right cation.
     */
    val headerColumns = arrayOf(
        "H\u207A", "NH\u2084\u207A", "Li\u207A", "Rb\u207A", "K\u207A", "Ba\u00B2\u207A", "Sr\u00B2\u207A", "Ca\u00B2\u207A",
        "Na\u207A", "Mg\u00B2\u207A", "Be\u00B2\u207A", "Al\u00B3\u207A", "Mn\u00B2\u207A", "Zn\u00B2\u207A", "Cr\u00B2\u207A",
        "Cr\u00B3\u207A", "Fe\u00B2\u207A", "Fe\u00B3\u207A", "Cd\u00B2\u207A", "Co\u00B2\u207A", "Co\u00B3\u207A", "Ni\u00B2\u207A",
        "Sn\u00B2\u207A", "Pb\u00B2\u207A", "Cu\u00B2\u207A", "Ag\u207A", "Hg\u00B2\u207A",
    )

    // One row per anion in headerRows, one column per cation in headerColumns.
    val cellsTable = arrayOf(
        intArrayOf(
            R.string.s, R.string.s, R.string.ss, R.string.s, R.string.s, R.string.s, R.string.ss, R.string.ss, R.string.s,
            R.string.i, R.string.ss, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i,
            R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.d, R.string.d
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.ss, R.string.s, R.string.s, R.string.ss, R.string.i, R.string.i, R.string.s,
            R.string.i, R.string.s, R.string.ss, R.string.ss, R.string.s, R.string.ss, R.string.i, R.string.ss, R.string.ss,
            R.string.s, R.string.s, R.string.d, R.string.s, R.string.s, R.string.i, R.string.s, R.string.s, R.string.d
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.ss, R.string.s, R.string.i, R.string.s
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.d, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.u, R.string.s, R.string.s, R.string.i, R.string.s, R.string.i, R.string.ss
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s
        ),
        intArrayOf(
            R.string.ss, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.i, R.string.i, R.string.ss, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.d, R.string.s, R.string.s, R.string.i, R.string.s, R.string.ss, R.string.d
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.u, R.string.d, R.string.u, R.string.s, R.string.u,
            R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u,
            R.string.u, R.string.u, R.string.u, R.string.s, R.string.u, R.string.u, R.string.u
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.i, R.string.i, R.string.i, R.string.s, R.string.ss,
            R.string.s, R.string.s, R.string.i, R.string.i, R.string.u, R.string.d, R.string.i, R.string.u, R.string.i, R.string.i, R.string.u,
            R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.u, R.string.s, R.string.u, R.string.s, R.string.s, R.string.s, R.string.s
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.u, R.string.s, R.string.u, R.string.u, R.string.s,
            R.string.s, R.string.u, R.string.s, R.string.u, R.string.s, R.string.s, R.string.s, R.string.s
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.u, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.d, R.string.s, R.string.d, R.string.s, R.string.s, R.string.s, R.string.d
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.i, R.string.u, R.string.d, R.string.d, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.ss,
            R.string.u, R.string.s, R.string.u, R.string.s, R.string.d, R.string.ss, R.string.d
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.i, R.string.s, R.string.s, R.string.i, R.string.i, R.string.i, R.string.s, R.string.i, R.string.i,
            R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.u,
            R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.u, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.u, R.string.u, R.string.i, R.string.u, R.string.u, R.string.u, R.string.u,
            R.string.u, R.string.i, R.string.i, R.string.i, R.string.u, R.string.u
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.u, R.string.u, R.string.s, R.string.u, R.string.u, R.string.u, R.string.u,
            R.string.u, R.string.d, R.string.d, R.string.u, R.string.s, R.string.u
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.i, R.string.d, R.string.s, R.string.s, R.string.ss, R.string.s, R.string.s, R.string.d, R.string.s, R.string.s,
            R.string.u, R.string.s, R.string.d, R.string.s, R.string.s, R.string.s, R.string.s
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.d, R.string.i, R.string.s, R.string.s, R.string.u,
            R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.s, R.string.u, R.string.u, R.string.u,
            R.string.u, R.string.u, R.string.d, R.string.s, R.string.i, R.string.i
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.i, R.string.i, R.string.s, R.string.s, R.string.s,
            R.string.u, R.string.u, R.string.i, R.string.i, R.string.u, R.string.u, R.string.u, R.string.i, R.string.i, R.string.i,
            R.string.u, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i, R.string.i
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s,
            R.string.s, R.string.s, R.string.s, R.string.u, R.string.s, R.string.u, R.string.u, R.string.u, R.string.u,
            R.string.s, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.u, R.string.s
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.i, R.string.i, R.string.i, R.string.s, R.string.i,
            R.string.ss, R.string.u, R.string.i, R.string.i, R.string.ss, R.string.u, R.string.i, R.string.u, R.string.i, R.string.i,
            R.string.d, R.string.i, R.string.u, R.string.i, R.string.i, R.string.i, R.string.i
        ),
        intArrayOf(
            R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.s, R.string.u,
            R.string.u, R.string.u, R.string.i, R.string.u, R.string.u, R.string.s, R.string.u, R.string.s, R.string.u, R.string.u, R.string.u,
            R.string.u, R.string.s, R.string.u, R.string.s, R.string.u
        ),
        intArrayOf(
            R.string.i, R.string.u, R.string.i, R.string.s, R.string.s, R.string.i, R.string.i, R.string.i, R.string.s, R.string.i,
            R.string.i, R.string.u, R.string.i, R.string.i, R.string.u, R.string.u, R.string.i, R.string.u, R.string.i, R.string.u, R.string.u,
            R.string.u, R.string.i, R.string.i, R.string.u, R.string.i, R.string.u
        )
    )

    /**
     * Builds a new adapter on each call. NoteAdapter is an inner class, so it keeps a reference to
     * this manager as well as to the given context, which it uses to resolve strings and colors.
     */
    fun getNoteAdapter(context: Context): NoteAdapter = NoteAdapter(context)

    /**
     * Lists the legend as one item per entry of notes, pairing each description with the symbol at
     * the same index in noteSymbols.
     */
    inner class NoteAdapter(val context: Context) : RecyclerView.Adapter<ItemChoiceHolder>() {

        // Holds the symbol resources in legend order. This array must stay index-aligned with
        // notes and hold at least notes.size entries, because onBindViewHolder reads both arrays
        // at the same position.
        private val noteSymbols = intArrayOf(R.string.s, R.string.ss, R.string.i, R.string.d, R.string.u)

        // Holds the description resources, one for each symbol above, and the size of this array
        // alone sets the item count.
        private val notes = intArrayOf(
            R.string.s_soluble, R.string.ss_slightly_soluble, R.string.i_insoluble,
            R.string.d_decomposes_in_water, R.string.unavailable
        )

        // Each holder is built from the parent alone, and viewType is ignored because the list
        // uses a single item type.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemChoiceHolder {
            return ItemChoiceHolder(parent)
        }

        // Returns five, because notes holds five entries.
        override fun getItemCount(): Int = notes.size

        // Builds one styled line per position. For example, position 1 takes R.string.ss and
        // R.string.ss_slightly_soluble, and getColor maps R.string.ss to R.color.dark_blue337AB7.
        // The bound text is therefore the ss string in bold with that color, followed by " : " and
        // the unstyled description.
        override fun onBindViewHolder(holder: ItemChoiceHolder, position: Int) {
            // The color choice view is hidden on every bind, so a recycled holder never shows it
            // in this list.
            holder.vColorChoice.visibility = View.GONE
            val csvText = holder.csvText
            val builder: SpannableStringBuilder = SpannableStringBuilder()
                .append(context.getString(noteSymbols[position]))
            // The span range ends at builder.length, which is measured while the builder holds
            // only the symbol, so bold and color cover just the symbol's characters.
            builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, 0)
            // The color comes from a resource id rather than a color value, so
            // ContextCompat.getColor must resolve it against the context before the span can use
            // it.
            builder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(context, getColor(noteSymbols[position]))
                ), 0, builder.length, 0
            )
            // The separator and description are appended after the spans are set, which keeps them
            // outside the styled range. The builder itself, a CharSequence, is assigned to the
            // TextView so that the spans carry over to the displayed text.
            csvText.text = builder.append(" : ").append(context.getString(notes[position]))
        }
    }

    /**
     * getColor lives in the companion so that callers can color a table cell without creating a
     * manager or an adapter.
     */
    companion object {
        @JvmStatic
        fun <T : Any> getColor(solubility: T): Int = when(solubility){
            is Int -> when(solubility){
                // Matching compares resource ids by value, so a cell id taken from cellsTable and
                // the same id taken from noteSymbols get the same color. R.string.u, like any
                // other Int that is not listed, falls through to the grey branch.
                R.string.s -> R.color.blue00BCD4
                R.string.i -> R.color.earth_yellowF0AD4E
                R.string.ss -> R.color.dark_blue337AB7
                R.string.d -> R.color.green45AC4A
                else -> R.color.grey9E9E9E
            }
            else -> R.color.whiteFFF
        }
    }
}
