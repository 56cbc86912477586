/*
 * Hosts a WebView that shows a bundled HTML page from the app's assets, adds an options menu of
 * dialogs and share or store intents, and shows StartApp interstitial ads while the user navigates
 * back. onCreate records consent, initialises the SDK, starts the first ad load and configures the
 * WebView, so the other methods depend on it having run. onBackPressed shares startAppAd and
 * counter to space out ads, and falls back to an exit dialog once the WebView has no history left.
 */
package obbevio.Puggi.CivilEngineeringFormulasOffline

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

class MainActivity : AppCompatActivity() {

    /**
     * One ad instance serves the whole activity: onCreate starts the first load and onBackPressed
     * shows it and loads it again.
     */
    private val startAppAd = StartAppAd(this)

    private lateinit var myWebView: WebView
    /**
     * Counts back steps inside the WebView since the last ad attempt; it starts at 1 and is reset
     * to 1 after each attempt.
     */
    private var counter = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Consent is recorded before init and before the first loadAd, with the current time as
        // its timestamp.
        StartAppSDK.setUserConsent(
            this,
            "pas",
            System.currentTimeMillis(),
            true
        )
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false)

        startAppAd.loadAd()
        // myWebView is lateinit, so it must be assigned here before onBackPressed reads it.
        myWebView = findViewById(R.id.webview)
        myWebView.settings.javaScriptEnabled = true
        myWebView.settings.setSupportZoom(true)
        myWebView.settings.builtInZoomControls = true
        myWebView.settings.displayZoomControls = false
        myWebView.settings.loadsImagesAutomatically = true
        myWebView.settings.databaseEnabled = true

        myWebView.settings.domStorageEnabled = true
        myWebView.settings.setAppCacheEnabled(true)
        myWebView.settings.allowFileAccess = true
        myWebView.settings.allowContentAccess = true
        // These two flags let scripts in the asset page read other file URLs, and with the second
        // flag, content from any origin.
        myWebView.settings.allowFileAccessFromFileURLs = true
        myWebView.settings.allowUniversalAccessFromFileURLs = true

        myWebView.webChromeClient = WebChromeClient()
        // With a plain WebViewClient, link clicks load inside this WebView instead of opening a
        // browser, which builds the history used by onBackPressed.
        myWebView.webViewClient = WebViewClient()
        myWebView.loadUrl("file:///android_asset/index.html")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Ids not matched in handleMenuItem are ignored here; super still runs so the default
        // handling applies.
        handleMenuItem(item.itemId)
        return super.onOptionsItemSelected(item)
    }

    private fun handleMenuItem(itemId: Int) {
        when (itemId) {
            R.id.other -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.other_apps))
                builder.setMessage(getString(R.string.other_content))
                builder.setPositiveButton(getString(R.string.other_store)) { _, _ ->
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")
                        )
                    )
                }
                builder.show()
            }
            R.id.action_about -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.action_about))
                builder.setMessage(getString(R.string.aboutms))
                builder.setNeutralButton(getString(R.string.ok), null)
                builder.show()
            }
            R.id.action_important -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.berinilai) + "Civil Engineering Formulas Offline")
                builder.setMessage(getString(R.string.rating_content))
                // The https store link is tried first; if no activity can handle it, the market:
                // scheme is tried instead.
                builder.setPositiveButton(getString(R.string.action_important)) { _, _ ->
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + this.packageName)
                            )
                        )
                    }
                }
                builder.show()
            }
            R.id.action_share -> {
                // The share text is the string resource, a newline, the store link built from this
                // app's package name, and a trailing newline.
                val bagikan =
                    getString(R.string.tamabahan) + "\n" + "http://play.google.com/store/apps/details?id=" + this.packageName + "\n"
                val i = Intent()
                i.action = Intent.ACTION_SEND
                i.type = "text/plain"
                i.putExtra(Intent.EXTRA_TEXT, bagikan)
                startActivity(Intent.createChooser(i, "share via"))
            }
        }
    }

    override fun onBackPressed() {
        // Example: counter goes from 1 to 8 over the first seven back steps; the eighth step sees
        // 8, shows the ad if it is ready and resets to 1, so an ad is tried on every eighth back
        // step.
        if (myWebView.canGoBack()) {
            myWebView.goBack()
            if (counter >= 8)
            {
                if (startAppAd.isReady)
                {
                    startAppAd.showAd()
                }
                counter = 1
            } else {
                counter++
            }
            // Reloads whenever no ad is ready, so the next eighth step has a chance to show one.
            if (!startAppAd.isReady)
            {
                startAppAd.loadAd()
            }
        }else {
            // With no WebView history, super.onBackPressed is not called; the activity only closes
            // through the dialog's positive button.
            exitDialogue()
        }
    }

    private fun exitDialogue()
    {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Civil Engineering Formulas Offline")
        builder.setIcon(R.drawable.ic_launcher)
        // Because the dialog is not cancelable, tapping outside or pressing back does not dismiss
        // it; the negative button cancels it and keeps the activity open.
        builder.setMessage(getString(R.string.keluar))
            .setCancelable(false).setNeutralButton(getString(R.string.keluarlainya)) { _, _ ->
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")
                    )
                )
            }.setPositiveButton(getString(R.string.keluarok)) { _, _ ->
                finish()
            }.setNegativeButton(getString(R.string.keluarno)) { dialog, _ ->
                dialog.cancel()
            }
        builder.create().show()
    }

}
