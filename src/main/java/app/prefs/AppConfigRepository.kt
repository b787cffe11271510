/*
 * A repository shared across the process that reads JSON config files from the app's private files
 * directory and parses them with Gson. getAppPosId returns the appPosId field when it is set and
 * otherwise parses appPosId.json. The loaded value is not stored back, so each call while the
 * field is null reads the file again.
 */
package app.prefs

import com.belnorex.fast.App
import com.belnorex.fast.bean.AdAppPosId
import com.belnorex.fast.repository.BaseRepository
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import java.io.File
import java.lang.reflect.Type

class AppConfigRepository : BaseRepository() {

    @JvmField
    var appPosId: AdAppPosId? = null

    fun getAppPosId(): AdAppPosId? {
        return appPosId ?: loadJson(AdAppPosId::class.java, "appPosId.json")
    }

    fun <T> loadJson(clazz: Class<T>, fileName: String): T? {
        val file = File(App.appContext.filesDir, fileName)
        // A missing or empty file yields null rather than a parse attempt.
        if (file.exists() && file.length() != 0L) {
            return GsonUtils.fromJson(FileIOUtils.readFile2String(file), clazz)
        }
        return null
    }

    /**
     * Taking a Type lets callers parse generic targets such as lists, which a Class cannot
     * describe.
     */
    fun <T> loadJson(type: Type, fileName: String): T? {
        val file = File(App.appContext.filesDir, fileName)
        if (file.exists() && file.length() != 0L) {
            return GsonUtils.fromJson(FileIOUtils.readFile2String(file), type)
        }
        return null
    }

    companion object {
        @Volatile
        private var instance: AppConfigRepository? = null

        fun getInstance(): AppConfigRepository = shared

        // Lazily created with double-checked locking
        @JvmStatic
        val shared: AppConfigRepository
            get() {
                // The volatile read outside the lock is the fast path. The lock and second null
                // check run only until the instance exists, so shared builds just one.
                val current = instance
                if (current != null) {
                    return current
                }
                return synchronized(this) {
                    instance ?: AppConfigRepository().also { instance = it }
                }
            }
    }
}
