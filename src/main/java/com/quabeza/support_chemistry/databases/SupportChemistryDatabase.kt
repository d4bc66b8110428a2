/*
 * Abstract Room database that exposes the element and equation DAOs, with a volatile nullable
 * instance slot in its companion.
 */
package com.quabeza.support_chemistry.databases

import androidx.room.RoomDatabase

import o5.ElementDao
import o5.EquationDao

abstract class SupportChemistryDatabase : RoomDatabase() {
    abstract fun elementDao(): ElementDao
    abstract fun equationDao(): EquationDao

    companion object {
        @Volatile
        private var instance: SupportChemistryDatabase? = null
    }


}
