/*
 * Lists atomic masses and lets the user edit one in a dialog. onCreate gets the AtomicMassManager
 * instance and builds AtomicMassAdapter from its data, passing this fragment as the click
 * listener. onViewCreated registers the toolbar and attaches the adapter. A row click delivers a
 * Pair of a string resource id and its current number. The dialog parses the new text, writes it
 * through massManager.update and refreshes only that row on success.
 */
package com.quabeza.support_chemistry.fragments.support_tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.adapters.AtomicMassAdapter
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.manager.AtomicMassManager
import com.quabeza.support_chemistry.utils.toastError
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.toastLengthShort

class ChangeAtomicMassFragment : Fragment(), ItemOnClickListener {

    /**
     * massManager and mAdapter are set in onCreate, which runs before onViewCreated and before any
     * click, so the lateinit reads there find them initialized.
     */
    private lateinit var massManager: AtomicMassManager
    private lateinit var mAdapter: AtomicMassAdapter

    /**
     * Looked up in the current view on each access. The one access is in onViewCreated, after the
     * layout exists.
     */
    private val mRecyclerView: RecyclerView get() =
        findNotNull<RecyclerView>(R.id.all_recycler_view).apply {
            // Because this runs in the getter, every read of mRecyclerView installs a new vertical
            // layout manager.
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }

    /**
     * Resolved lazily on first access, which happens inside setSupportActionbar once the view
     * already exists.
     */
    private val mToolbar: Toolbar by lazy { findNotNull<Toolbar>(com.viet.periodic.table.R.id.all_toolbar) }

    /*
    * Override
    * */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        massManager = AtomicMassManager.getInstance(requireContext())
        // Built here rather than in onViewCreated, so the adapter and its data stay in the
        // fragment field when the view is recreated and are simply reattached.
        mAdapter = AtomicMassAdapter(requireContext(), massManager.getData(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.all_fragment_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSupportActionbar()

        mRecyclerView.adapter = mAdapter
    }

    private fun setSupportActionbar() {
        // Only an AppCompatActivity host gets the toolbar as its action bar; any other context is
        // left alone. context!! throws if the fragment is detached.
        when(context!!) {
            is AppCompatActivity -> {
                mToolbar.setTitle(R.string.atomic_mass)
                (context as AppCompatActivity).setSupportActionBar(
                    view!!.findViewById(R.id.all_toolbar)
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onClickListener(v: View?, position: Int, value: Any?) {
        // Anything but a Pair is ignored. A non-Int first element or a non-numeric second element
        // also falls through without opening a dialog.
        if (value !is Pair<*, *>) return

        when(val key = value.first) {
            is Int -> {
                when(val changeValue = value.second) {
                    is Number, is Int, is Double -> {
                        val dialog = MyDialog(requireContext()).apply {
                            // The same Int key serves as the string resource id for the dialog
                            // title and as the key passed to massManager.update.
                            setTitle(getString(key))
                            hideIcon()
                            setCancelDefault()
                        }
                        val text = dialog.createEditText(1, 1)
                        text.setText(changeValue.toString())

                        dialog.setOnClickRightButton {
                            try {
                                // Whole numbers are kept as Int, anything else is read as Double
                                val value = text.text.toString().let {
                                    try {
                                        // "12" parses as Int 12. "12.5" fails toInt and becomes
                                        // Double 12.5. "abc" fails both, and the outer catch shows
                                        // the number error toast while the dialog stays open for
                                        // another try.
                                        return@let it.toInt()
                                    }catch (e: NumberFormatException) {
                                        return@let it.toDouble()
                                    }
                                }

                                // A false result is turned into a NullPointerException, so it goes
                                // to the same handler, which shows the error toast and closes the
                                // dialog without refreshing the row.
                                if (massManager.update(key, value as Number))
                                    mAdapter.notifyItemChanged(position)
                                else
                                    throw NullPointerException("update fail")

                                // The dialog closes here only after a successful update; a parse
                                // error skips this line.
                                dialog.cancel()
                            }catch (e: NumberFormatException) {
                                requireContext().toastLengthShort(R.string.atomic_mass_enter_number_error)
                            }catch (e: NullPointerException) {
                                requireContext().toastError()
                                dialog.cancel()
                            }
                        }

                        dialog.show()
                    }
                }
            }
        }
    }

}
