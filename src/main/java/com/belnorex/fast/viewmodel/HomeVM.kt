/*
 * Loads home-screen data from two repositories and publishes each result through its own LiveData
 * stream. Each public load method launches a coroutine in viewModelScope, runs the repository call
 * on Dispatchers.IO, and posts a Resource. That Resource holds either the data with a true flag or
 * the response's error with a false flag. Because results go out through postValue, observers
 * receive them on the main thread; the methods may be called in any order, and each stream keeps
 * only its latest post. Two results are reshaped before posting: the month summary is narrowed to
 * the current month, and the integral task list is filtered to unfinished tasks.
 */
package com.belnorex.fast.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.AppHelper
import app.media.DateUtil
import app.media.core.viewmodel.BaseViewModel
import app.media.core.viewmodel.Resource
import com.belnorex.fast.ad.AdRepository
import com.belnorex.fast.ad.bean.AdIntegral
import com.belnorex.fast.bean.CheckInBean
import com.belnorex.fast.bean.CountDownBean
import com.belnorex.fast.bean.DailyCheckInBean
import com.belnorex.fast.bean.MonthInOut
import com.belnorex.fast.bean.SnatchFishCoinBean
import com.belnorex.fast.bean.TaskStatistical
import com.belnorex.fast.repository.HomeRepository
import com.belnorex.fast.repository.TaskRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * The repository defaults to the shared HomeRepository instance; passing another one lets a caller
 * supply its own.
 */
