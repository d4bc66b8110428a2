/*
 * Callbacks for stepping to the next or previous element, plus a nested handler for support-menu
 * actions.
 */
package com.quabeza.support_chemistry.interfaces

import android.view.View

interface OnChangeAtomicListener {
    interface OnClickListenerSupport{
        fun connectWikipedia()
        fun reportBug()
        fun optionFormatSize()
        fun onSelected(v: View)
    }
    fun onNext(atomicNumber: Int)
    fun onBack(atomicNumber: Int)
}
