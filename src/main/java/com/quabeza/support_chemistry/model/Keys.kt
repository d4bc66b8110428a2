/*
 * Holds the app's shared constants: string keys for preferences and intent extras, integer codes
 * for screens and drawer actions, and database table names. Callers compare against these values,
 * so the string or number, not the constant's name, is what gets stored or matched.
 */
package com.quabeza.support_chemistry.model

object Keys {
    // *** [SUPPORT_KEY_SHARED_PREFERENCE] ***
    const val FORMAT_SIZE = "FORMAT_SIZE"
    const val THEME = "THEME"
    const val LANGUAGE_CODE = "LANGUAGE_CODE"
    const val SHARE_FORMAT_SIZE = "SHARE_FORMAT_SIZE"
    const val SHARE_THEME = "SHARE_THEME"
    const val SHARE_LANGUAGE_CODE = "SHARE_LANGUAGE_CODE"
    const val SHARE_CONDITION = "SHARE_CONDITION"
    const val SHARE_REMOVE_ALL = "SHARE_REMOVE_ALL"

    // *** [SUPPORT_KEY_EXTRA] ***
    const val CONDITION = "CONDITION"
    const val BUNDLE = "BUNDLE"
    const val CHEMICAL_EQUATION_DATABASE = "CHEMICAL_EQUATION_DATABASE"
    const val DATA_EQUATION = "DATA_EQUATION"
    const val ATOMIC_NUMBER = "ATOMIC_NUMBER"
    const val ATOMIC_MASS_DATABASE = "ATOMIC_MASS_DATABASE"
    const val DATA_CHEMICAL = "DATA_CHEMICAL"
    const val CHEMICAL_DATABASE = "CHEMICAL_DATABASE"
    /**
     * Unlike the other extra keys, this value carries a .db suffix, so it reads as a database file
     * name.
     */
    const val MARK_ID_DATABASE = "MARK_ID_DATABASE.db"
    const val SCREEN = "SCREEN"
    /**
     * The stored string is KEYBOARD_SCREEN, without the SUPPORT_ prefix of the constant name.
     */
    const val SUPPORT_KEYBOARD_SCREEN = "KEYBOARD_SCREEN"
    const val SUPPORT_SCREEN = "SUPPORT_SCREEN"

    // *** [SUPPORT_KEY_SWITCH_SCREEN] ***
    // -- ON SCREEN
    const val SEARCH_EQUATION_SCREEN = 1
    /**
     * Every screen and action code in this object is a distinct integer, so one when over them
     * selects a single branch.
     */
    const val SOLUBILITY_CHART_SCREEN = 2
    const val REACTIVITY_SERIES_SCREEN = 3

    // -- ON DRAWER
    // ---> SUPPORT TOOL
    const val ABOUT = 8
    const val PH_SCREEN = 9
    const val COLOR_INDICATOR_SCREEN = 16
    const val LIBRARY_EQUATION_SCREEN = 17
    const val LIBRARY_CHEMICAL_SCREEN = 19
    const val ATOMIC_MASS_SCREEN = 20

    // ---> SETTINGS
    const val BUG = 5
    const val FEED_BACK = 6
    const val CHANGE_LANGUAGE = 7

    // ---> ON SCREEN 1 (LIBRARY_EQUATION_SCREEN)
    const val EDIT_EQUATION_SCREEN = 21
    const val ADD_CHEMICAL_EQUATION_SCREEN = 24

    // ---> ON SCREEN 2 (LIBRARY_CHEMICAL_SCREEN)
    const val ADD_CHEMICAL_SCREEN = 22
    const val EDIT_CHEMICAL_SCREEN = 23

    const val DARK_THEME = 32
    const val TRANSLATE_LANGUAGE = 25

    // *** [TABLE_CHEMICAL_EQUATION_DATABASE] ***
    const val TABLE_CHEMICAL_EQUATION = "CHEMICAL_EQUATION"
    const val TABLE_USER_CHEMICAL_EQUATION = "USER_CHEMICAL_EQUATION"
    /**
     * These table names differ from their constant names, so SQL uses ID_CHEMICAL_EQUATION and
     * ITEM_REACTIVITY_SERIES.
     */
    const val TABLE_ID_CHEMICAL_EQUATION_DELETED = "ID_CHEMICAL_EQUATION"
    const val TABLE_REMOVE_ITEM_REACTIVITY_SERIES = "ITEM_REACTIVITY_SERIES"

    // *** [TABLE_CHEMICAL_DATABASE] ***
    const val TABLE_CHEMICAL = "CHEMICAL"
    const val TABLE_ATOMIC_MASS = "ATOMIC_MASS"
}
