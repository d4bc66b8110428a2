/*
 * Shows a fixed pH scale from 0 to 14 as a list, one row per entry in levels. Each row shows its
 * level number on a per-level background shape and its hydrogen ion concentration as a power of
 * ten.
 */
package com.quabeza.support_chemistry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.model.LevelScalePH
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class ScalePHAdapter(val context: Context): RecyclerView.Adapter<ScalePHAdapter.ScaleHolder>() {
    /**
     * Inflates item_scale_ph without attaching it to parent, since RecyclerView attaches rows
     * itself, and looks up both text views once per holder.
     */
    class ScaleHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_scale_ph, parent, false)
    ) {
        val csvLevel: ChangeSizeTextView = itemView.findNotNull(R.id.item_scale_ph_csv_level)
        val csvIndexH: ChangeSizeTextView = itemView.findNotNull(R.id.item_scale_ph_csv_index_h_plus)
    }

    /**
     * Each entry holds the pH label, a background drawable and the exponent text built from
     * Unicode superscripts, so pH 3 reads 10⁻³, following [H+] = 10^-pH. Entry 0 shows "?" instead
     * of an exponent.
     */
    private val levels =
        arrayOf(
            LevelScalePH("0", R.drawable.shape_ph0, "?"),

            LevelScalePH("1", R.drawable.shape_ph1, "10\u207B\u00B9"),
            LevelScalePH("2", R.drawable.shape_ph2, "10\u207B\u00B2"),
            LevelScalePH("3", R.drawable.shape_ph3, "10\u207B\u00B3"),
            LevelScalePH("4", R.drawable.shape_ph4, "10\u207B\u2074"),
            LevelScalePH("5", R.drawable.shape_ph5, "10\u207B\u2075"),
            LevelScalePH("6", R.drawable.shape_ph6, "10\u207B\u2076"),
            LevelScalePH("7", R.drawable.shape_ph7, "10\u207B\u2077"),
            LevelScalePH("8", R.drawable.shape_ph8, "10\u207B\u2078"),
            LevelScalePH("9", R.drawable.shape_ph9, "10\u207B\u2079"),


            LevelScalePH("10", R.drawable.shape_ph10, "10\u207B\u00B9\u2070"),
            LevelScalePH("11", R.drawable.shape_ph11, "10\u207B\u00B9\u00B9"),
            LevelScalePH("12", R.drawable.shape_ph12, "10\u207B\u00B9\u00B2"),
            LevelScalePH("13", R.drawable.shape_ph13, "10\u207B\u00B9\u00B3"),
            LevelScalePH("14", R.drawable.shape_ph14, "10\u207B\u00B9\u2074")
        )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ScaleHolder(parent)

    override fun onBindViewHolder(holder: ScaleHolder, position: Int) {
        val levelChose = levels[position]
        holder.csvLevel.text = levelChose.pH
        holder.csvLevel.setBackgroundResource(levelChose.color)
        // The superscript plus turns the label into [H⁺], so row 7 shows [H⁺] = 10⁻⁷.
        holder.csvIndexH.text = "[H\u207A] = ${levelChose.logH}"
    }

    override fun getItemCount() = levels.size

}
