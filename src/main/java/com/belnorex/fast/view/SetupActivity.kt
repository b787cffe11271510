/*
 * Runs the settings screen: it shows the cache size and version, clears the cache, signs the user
 * out locally, and cancels the account in two server steps. Cancelling goes from the confirm
 * dialog to setupVM.logoutSms(), whose result LiveData opens the code dialog on success; that
 * dialog calls setupVM.logout(code), and its result LiveData resets the token and closes the
 * screen. Local sign-out and a successful cancel both overwrite SP_KEY_TOKEN and post
 * UserUpdateEvent before finish(), so subscribers elsewhere learn of the change.
 */
package com.belnorex.fast.view

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.media.MediaUtils
import app.media.TwoButtonDialog
import app.prefs.SpStorage
import app.media.showToast
import com.umeng.analytics.MobclickAgent
import com.draralio.sdk.ui.R as SdkR
import com.belnorex.fast.R
import com.belnorex.fast.bus.UserUpdateEvent
import com.belnorex.fast.viewmodel.SetupVM
import com.blankj.utilcode.util.FileUtils
import org.greenrobot.eventbus.EventBus

class SetupActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set only in initViewModel; observeViewModel and the dialog handlers read it, so it must be
     * set before onCreate reaches observeViewModel, or the lateinit access throws.
     */
    lateinit var setupVM: SetupVM

    fun initData() {}

    override fun initViewModel() {
        setupVM = ViewModelProvider(this, SetupVM()).get(SetupVM::class.java)
    }

    private fun initView() {
        val toolbar: RelativeLayout = findViewById(R.id.toolbar)
        setTitle(toolbar, "设置", isShowBackBtn = false)
        val currVersion: TextView = findViewById(R.id.curr_version)
        currVersion.text = "1.0.3"
        val cacheSize: TextView = findViewById(R.id.cache_size)
        // The internal cache directory's size as formatted text; it is read here and again after
        // clearing.
        cacheSize.text = FileUtils.getSize(cacheDir)
        findViewById<RelativeLayout>(R.id.curr_version_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.clear_cache_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.logout_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.about_us_layout).setOnClickListener(this)
        findViewById<TextView>(R.id.logout).setOnClickListener(this)
    }

    private fun clearCache() {
        // Deletion runs on the main thread between showing and dismissing the loading dialog, so a
        // large cache holds the UI for that time.
        showLoadingDialog("正在清除缓存，请稍后")
        // The size label shows what is left, also when some file could not be deleted.
        FileUtils.deleteAllInDir(cacheDir)
        dismissDialog()
        val cacheSize: TextView = findViewById(R.id.cache_size)
        cacheSize.text = FileUtils.getSize(cacheDir)
    }

    private fun showCancelAccountDialog() {
        val dialog = Dialog(this, R.style.ShareDialog)
        dialog.setContentView(R.layout.dialog_cancel_account)
        val cvCode = dialog.findViewById<CodeView>(R.id.code_view)
        dialog.findViewById<View>(SdkR.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(SdkR.id.btn_ok).setOnClickListener {
            // An empty or whitespace-only code keeps the dialog open with a toast and sends
            // nothing; any non-empty code is passed on unchecked.
            val code = cvCode.verificationCode.trim()
            if (code.isEmpty()) {
                showToast(this@SetupActivity, "请输入正确的验证码")
                return@setOnClickListener
            }
            // The dialog closes before the request, so after a failed cancel the user only sees
            // the message and must start again from the confirm dialog to get a new code.
            dialog.dismiss()
            setupVM.logout(code)
            MobclickAgent.onEvent(
                this@SetupActivity,
                "D2_shezhi_zhuxiao",
                "我的-设置-注销账号"
            )

        }
        dialog.show()
    }

    private fun showCancelConfirmDialog() {
        val twoButtonDialog = TwoButtonDialog(this)
        val message = MediaUtils.formatHighlightedArgs(
            this,
            "注销账号后%s再次登录需再次注册，且%s",
            "所有的鱼币将消失",
            "没有新人福利"
        )
        twoButtonDialog.setMessageText(message)
        twoButtonDialog.setNegativeButton("取消", CancelListener)
        twoButtonDialog.setPositiveButton("注销账号", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                // Only requests the SMS code; the code dialog opens later from the
                // getSmsCodeResult observer, and only if that request succeeds.
                setupVM.logoutSms()
            }
        })
        twoButtonDialog.show()
    }

    private fun logout() {
        // Local sign-out: no server call, but the same token reset and event as a successful
        // account cancel.
        SpStorage.getInstance().putString("SP_KEY_TOKEN", "")
        EventBus.getDefault().post(UserUpdateEvent())
        finish()
    }

    private fun observeViewModel() {
        // Observers are bound to this activity's lifecycle, so they receive results only while it
        // is active and are removed when it is destroyed.
        setupVM.getSmsCodeResult().observe(this, Observer {
            if (it.isSuccess()) {
                showToast(this, "验证码发送成功")
                showCancelAccountDialog()
            } else {
                showToast(this, it.message)
            }
        })

        setupVM.getLogoutResult().observe(this, Observer {
            if (it.isSuccess()) {
                showToast(this, "注销成功")
                SpStorage.getInstance().putString("SP_KEY_TOKEN", "")
                EventBus.getDefault().post(UserUpdateEvent())
                finish()
            } else {
                showToast(this, it.message)
            }
        })
    }

    /**
     * The logout view is the plain sign-out, while logout_layout starts account cancellation.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.clear_cache_layout -> {
                clearCache()
            }
            R.id.logout -> {
                logout()
            }
            R.id.logout_layout -> {
                showCancelConfirmDialog()
            }
            R.id.about_us_layout -> {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("webTitle", "关于我们")
                intent.putExtra(
                    "webUrl",
                    ""
                )
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        initView()
        initData()
        observeViewModel()
    }

    /**
     * A stateless singleton that only dismisses, so the negative button never reaches the view
     * model.
     */
    object CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
