/*
 * Shows periodic-table elements in a RecyclerView and narrows them by a text query matched against
 * one element property, chosen by mCondition, a string resource id. The displayed list,
 * subListElement, starts as a copy of aManager.listElement. The Filter builds a new list from the
 * manager's full list, and publishResults swaps it in, while resetData and setCondition restore
 * the full list. The same condition also picks the secondary text each row shows, and a tap
 * reports the element's atomic number to mListener.
 */
package com.quabeza.support_chemistry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.manager.periodic_table.PeriodicTableManager
import com.quabeza.support_chemistry.model.ElementPTable
import com.quabeza.support_chemistry.views.layouts.periodic.ElementPTableReductionLayout
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

import java.util.ArrayList

class SearchAtomicAdapter(
    private val context: Context,
    private val mListener: ItemOnClickListener,
    private var mCondition: Int,
    private val aManager: PeriodicTableManager
) : RecyclerView.Adapter<SearchAtomicAdapter.AtomicViewHolder>(), Filterable {

    /**
     * Mutable copy that the adapter displays and indexes by position; filtering and resetData
     * rewrite it in place and leave aManager.listElement untouched.
     */
    private val subListElement by lazy { ArrayList(aManager.listElement) }


    inner class AtomicViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_short_information_atomic, parent, false)
    ) {

        var txtName: ChangeSizeTextView =
            itemView.findViewById(R.id.item_short_information_atomic_csv_name)
        var txtShortInformation: ChangeSizeTextView =
            itemView.findViewById(R.id.item_short_information_atomic_sub_information)
        var elementPTableReduction: ElementPTableReductionLayout =
            itemView.findViewById(R.id.item_short_information_atomic_reduction)

        init {
            // The listener gets -1 as its position argument and the element's atomic number,
            // converted through its text form to an Int, as the third argument.
            itemView.setOnClickListener {
                // No position while the list reloads, so that tap is dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) mListener.onClickListener(
                    itemView, -1,
                    subListElement[adapterPosition].atomicNumber.toString().toInt()
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AtomicViewHolder {
        return AtomicViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return subListElement.size
    }

    override fun onBindViewHolder(holder: AtomicViewHolder, position: Int) {

        subListElement[position].also {
            holder.txtName.text = it.name
            holder.elementPTableReduction.setNotation(it.notation)
            holder.elementPTableReduction.setAtomicNumber(it.atomicNumber)

            // The electron-configuration condition is handled here because getSubInformation has
            // no branch for it and would fall back to showing the weight.
            if (mCondition == R.string.electron_configuration) {
                holder.txtShortInformation.text = it.electronFotmatted
            } else {
                holder.txtShortInformation.text = getSubInformation(it)
            }

            holder.elementPTableReduction.setBackgroundDrawableColor(
                PeriodicTableManager.getColorDefault(context, it))
        }
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Every query is matched against the manager's full list, not the current
             * subListElement, so shortening a query widens the results again.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                val filterList = ArrayList<ElementPTable>()

                // An empty query returns every element, giving the same list as resetData.
                if (charString.isEmpty()) {
                    filterList.addAll(aManager.listElement)
                } else {
                    aManager.listElement.forEach {
                        val itemFilter = getStringByConditions(it)
                        // Matching is a case-insensitive substring test: with condition
                        // R.string.name, the query "OX" keeps an element named "Oxygen".
                        if (itemFilter.lowercase().contains(charString.lowercase())) {
                            filterList.add(it)
                        }
                    }
                }

                val filterResult = FilterResults()
                filterResult.values = filterList
                return filterResult
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The list is cleared before the null check, so a null results object leaves the
                // list empty.
                subListElement.clear()
                (results?.values as Collection<ElementPTable>?)?.let {
                    subListElement.addAll(
                        it
                    )
                }
                // The whole list is refreshed because the filtered list can differ from the old
                // one in size and at any position.
                notifyDataSetChanged()
            }

        }
    }

    /**
     * Turns the field chosen by mCondition into text for matching; the trailing toString lets
     * numeric or other field types be compared as strings.
     */
    private fun getStringByConditions(element: ElementPTable): String {
        // throws if the current condition has no matching field
        return when (mCondition) {
            R.string.name -> element.name
            R.string.period -> element.period
            R.string.standard_atomic_weight -> element.weigh
            R.string.atomic_number -> element.atomicNumber
            R.string.notation -> element.notation
            R.string.year_discovery -> element.yearDiscovery
            R.string.discovery -> element.discovery
            R.string.group -> element.groupToString
            R.string.electronegativity -> element.electronegativity
            R.string.electrons_per_shell -> element.electronsPerShell
            R.string.cas_number -> element.casNumber
            R.string.phase -> element.phase
            R.string.oxidation_states -> element.oxidationStates
            R.string.electron_configuration -> element.electronFotmatted.toString()
            else -> throw NullPointerException("haven't condition")
        }.toString()
    }


    /**
     * Chooses the second line of a row. Period gets the localized period label as a prefix, and
     * every condition without its own branch, such as name, atomic number or notation, shows the
     * weight label followed by the weight.
     */
    private fun getSubInformation(element: ElementPTable): CharSequence {
        return when (mCondition) {
            R.string.period -> context.getString(R.string.period) + ": " + element.period
            R.string.year_discovery -> element.yearDiscovery
            R.string.discovery -> element.discovery
            R.string.group -> element.groupToString
            R.string.electronegativity -> element.electronegativity
            R.string.electrons_per_shell -> element.electronsPerShell
            R.string.cas_number -> element.casNumber
            R.string.phase -> element.phase
            R.string.oxidation_states -> element.oxidationStates
            else -> context.getString(R.string.weight) + ": " + element.weigh
        }
    }

    /**
     * Drops any filter result and shows the full element list again.
     */
    fun resetData() {
        subListElement.clear()
        subListElement.addAll(aManager.listElement)
        notifyDataSetChanged()
    }

    /**
     * Changing the condition resets the list, so results filtered under the old property are not
     * left on screen; a new search must run to filter by the new one.
     */
    fun setCondition(condition: Int) {
        mCondition = condition
        resetData()
    }
}
