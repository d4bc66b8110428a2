/*
 * Keeps an in-memory table of element masses, each keyed by the string resource id of the
 * element's notation. The table starts from built-in defaults and is then overlaid with values
 * saved in the ATOMIC_MASS database. One shared instance comes from getInstance, and its init
 * block swaps in each stored value whose notation string is found among the saved rows. Reads go
 * through getValue or getData, which both work on that same list. update writes to the database
 * first and changes the in-memory entry only after the write succeeds.
 */
package com.quabeza.support_chemistry.manager

import android.content.Context
import android.content.res.Resources
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.databases.AtomicMassDatabase
import java.text.ParseException

/**
 * Dữ liệu về khối lượng nguyên tử của bảng tuần hoàn
 */
class AtomicMassManager private constructor(val context: Context){
    companion object{
        private var instance: AtomicMassManager? = null
        /**
         * The first call builds the instance with its context; later calls return that same
         * instance and ignore the context passed in.
         */
        @JvmStatic fun getInstance(context: Context) : AtomicMassManager{
            if(instance == null) instance = AtomicMassManager(context)
            // The elvis operator is needed because a mutable companion var cannot be smart-cast to
            // non-null after the check.
            return instance ?: throw NullPointerException()
        }
        /**
         * Each call opens a new database helper on the ATOMIC_MASS table rather than reusing the
         * manager's own one.
         */
        @JvmStatic fun getDatabase(context: Context) : AtomicMassDatabase{
            return AtomicMassDatabase(context, "ATOMIC_MASS")
        }
    }

    /**
     * This is declared before mData and the init block, and Kotlin runs initializers in
     * declaration order, so it is ready when init reads it.
     */
    private val mDatabase : AtomicMassDatabase = getDatabase(context)

    /// [Pair] với [Pair.first] - id String / [Pair.second] - value
    private val mData: MutableList<Pair<Int, Number>> = getDataDefault()

    /**
     * Stored rows are keyed by the notation text, not the resource id, so each default entry is
     * resolved to its string before the lookup.
     */
    init {
        // upadte dữ liệu, nghĩa là thay đổi những dữ liệu về sau
        val data = mDatabase.getData()
        for(i in mData.indices){
            val pair = mData[i]
            val string = getString(pair.first)
            if(data.containsKey(string)){
                try{
                    // Whole numbers stay Int and anything else becomes Double. For example, a
                    // stored "12" gives Int 12, while "12.011" fails toInt and gives Double
                    // 12.011.
                    val value: Number? = data[string]?.let {
                        try {
                            it.toInt()
                        } catch (e: NumberFormatException) {
                            it.toDouble()
                        }
                    }
                    // Only matching rows replace an entry; elements with no stored row keep their
                    // default mass.
                    value?.let{
                        mData[i] = Pair(pair.first, value)
                    }
                }catch (e: ParseException){

                }
            }
        }
    }
    /**
     * Filters for the pair with this resource id and takes the first match. An unknown id leaves
     * the list empty, so indexing [0] throws and the method returns null.
     */
    fun getValue(idString: Int) : Number? {
        return try {
            getData().filter {
                it.first == idString
            }[0].second
        }catch (e: Exception){
            null
        }
    }
    /**
     * The mass is saved as text from num.toString(), so 12.01 is stored as "12.01". That text is
     * what init parses back later.
     */
    fun update(idString: Int, num: Number) : Boolean{
        val valueString = num.toString()
        val key = getString(idString)
        // Returns false when the resource cannot be resolved, so no row is written under an
        // unusable key.
        if(key.isEmpty()) return false
        // The row is updated if the key exists and inserted otherwise, so each notation keeps a
        // single row.
        return if(mDatabase.checkId(key)){
            mDatabase.update(key, valueString)
        }
        else{
            mDatabase.insert(key, valueString)
        }.let {
            // The in-memory value changes only when the database call reports success. If the id
            // is not in the table, the row is still written but setValue returns false.
            if(it) setValue(idString, num) else false
        }
    }
    /**
     * Returns the backing list itself, so changes made through it also show in getValue.
     */
    fun getData()  = mData

    // thiết lập giá trị cho id tương ứng
    private fun setValue(idString: Int, num: Number): Boolean {
        return try{
            // indexOfFirst gives -1 when the id is absent. Writing at index -1 then throws, which
            // the catch turns into false.
            val index = getData().indexOfFirst{
                it.first == idString
            }
            mData[index] = Pair(idString, num)
            true
        }catch(e: Exception){
            false
        }
    }

