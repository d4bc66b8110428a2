/*
 * Shows a pH scale list in a vertical RecyclerView and a help dialog with three pH notes. onCreate
 * builds the ScalePHAdapter and turns on the options menu. onViewCreated then installs the toolbar
 * and attaches that adapter to the list, and any menu item opens the dialog. The adapter is kept
 * for the fragment's lifetime, while the toolbar and the list are looked up again in each new
 * view. NotePHAdapter feeds the dialog from a fixed array that is built when the adapter is
 * constructed.
 */
package com.quabeza.support_chemistry.fragments.support_tools.ph

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.adapters.ScalePHAdapter
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.holder.ItemChoiceHolder
import com.quabeza.support_chemistry.utils.extensions.findNotNull

class ScalePHFragment : Fragment() {

    private lateinit var mAdapter: ScalePHAdapter
    /**
     * Looked up in the current view on each read. The one read is in onViewCreated after the
     * layout is inflated, so the layout manager setup runs once per view.
     */
    private val mRecyclerView: RecyclerView get() =
        findNotNull<RecyclerView>(R.id.all_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = (LinearLayoutManager.VERTICAL)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked and the help menu is never
        // inflated.
        setHasOptionsMenu(true)
        // Created once per fragment instance, so each view created later reattaches the same
        // adapter.
        mAdapter = ScalePHAdapter(requireContext())
    }
    private fun setupSupportActionBar() {
        val toolbar: Toolbar = findNotNull(com.viet.periodic.table.R.id.all_toolbar)
        toolbar.setTitle(R.string.ph_meter)
        // The toolbar becomes the action bar only when the host context is an AppCompatActivity;
        // otherwise it just shows its title.
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).setSupportActionBar(toolbar)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here, because the fragment manager adds it to the container
        // itself.
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.all_fragment_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSupportActionBar()
        mRecyclerView.adapter = mAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_all_help_user, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Every selected item, whatever its id, opens the note dialog, and returning true marks
        // the event as handled.
        displayNotePH()
        return true
    }

    private fun displayNotePH(){
        MyDialog(requireContext()).apply {
            createVerticalList(R.string.note, -1, NotePHAdapter(requireContext()))
            setCancelDefault()
        }.show()
    }

    private class NotePHAdapter(val context: Context) : RecyclerView.Adapter<ItemChoiceHolder>(){
        /**
         * Three fixed rows in acid, neutral and alkaline order; getItemCount returns 3, so
         * onBindViewHolder positions run from 0 to 2.
         */
        private val notes = arrayOf(
            formatTitleNote(R.string.ph_acid).append("PH < 7; [H⁺] > [OH⁻]"),
            formatTitleNote(R.string.ph_neutral).append("pH = 7;  [H⁺] = [OH⁻]"),
            formatTitleNote(R.string.ph_alkakine).append("pH > 7;  [H⁺] < [OH⁻]")
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemChoiceHolder =
            ItemChoiceHolder(parent)
        override fun onBindViewHolder(holder: ItemChoiceHolder, position: Int) {
            holder.csvText.text = notes[position]
        }
        override fun getItemCount(): Int = notes.size

        private fun formatTitleNote(idString: Int):SpannableStringBuilder{
            val str = SpannableStringBuilder(context.getString(idString))
                .append(": ")
            // Both spans run from 0 to the length at this point, so they cover the title plus ":
            // "; for a 4-character title that is 0 to 6.
            str.setSpan(StyleSpan(Typeface.BOLD), 0, str.length, 0)
            str.setSpan(RelativeSizeSpan(1.1f), 0, str.length, 0)
            return str
        }
    }
}
