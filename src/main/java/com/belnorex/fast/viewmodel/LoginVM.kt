/*
 * Runs three account requests (new-user check, SMS code, login) from view-model coroutines on the
 * IO dispatcher, and posts each outcome to its own LiveData as a Resource. A success carries the
 * data with the flag set to true, while a failure carries only the error. Screens observe the
 * results through the read-only getters, and the SMS request also stores its returned string in
 * SpStorage before posting.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import app.prefs.SpStorage
import com.belnorex.fast.bean.LoginBean
import com.belnorex.fast.bean.NewUserBean
import com.belnorex.fast.repository.LoginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * JvmOverloads adds a no-argument constructor for Java callers, which falls back to the shared
 * repository instance.
 */
class LoginVM @JvmOverloads constructor(
    private val repository: LoginRepository = LoginRepository.getInstance()
) : BaseViewModel() {
    /**
     * Each request has its own holder, so observers of one flow never receive another flow's
     * result.
     */
    private val loginResult = MutableLiveData<Resource<LoginBean>>()
    private val yzmResult = MutableLiveData<Resource<String>>()
    private val newUserResult = MutableLiveData<Resource<NewUserBean>>()

    /**
     * Always builds with the shared repository, whatever repository this instance was given.
     */
    override fun newInstance(): BaseViewModel = LoginVM(LoginRepository.getInstance())

    public fun getLoginLiveData(): LiveData<Resource<LoginBean>> = loginResult

    public fun getYzmLiveData(): LiveData<Resource<String>> = yzmResult
    public fun getNewUserLiveData(): LiveData<Resource<NewUserBean>> = newUserResult

    /**
     * 查询用户是否是新用户
     */
    public fun queryUserIsNew() {
        viewModelScope.launch {
            // The block runs off the main thread, so the results go out through postValue rather
            // than setValue.
            withContext(Dispatchers.IO) {
                val result = repository.queryUserIsNew()
                if (result.isResultOk) {
                    newUserResult.postValue(
                        Resource(
                            result.data(),
                            true
                        )
                    )
                } else {
                    newUserResult.postValue(Resource(success = false, error = result.error()))
                }
            }
        }
    }

    fun login(phone: String, smsCode: String,userId:String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.login(phone, smsCode,userId)
                if (result.isResultOk) {
                    loginResult.postValue(Resource(result.data(), true))
                } else {
                    loginResult.postValue(Resource(success = false, error = result.error()))
                }
            }
        }
    }

    fun getYzm(phone: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val result = repository.sms(phone)
                if (result.isResultOk) {
                    // A null result is stored as an empty string, and it is written before the
                    // success is posted.
                    SpStorage.getInstance().putString("SP_KEY_USER_ID", result.data() ?: "")
                    yzmResult.postValue(Resource(result.data(), true))
                } else {
                    yzmResult.postValue(Resource(success = false, error = result.error()))
                }
            }
        }
    }
}
