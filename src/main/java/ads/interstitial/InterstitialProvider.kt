/*
 * Loads and shows full-screen interstitial ads from several SDKs, working through a remotely
 * configured order of network ids. start() fills a queue from that order, and advance() takes ids
 * off its end and hands each to selectNetwork(). Each load method either starts a request or calls
 * advance() at once when it lacks an id or activity, and the load-failure callbacks also call
 * advance(), so control moves network to network until one loads. A house-ad loader runs
 * alongside. show() and showInterstitial() then display whichever SDK already holds a ready ad and
 * return the id of the network used.
 */
package ads.interstitial

import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.settings.RemoteConfig
import app.util.navigateTo
import com.appnext.ads.interstitial.Interstitial
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException
import cytevio.HouseAdLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The activity is nullable and can be replaced by showInterstitial(); every loader, show method
 * and delayed task reads the current value.
 */
class InterstitialProvider(private var activity: FragmentActivity?) {

    private var admobAd: InterstitialAd? = null
    private var appnextAd: Interstitial? = null
    private var startAppAd: StartAppAd? = null
    private var houseAdLoader: HouseAdLoader? = null

    private var startAppEventListener: AdEventListener? = null
    private var startAppDisplayListener: AdDisplayListener? = null
    private var ironSourceListener: InterstitialListener? = null

    // Network ids: "1" AdMob, "2" StartApp, "3" IronSource, "4" Vungle, "6" Appnext, "0" none
    private val placementIds = HashMap<String, String>()
    /**
     * Pending network ids for the current round, consumed from the end by advance() and refilled
     * from defaultOrder by resetQueue().
     */
    private val queue = ArrayList<String>()
    /**
     * Read once at construction, so later changes to the remote order only take effect in a new
     * instance.
     */
    private val defaultOrder = parseNetworks(RemoteConfig.advertInterstitialOrder)

    /**
     * Last id passed to selectNetwork(); showInterstitial() only retries loading while it is not
     * "0".
     */
    private var currentNetwork = "0"
    private var status = ""
    /**
     * Rounds restarted by advance() after the queue ran dry twice; once it passes 2, advance()
     * stops refilling. Nothing in this class resets it.
     */
    private var cycleCount = 0
    /**
     * Shared by advance() (counts empty-queue hits) and showInterstitial() (counts shows with
     * nothing ready); each successful ad opening sets it back to 0.
     */
    private var attemptCount = 0

    /**
     * Receives closed, opened, loaded and error events from whichever network is showing.
     */
    var listener: AdStateListener? = null

    private var adLoaded = false
    private var ready = false

    private var onClosedCallback: OnAdClosed? = null
    private var onErrorCallback: OnAdError? = null
    private var onLoadedCallback: OnAdLoaded? = null
    private var onOpenedCallback: OnAdOpened? = null

    private var houseAd: HouseAd? = null

    /**
     * One set of Appnext callbacks is built here and attached to every Interstitial that
     * loadAppnext() creates, so all instances report through the same paths.
     */
    init {
        onClosedCallback = OnAdClosed {
            onAppnextClosed()
            listener?.onAdClosed()
        }
        onErrorCallback = OnAdError {
            ready = false
            advance()
        }
        onLoadedCallback = OnAdLoaded { _, _ ->
            ready = true
        }
        onOpenedCallback = OnAdOpened {
            scheduleActivityFinish()
        }
    }

