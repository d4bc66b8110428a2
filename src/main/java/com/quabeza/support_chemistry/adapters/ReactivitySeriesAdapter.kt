/*
 * Shows the reactivity series held by rsManager as a list, one row per member, in the order
 * rsManager gives by index.
 */
package com.quabeza.support_chemistry.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.holder.ItemShortInformationAtomicHolder
import com.quabeza.support_chemistry.manager.ReactivitySeriesManager
import com.quabeza.support_chemistry.model.ElementReactivitySeries

class ReactivitySeriesAdapter(
    val context: Context,
    private val rsManager: ReactivitySeriesManager
): RecyclerView.Adapter<ItemShortInformationAtomicHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemShortInformationAtomicHolder(context, parent)

    override fun getItemCount() = rsManager.getCount()

    override fun onBindViewHolder(holder: ItemShortInformationAtomicHolder, position: Int) {
        val element: ElementReactivitySeries = rsManager.getMemberSeriesIndex(position)

        // notation fills the name field and name fills the short-information field; the reduced
        // element tile shows the ion instead, hides its atomic-number text and takes its
        // background colour from rsManager by the element's type.
        holder.csvName.setText(element.notation)
        holder.csvShortInformation.setText(element.name)

        holder.elementPTableReduction.apply {
            setNotation(element.ion)
            txtANumber.visibility = View.GONE
            setBackgroundDrawableColor(rsManager.getColorWithType(element.type))
        }

        holder.lnParent.setOnClickListener {

        }
    }
}
