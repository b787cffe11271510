package com.belnorex.fast.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.media.AdCallback
import app.media.AdCsjFragment
import app.media.AdGDTFragment
import com.belnorex.fast.R
import com.belnorex.fast.viewmodel.StartVM
import kotlinx.coroutines.Job

/**
 * Splash screen that shows the GDT ad first; ad callbacks then switch to the CSJ ad or continue to
 * MainActivity.
 */
class StartActivity : BaseActivity(), AdCallback {
    private lateinit var startVM: StartVM
    private var mainTabJob: Job? = null
    // Whether each splash ad fragment has already been shown
    private val fragmentLoaded: MutableMap<String, Boolean> = hashMapOf(
        AdGDTFragment::class.java.name to false,
        AdCsjFragment::class.java.name to false
    )

    override fun initViewModel() {
        startVM = ViewModelProvider(this).get(StartVM::class.java)
    }

    private fun showCsjAdFragment() {
        val fragment = AdCsjFragment()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()

        fragmentLoaded[AdCsjFragment::class.java.name] = true
    }

    private fun showGdtAdFragment() {
        val fragment = AdGDTFragment()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()

        fragmentLoaded[AdGDTFragment::class.java.name] = true
    }

    private fun goToMain() {
        // MainActivity reads mainTab.json once, in onCreate: it opens when the download is done.
        mainTabJob!!.invokeOnCompletion {
            runOnUiThread {
                if (!isFinishing) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun checkGdtAd() {
        // Each ad fragment is shown at most once; a repeat callback for an ad already shown ends
        // the chain at MainActivity.
        if (fragmentLoaded[AdGDTFragment::class.java.name]!!) {
            goToMain()
        } else {
            showGdtAdFragment()
        }
    }

    override fun checkCsjAd() {
        if (fragmentLoaded[AdCsjFragment::class.java.name]!!) {
            goToMain()
        } else {
            showCsjAdFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_start)

        // A recreated activity gets its ad fragments back from the fragment manager: they count
        // as shown. Otherwise this marks GDT as shown, so a later checkGdtAd goes straight to
        // MainActivity.
        supportFragmentManager.fragments.forEach { fragmentLoaded[it.javaClass.name] = true }
        if (savedInstanceState == null) showGdtAdFragment()

        mainTabJob = startVM.saveMainTab()
    }
}
