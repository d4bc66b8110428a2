/*
 * Callback with no arguments, named for a change of language.
 */
package com.quabeza.support_chemistry.interfaces

interface OnListenerChangeLanguage {
    fun onChangeLanguage()
}
