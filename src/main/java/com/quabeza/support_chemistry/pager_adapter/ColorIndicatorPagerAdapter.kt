/*
 * Serves IndicatorFragment pages and their title strings to a view pager from two parallel lists
 * filled by addFragment. getItem, getPageTitle and getCount all read those lists by position, and
 * addFragment does not call notifyDataSetChanged.
 */
package com.quabeza.support_chemistry.pager_adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.quabeza.support_chemistry.fragments.support_tools.ph.IndicatorFragment

class ColorIndicatorPagerAdapter(val context: Context, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val listFragment = ArrayList<IndicatorFragment>()
    /**
     * String resource ids, one for each fragment at the same index; addFragment appends to both
     * lists so the indices stay aligned.
     */
    private val listTitle = ArrayList<Int>()

    override fun getItem(position: Int): Fragment {
        return listFragment[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(listTitle[position])
    }

    override fun getCount(): Int {
        return listFragment.size
    }

    fun addFragment(fragment: IndicatorFragment, title: Int) {
        listFragment.add(fragment)
        listTitle.add(title)
    }
}
