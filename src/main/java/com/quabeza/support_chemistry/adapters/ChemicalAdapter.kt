/*
 * Lists Chemical items, titling each row with its name or, when there is no name, with a "formula:
 * recipe" label and the second line hidden. Taps and long presses go to the two listeners with the
 * row position and the Chemical. addChemical appends, remove deletes by equality and setData swaps
 * the whole backing list; each then notifies RecyclerView so rows rebind. ChemicalHolder is also
 * reused by ChemicalEquationAdapter.
 */
package com.quabeza.support_chemistry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.interfaces.ItemOnLongClickListener
import com.quabeza.support_chemistry.model.chemical_equation.Chemical
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class ChemicalAdapter (val context : Context, private var mList : MutableList<Chemical>
                       , private val mListener : ItemOnClickListener, private val mLongListener : ItemOnLongClickListener)
: RecyclerView.Adapter<ChemicalAdapter.ChemicalHolder>() {
    /**
     * Inflates item_chemical with attachToRoot false, since RecyclerView attaches the row itself.
     */
    class ChemicalHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chemical, parent, false)) {
        val csvTitle = itemView.findNotNull<ChangeSizeTextView>(R.id.item_chemical_csv_name)
        val csvFormula = itemView.findNotNull<ChangeSizeTextView>(R.id.item_chemical_csv_formula)
        val lnParent = itemView.findNotNull<LinearLayoutCompat>(R.id.item_chemical_ln_parent)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChemicalHolder {
        return ChemicalHolder(parent)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ChemicalHolder, position: Int) {
        val data = mList[position]

        // The label is the chemical_formula string, then ": ", then originalRecipe; for example, a
        // label X and recipe H2O give "X: H2O".
        val stringFormulaBuilder = StringBuilder(context.getString(R.string.chemical_formula))
        stringFormulaBuilder.append(": ").append(data.originalRecipe)

        // With a null or empty name the label becomes the title. Otherwise the name is the title
        // and the label moves to the second line. Both branches set visibility because a holder
        // can be recycled between the two cases.
        if (data.name.isNullOrEmpty()) {
            holder.csvTitle.text = stringFormulaBuilder
            if (holder.csvFormula.visibility != View.GONE) {
                holder.csvFormula.visibility = View.GONE
            }
        } else {
            holder.csvTitle.text = data.name
            holder.csvFormula.text = stringFormulaBuilder
            if (holder.csvFormula.visibility == View.GONE) {
                holder.csvFormula.visibility = View.VISIBLE
            }
        }
        holder.lnParent.setOnClickListener {
            mListener.onClickListener(it, position, data)
        }
        holder.lnParent.setOnLongClickListener {
            mLongListener.onLongClickListener(it, position, data)
            // Returning true consumes the long press, so a normal click is not also delivered for
            // it.
            true
        }
    }

    fun addChemical(chemical: Chemical) {
        mList.add(chemical)
        // The new item is last, so after the add its index is size - 1; for example, two items
        // become three and index 2 is reported as inserted.
        notifyItemInserted(mList.size - 1)
    }

    fun remove(chemical: Chemical) {
        mList.remove(chemical)
        // Only the first equal Chemical is removed, and nothing changes if none matches. A full
        // refresh is used because the removed index is not tracked.
        notifyDataSetChanged()
    }

    fun setData(list: MutableList<Chemical>) {
        // The new list is kept by reference, so later addChemical and remove calls also change the
        // caller's list.
        mList = list
        notifyDataSetChanged()
    }
}
