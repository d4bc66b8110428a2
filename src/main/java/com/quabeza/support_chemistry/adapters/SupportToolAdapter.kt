/*
 * Lists support tools, each row built from an ItemSupportTool with a title, an optional icon and
 * an itemId that also serves as the view type. Rows with id Keys.DARK_THEME get a holder with a
 * visible switch that updates MyTheme.isDarkTheme, notifies mListener and stores the choice
 * through putBooleanShareReferences. Other rows with an id other than -1 report their id on tap,
 * and rows with id -1 take no clicks. Because holders are recycled, binding sets the icon view,
 * enabled state and click listener afresh for every row.
 */
package com.quabeza.support_chemistry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.model.ItemSupportTool
import com.quabeza.support_chemistry.model.Keys
import com.quabeza.support_chemistry.utils.MyTheme
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.putBooleanShareReferences

class SupportToolAdapter(
    val context: Context,
    private var items: List<ItemSupportTool>,
    private val mListener: ItemOnClickListener
) :
    RecyclerView.Adapter<SupportToolAdapter.SupportToolHolder>() {

    /**
     * The switch is hidden unless isSwitch is set. Only the view type DARK_THEME creates a holder
     * with a visible switch.
     */
    class SupportToolHolder(parent: ViewGroup, isSwitch: Boolean = false) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_support_tools, parent, false)
    ) {
        val iconTool: AppCompatImageView =
            itemView.findNotNull(R.id.item_support_tools_img_icon_tool)
        val titleTool: AppCompatTextView =
            itemView.findNotNull(R.id.item_support_tools_csv_title_tool)
        val parent: LinearLayoutCompat =
            itemView.findNotNull(R.id.item_support_tools_ln_parent)
        var switch: SwitchCompat = itemView.findNotNull(R.id.item_support_tools_swc_mode)

        init {
            if (!isSwitch)
                switch.visibility = View.GONE
        }

    }

    /**
     * Only DARK_THEME gets the holder with the switch; every other id, including -1, gets the
     * plain one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupportToolHolder {
        return if (viewType == Keys.DARK_THEME)
            SupportToolHolder(parent, true) else SupportToolHolder(
            parent
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SupportToolHolder, position: Int) {
        items[position].also {
            holder.titleTool.setText(it.itemTitle)
            // An icon of -1 means no icon, so the image view is taken out of the row layout.
            if (it.icon == -1) {
                holder.parent.removeView(holder.iconTool)
            } else {
                // A recycled holder may have lost its icon view to an item without one.
                if (holder.iconTool.parent == null) holder.parent.addView(holder.iconTool, 0)
                holder.iconTool.setImageResource(it.icon)
            }

            if (it.itemId == Keys.DARK_THEME) {
                val swch = holder.switch
                // The switch is set only when the stored theme is dark; a null or false value
                // leaves its current state. It is set before the listener below is attached, so
                // this binding's listener is not called for it.
                if (MyTheme.isDarkTheme == true) {
                    swch.isChecked = MyTheme.isDarkTheme ?: false
                }

                swch.setOnCheckedChangeListener { _, isChecked ->
                    MyTheme.isDarkTheme = isChecked
                    // position is the one captured at bind time, and the third argument is the new
                    // checked state rather than an item id.
                    mListener.onClickListener(null, position, isChecked)
                    context.putBooleanShareReferences(
                        "SHARE_THEME",
                        "THEME",
                        isChecked
                    )
                }
                // The row itself is disabled so that only the switch reacts to taps.
                holder.parent.isEnabled = false
                holder.parent.setOnClickListener(null)
            } else {
                if (it.itemId != -1) {
                    holder.parent.isEnabled = true
                    // Each tap passes the bound position and the item's id to the listener.
                    holder.parent.setOnClickListener { _ ->
                        mListener.onClickListener(null, position, it.itemId)
                    }
                } else {
                    // The listener must be cleared because a recycled holder may still carry one
                    // from a clickable item.
                    holder.parent.isEnabled = false
                    holder.parent.setOnClickListener(null)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The item id is the view type, so DARK_THEME selects the switch layout.
        return items[position].itemId
    }
}
