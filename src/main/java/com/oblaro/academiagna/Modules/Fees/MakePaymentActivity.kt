/*
 * Sets up the toolbar, themed with the fees colour when Flags.COLOR_FLAG is on, puts a
 * FeeHeadFragment into flContainer, and logs the screen. selectedTab comes from the "SelectedTab"
 * extra and is 0 when the extra is absent. The class is open, and going back from the toolbar or
 * menu slides the screen out and finishes it.
 */
package com.oblaro.academiagna.Modules.Fees

import android.os.Bundle
import android.view.MenuItem

import com.oblaro.academiagna.Modules.Fees.Fragments.FeeHeadFragment
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.databinding.FeesMakePaymentBinding

/**
 * Hosts FeeHeadFragment, which loads and pays the due fee heads. SelectedTab tells what is due:
 * 0 bills and fee heads, 1 bills only, 2 fee heads only.
 */
open class MakePaymentActivity : BaseActivity() {
    lateinit var binding: FeesMakePaymentBinding
    var selectedTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeesMakePaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        selectedTab = intent.getIntExtra("SelectedTab", 0)

        binding.includeTB.groupToolbar.title = getString(R.string.make_payment).uppercase()
        setSupportActionBar(binding.includeTB.groupToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorFees, binding.includeTB.groupToolbar)
        }
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the one already there, and replacing again would swap it for a fresh instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer, FeeHeadFragment())
                .commit()
        }
        firebaseEventLog("MAKE_PAYMENT")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home, R.id.dashboardMenu -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }
}
