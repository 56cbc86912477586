/*
 * Robolectric tests drive MainActivity through its real launch intent and check what it does: the
 * page it loads into the WebView, the ad SDK set-up, the options-menu dialogs, the intents it
 * starts and how Back behaves. The helpers share one order: launch, then click a menu item to open
 * a dialog, then click a button and idle the main looper, then read the next started intent. Ad
 * display is observed only through log lines under the tag StartAppAd.
 */
package obbevio.Puggi.CivilEngineeringFormulasOffline

import android.app.AlertDialog
import android.content.DialogInterface.*
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")
    private val details = "play.google.com/store/apps/details?id=" + app.packageName

    @Suppress("UNCHECKED_CAST")
    private fun launch(): MainActivity {
        // The launch intent's component names the launcher activity class, so the test exercises
        // what the manifest declares; setup() carries it through create, start and resume.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<MainActivity>, intent).setup().get()
    }

    private fun MainActivity.dialog(item: Int): AlertDialog {
        shadowOf(this).clickMenuItem(item)
        return getLatestAlertDialog()
    }

    private fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        // Idling runs the work that the click posted to the main thread, so asserts made
        // afterwards see the dialog dismissed and any started activity.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.started() = shadowOf(this).nextStartedActivity

    @Test
    fun launchLoadsTheFormulasAndSetsUpTheAdSdk() {
        // StartAppSDK is a process-wide object, so both fields are cleared to prove that this
        // launch sets them.
        StartAppSDK.consent = null
        StartAppSDK.appId = null
        val activity = launch()
        assertEquals("file:///android_asset/index.html", shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(true to "YOUR_STARTAPP_APP_ID", StartAppSDK.consent to StartAppSDK.appId)
        val ad = MainActivity::class.java.getDeclaredField("startAppAd").apply { isAccessible = true }
        // isReady is true only if loadAd ran after init had stored an app id.
        assertTrue((ad.get(activity) as StartAppAd).isReady)
    }

    @Test
    fun optionsMenuShowsItsFourItems() {
        val menu = shadowOf(launch()).optionsMenu
        // The list's toString joins the titles as "[a, b]", so one string checks both the count
        // and the order.
        assertEquals("[Other apps, About, Rate, Share]", "${(0 until menu.size()).map { menu.getItem(it).title }}")
    }

    @Test
    fun aboutDialogClosesWithOk() {
        val dialog = launch().dialog(R.id.action_about)
        assertEquals("About", shadowOf(dialog).title)
        dialog.click(BUTTON_NEUTRAL)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun otherAppsOpensTheStorePage() {
        val activity = launch()
        activity.dialog(R.id.other).click(BUTTON_POSITIVE)
        assertEquals(Intent(Intent.ACTION_VIEW, store).toUri(0), activity.started().toUri(0))
    }

    @Test
    fun rateOpensTheDetailsLinkOrElseTheMarketOne() {
        val activity = launch()
        val dialog = activity.dialog(R.id.action_important)
        assertEquals("Rate: Civil Engineering Formulas Offline", shadowOf(dialog).title)
        dialog.click(BUTTON_POSITIVE)
        assertEquals("https://$details", activity.started().dataString)

        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))
        // Once the market URI has a resolver and unresolved intents are checked, the same button
        // must start the market intent rather than the https link.
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo())
        shadowOf(app).checkActivities(true)
        activity.dialog(R.id.action_important).click(BUTTON_POSITIVE)
        assertEquals(market.toUri(0), activity.started().toUri(0))
    }

    @Test
    fun shareOffersTheLinkInAChooser() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val chooser = activity.started()
        assertEquals(Intent.ACTION_CHOOSER to "share via", chooser.action to chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        assertEquals("Civil engineering formulas, offline:\nhttp://$details\n", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backWalksThePageHistoryWithAnAdEveryEighthStep() {
        val activity = launch()
        val web = activity.findViewById<WebView>(R.id.webview)
        val pages = shadowOf(web)
        // Pushing the loaded page first gives 17 history entries, so 16 Back presses end on
        // index.html.
        pages.pushEntryToHistory(pages.lastLoadedUrl)
        repeat(16) { pages.pushEntryToHistory("file:///android_asset/index.html#$it") }
        // Each step counts StartAppAd log lines before and after one Back press; a step is kept
        // only if the count grew, so steps 8 and 16 show the ad on every eighth step.
        val adSteps = (1..16).filter {
            val ads = ShadowLog.getLogsForTag("StartAppAd").size
            activity.onBackPressed()
            ShadowLog.getLogsForTag("StartAppAd").size > ads
        }
        assertEquals(listOf(8, 16), adSteps)
        assertEquals("file:///android_asset/index.html", web.url)
    }

    @Test
    fun backOnTheFirstPageAsksBeforeExiting() {
        val activity = launch()
        activity.onBackPressed()
        val dialog = getLatestAlertDialog()
        // The dialog cannot be cancelled, so a button is the only way out: neutral opens the store
        // page, negative keeps the activity and positive finishes it.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.click(BUTTON_NEUTRAL)
        assertEquals(store, activity.started().data)
        activity.onBackPressed()
        getLatestAlertDialog().click(BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        getLatestAlertDialog().click(BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }
}
