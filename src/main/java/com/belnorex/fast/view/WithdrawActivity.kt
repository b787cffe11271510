/*
 * Runs the withdrawal flow for the coin balance passed in as a TotalCoin extra. The form is first
 * checked locally, then an SMS code is requested through WithdrawVM. A successful smsResult opens
 * a code dialog, and confirming that dialog calls withdraw with the form fields. A successful
 * withdrawResult shows a confirmation dialog that posts FishCoinUpdateEvent and closes the
 * activity, while any failure shows the returned message as a toast. No withdrawal request is sent
 * until the SMS step succeeds and a code is entered.
 */
package com.belnorex.fast.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.belnorex.fast.App
import com.belnorex.fast.R
import com.belnorex.fast.SMSType
import com.belnorex.fast.bean.TotalCoin
import com.belnorex.fast.bus.FishCoinUpdateEvent
import com.belnorex.fast.viewmodel.WithdrawVM
import app.media.MediaUtils
import app.media.TwoButtonDialog
import app.media.showToast
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_withdraw.*

class WithdrawActivity : BaseActivity() {

    // Set in onCreate before initView and initData, which both dereference it; it comes only from
    // the newIntent extra.
    private lateinit var totalCoin: TotalCoin

    private lateinit var viewModel: WithdrawVM

    companion object {
        fun newIntent(totalCoin: TotalCoin): Intent {
            return Intent(App.appContext, WithdrawActivity::class.java).apply {
                putExtra("totalCoin", totalCoin)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        readIntentExtras()
        initView()
        initData()
        observeViewModel()
    }

    // Must be set before observeViewModel subscribes and before any button can call sendSms or
    // withdraw.
    override fun initViewModel() {
        viewModel = ViewModelProvider(this, WithdrawVM())
                .get(WithdrawVM::class.java)
    }

    private fun readIntentExtras() {
        totalCoin = intent.getParcelableExtra("totalCoin")
    }

    private fun initView() {
        setTitle(
                toolbar,
                "提现"
        )
        // Fills the field with the full withdrawable amount and moves the cursor to the end, so
        // further typing appends.
        withdraw_all.setOnClickListener (object :View.OnClickListener{
            override fun onClick(v: View?) {
                withdraw_money.setText(totalCoin.withDrawMoney.toString())
                withdraw_money.setSelection(withdraw_money.length())
            }

        })
        withdraw.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val money = withdraw_money.text.toString()
                // Checks run in order and stop at the first failing field, so only one toast
                // appears per tap.
                // A lone "." is no amount either.
                if (money.toDoubleOrNull() == null) {
                    showToast("请输入提现金额")
                    return
                }
                // The comparison uses doubles, so with withDrawMoney 30.0, "30.5" is rejected and
                // "30" passes.
                if (money.toDouble() > totalCoin.withDrawMoney) {
                    showToast("提现金额不能大于可提现金额")
                    return
                }
                // 提现账号不能为空
                if (withdraw_account.text.toString().isEmpty()) {
                    showToast("请输入支付宝账户")
                    return
                }
                // 提现姓名不能为空
                if (withdraw_user_name.text.toString().isEmpty()) {
                    showToast("请输入姓名")
                    return
                }
                // Valid input only triggers an SMS request; the withdrawal itself waits for the
                // code dialog.
                viewModel.sendSms(SMSType.TYPE_WITHDRAW.type)
            }

        })
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        today_rate.text = MediaUtils.formatHighlighted(this,
                "今日汇率：%s 每日${totalCoin.rateUpdateTime}更新",
                "${totalCoin.exchangeRate}鱼币=1元")
        curr_withdraw_money.text = "当前鱼币${totalCoin.totalAmount}，" +
                "约${totalCoin.withDrawMoney}元"
    }

    // The dialog is non-cancelable, so back and outside taps do nothing. It closes only through
    // its cancel button or a non-empty code.
    private fun showCodeDialog() {
        val dialog = Dialog(this, R.style.RoundDialog)
        dialog.setContentView(R.layout.dialog_code)

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val codeView = dialog.findViewById<CodeView>(R.id.code_view)

        dialog.findViewById<View>(com.draralio.sdk.ui.R.id.btn_cancel)
                .setOnClickListener(DialogDismissListener(dialog))
        dialog.findViewById<View>(com.draralio.sdk.ui.R.id.btn_ok)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        val text = codeView.verificationCode.trim()
                        // An empty or whitespace-only code leaves the dialog open.
                        if (text.isEmpty()) {
                            showToast("请输入正确的验证码")
                            return
                        }
                        dialog.dismiss()
                        // The form fields are read again at this point. The amount is truncated to
                        // an Int, so "12.9" is sent as 12.
                        viewModel.withdraw(withdraw_user_name.text.toString(),
                                withdraw_money.text.toString().toDouble().toInt(),
                                text, withdraw_account.text.toString())
                    }

                })
        dialog.show()
    }

    // Confirming posts FishCoinUpdateEvent for any subscriber and then finishes this activity.
    private fun showVerifyingDialog() {
        val dialog = TwoButtonDialog(this)
        dialog.setTitleText("提现校验中")
        dialog.setMessageText("可在提现明细中查看提现是否成功，若提现完成则次日下午6点到账。")
        dialog.setPositiveButton("确定",object :DialogInterface.OnClickListener{
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                dialogInterface!!.dismiss()
                EventBus.getDefault().post(FishCoinUpdateEvent())
                finish()
            }

        })
        dialog.show()
    }

    private fun observeViewModel() {
        // On success the code dialog opens; on failure the returned message is shown and the form
        // stays open for another try.
        viewModel.smsResult.observe(this, Observer {
            if (it.isSuccess()) {
                showToast("验证码发送成功")
                showCodeDialog()
            } else {
                showToast(it.message())
            }
        })

        // A failure keeps the user on the form with the message; a success hands off to the
        // verifying dialog.
        viewModel.withdrawResult.observe(this, Observer{
            if (it.isSuccess()) {
                showVerifyingDialog()
            } else {
                showToast(it.message())
            }
        })
    }

    // Holds the dialog it closes; the code dialog's cancel button uses it.
    private class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
