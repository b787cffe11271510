/*
 * Fetches the main tab list from MainRepository on the IO dispatcher and, when the call succeeds
 * with non-null data, writes it as JSON to mainTab.json in the app's files directory. A failed
 * result or null data is dropped without posting anything, so callers learn of completion only
 * through the returned Job.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.viewModelScope
import app.media.core.viewmodel.BaseViewModel
import app.prefs.AppConfigRepository
import com.belnorex.fast.App
import com.belnorex.fast.repository.MainRepository
import app.share.Logger
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StartVM : BaseViewModel() {

    private val fileRepository by lazy { AppConfigRepository.shared }
    private val mainRepository by lazy { MainRepository.getInstance() }

    override fun newInstance(): BaseViewModel {
        return StartVM()
    }

    /**
     * Returns the launched Job so a caller can join it before reading mainTab.json; each
     * successful call writes the file again with the latest list.
     */
    fun saveMainTab(): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val result = mainRepository.getMainTab("main_tab")
            if (result.isResultOk()) {
                    val content = result.data()
                    if (content != null) {
                        // touches the lazy file repository so it is initialized before writing
                        fileRepository
                        val file = File(App.appContext.filesDir, "mainTab.json")
                        Logger.log("t--->", GsonUtils.toJson(content, List::class.java))
                        FileIOUtils.writeFileFromString(file, GsonUtils.toJson(content, List::class.java))
                    }
            }
        }

}
