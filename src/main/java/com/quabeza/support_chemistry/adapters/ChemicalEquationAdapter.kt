/*
 * Shows BaseChemicalEquation items in the ChemicalAdapter row layout, using the title when present
 * and formulaDisplay otherwise, and forwards clicks and long clicks. The backing list may be null:
 * the count is then zero, binding returns early, and add and remove are skipped. removeAll sets
 * the list to null, and getData returns the same list object rather than a copy.
 */
package com.quabeza.support_chemistry.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.interfaces.ItemOnLongClickListener
import com.quabeza.support_chemistry.model.chemical_equation.equation.BaseChemicalEquation

class ChemicalEquationAdapter(val context : Context, private var mList : MutableList<BaseChemicalEquation>?
                              , private val mListener : ItemOnClickListener, private val mLongClick : ItemOnLongClickListener) : RecyclerView.Adapter<ChemicalAdapter.ChemicalHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChemicalAdapter.ChemicalHolder {
        return ChemicalAdapter.ChemicalHolder(parent)
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ChemicalAdapter.ChemicalHolder, position: Int) {
        // A null list returns before binding; with getItemCount at zero this is not normally
        // reached.
        val data = mList?.get(position) ?: return
        // Visibility is set in both branches because a holder may last have shown the other case.
        if (data.title.isNullOrEmpty()) {
            holder.csvFormula.visibility = View.GONE
            holder.csvTitle.text = data.formulaDisplay
        } else {
            holder.csvFormula.visibility = View.VISIBLE
            holder.csvFormula.text = data.formulaDisplay
            holder.csvTitle.text = data.title
        }

        holder.lnParent.setOnClickListener {
            mListener.onClickListener(it, position, data)
        }

        holder.lnParent.setOnLongClickListener {
            mLongClick.onLongClickListener(it, position, data)
            true
        }
    }

    infix fun setData(list : MutableList<BaseChemicalEquation>?) {
        mList = list
        notifyDataSetChanged()
    }

    infix fun remove(equation : BaseChemicalEquation) {
        if (mList != null) {
            // mList is a mutable var, which Kotlin cannot smart-cast, hence the !!. Only the first
            // equal element is removed.
            mList!!.remove(equation)
            notifyDataSetChanged()
        }
    }

    fun addData(equation :BaseChemicalEquation) {
       // When the list is null the add is dropped, so after removeAll, setData must supply a list
       // before addData shows anything.
       if(mList != null) {
           mList!!.add(equation)
           notifyItemInserted(mList!!.size - 1)
       }
    }

    fun removeAll() {
        // This drops only the reference; the old list object keeps its items for anyone still
        // holding it.
        mList = null
        notifyDataSetChanged()
    }

    fun getData() : MutableList<BaseChemicalEquation>? {
        return mList
    }
}
