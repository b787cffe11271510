/*
 * Singleton wrapper over SPStaticUtils for string, int, long and boolean preferences. Creating it
 * points the default store of SPStaticUtils at the named preferences file, so reads and writes
 * through it go to that file. Getters fall back to the given default when the key is absent.
 */
package app.prefs

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils

class SpStorage {

    /**
     * The default is reset whenever an instance is built, which shared does only once. It affects
     * every later SPStaticUtils call in the app, not just this class.
     */
    init {
        SPStaticUtils.setDefaultSPUtils(SPUtils.getInstance("sp_yy_fast"))
    }

    fun putString(key: String, value: String) {
        SPStaticUtils.put(key, value)
    }

    fun getString(key: String, defValue: String = ""): String {
        return SPStaticUtils.getString(key, defValue)
    }

    fun putInt(key: String, value: Int) {
        SPStaticUtils.put(key, value)
    }

    fun getInt(key: String, def: Int = 0): Int {
        return SPStaticUtils.getInt(key, def)
    }

    fun putLong(key: String, value: Long) {
        SPStaticUtils.put(key, value)
    }

    /**
     * Unlike the other getters, getLong has no default value, so callers must pass one.
     */
    fun getLong(key: String, def: Long): Long {
        return SPStaticUtils.getLong(key, def)
    }

    fun putBoolean(key: String, value: Boolean) {
        SPStaticUtils.put(key, value)
    }

    fun getBoolean(key: String, def: Boolean = false): Boolean {
        return SPStaticUtils.getBoolean(key, def)
    }

    companion object {
        @Volatile
        private var instance: SpStorage? = null

        fun getInstance(): SpStorage = shared

        // Lazily created with double-checked locking
        @JvmStatic
        val shared: SpStorage
            get() {
                // The volatile read outside the lock is the fast path; only the first callers take
                // the lock, where the second null check stops a duplicate instance.
                val current = instance
                if (current != null) {
                    return current
                }
                return synchronized(this) {
                    instance ?: SpStorage().also { instance = it }
                }
            }
    }
}
