/*
 * Displays the reactivity series as a vertical list, with a help menu item that opens a note
 * dialog. One lazily created ReactivitySeriesManager feeds both the list adapter built in onCreate
 * and the note list in showNote. onViewCreated registers the toolbar as the action bar and then
 * attaches the adapter to the recycler view.
 */
package com.quabeza.support_chemistry.fragments.support_tools

import android.os.Bundle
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
import com.quabeza.support_chemistry.adapters.ReactivitySeriesAdapter
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.manager.ReactivitySeriesManager
import com.quabeza.support_chemistry.utils.extensions.findNotNull

class ReactivitySeriesFragment : Fragment() {

    /*
    * Companion
    * */

    companion object {
        @JvmStatic
        val TAG = "REACTIVITY_SERIES_FRAGMENT"
    }

    /*
    * Values
    * */

    private val rsManager by lazy { ReactivitySeriesManager(context!!) }

    private lateinit var adapterReactivitySeries: ReactivitySeriesAdapter

    /**
     * Looked up through findNotNull on every read; show reads it once inside its with block.
     */
    private val mRecyclerView: RecyclerView get() = findNotNull<RecyclerView>(R.id.all_recycler_view)

    /*
    * Override
    * */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed for onCreateOptionsMenu to be called, which is what makes the help item appear.
        setHasOptionsMenu(true)
        // This is the first read of rsManager, so the lazy manager is created here; context!!
        // throws if the fragment is not attached.
        adapterReactivitySeries = ReactivitySeriesAdapter(context!!, rsManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.all_fragment_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setSupportActionbar()
        show()
    }

    private fun setSupportActionbar() {
        when (context!!) {
            is AppCompatActivity -> {
                // The title is set on the toolbar before it becomes the support action bar, and
                // only an AppCompatActivity host reaches this branch.
                view!!.findViewById<Toolbar>(R.id.all_toolbar).setTitle(R.string.support_tools_reactivity_series)
                (context as AppCompatActivity).setSupportActionBar(
                    view!!.findViewById(R.id.all_toolbar)
                )
            }
        }
    }

    private fun show() {
        with(mRecyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ReactivitySeriesFragment.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

            adapter = adapterReactivitySeries
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds the help item to the menu before the base call.
        inflater.inflate(R.menu.menu_all_help_user, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.mn_all_help_user_question_mark -> showNote()
        }

        // Returns true for every item, so any selection counts as handled here, not only the help
        // item.
        return true
    }

    private fun showNote() {
        MyDialog(requireContext()).apply {
            // The note list comes from the same manager instance that backs the rows.
            createVerticalList(R.string.note, -1, rsManager.getNoteAdapter())
            setCancelDefault()
        }.show()
    }
}
