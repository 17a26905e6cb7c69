package com.oblaro.academiagna.Modules.Fees

import android.os.Bundle
import android.view.MenuItem

import com.oblaro.academiagna.Modules.Fees.Fragments.FeeHeadFragment
import com.oblaro.academiagna.R
import com.oblaro.academiagna.Utils.BaseActivity
import com.oblaro.academiagna.Utils.Flags
import com.oblaro.academiagna.databinding.FeesMakePaymentBinding

/**
 * The payment screen opened without the make-payment permission: FeeHeadFragment loads the due
 * fee heads itself, so nothing is fetched before it opens.
 */
class MakePaymentActivity2 : BaseActivity() {
    lateinit var binding: FeesMakePaymentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeesMakePaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.includeTB.groupToolbar.title = getString(R.string.make_payment).uppercase()
        setSupportActionBar(binding.includeTB.groupToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (Flags.COLOR_FLAG) {
            setScreenThemeColor(R.color.colorFees, binding.includeTB.groupToolbar)
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer, FeeHeadFragment())
                .commit()
        }
        firebaseEventLog("MAKE_PAYMENT_2")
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
