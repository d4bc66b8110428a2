/*
 * Keeps an ordered series of metals plus hydrogen, each tagged with a strength group, and hides
 * entries the user removed earlier by reading their ids from a MarkIdDatabase named
 * "ITEM_REACTIVITY_SERIES". Callers read entries by position up to getCount, map a group to a
 * color, and call remove, which drops the entry and stores its id so later instances skip it too.
 * NoteAdapter shows a legend from a string array and colors each note through the same
 * group-to-color mapping. The list is built lazily, first touched by the init block's filtering.
 */
package com.quabeza.support_chemistry.manager

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.databases.MarkIdDatabase
import com.quabeza.support_chemistry.model.ElementReactivitySeries
import com.quabeza.support_chemistry.utils.extensions.getDimension
import com.quabeza.support_chemistry.utils.extensions.getStringArrayResources
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class ReactivitySeriesManager(val context: Context) {
    enum class TypeMetal { STRONG, WEAK, MEDIUM; }
    /**
     * Order is the display order that positions refer to: the STRONG block, then MEDIUM, then
     * hydrogen, then WEAK. Each group stays contiguous, so inserting an element means placing it
     * inside its group's block.
     */
    private val listElement: ArrayList<ElementReactivitySeries> by lazy {
        arrayListOf<ElementReactivitySeries>().apply {
            this.add(ElementReactivitySeries(R.string.name_Cs, R.string.notation_Cs, "Cs\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Fr, R.string.notation_Fr, "Fr\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Rb, R.string.notation_Rb, "Rb\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_K, R.string.notation_K, "K\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Na, R.string.notation_Na, "Na\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Ba, R.string.notation_Ba, "Ba\u00B2\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Ra, R.string.notation_Ra, "Ra\u00B2\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Ca, R.string.notation_Ca, "Ca\u00B2\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Mg, R.string.notation_Mg, "Mg\u00B2\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Be, R.string.notation_Be, "Be\u00B2\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Al, R.string.notation_Al, "Al\u00B3\u207A", TypeMetal.STRONG))
            this.add(ElementReactivitySeries(R.string.name_Ti, R.string.notation_Ti, "Ti\u2074\u207A", TypeMetal.STRONG))

            this.add(ElementReactivitySeries(R.string.name_Mn, R.string.notation_Mn, "Mn\u00B2\u207A", TypeMetal.MEDIUM))
            this.add(ElementReactivitySeries(R.string.name_Zn, R.string.notation_Zn, "Zn\u00B2\u207A", TypeMetal.MEDIUM))
            this.add(ElementReactivitySeries(R.string.name_Cr, R.string.notation_Cr, "Cr\u00B3\u207A", TypeMetal.MEDIUM))
            this.add(ElementReactivitySeries(R.string.name_Fe, R.string.notation_Fe, "Fe\u00B2\u207A", TypeMetal.MEDIUM))
            this.add(ElementReactivitySeries(R.string.name_Cd, R.string.notation_Cd, "Cd\u00B2\u207A", TypeMetal.MEDIUM))
            this.add(ElementReactivitySeries(R.string.name_Co, R.string.notation_Co, "Co\u00B2\u207A", TypeMetal.MEDIUM))
            this.add(ElementReactivitySeries(R.string.name_Ni, R.string.notation_Ni, "Ni\u00B2\u207A", TypeMetal.MEDIUM))
            this.add(ElementReactivitySeries(R.string.name_Sn, R.string.notation_Sn, "Sn\u00B2\u207A", TypeMetal.MEDIUM))
            this.add(ElementReactivitySeries(R.string.name_Pb, R.string.notation_Pb, "Pb\u00B2\u207A", TypeMetal.MEDIUM))

            // Hydrogen has no group; its null type falls to the grey else branch of
            // getColorWithType.
            this.add(ElementReactivitySeries(R.string.name_H, R.string.notation_H, "H\u207A", null))

            this.add(ElementReactivitySeries(R.string.name_Sb, R.string.notation_Sb, "Sb\u00B3\u207A", TypeMetal.WEAK))
            this.add(ElementReactivitySeries(R.string.name_Bi, R.string.notation_Bi, "Bi\u00B3\u207A", TypeMetal.WEAK))
            this.add(ElementReactivitySeries(R.string.name_Cu, R.string.notation_Cu, "Cu\u00B2\u207A", TypeMetal.WEAK))
            this.add(ElementReactivitySeries(R.string.name_W, R.string.notation_W, "W\u00B3\u207A", TypeMetal.WEAK))
            this.add(ElementReactivitySeries(R.string.name_Hg, R.string.notation_Hg, "Hg\u00B2\u207A", TypeMetal.WEAK))
            this.add(ElementReactivitySeries(R.string.name_Ag, R.string.notation_Ag, "Ag\u207A", TypeMetal.WEAK))
            this.add(ElementReactivitySeries(R.string.name_Au, R.string.notation_Au, "Au\u00B3\u207A", TypeMetal.WEAK))
            this.add(ElementReactivitySeries(R.string.name_Pt, R.string.notation_Pt, "Pt\u2074\u207A", TypeMetal.WEAK))
        }
    }
    /**
     * Shared by init, which reads stored ids, and remove, which writes them, so both must use this
     * same table name.
     */
    private val dbMarkRemove: MarkIdDatabase by lazy { MarkIdDatabase(context, "ITEM_REACTIVITY_SERIES") }

    init {
        // Drop the elements whose ids were stored as removed
        dbMarkRemove.getAllId().forEach {
            // The index only advances when nothing is removed, because removeAt shifts the next
            // element into slot i. For stored id "7" and two adjacent entries with id 7, both are
            // dropped instead of the second being skipped.
            var i = 0
            while (i < listElement.size){
                // Stored values are compared with the id's string form, so ids must round-trip
                // through toString unchanged.
                if(listElement[i].id.toString() == it){
                    listElement.removeAt(i)
                } else {
                    i++
                }
            }
        }
    }

    /**
     * Valid positions are 0 until getCount(); after a removal every later element shifts down by
     * one, so positions held from before point to different elements.
     */
    fun getMemberSeriesIndex(position: Int) = listElement[position]

    fun getCount() = listElement.size

    /**
     * Any type other than the three groups, including null, returns grey.
     */
    fun getColorWithType(type: TypeMetal?): Int = when (type) {
        TypeMetal.STRONG -> ContextCompat.getColor(context, R.color.dark_blue337AB7)
        TypeMetal.WEAK -> ContextCompat.getColor(context, R.color.earth_yellowF0AD4E)
        TypeMetal.MEDIUM -> ContextCompat.getColor(context, R.color.blue00BCD4)
        else -> ContextCompat.getColor(context, R.color.grey9E9E9E)
    }

    fun getNoteAdapter() = NoteAdapter()

    /**
     * The id is stored only when an equal element was actually present; removing an element twice
     * writes it once.
     */
    fun remove(e: ElementReactivitySeries){
        if(listElement.remove(e)) dbMarkRemove.insertId(e.id)
    }

    inner class NoteAdapter : RecyclerView.Adapter<NoteAdapter.NoteHolder>() {
        /**
         * The note texts are read once, when the adapter is created; later resource changes are
         * not picked up.
         */
        private val notes = context.getStringArrayResources(R.array.note_reactivity_series)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteHolder {
            return NoteHolder(parent)
        }

        override fun getItemCount() = notes.size

        /**
         * Each bind builds a fresh rounded drawable, so a recycled holder never keeps the previous
         * note's color.
         */
        override fun onBindViewHolder(holder: NoteHolder, position: Int) {
            holder.csvNoteText.text = notes[position]
            holder.vColor.background = GradientDrawable().apply {
                this.setColor(getColorNote(notes[position]))
                this.cornerRadius = context.getDimension(R.dimen.dm_16dp)
            }
        }

        /**
         * Matching is exact equality against the localized group labels; a note whose text differs
         * even slightly gets white.
         */
        private fun getColorNote(note: String) = when {
            note == context.getString(R.string.weak_metal) -> getColorWithType(TypeMetal.WEAK)
            note == context.getString(R.string.medium_metal) -> getColorWithType(TypeMetal.MEDIUM)
            note == context.getString(R.string.strong_metal) -> getColorWithType(TypeMetal.STRONG)
            else -> Color.WHITE
        }

        /**
         * Inflated with attachToRoot false, since RecyclerView attaches item views itself.
         */
        inner class NoteHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choice, parent, false)) {
            val csvNoteText: ChangeSizeTextView = itemView.findNotNull(R.id.item_choice_text)
            val vColor: View = itemView.findNotNull(R.id.item_choice_color_choice)
        }
    }
}
