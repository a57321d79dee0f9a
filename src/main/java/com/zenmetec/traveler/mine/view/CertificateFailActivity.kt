/*
 * Shows a failed certification's state and message from a CertificateDto passed in the intent, and
 * offers a retry that opens CertificateActivity and closes this screen.
 */
package com.zenmetec.traveler.mine.view

import android.widget.TextView

import com.zenmetec.traveler.mine.R
import com.zenmetec.traveler.mine.dto.CertificateDto
import com.jalrivio.mvvmframex.base.view.BaseActivity

import org.jetbrains.anko.startActivity

class CertificateFailActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_certificate_fail

    override fun init() {
        // The extra must be present and be a CertificateDto; if it is missing or of another type,
        // the cast throws and init fails.
        val certificateDto = intent.getSerializableExtra("mCertificateDto") as CertificateDto
        findViewById<TextView>(R.id.tv_state).text = certificateDto.state
        findViewById<TextView>(R.id.tv_msg).text = certificateDto.resultMsg

        findViewById<TextView>(R.id.tv_certificate).setOnClickListener {
            startActivity<CertificateActivity>("mIsLicense" to true)
            // Finishing here drops this screen, so going back from CertificateActivity does not
            // land on the failure page again.
            finish()
        }
    }
}
