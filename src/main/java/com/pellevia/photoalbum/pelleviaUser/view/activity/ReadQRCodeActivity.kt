package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastMessages

/**
 * Scans an event's QR code (zxing-android-embedded) and hands the decoded event link on the path
 * the app has for links: the same preferences SplashScreenActivity stores for a link, then
 * MainActivity with frag "1", where AddAlbumFragment adds the event.
 */
class ReadQRCodeActivity : AppCompatActivity() {
    var barcodeView: DecoratedBarcodeView? = null

    /**
     * The scanner calls this once with the decoded code.
     */
    val barcodeCallback = BarcodeCallback { result: BarcodeResult ->
        onCodeRead(result.text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_read_qrcode)
        barcodeView = findViewById(R.id.read_qr_code_barcode_view)
        barcodeView!!.decodeSingle(barcodeCallback)
    }

    override fun onResume() {
        super.onResume()
        barcodeView?.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView?.pause()
    }

    /**
     * A link of two path segments carries the event short url (/x/<eventShortUrl>), one of three
     * the album url and passcode (/x/<albumUrl>/<passcode>), as SplashScreenActivity reads them.
     */
    fun onCodeRead(text: String?) {
        AppUtils.logMessage("ReadQRCodeActivity", "decoded: $text")
        val segments = if (text.isNullOrEmpty()) emptyList() else Uri.parse(text.trim()).pathSegments
        when (segments.size) {
            3 -> setUrlAndPasscodeInPreference(segments[1], segments[2], "")
            2 -> setUrlAndPasscodeInPreference("", "", segments[1])
            else -> {
                ToastMessages.showAlertToast(this, getString(R.string.check_your_album_id_and_passcode))
                barcodeView?.post { barcodeView?.decodeSingle(barcodeCallback) }
                return
            }
        }
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("frag", "1")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    private fun setUrlAndPasscodeInPreference(albumUrl: String, passcode: String, eventShortUrl: String) {
        PrefsHelper.putString2(this, "eventUrlFromSplash", albumUrl)
        PrefsHelper.putString2(this, "eventUrlPwFromSplash", passcode)
        PrefsHelper.putString2(this, "eventShortUrlFromSplash", eventShortUrl)
    }
}