    /**
     * An Appnext ad that is already loaded is kept and nothing new is requested; one that has not
     * loaded is detached and destroyed before a fresh one is built. Without a placement id or
     * activity the queue moves on.
     */
    private fun loadAppnext() {
        if (!placementIds["6"].isNullOrEmpty() && activity != null) {
            appnextAd?.let {
                if (!it.isAdLoaded) {
                    it.setOnAdLoadedCallback(null)
                    it.setOnAdOpenedCallback(null)
                    it.setOnAdClosedCallback(null)
                    it.setOnAdErrorCallback(null)
                    it.destroy()
                    appnextAd = null
                }
            }
            if (appnextAd == null) {
                // Both non-null assertions hold because the enclosing check already tested the
                // placement id and activity.
                appnextAd = Interstitial(activity!!, placementIds["6"]!!)
                appnextAd?.let {
                    it.setOnAdLoadedCallback(onLoadedCallback)
                    it.setOnAdOpenedCallback(onOpenedCallback)
                    it.setOnAdClosedCallback(onClosedCallback)
                    it.setOnAdErrorCallback(onErrorCallback)
                    it.loadAd()
                }
            }
        } else {
            advance()
        }
    }

    /**
     * Runs in the activity's lifecycleScope, so the house-ad request is cancelled along with the
     * activity; with no activity nothing is requested.
     */
    private fun loadCyteVio() {
        activity?.apply {
            lifecycleScope.launch(Dispatchers.Main) {
                // A new loader is created on every call, including the reload after a house ad is
                // shown.
                houseAdLoader = HouseAdLoader(this@InterstitialProvider.activity!!.application)
                val ad = houseAdLoader!!.load()
                if (ad != null) {
                    setHouseAd(ad)
                } else {
                    // A missing house ad also advances the network queue, so start() can trigger
                    // two advance() calls in a row.
                    advance()
                }
            }
        }
    }

    /**
     * Loads only when no StartApp ad is held; adHidden and onFailedToReceiveAd clear startAppAd so
     * the next call loads again.
     */
    private fun loadStartApp() {
        if (activity != null && startAppAd == null) {
            startAppEventListener?.let {
                startAppEventListener = null
            }
            startAppAd = StartAppAd(activity!!)
            startAppEventListener = object : AdEventListener {
                override fun onReceiveAd(ad: Ad) {
                    ready = true
                }

                override fun onFailedToReceiveAd(ad: Ad?) {
                    ready = false
                    // Dropped, so that the next selection of StartApp loads a new ad.
                    startAppAd = null
                    advance()
                }
            }
            startAppAd!!.loadAd(startAppEventListener)
        }
    }