    /**
     * Defaults mix Double and Int literals, such as 97 for Tc, which is why the values are typed
     * as Number.
     */
    private fun getDataDefault(): MutableList<Pair<Int, Number>> = mutableListOf(
        Pair(R.string.notation_H, 1.008),
        Pair(R.string.notation_He, 4.003),
        Pair(R.string.notation_Li, 6.94),
        Pair(R.string.notation_Be, 9.012),
        Pair(R.string.notation_B, 10.81),
        Pair(R.string.notation_C, 12.011),
        Pair(R.string.notation_N, 14.007),
        Pair(R.string.notation_O, 15.999),
        Pair(R.string.notation_F, 18.998),
        Pair(R.string.notation_Ne, 20.180),
        Pair(R.string.notation_Na, 22.990),
        Pair(R.string.notation_Mg, 24.305),
        Pair(R.string.notation_Al, 26.982),
        Pair(R.string.notation_Si, 28.085),
        Pair(R.string.notation_P, 30.974),
        Pair(R.string.notation_S, 32.060),
        Pair(R.string.notation_Cl, 35.450),
        Pair(R.string.notation_Ar, 39.950),
        Pair(R.string.notation_K, 39.098),
        Pair(R.string.notation_Ca, 40.078),
        Pair(R.string.notation_Sc, 44.956),
        Pair(R.string.notation_Ti, 47.867),
        Pair(R.string.notation_V, 50.942),
        Pair(R.string.notation_Cr, 51.996),
        Pair(R.string.notation_Mn, 54.938),
        Pair(R.string.notation_Fe, 55.845),
        Pair(R.string.notation_Co, 58.933),
        Pair(R.string.notation_Ni, 58.693),
        Pair(R.string.notation_Cu, 63.546),
        Pair(R.string.notation_Zn, 65.380),
        Pair(R.string.notation_Ga, 69.723),
        Pair(R.string.notation_Ge, 72.630),
        Pair(R.string.notation_As, 74.922),
        Pair(R.string.notation_Se, 78.971),
        Pair(R.string.notation_Br, 79.904),
        Pair(R.string.notation_Kr, 83.798),
        Pair(R.string.notation_Rb, 85.468),
        Pair(R.string.notation_Sr, 87.62),
        Pair(R.string.notation_Y, 88.906),
        Pair(R.string.notation_Zr, 91.224),
        Pair(R.string.notation_Nb, 92.906),
        Pair(R.string.notation_Mo, 95.95),
        Pair(R.string.notation_Tc, 97),
        Pair(R.string.notation_Ru, 101.07),
        Pair(R.string.notation_Rh, 102.905),
        Pair(R.string.notation_Pd, 106.42),
        Pair(R.string.notation_Ag, 107.868),
        Pair(R.string.notation_Cd, 112.414),
        Pair(R.string.notation_In, 114.818),
        Pair(R.string.notation_Sn, 118.710),
        Pair(R.string.notation_Sb, 121.760),
        Pair(R.string.notation_Te, 127.600),
        Pair(R.string.notation_I, 126.904),
        Pair(R.string.notation_Xe, 131.293),
        Pair(R.string.notation_Cs, 132.905),
        Pair(R.string.notation_Ba, 137.327),
        Pair(R.string.notation_La, 138.905),
        Pair(R.string.notation_Ce, 140.116),
        Pair(R.string.notation_Pr, 140.907),
        Pair(R.string.notation_Nd, 144.242),
        Pair(R.string.notation_Pm, 145),
        Pair(R.string.notation_Sm, 150.36),
        Pair(R.string.notation_Eu, 151.964),
        Pair(R.string.notation_Gd, 157.25),
        Pair(R.string.notation_Tb, 158.925),
        Pair(R.string.notation_Dy, 162.500),
        Pair(R.string.notation_Ho, 164.930),
        Pair(R.string.notation_Er, 167.259),
        Pair(R.string.notation_Tm, 168.934),
        Pair(R.string.notation_Yb, 173.045),
        Pair(R.string.notation_Lu, 174.966),
        Pair(R.string.notation_Hf, 178.486),
        Pair(R.string.notation_Ta, 180.948),
        Pair(R.string.notation_W, 183.84),
        Pair(R.string.notation_Re, 186.207),
        Pair(R.string.notation_Os, 190.23),
        Pair(R.string.notation_Ir, 192.217),
        Pair(R.string.notation_Pt, 195.084),
        Pair(R.string.notation_Au, 196.967),
        Pair(R.string.notation_Hg, 200.592),
        Pair(R.string.notation_Tl, 204.38),
        Pair(R.string.notation_Pb, 207.2),
        Pair(R.string.notation_Bi, 208.98),
        Pair(R.string.notation_Po, 209),
        Pair(R.string.notation_At, 210),
        Pair(R.string.notation_Rn, 222),
        Pair(R.string.notation_Fr, 223),
        Pair(R.string.notation_Ra, 226),
        Pair(R.string.notation_Ac, 227),
        Pair(R.string.notation_Th, 232.038),
        Pair(R.string.notation_Pa, 231.035),
        Pair(R.string.notation_U, 238.028),
        Pair(R.string.notation_Np, 237),
        Pair(R.string.notation_Pu, 244),
        Pair(R.string.notation_Am, 243),
        Pair(R.string.notation_Cm, 247),
        Pair(R.string.notation_Bk, 247),
        Pair(R.string.notation_Cf, 251),
        Pair(R.string.notation_Es, 252),
        Pair(R.string.notation_Fm, 257),
        Pair(R.string.notation_Md, 258),
        Pair(R.string.notation_No, 259),
        Pair(R.string.notation_Lr, 266),
        Pair(R.string.notation_Rf, 267),
        Pair(R.string.notation_Db, 267),
        Pair(R.string.notation_Sg, 269),
        Pair(R.string.notation_Bh, 270),
        Pair(R.string.notation_Hs, 269),
        Pair(R.string.notation_Mt, 278),
        Pair(R.string.notation_Ds, 281),
        Pair(R.string.notation_Rg, 282),
        Pair(R.string.notation_Cn, 285),
        Pair(R.string.notation_Nh, 286),
        Pair(R.string.notation_Fl, 289),
        Pair(R.string.notation_Mc, 290),
        Pair(R.string.notation_Lv, 293),
        Pair(R.string.notation_Ts, 294),
        Pair(R.string.notation_Og, 294)
    )

    /**
     * A missing resource yields an empty string instead of an exception. update checks for that
     * empty string and rejects it.
     */
    private fun getString(id: Int) = try{
        context.getString(id)
    }catch (e: Resources.NotFoundException){
        ""
    }
}
