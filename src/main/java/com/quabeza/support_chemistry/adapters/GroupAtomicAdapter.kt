/*
 * Binds an array of group names as a single-choice list: the row at index condition is shaded and
 * disabled, and each row shows a colour swatch for its group. Tapping a row moves condition there,
 * tells mListener and redraws the old and new rows.
 */
package com.quabeza.support_chemistry.adapters

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.holder.ItemChoiceHolder
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.manager.periodic_table.PeriodicTableManager

class GroupAtomicAdapter(
    private var activity: Activity,
    private var listGroup: Array<String>,
    private var condition: Int,
    private val mListener: ItemOnClickListener
) : RecyclerView.Adapter<ItemChoiceHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemChoiceHolder(parent)

    override fun getItemCount() = listGroup.size

    override fun onBindViewHolder(holder: ItemChoiceHolder, position: Int) {
        // Rows are recycled, so both branches reset background and enabled state; a disabled
        // selected row ignores further taps. If condition matches no position, no row is shaded.
        if (condition == position) {
            holder.lnParentItem.background =
                ColorDrawable(ContextCompat.getColor(activity, R.color.black26000))
            holder.lnParentItem.isEnabled = false
        } else {
            holder.lnParentItem.background = ColorDrawable(Color.TRANSPARENT)
            holder.lnParentItem.isEnabled = true
        }
        holder.csvText.text = listGroup[position]
        // The default group is matched by its localized label and gets a fixed drawable; other
        // groups get a rounded swatch coloured through PeriodicTableManager.
        if (listGroup[position] == activity.getString(R.string.default_group)) {
            holder.vColorChoice.setBackgroundResource(R.drawable.item_single_choice_shape_color_click)
        } else {
            holder.vColorChoice.background = GradientDrawable().apply {
                setColor(
                    ContextCompat.getColor(
                        activity,
                        PeriodicTableManager.getColorGroupByCondition(activity, listGroup[position])
                    )
                )
                cornerRadius = activity.resources.getDimension(R.dimen.dm_16dp)
            }
        }
        holder.lnParentItem.setOnClickListener {
            // Redraw the old row while condition still holds its index; the listener then receives
            // position twice, because condition is already updated.
            notifyItemChanged(condition)
            condition = position
            mListener.onClickListener(it, position, condition)
            notifyItemChanged(condition)
        }
    }
}
