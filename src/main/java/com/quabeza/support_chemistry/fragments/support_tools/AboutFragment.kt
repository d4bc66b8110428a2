/*
 * Shows an about screen with a version label and a vertical list of link labels, and tapping a
 * label passes its link to connectWed. onViewCreated runs setVersion and setLink once the layout
 * from onCreateView exists. LinkAdapter holds a fixed table of label and link string resource ids.
 * LinkHolder inflates one row and resolves its text view once.
 */
package com.quabeza.support_chemistry.fragments.support_tools

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.utils.connectWed
import com.quabeza.support_chemistry.utils.extensions.findNotNull

class AboutFragment : Fragment() {

    /*
    * Override
    * */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it; container only supplies layout params, and
        // the fragment adds the view itself.
        return LayoutInflater.from(context)
            .inflate(R.layout.about_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both steps look up views in the inflated layout, so they must run after onCreateView has
        // returned it.
        setVersion()
        setLink()
    }

    private fun setVersion() {
        findNotNull<AppCompatTextView>(R.id.about_app_version).text = "Version: 2.0.0 - release free"
    }

    private fun setLink() {
        findNotNull<RecyclerView>(R.id.all_recycler_view)
            .apply {
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
                // The adapter keeps this context and uses it in every row's click handler, both to
                // resolve the link string and as the first argument to connectWed.
                adapter = LinkAdapter(requireContext())
            }
    }

    private class LinkAdapter(val context: Context) : RecyclerView.Adapter<LinkHolder>() {

        /**
         * Each pair maps a label resource to a link resource. The array order is the row order,
         * and getItemCount returns its size, so the list has five rows.
         */
        private val sources = arrayOf(
            R.string.about_chemical_element_image to R.string.link_chemical_element_image,
            R.string.about_emission_spectrum to R.string.link_emission_spectrum,
            R.string.about_group_periodic to R.string.link_group_periodic,
            R.string.about_indicator to R.string.link_indicator,
            R.string.about_reactivity_series to R.string.link_reactivity_series
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkHolder = LinkHolder(parent)

        override fun onBindViewHolder(holder: LinkHolder, position: Int) {
            val pair = sources[position]
            holder.txtLink.apply {
                setText(pair.first)
                setOnClickListener {
                    // The link id is turned into text only when the row is clicked, not when it is
                    // bound.
                    connectWed(this@LinkAdapter.context, this@LinkAdapter.context.getString(pair.second))
                }
            }
        }

        override fun getItemCount(): Int = sources.size

    }

    class LinkHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_link_information, parent, false)
    ) {
        /**
         * Resolved once per holder, so rebinding a recycled row only replaces its text and click
         * listener.
         */
        val txtLink = itemView.findNotNull<AppCompatTextView>(R.id.item_link)
    }

}
