/*
 * Builds one ElementPTableLayout for each atomic number from 1 to 118, using data from the
 * PeriodicTableManager instance. It can then pick views out of that list by atomic number.
 */
package com.quabeza.support_chemistry.views.layouts.periodic

import android.content.Context
import android.view.View
import com.quabeza.support_chemistry.manager.periodic_table.PeriodicTableManager

class ViewElementPTableFactory(val context: Context) {
    private val aManager by lazy {
        PeriodicTableManager.getInstance(context)
    }

    /**
     * The five ranges join into one unbroken run from 1 to 118, so index i holds element i+1.
     * getViewByIndexes relies on this order.
     */
    fun getAllViewPTableDefault(): List<View> {
        val lst = ArrayList<View>()
        lst.addAll(createViewElementPTable(1..57))
        lst.addAll(createViewElementPTable(58..71))
        lst.addAll(createViewElementPTable(72..89))
        lst.addAll(createViewElementPTable(90..103))
        lst.addAll(createViewElementPTable(104..118))
        return lst
    }

    private fun createViewElementPTable(index: IntRange): List<View> {
        val lst = ArrayList<View>()
        for (i in index)
            lst.add(createElementView(i))
        return lst
    }

    /**
     * Atomic number n maps to index n-1; for example, 8 reads index 7. A number outside
     * 1..sourceView.size throws. The returned entries are the same view objects as in sourceView.
     */
    fun getViewByIndexes(sourceView: List<View>, aNumbers: IntArray): List<View> {
        val lst = ArrayList<View>()
        for (number in aNumbers) {
            lst.add(sourceView[number - 1])
        }
        return lst
    }

    private fun createElementView(atomicNumber: Int): View {
        val atomic = aManager.getAtomic(atomicNumber)
        return ElementPTableLayout(context, atomic)
    }
}