class HomeVM(private val repository: HomeRepository = HomeRepository.getInstance()) :
    BaseViewModel() {

    private val adRepository: AdRepository by lazy { AdRepository.getInstance() }
    /**
     * Obtained only on the first call of loadAdIntegrals or loadTaskStatistical, so a screen that
     * never uses them never fetches this repository.
     */
    private val taskRepository by lazy { TaskRepository.getInstance() }

    /**
     * Each private MutableLiveData below is written only by this class; the getter beside it
     * exposes the same object to observers as read-only LiveData.
     */
    private val monthInOutLiveData = MutableLiveData<Resource<MonthInOut>>()
    val monthInOut: LiveData<Resource<MonthInOut>>
        get() = monthInOutLiveData

    private val newComerCheckInLiveData = MutableLiveData<Resource<Boolean>>()
    val newComerCheckInResult: LiveData<Resource<Boolean>>
        get() = newComerCheckInLiveData

    private val newComerCheckInScheduleLiveData = MutableLiveData<Resource<CheckInBean>>()
    val checkInSchedule: LiveData<Resource<CheckInBean>>
        get() = newComerCheckInScheduleLiveData

    private val snatchFishCoinLiveData = MutableLiveData<Resource<SnatchFishCoinBean>>()
    val snatchFishCoin: LiveData<Resource<SnatchFishCoinBean>>
        get() = snatchFishCoinLiveData

    private val countDownLiveData = MutableLiveData<Resource<CountDownBean>>()
    val countDown: LiveData<Resource<CountDownBean>>
        get() = countDownLiveData

    /**
     * The first Pair element echoes the type passed to dailyCheckIn, so an observer can tell which
     * kind of check-in a success belongs to.
     */
    private val dailyCheckInLiveData = MutableLiveData<Resource<Pair<Int, DailyCheckInBean>>>()
    val dailyCheckInData: LiveData<Resource<Pair<Int, DailyCheckInBean>>>
        get() = dailyCheckInLiveData

    /**
     * Filled by loadTaskStatistical and observed through fishCoinStatistical.
     */
    private val currFishCoinLiveData = MutableLiveData<Resource<TaskStatistical>>()
    val fishCoinStatistical: LiveData<Resource<TaskStatistical>>
        get() = currFishCoinLiveData

    private val integralTasksLiveData = MutableLiveData<Resource<List<AdIntegral>>>()
    val homeIntegralTasks: LiveData<Resource<List<AdIntegral>>>
        get() = integralTasksLiveData

    fun loadMonthInOut() {
        // The work belongs to viewModelScope, which is cancelled when the ViewModel is cleared,
        // while the blocking repository call below runs off the main thread on the IO dispatcher.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.getTotalMonthInOut().also {
                    if (it.isResultOk) {
                        // Formats today as yyyy-MM; the lookup below needs MonthInOut.month in
                        // exactly this form, otherwise no entry matches and the zero entry is
                        // posted instead.
                        val month = DateUtil.formatDate(Date(), "yyyy-MM")
                        // If the response data is null, current is null too and the zero fallback
                        // is posted, still marked as success.
                        val current = it.data()?.firstOrNull { m -> m.month == month }
                        if (current != null) {
                            // The card shows the current month, as the trade list matches it.
                            monthInOutLiveData.postValue(Resource(current, true))
                        } else {
                            // No record yet: report an empty entry for the current month
                            val monthInOut = MonthInOut(month, 0.0, 0.0)
                            monthInOutLiveData.postValue(Resource(monthInOut, true))
                        }
                    } else {
                        monthInOutLiveData.postValue(Resource(null, false, it.error()))
                    }
                }
            }
        }
    }

    fun newComerCheckIn() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.newComerCheckIn().also {
                    if (it.isResultOk) {
                        // The response body is not forwarded; only success is reported, as true.
                        newComerCheckInLiveData.postValue(Resource(true, true))
                    } else {
                        newComerCheckInLiveData.postValue(Resource(null, false, it.error()))
                    }
                }
            }
        }
    }

    fun newComerCheckInSchedule() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.newComerCheckInSchedule().also {
                    if (it.isResultOk) {
                        newComerCheckInScheduleLiveData.postValue(Resource(it.data(), true))
                    } else {
                        newComerCheckInScheduleLiveData.postValue(Resource(null, false, it.error()))
                    }
                }
            }
        }
    }

    fun dailyCheckIn(type: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.dailyCheckIn(type).also {
                    if (it.isResultOk) {
                        // A success for type 2 with body b posts Pair(2, b).
                        dailyCheckInLiveData.postValue(Resource(Pair(type, it.data()!!), true))
                    } else {
                        dailyCheckInLiveData.postValue(Resource(null, false, it.error()))
                    }
                }
            }
        }
    }

    fun loadAdIntegrals(position: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Sends the app's user agent string along with the ad position to select the task
                // list.
                taskRepository.queryIntegralList(AppHelper.getUserAgent(), position)
                    .also {
                        if (it.isResultOk) {
                            val list = it.data()
                            // Keep only the tasks that are not done yet
                            val newList = ArrayList<AdIntegral>(list?.size ?: 0)
                            list?.also {
                                if (list.isNotEmpty())
                                    for (integral in list) {
                                        if (!integral.isHasDone)
                                            newList.add(integral)
                                    }
                            }
                            integralTasksLiveData.postValue(Resource(newList, true))
                        } else {
                            integralTasksLiveData.postValue(Resource(null, false, it.error()))
                        }
                    }
            }
        }
    }

    fun loadCountDown() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.getSnatchCurrent().also {
                    if (it.isResultOk) {
                        // The countdown stream is fed from the current snatch round returned by
                        // getSnatchCurrent.
                        countDownLiveData.postValue(Resource(it.data(), true))
                    } else {
                        countDownLiveData.postValue(Resource(null, false, it.error()))
                    }
                }
            }
        }
    }

    fun loadTaskStatistical() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                taskRepository.getTaskStatistical().also {
                    if (it.isResultOk) {
                        currFishCoinLiveData.postValue(Resource(it.data(), true))
                    } else {
                        currFishCoinLiveData.postValue(Resource(null, false, it.error()))
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh HomeVM bound to the shared HomeRepository, whichever repository this instance
     * was constructed with.
     */
    override fun newInstance(): BaseViewModel = HomeVM(HomeRepository.getInstance())
}
