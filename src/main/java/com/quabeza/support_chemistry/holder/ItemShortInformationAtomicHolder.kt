/*
 * Holds the views of one item_short_information_atomic row. The layout is inflated with the given
 * context into the parent without attaching it. Four child views are found with findNotNull once,
 * in the constructor, so binding code reads these fields directly instead of searching the row
 * again.
 */
package com.quabeza.support_chemistry.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.views.layouts.periodic.ElementPTableReductionLayout
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

/**
 * The caller's context, not parent.context, supplies the inflater, so the row is inflated with
 * that context's theme.
 */
class ItemShortInformationAtomicHolder(context: Context, parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(context).inflate(R.layout.item_short_information_atomic, parent, false)
){
    val elementPTableReduction : ElementPTableReductionLayout =
        itemView.findNotNull(R.id.item_short_information_atomic_reduction)
    val csvName : ChangeSizeTextView =
        itemView.findNotNull(R.id.item_short_information_atomic_csv_name)
    val csvShortInformation : ChangeSizeTextView =
        itemView.findNotNull(R.id.item_short_information_atomic_sub_information)
    val lnParent : LinearLayoutCompat =
        itemView.findNotNull(R.id.item_short_information_atomic_ln_parent)
}
