package com.belnorex.fast.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.media.showToast
import app.prefs.SpStorage
import com.belnorex.fast.R
import com.belnorex.fast.bus.UserFirstLoginEvent
import com.belnorex.fast.bus.UserUpdateEvent
import com.belnorex.fast.viewmodel.LoginVM
import org.greenrobot.eventbus.EventBus

/**
 * Phone and SMS code login: the token is saved for every later request, a new user gets the guide
 * (UserFirstLoginEvent), and the screen closes. Failures show the server's message.
 */
class LoginActivity : BaseActivity() {
    private lateinit var loginVM: LoginVM

    override fun initViewModel() {
        loginVM = ViewModelProvider(this, LoginVM()).get(LoginVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setTitle(findViewById<View>(R.id.toolbar), getString(R.string.start_login_title))
        val phone = findViewById<EditText>(R.id.et_phone)
        val code = findViewById<EditText>(R.id.et_yzm)
        findViewById<View>(R.id.tv_daojishi).setOnClickListener {
            loginVM.getYzm(phone.text.toString().trim())
        }
        findViewById<View>(R.id.text_login_mobile).setOnClickListener {
            // The user id is what the server answered to the SMS request (LoginVM.getYzm).
            loginVM.login(phone.text.toString().trim(), code.text.toString().trim(),
                SpStorage.getInstance().getString("SP_KEY_USER_ID"))
        }
        loginVM.getYzmLiveData().observe(this, Observer {
            showToast(if (it.isSuccess()) getString(R.string.start_login_code_sent) else it.message())
        })
        loginVM.getLoginLiveData().observe(this, Observer {
            if (it.isSuccess()) {
                SpStorage.getInstance().putString("SP_KEY_TOKEN", it.data()!!.token)
                loginVM.queryUserIsNew()
            } else {
                showToast(it.message())
            }
        })
        loginVM.getNewUserLiveData().observe(this, Observer {
            // Logged in either way: a failed query only skips the new-user guide.
            if (it.isSuccess() && it.data()?.isNew == true) {
                EventBus.getDefault().post(UserFirstLoginEvent())
            }
            EventBus.getDefault().post(UserUpdateEvent())
            finish()
        })
    }
}