    /**
     * Does nothing while an AdMob ad is held; the ad is cleared when it is dismissed or fails to
     * show, which re-enables loading.
     */
    private fun loadAdmob() {
        if (admobAd == null) {
            val adUnitId = placementIds["1"]
            if (!adUnitId.isNullOrEmpty() && activity != null) {
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(activity!!, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        admobAd = interstitialAd
                        ready = true
                        // adLoaded and the listener's onAdLoaded are set only by this network's
                        // callback.
                        adLoaded = true
                        listener?.onAdLoaded()
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        ready = false
                        admobAd = null
                        advance()
                    }
                })
            } else {
                advance()
            }
        }
    }

    private fun loadVungle() {
        // The SDK is initialised once; later calls go straight to loadVungleAd(). With no activity
        // and no init, nothing loads and the queue does not advance.
        if (Vungle.isInitialized()) {
            loadVungleAd()
        } else {
            if (activity != null) {
                val appId = activity!!.getString(R.string.vungle_app_id)
                Vungle.init(appId, activity!!.applicationContext, object : InitCallback {
                    override fun onSuccess() {
                        loadVungleAd()
                    }

                    override fun onAutoCacheAdAvailable(placementId: String?) {
                    }

                    override fun onError(exception: VungleException?) {
                        ready = false
                        advance()
                    }
                })
            }
        }
    }

    private fun loadVungleAd() {
        val placementId = placementIds["4"]
        if (placementId.isNullOrEmpty()) {
            advance()
        } else {
            // If an ad for the placement is already playable, no request is made and no callback
            // fires.
            if (!Vungle.canPlayAd(placementId)) {
                Vungle.loadAd(placementId, object : LoadAdCallback {
                    override fun onAdLoad(placementReferenceId: String) {
                        ready = true
                    }

                    override fun onError(placementReferenceId: String, exception: VungleException) {
                        ready = false
                        advance()
                    }
                })
            }

        }
    }

    private fun loadIronSource() {
        if (activity != null) {
            // The listener is built once and reused; it stays registered until release() clears
            // it.
            if (ironSourceListener == null) {
                ironSourceListener = object : InterstitialListener {
                    override fun onInterstitialAdReady() {
                        ready = true
                    }

                    override fun onInterstitialAdShowSucceeded() {
                    }

                    override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                        scheduleActivityFinish()
                        advance()
                    }

                    override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
                        ready = false
                        advance()
                    }

                    override fun onInterstitialAdClicked() {
                    }

                    override fun onInterstitialAdOpened() {
                        attemptCount = 0
                        scheduleActivityFinish()
                    }

                    override fun onInterstitialAdClosed() {
                        listener?.onAdClosed()
                    }
                }
            }

            IronSource.setInterstitialListener(ironSourceListener)
            // Init runs on every call to this method, and loadInterstitial() is skipped while an
            // interstitial is already ready.
            IronSource.init(activity!!, activity!!.getString(R.string.ironsource_app_id), IronSource.AD_UNIT.INTERSTITIAL)
            if (!IronSource.isInterstitialReady()) {
                IronSource.loadInterstitial()
            }
        } else {
            advance()
        }
    }

    /**
     * Refills or stops when the queue is empty, then takes the next id. Example with order
     * ["1","2"] and a fresh provider: the first call takes "2"; if StartApp fails, the next takes
     * "1"; the queue is now empty, so the following failure bumps attemptCount to 1 and refills;
     * when the queue empties again attemptCount reaches 2, cycleCount becomes 1 and restart()
     * begins a new round.
     */
    private fun advance() {

        if (queue.size == 0) {
            attemptCount++
            if (attemptCount >= 2) {
                cycleCount++
                if (cycleCount > 2) {
                    return
                } else {
                    attemptCount = 0
                    // restart() already takes the first network of the new round.
                    restart()
                    return
                }
            } else {
                // First empty hit in a round only refills; the code below then takes the first id
                // of the refilled queue.
                resetQueue()
            }
        }

        if (queue.size > 0) {
            // Networks are taken from the end of the list, so an order of ["1", "2", "3"] tries
            // "3" first and "1" last.
            val network = queue.removeLast()
            selectNetwork(network)
            // AdMob is requested together with the next network in the queue, so with order
            // ["2","1"] both AdMob and StartApp load at the same time.
            if (network == "1" && queue.size > 0) {
                selectNetwork(queue.removeLast())
            }
        }
    }

    private fun selectNetwork(network: String) {
        currentNetwork = network
        // "0" stops the chain without loading. An unknown id skips to the next network only if
        // more remain, so an unknown id taken last ends the round.
        when (network) {
            "1" -> loadAdmob()
            "2" -> loadStartApp()
            "6" -> loadAppnext()
            "3" -> loadIronSource()
            "4" -> loadVungle()
            "0" -> return
            else -> {
                if (queue.size > 0) {
                    advance()
                }
            }
        }
    }

    /**
     * Returns "0" when a stored house ad was navigated to and "" when none is stored. bypass posts
     * onAdClosed after one second so callers that wait for a close event still get one after the
     * fragment opens.
     */
    fun showHouseAd(bypass: Boolean = false): String {
        (activity as FirstActivity?)?.hideProgress()
        if (houseAd != null && activity != null) {
            val data = bundleOf("data" to houseAd!!.id)
            activity!!.navigateTo(R.id.cyteVioInterstitialFragment, data)
            // Starts fetching the next house ad right after this one is shown.
            loadCyteVio()
            if (bypass) {
                Handler(Looper.getMainLooper()).postDelayed({
                    listener?.onAdClosed()
                }, 1000L)
            }
            return "0"
        }
        return ""
    }

    /**
     * A held AdMob ad always wins; otherwise the fixed order in showInterstitial() applies. Any
     * exception hides the progress view, reports onAdError and returns "".
     */
    fun show(activity: FragmentActivity?): String {
        try {
            return if (admobAd != null) {
                showAdmob()
                "1"
            } else {
                showInterstitial(activity)
            }
        } catch (e: Exception) {
            (this.activity as FirstActivity?)?.hideProgress()
            listener?.onAdError()
        }
        return ""
    }

    /**
     * Detaches SDK callbacks and drops held ads and the listener so no further events reach the
     * caller; the activity reference and the Vungle SDK state are left as they are.
     */
    fun release() {
        admobAd?.setFullScreenContentCallback(null)
        admobAd = null

        appnextAd?.destroy()
        appnextAd = null

        startAppEventListener = null
        startAppDisplayListener = null
        startAppAd = null

        IronSource.setInterstitialListener(null)
        ironSourceListener = null
        listener = null
    }

    /**
     * Fills the queue, starts the first network and requests a house ad at the same time.
     */
    fun start() {
        resetQueue()
        advance()
        loadCyteVio()
    }

    /**
     * Does the same work as start() and is also called by advance() and showInterstitial() to
     * begin a new round.
     */
    fun restart() {
        resetQueue()
        advance()
        loadCyteVio()
    }

    /**
     * True when the remote order lists "1", whether or not an AdMob ad is held.
     */
    fun hasAdmobDefault(): Boolean {
        return defaultOrder.contains("1")
    }

    private fun showAdmob() {
        // Callbacks are set before show() so that failure, open and dismiss events reach this
        // provider.
        admobAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // The failed ad is dropped so the next show() falls through to the other networks.
                // A house ad covers the gap; with none, the listener gets onAdError.
                admobAd = null
                if (showHouseAd(true).isEmpty()) listener?.onAdError()
                advance()
            }

            override fun onAdShowedFullScreenContent() {
                scheduleActivityFinish()
                listener?.onAdOpened()
            }

            // Clearing admobAd here lets loadAdmob() request a new ad next time "1" is selected.
            override fun onAdDismissedFullScreenContent() {
                ready = false
                admobAd = null
                listener?.onAdClosed()
            }
        }
        // Shows on the stored activity, not on one passed to show().
        admobAd!!.show(activity!!)
    }

    private fun showAppnext() {
        appnextAd?.showAd()
    }

    /**
     * Detaches the shared callbacks before destroying, and clears the reference so loadAppnext()
     * builds a fresh instance.
     */
    private fun onAppnextClosed() {
        appnextAd?.apply {
            setOnAdLoadedCallback(null)
            setOnAdOpenedCallback(null)
            setOnAdClosedCallback(null)
            setOnAdErrorCallback(null)
            destroy()
        }
        appnextAd = null
    }

    /**
     * A new display listener is created for each show; showing needs startAppAd to be non-null,
     * which showInterstitial() checks first.
     */
    private fun showStartApp() {
        startAppDisplayListener?.let {
            startAppDisplayListener = null
        }

        startAppDisplayListener = object : AdDisplayListener {
            // Dropping the ad allows loadStartApp() to load a new one.
            override fun adHidden(ad: Ad?) {
                startAppAd = null
                listener?.onAdClosed()
            }

            override fun adDisplayed(ad: Ad?) {
                attemptCount = 0
                scheduleActivityFinish()
            }

            override fun adClicked(ad: Ad?) {
            }

            // A display failure still hides the progress view and moves on to the next network.
            override fun adNotDisplayed(ad: Ad?) {
                scheduleActivityFinish()
                advance()
            }
        }
        startAppAd!!.showAd(startAppDisplayListener)
    }

    /**
     * No ad config is passed. Only the single-argument onAdEnd notifies the listener; the
     * three-argument variant is left empty.
     */
    private fun showVungle(placementId: String) {
        Vungle.playAd(placementId, null, object : PlayAdCallback {
            override fun onError(id: String?, exception: VungleException?) {
                scheduleActivityFinish()
                advance()
            }

            override fun onAdStart(placementReferenceId: String) {
                attemptCount = 0
                scheduleActivityFinish()
            }

            override fun creativeId(id: String?) {
            }

            override fun onAdClick(id: String?) {
            }

            override fun onAdLeftApplication(id: String?) {
            }

            override fun onAdViewed(id: String?) {
            }

            override fun onAdEnd(id: String?) {
                listener?.onAdClosed()
            }

            override fun onAdEnd(id: String?, completed: Boolean, clicked: Boolean) {
            }

            override fun onAdRewarded(id: String?) {
            }
        })
    }

    private fun showIronSource(placementId: String) {
        IronSource.showInterstitial(placementId)
    }

    /**
     * A non-null activity argument replaces the stored one. Ready ads are checked in the fixed
     * order Appnext, StartApp, Vungle, IronSource regardless of the queue. Returns the network id
     * shown, "0" when nothing was ready, and "" when no activity is available or an exception
     * occurred.
     */
    fun showInterstitial(activity: FragmentActivity?): String {
        try {
            if (activity != null) {
                this.activity = activity
            }

            if (this.activity != null) {
                if (appnextAd != null && appnextAd!!.isAdLoaded) {
                    attemptCount = 0
                    showAppnext()
                    return "6"
                }

                if (startAppAd != null && startAppAd!!.isReady) {
                    showStartApp()
                    return "2"
                }

                val vungleId = placementIds["4"]
                if (!vungleId.isNullOrEmpty() && Vungle.canPlayAd(vungleId)) {
                    showVungle(vungleId)
                    return "4"
                }

                val ironsourceId = placementIds["3"]
                // IronSource loads with the app id from resources, but showing also needs a
                // placement id under "3".
                if (IronSource.isInterstitialReady() && !ironsourceId.isNullOrEmpty()) {
                    showIronSource(ironsourceId)
                    return "3"
                }

                // Two empty shows in a row restart the round instead of advancing. Example:
                // attemptCount 0, nothing ready → it becomes 1 and advance() loads the next
                // network; if the next show also finds nothing → it reaches 2, is reset to 0 and
                // restart() refills the queue.
                if (currentNetwork != "0") {
                    attemptCount++
                    if (attemptCount >= 2) {
                        attemptCount = 0
                        restart()
                        return "0"
                    }
                    advance()
                }
                return "0"
            }
        } catch (e: Exception) {
            (this.activity as FirstActivity?)?.hideProgress()
            listener?.onAdError()
        }
        return ""
    }

    /**
     * Despite its name, this only posts a one-second delayed hideProgress() on the stored activity
     * when it is a FirstActivity; exceptions from that call are swallowed.
     */
    private fun scheduleActivityFinish() {
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                val current = activity
                if (current != null && current is FirstActivity) {
                    current.hideProgress()
                }
            } catch (e: Exception) {
            }
        }, 1000L)
    }

    /**
     * With an empty remote order the queue stays empty, so advance() only counts attempts and
     * never loads a network.
     */
    private fun resetQueue() {
        queue.clear()
        if (defaultOrder.size > 0) {
            queue.addAll(defaultOrder)
        }
    }

    /**
     * A house ad without a uri is not stored, so any previously stored house ad is kept; an
     * exception from reading it also leaves ready false.
     */
    private fun setHouseAd(houseAd: HouseAd) {
        try {
            if (!houseAd.uri.isNullOrEmpty()) {
                this.houseAd = houseAd
                this.ready = true
            } else {
                this.ready = false
            }
        } catch (e: Exception) {
            this.ready = false
        }
    }

    fun setAdLoaded(adLoaded: Boolean) {
        this.adLoaded = adLoaded
    }

    /**
     * Ids must be put in before start(), because the loaders treat a missing id as a failure and
     * advance past that network.
     */
    fun putPlacementId(network: String, id: String) {
        placementIds[network] = id
    }

    fun setReady(value: Boolean) {
        this.ready = value
    }
}
