package app.prefs

import d.b.a.b.r
import d.b.a.b.s

class SpStorage {

    init {
        // Every method below goes through the storage named "sp_yy_fast" selected at construction.
        r.a(s.b("sp_yy_fast"))
    }

    fun putString(key: String, value: String) {
        r.b(key, value)
    }

    /**
     * Missing keys return the default given, or an empty string.
     */
    fun getString(key: String, defValue: String = ""): String {
        return r.a(key, defValue)
    }

    fun putInt(key: String, value: Int) {
        r.b(key, value)
    }

    fun getInt(key: String, def: Int = 0): Int {
        return r.a(key, def)
    }

    fun putLong(key: String, value: Long) {
        r.b(key, value)
    }

    /**
     * Unlike the other getters, there is no default here; callers must supply one.
     */
    fun getLong(key: String, def: Long): Long {
        return r.a(key, def)
    }

    fun putBoolean(key: String, value: Boolean) {
        r.b(key, value)
    }

    fun getBoolean(key: String, def: Boolean = false): Boolean {
        return r.a(key, def)
    }

    companion object {
        @Volatile
        private var instance: SpStorage? = null

        // Lazily created with double-checked locking
        @JvmStatic
        val shared: SpStorage
            get() {
                // A single volatile read skips locking after the first creation.
                val current = instance
                if (current != null) {
                    return current
                }
                return synchronized(this) {
                    // The second check under the lock stops a duplicate instance when threads
                    // race.
                    instance ?: SpStorage().also { instance = it }
                }
            }
    }
}
