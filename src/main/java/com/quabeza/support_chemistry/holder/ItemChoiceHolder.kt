/*
 * Inflates the item_choice row with the parent's context, without attaching it, and looks up its
 * text view, its item_choice_color_choice view and its parent layout once, so adapters such as
 * NotePHAdapter can set csvText without repeated lookups.
 */
package com.quabeza.support_chemistry.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class ItemChoiceHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choice, parent, false)) {
    var csvText: ChangeSizeTextView = itemView.findViewById(R.id.item_choice_text)
    var vColorChoice: View = itemView.findViewById(R.id.item_choice_color_choice)
    var lnParentItem: LinearLayoutCompat = itemView.findViewById(R.id.item_choice_ln_parent)
}
