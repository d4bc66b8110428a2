/*
 * Shows a fixed array of ColorIndicator entries, and each row takes one of two forms within the
 * same layout. An information row holds only text. A colour row holds a swatch, the environment,
 * the colour name and an optional pH-meter line. Each bind sets the visibility of every view,
 * since a holder is recycled between the two forms. Text and colour come from resource ids held in
 * the ColorIndicator fields.
 */
package com.quabeza.support_chemistry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.model.ColorIndicator
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class ColorIndicatorAdapter(val context: Context, private val array : Array<ColorIndicator>) : RecyclerView.Adapter<ColorIndicatorAdapter.IndicatorHolder>() {
    class IndicatorHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_indicator, parent, false)) {
        val vColor = itemView.findNotNull<View>(R.id.item_indicator_view_color_ph)
        val csvEvironment = itemView.findNotNull<ChangeSizeTextView>(R.id.item_indicator_csv_environment)
        val csvNameColor = itemView.findNotNull<ChangeSizeTextView>(R.id.item_indicator_csv_name_color)
        val csvInformation = itemView.findNotNull<ChangeSizeTextView>(R.id.item_indicator_csv_ph_meter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorHolder {
       return IndicatorHolder(parent)
    }

    override fun onBindViewHolder(holder: IndicatorHolder, position: Int) {
        val data = array[position]

        // -1 means there is no information text; any other value is used as a string resource id,
        // and the row then shows only that text.
        if (data.information != -1) {
            holder.vColor.visibility = View.GONE
            holder.csvEvironment.visibility = View.GONE
            holder.csvNameColor.visibility = View.GONE
            holder.csvInformation.visibility = View.VISIBLE
            holder.csvInformation.setText(data.information)
        } else {
            // data.color is a colour resource id resolved against the adapter's context, not a raw
            // ARGB value.
            holder.vColor.setBackgroundColor(ContextCompat.getColor(context, data.color))
            holder.csvEvironment.setText(data.environment)
            holder.csvNameColor.setText(data.nameColor)
            // A null PHMeter hides the extra line; otherwise its resource is shown in the same
            // csvInformation view that information rows use.
            if (data.PHMeter != null) {
                holder.csvInformation.visibility = View.VISIBLE
                holder.csvInformation.setText(data.PHMeter)
            } else {
                holder.csvInformation.visibility = View.GONE
            }
            // Restored here because the holder may last have shown an information row with these
            // views hidden.
            holder.vColor.visibility = View.VISIBLE
            holder.csvEvironment.visibility = View.VISIBLE
            holder.csvNameColor.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return array.size
    }
}
