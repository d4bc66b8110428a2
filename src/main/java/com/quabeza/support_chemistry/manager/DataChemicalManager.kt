/*
 * Caches chemicals from one database table in a map keyed by id, with lookup, text filtering, id
 * creation and observer callbacks around it. Table writes and map edits are separate calls:
 * insert, update and deleteData touch only the table, while addChemical and remove touch only the
 * map. A caller changing a chemical therefore does both and then calls a notify method.
 */
package com.quabeza.support_chemistry.manager

import android.content.Context
import com.quabeza.support_chemistry.databases.ChemicalDatabase
import com.quabeza.support_chemistry.model.chemical_equation.Chemical
import java.util.UUID

class DataChemicalManager private constructor(val context: Context) {

    companion object {
        private var instance: DataChemicalManager? = null

        @JvmStatic
        fun getInstance(context: Context): DataChemicalManager {
            if (instance == null) instance = DataChemicalManager(context.applicationContext)
            return instance!!
        }

        @JvmStatic
        fun getDatabase(context: Context): ChemicalDatabase {
            return ChemicalDatabase(context, "CHEMICAL")
        }
    }

    private lateinit var mData: HashMap<String, Chemical>
    private val mDatabase: ChemicalDatabase = getDatabase(context)

    /**
     * Runs after mDatabase is set, which createData needs; mData is lateinit and has no value
     * before this.
     */
    init {
        createData()
    }

    /**
     * Returns a fresh copy on each call, so changing the list leaves the map alone.
     */
    fun getData(): MutableList<Chemical> = mData.values.toMutableList()

    val isEmpty get() = mData.isEmpty()

    fun getValue(idChemical: String?): Chemical? {
        return if(idChemical != null) mData[idChemical] else null
    }

    fun createData() {
        // Replaces the whole map with the table contents, dropping anything added only through
        // addChemical.
        mData = mDatabase.getData()
    }

    fun createNewId(): String {
        var id = UUID.randomUUID().toString()
        // Regenerates until no existing key matches, checking every entry of the map.
        while (mData.any { it.key == id }) {
            id = UUID.randomUUID().toString()
        }
        return id
    }

    fun getDatabase() = mDatabase

    fun insert(chemical: Chemical): Boolean {
        return mDatabase.insert(chemical.id, chemical.name, chemical.originalRecipe, chemical.mass, chemical.other)
    }

    fun deleteData(chemical: Chemical): Boolean {
        return mDatabase.delete(chemical)
    }

    fun update(id: String, name: String?, formula: String?, mass: String?, other: String?) : Boolean
            = mDatabase.update(id, name, formula, mass, other)

    fun remove(chemical: Chemical) { mData.remove(chemical.id) }

    fun filterWithText(text: String): MutableList<Chemical> {
        // Filter the data based on the input text
        val filteredData = mData.filterValues { it.contain(text) }
        return filteredData.values.toMutableList()
    }

    fun addObserver(observer: ChemicalObserver) {
        listObserver.add(observer)
    }

    fun deleteObserver(observer: ChemicalObserver) {
        listObserver.remove(observer)
    }

    private val listObserver = ArrayList<ChemicalObserver>()

    fun notifyAddData(chemical: Chemical) {
        listObserver.forEach {
            it.notifyAddData(chemical)
        }
    }

    fun notifyDataChange() {
        listObserver.forEach {
            it.notifyDataChange()
        }
    }

    interface ChemicalObserver {
        fun notifyDataChange()
        fun notifyAddData(chemical: Chemical)
    }

    fun addChemical(chemical: Chemical) {
        mData[chemical.id] = chemical
    }
}
