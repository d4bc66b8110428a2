/*
 * Keeps one map of chemical equations keyed by id, merged from a stored equation database, a user
 * equation database and the bundled raw JSON file. createData fills it in a fixed order, so
 * database rows win over JSON entries and JSON ids in the trash-id table are skipped. remove and
 * removeAll change the databases first and then the in-memory map and list; observers hear of a
 * removal only through notifyDataChange, which remove calls on success.
 */
package com.quabeza.support_chemistry.manager

import android.content.Context
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.databases.MarkIdDatabase
import com.quabeza.support_chemistry.databases.chemical_equation.ChemicalEquationDatabase
import com.quabeza.support_chemistry.databases.chemical_equation.UserChemicalEquationDatabase
import com.quabeza.support_chemistry.model.chemical_equation.equation.BaseChemicalEquation
import com.quabeza.support_chemistry.model.chemical_equation.equation.ChemicalEquation
import com.quabeza.support_chemistry.model.chemical_equation.equation.UserChemicalEquation
import com.quabeza.support_chemistry.utils.extensions.getBooleanShareReferencesPrivate
import com.quabeza.support_chemistry.utils.extensions.putBooleanShareReferences
import org.apache.commons.io.IOUtils
import org.json.JSONObject
import java.io.InputStreamReader
import java.util.UUID

class DataChemicalEquationManager private constructor(val context: Context) {

    companion object {
        private var instance: DataChemicalEquationManager? = null

        @JvmStatic
        infix fun getInstance(context: Context): DataChemicalEquationManager {
            // Stores the application context, not the caller's; once created, later calls return
            // the same instance and ignore the context passed in.
            if (instance == null) instance = DataChemicalEquationManager(context.applicationContext)
            return instance!!
        }

        @JvmStatic
        fun getDatabase(context: Context): ChemicalEquationDatabase {
            return ChemicalEquationDatabase(context, "CHEMICAL_EQUATION")
        }

        @JvmStatic
        fun getUserDatabase(context: Context): UserChemicalEquationDatabase {
            return UserChemicalEquationDatabase(context, "USER_CHEMICAL_EQUATION")
        }
    }

    private val mDatabase: ChemicalEquationDatabase = getDatabase(context)
    val userDatabase: UserChemicalEquationDatabase = getUserDatabase(context)
    private val dbMarkTrashEquation = MarkIdDatabase(context, "ID_CHEMICAL_EQUATION")
    private val mData = HashMap<String, BaseChemicalEquation>()
    /**
     * Built from mData the first time it is read and then kept as its own list, so entries put
     * into mData later, as addEquation does, only appear here if added to this list too.
     */
    private val listAllEquation: MutableList<BaseChemicalEquation> by lazy { mData.values.toMutableList() }

    /**
     * Must stay after mData and the database fields, which createData reads; listEquationObserver
     * is initialised further down, so nothing reached from createData may notify observers during
     * construction.
     */
    init {
        createData()
    }

    fun createData() {
        // User rows are put after stored rows, so with a shared id the user equation replaces the
        // stored one.
        mData.putAll(mDatabase.getAllData())
        mData.putAll(userDatabase.getData())
        readDataFromJsonFile()
    }

    private fun readDataFromJsonFile() {
        // Set by removeAll and kept in preferences, so after a wipe the bundled equations are not
        // loaded again on later starts.
        val check = context.getBooleanShareReferencesPrivate("SHARE_REMOVE_ALL")
        if (check) {
            return
        }
        val listId = dbMarkTrashEquation.getAllId()
        val inputData = context.resources.openRawResource(R.raw.equations)
        val jString = InputStreamReader(inputData).use { IOUtils.toString(it) }
        val jsonRoot = JSONObject(jString)
        val keys = jsonRoot.keys()
        // For example, a JSON key already loaded from either database keeps the database version,
        // and a key in listId, marked by remove, is left out; every other key becomes a
        // ChemicalEquation with fromDatabase false.
        keys.forEach {
            if (!mData.containsKey(it)) {
                if (!listId.contains(it)) {
                    val value = jsonRoot.getString(it)
                    mData[it] = ChemicalEquation(it, value, false)
                }
            }
        }
    }

    val allData: MutableList<BaseChemicalEquation> get() = listAllEquation
    fun getSourceData(): HashMap<String, BaseChemicalEquation> = mData

    fun getDatabase(): ChemicalEquationDatabase = mDatabase

    fun save(equation: ChemicalEquation): Boolean {
        // Set before inserting so a later remove also deletes the stored row.
        equation.fromDatabase = true
        return mDatabase.insert(equation)
    }

    infix fun remove(equation: BaseChemicalEquation): Boolean {
        var check = false
        if (equation is UserChemicalEquation)
            check = userDatabase.delete(equation.id)
        else if (equation is ChemicalEquation) {
            // Equations that only come from the raw file are just marked as trashed. For stored
            // ones the id is also marked trashed so the raw-file entry with the same id is not
            // reloaded; the row is deleted only if marking succeeds.
            check = if (!equation.fromDatabase) dbMarkTrashEquation.insertId(equation.id)
            else dbMarkTrashEquation.insertId(equation.id) && mDatabase.delete(equation.id)
        }
        // Reading listAllEquation here builds the lazy list if it was not yet read, before the
        // equation is taken out of it.
        if (check) {
            listAllEquation.remove(equation)
            mData.remove(equation.id)
            notifyDataChange()
        }
        return check
    }

    fun getEquation(key: String): BaseChemicalEquation? {
        return mData[key]
    }

    fun addEquation(equation: BaseChemicalEquation) {
        mData[equation.id] = equation
    }

    infix fun deleteDataObserver(observer: EquationObserver) {
        listEquationObserver.remove(observer)
    }

    infix fun addEquationObserver(observer: EquationObserver) {
        listEquationObserver.add(observer)
    }

    private val listEquationObserver = ArrayList<EquationObserver>()

    val isEmpty: Boolean get() {
        return listAllEquation.isEmpty()
    }

    fun removeAll(): Boolean? {
        // Drops all three tables and then clears the map and list; no observer is notified here,
        // and true is returned whatever the table calls do.
        userDatabase.deleteTable(userDatabase.tableName)
        mDatabase.deleteTable(mDatabase.tableName)
        dbMarkTrashEquation.deleteTable(dbMarkTrashEquation.tableName)
        // This object outlives the drop and only its construction creates the table, which adding
        // a new equation needs.
        userDatabase.createTable()
        context.putBooleanShareReferences("SHARE_REMOVE_ALL", valuePut = true)
        listAllEquation.clear()
        mData.clear()
        return true
    }

    fun update(id: String, title: String?, condition: String?, other: String?): Boolean {
        // Changes only the stored row; the equation object in mData stays as it is.
        return mDatabase.update(id, title, condition = condition, other = other)
    }

    fun updateUser(id: String, title: String?, formula: String?, condition: String?, other: String?): Boolean {
        return userDatabase.update(id, title, formula, condition, other)
    }

    /**
     * Draws random UUIDs until one is not already a key in mData.
     */
    fun createNewId(): String {
        var id = UUID.randomUUID().toString()
        while (mData.containsKey(id)) {
            id = UUID.randomUUID().toString()
        }
        return id
    }

    fun notifyDataChange() {
        listEquationObserver.forEach { it.notifyDataSetChange() }
    }

    fun notifyAddData(equation: BaseChemicalEquation) {
        listEquationObserver.forEach { it.notifyAddData(equation) }
    }

    interface EquationObserver {
        fun notifyDataSetChange()
        fun notifyAddData(equation: BaseChemicalEquation)
    }
}
