/*
 * Shows a list of (string resource id, number) pairs as tappable rows: the first value is resolved
 * as notation text, the second is shown through toString. A tap forwards the view, the row
 * position and the pair to the supplied ItemOnClickListener. A row whose notation resource cannot
 * be resolved is hidden. setData replaces one entry in the shared list and rebinds only that row.
 */
package com.quabeza.support_chemistry.adapters

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class AtomicMassAdapter(
    val context: Context,
    private val mList: MutableList<Pair<Int, Number>>,
    private val mListener: ItemOnClickListener
) : RecyclerView.Adapter<AtomicMassAdapter.AtomicMassHolder>() {
    class AtomicMassHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_atomic_mass, parent, false)) {
        val csvNotation = itemView.findNotNull<ChangeSizeTextView>(R.id.item_mol_mass_csv_notation)
        val csvMass = itemView.findNotNull<ChangeSizeTextView>(R.id.item_mol_mass_csv_mass)
        val lnParent = itemView.findNotNull<LinearLayoutCompat>(R.id.item_mol_mass_ln_parent)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AtomicMassHolder {
        return AtomicMassHolder(parent)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: AtomicMassHolder, position: Int) {
        // A recycled holder may still be GONE from an earlier row whose resource failed, so
        // visibility is restored before binding.
        if (holder.lnParent.visibility == View.GONE) {
            holder.lnParent.visibility = View.VISIBLE
        }
        try {
            val data = mList[position]

            // setText(Int) treats data.first as a string resource id and throws
            // Resources.NotFoundException when no such resource exists, which the catch below
            // handles.
            holder.csvNotation.setText(data.first)
            holder.csvMass.text = data.second.toString()

            // The closure captures this bind's position and pair, and setData triggers a rebind,
            // so a replaced entry gets a fresh listener.
            holder.lnParent.setOnClickListener {
                mListener.onClickListener(it, position, data)
            }
        } catch (e: Resources.NotFoundException) {
            // The notation string resource is missing, so the row is hidden
            holder.lnParent.visibility = View.GONE
        }
    }

    /**
     * position must already be inside mList, or set throws IndexOutOfBoundsException. The list is
     * the one passed to the constructor, so the caller's list changes too.
     */
    fun setData(position: Int, data : Pair<Int, Number>) {
        mList.set(position, data)
        notifyItemChanged(position)
    }

}
