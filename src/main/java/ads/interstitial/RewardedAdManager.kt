/*
 * Loads and shows rewarded video ads from several networks, trying network keys in the order set
 * by a comma list from remote config. Each network's loader runs from selectNetwork, and every
 * load or show failure funnels through onNetworkFailed into advanceQueue, which pops the next key.
 * When the queue runs dry it is refilled, and after repeated refills it stops for good. showAd
 * checks the loaded ads in a fixed priority and returns the key of the network it showed. Outcomes
 * reach the caller through the RewardListener.
 */
package ads.interstitial

import androidx.fragment.app.FragmentActivity

import com.appnext.ads.fullscreen.RewardedVideo
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened
import com.appnext.core.callbacks.OnVideoEnded
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.melvilix.textintamil.tamiltext.R
import com.vungle.warren.AdConfig
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

import app.settings.RemoteConfig

// Network keys: "1" AdMob, "2" StartApp, "3" IronSource, "4" Vungle, "6" Appnext.
class RewardedAdManager(private var context: FragmentActivity?) {

    /**
     * Receives load, show, close, reward and error events. It may be null, and every call on it is
     * null-safe.
     */
    private var rewardListener: RewardListener? = null
    /**
     * Set true by the AdMob, StartApp, Vungle and Appnext load callbacks, and set false on
     * failures and on AdMob dismissal. refreshAd reads it to decide whether to restart from the
     * first network.
     */
    private var adLoaded = false
    /**
     * Counts how many times advanceQueue found the queue empty. It is reset to 0 whenever an ad
     * starts showing.
     */
    private var attemptCount = 0
    /**
     * Counts restarts made by advanceQueue. Nothing here resets it, so once it passes 2 an empty
     * queue selects nothing more.
     */
    private var retryCycles = 0
    private var rewardedVideo: RewardedVideo? = null
    private var rewardedAd: RewardedAd? = null
    private var startAppAd: StartAppAd? = null
    private var displayListener: AdDisplayListener? = null
    private var eventListener: AdEventListener? = null
    private var ironSourceListener: RewardedVideoListener? = null

    /**
     * Keys still to try in the current pass. The head is removed as each network is selected.
     */
    private val queue = ArrayList<String>()
    /**
     * Maps a network key to its placement or ad unit id, filled by setPlacementId. The AdMob,
     * Vungle and Appnext loaders skip to the next key when their entry is missing or empty.
     */
    private val placementIds = HashMap<String, String>()
    /**
     * Parsed once at construction, so later remote config changes do not alter the order for this
     * instance.
     */
    private val defaultOrder = parseNetworks(RemoteConfig.advertRewardOrder)
    /**
     * The last key passed to selectNetwork. showAd only offers IronSource when this is "3".
     */
    private var currentNetwork = "0"
    private var pendingId = ""

    private var onClosedCallback: OnAdClosed
    private var onErrorCallback: OnAdError
    private var onLoadedCallback: OnAdLoaded
    private var onOpenedCallback: OnAdOpened
    private var onVideoEndedCallback: OnVideoEnded

    /**
     * The Appnext callbacks are built once, so loadAppnext can attach the same instances to each
     * new RewardedVideo.
     */
    init {
        onClosedCallback = OnAdClosed { onVideoClosed() }
        onErrorCallback = OnAdError { error -> onAppnextError(error) }
        onLoadedCallback = OnAdLoaded { placementId, adsType -> onAppnextLoaded(placementId, adsType) }
        onOpenedCallback = OnAdOpened { doNothing() }
        onVideoEndedCallback = OnVideoEnded { onAppnextVideoEnded() }
    }

    /**
     * Builds a fresh StartAppAd and requests a rewarded video. Receipt marks the ad loaded, and
     * failure moves on to the next network. With no context it returns before loading and without
     * advancing the queue.
     */
    private fun loadStartApp() {
        val ctx = context ?: return
        startAppAd = null
        if (eventListener != null) {
            eventListener = null
        }
        startAppAd = StartAppAd(ctx)
        eventListener = object : AdEventListener {
            override fun onReceiveAd(ad: Ad) {
                setAdLoaded(true)
            }

            override fun onFailedToReceiveAd(ad: Ad?) {
                setAdLoaded(false)
                onNetworkFailed()
            }
        }
        startAppAd!!.videoListener = {
            onStartAppVideoEnded()
        }
        startAppAd!!.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, eventListener)
    }

    private fun onStartAppVideoEnded() {
        rewardListener?.onVideoEnded()
    }

    /**
     * Initialises the SDK first if needed, using the app id from resources. A successful init then
     * loads, and an init error moves to the next network.
     */
    private fun initVungle() {
        if (!Vungle.isInitialized()) {
            val ctx = context ?: return
            Vungle.init(ctx.getString(R.string.vungle_app_id), ctx.applicationContext, object : InitCallback {
                override fun onSuccess() {
                    retryVungleLoad()
                }

                override fun onAutoCacheAdAvailable(placementId: String?) {
                    // intentionally empty
                }

                override fun onError(exception: VungleException?) {
                    setAdLoaded(false)
                    onNetworkFailed()
                }
            })
        } else {
            loadVungle()
        }
    }

    /**
     * If an ad for the placement can already play, nothing is requested and the queue is not
     * advanced.
     */
    private fun loadVungle() {
        val placementId = placementIds["4"]
        if (placementId == null || placementId.isEmpty()) {
            advanceQueue()
            return
        }
        if (!Vungle.canPlayAd(placementId)) {
            val ctx = context ?: return
            val labelWatch = ctx.getString(R.string.watch_full_video)
            val labelContinue = ctx.getString(R.string.do_not_close)
            val labelSkip = ctx.getString(R.string.watch_till_exit)
            val labelClose = ctx.getString(R.string.close)
            // Supplies localized labels for the incentivized-ad close dialog, with the user id
            // left null.
            Vungle.setIncentivizedFields(null, labelWatch, labelContinue, labelSkip, labelClose)
            Vungle.loadAd(placementId, object : LoadAdCallback {
                override fun onError(placement: String?, throwable: VungleException?) {
                    setAdLoaded(false)
                    onNetworkFailed()
                }

                override fun onAdLoad(placement: String?) {
                    setAdLoaded(true)
                }
            })
        }
    }

    /**
     * Expects rewardedAd and context to be non-null, which showAd checks first.
     */
    private fun showRewardedAd() {
        rewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                rewardListener?.onAdShown()
            }

            // Clearing the ad and the loaded flag keeps showAd from offering an already-consumed
            // ad again.
            override fun onAdDismissedFullScreenContent() {
                setAdLoaded(false)
                setRewardedAd(null)
                rewardListener?.onAdClosed()
            }

            // The failed ad is dropped and the next network starts loading.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                setRewardedAd(null)
                onNetworkFailed()
            }
        }
        rewardedAd!!.show(context!!) { item -> onUserEarnedReward(item) }
    }

    /**
     * Forwards the reward amount and type from AdMob to the listener.
     */
    private fun onUserEarnedReward(item: RewardItem) {
        val listener = rewardListener ?: return
        listener.onRewarded(item.amount, item.type)
    }

    private fun showStartApp() {
        if (displayListener != null) {
            displayListener = null
        }
        // Hiding clears startAppAd so showAd will not pick it again. Display resets the empty-pass
        // counter, and a failure to display advances the queue.
        displayListener = object : AdDisplayListener {
            override fun adHidden(ad: Ad) {
                setStartAppAd(null)
                rewardListener?.onAdClosed()
            }

            override fun adDisplayed(ad: Ad) {
                setAttemptCount(0)
            }

            override fun adClicked(ad: Ad) {
                // intentionally empty
            }

            override fun adNotDisplayed(ad: Ad) {
                onNetworkFailed()
            }
        }
        startAppAd!!.showAd(displayListener)
    }

    /**
     * Only the start, error and single-argument onAdEnd callbacks act. Vungle's reward callback is
     * ignored, so no onRewarded is sent for this network.
     */
    private fun playVungle(placementId: String) {
        Vungle.playAd(placementId, AdConfig(), object : PlayAdCallback {
            override fun onAdStart(placement: String?) {
                setAttemptCount(0)
            }

            override fun onError(placement: String?, exception: VungleException?) {
                onNetworkFailed()
            }

            override fun creativeId(placement: String?) {
                // intentionally empty
            }

            override fun onAdEnd(placement: String?) {
                rewardListener?.onAdClosed()
            }

            override fun onAdViewed(placement: String?) {
                // intentionally empty
            }

            override fun onAdClick(placement: String?) {
                // intentionally empty
            }

            override fun onAdRewarded(placement: String?) {
                // intentionally empty
            }

            override fun onAdEnd(placement: String?, completed: Boolean, isCTAClicked: Boolean) {
                // intentionally empty
            }

            override fun onAdLeftApplication(placement: String?) {
                // intentionally empty
            }
        })
    }

    /**
     * The shared failure path for all networks: it simply moves to the next key.
     */
    private fun onNetworkFailed() {
        advanceQueue()
    }

    private fun retryVungleLoad() {
        loadVungle()
    }

    private fun setRewardedAd(ad: RewardedAd?) {
        rewardedAd = ad
    }

    private fun setAttemptCount(count: Int) {
        attemptCount = count
    }

    private fun setStartAppAd(ad: StartAppAd?) {
        startAppAd = ad
    }

    /**
     * Appnext close: destroys the video and clears the field, so showAd no longer treats it as
     * ready.
     */
    private fun onVideoClosed() {
        val video = rewardedVideo
        if (video != null) {
            video.destroy()
        }
        rewardedVideo = null
        rewardListener?.onAdClosed()
    }

    /**
     * The Appnext load error is ignored apart from clearing the loaded flag and moving on.
     */
    private fun onAppnextError(error: String) {
        adLoaded = false
        advanceQueue()
    }

    /**
     * Appnext only marks the ad loaded. Unlike AdMob, it sends no onAdLoaded to the listener.
     */
    private fun onAppnextLoaded(placementId: String, adsType: AppnextAdCreativeType) {
        adLoaded = true
    }

    private fun doNothing() {
        // intentionally empty
    }

    private fun onAppnextVideoEnded() {
        rewardListener?.onVideoEnded()
    }

    private fun loadAdMob() {
        // A missing ad unit or missing context skips straight to the next network.
        val adUnit = placementIds["1"]
        if (adUnit == null || adUnit.isEmpty() || context == null) {
            advanceQueue()
            return
        }
        val request = AdRequest.Builder().build()
        RewardedAd.load(context!!, adUnit, request, object : RewardedAdLoadCallback() {
            // The loaded ad is kept for showAd. Among the networks here, only AdMob notifies the
            // listener of a load.
            override fun onAdLoaded(ad: RewardedAd) {
                setRewardedAd(ad)
                setAdLoaded(true)
                rewardListener?.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                setAdLoaded(false)
                setRewardedAd(null)
                onNetworkFailed()
            }
        })
    }

    /**
     * The key is recorded before dispatch so showAd can tell whether IronSource was the last one
     * tried.
     */
    private fun selectNetwork(network: String) {
        currentNetwork = network
        when (network) {
            "3" -> loadIronSource()
            "2" -> loadStartApp()
            "6" -> loadAppnext()
            "1" -> loadAdMob()
            "4" -> initVungle()
            else -> {
                // An unrecognised key passes to the next entry only while entries remain. As the
                // last entry, it ends the pass without a refill.
                if (queue.size > 0) {
                    advanceQueue()
                }
            }
        }
    }

    /**
     * Starts a new pass from the configured order. An empty order leaves the queue empty.
     */
    private fun resetQueue() {
        queue.clear()
        if (defaultOrder.size > 0) {
            queue.addAll(defaultOrder)
        }
    }

    private fun loadAppnext() {
        val placementId = placementIds["6"]
        if (placementId == null || placementId.isEmpty() || context == null) {
            advanceQueue()
            return
        }
        // The old instance's callbacks are detached before it is destroyed, so it can no longer
        // call into this manager.
        if (rewardedVideo != null) {
            rewardedVideo!!.setOnAdLoadedCallback(null)
            rewardedVideo!!.setOnAdOpenedCallback(null)
            rewardedVideo!!.setOnAdClosedCallback(null)
            rewardedVideo!!.setOnAdErrorCallback(null)
            rewardedVideo!!.setOnVideoEndedCallback(null)
            rewardedVideo!!.destroy()
        }
        rewardedVideo = null
        rewardedVideo = RewardedVideo(context, placementId)
        rewardedVideo!!.setOnAdLoadedCallback(onLoadedCallback)
        rewardedVideo!!.setOnAdOpenedCallback(onOpenedCallback)
        rewardedVideo!!.setOnAdClosedCallback(onClosedCallback)
        rewardedVideo!!.setOnAdErrorCallback(onErrorCallback)
        rewardedVideo!!.setOnVideoEndedCallback(onVideoEndedCallback)
        rewardedVideo!!.loadAd()
    }

    /**
     * Registers the listener, initialises IronSource for rewarded video, and starts a load on
     * every selection. Nothing here sets adLoaded true, so showAd relies on IronSource's own
     * availability check instead.
     */
    private fun loadIronSource() {
        if (context == null) {
            advanceQueue()
            return
        }
        ironSourceListener = object : RewardedVideoListener {
            override fun onRewardedVideoAdStarted() {
                // intentionally empty
            }

            override fun onRewardedVideoAdEnded() {
                // intentionally empty
            }

            // A granted reward is reported as onVideoEnded rather than onRewarded.
            override fun onRewardedVideoAdRewarded(placement: Placement?) {
                rewardListener?.onVideoEnded()
            }

            override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
                onNetworkFailed()
            }

            override fun onRewardedVideoAdClicked(placement: Placement?) {
                // intentionally empty
            }

            override fun onRewardedVideoAdClosed() {
                rewardListener?.onAdClosed()
            }

            // Moves on only when no ad of any network is marked loaded and IronSource reports none
            // available.
            override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
                if (!isAdLoaded() && !available) {
                    onNetworkFailed()
                    setAdLoaded(available)
                }
            }

            override fun onRewardedVideoAdOpened() {
                setAttemptCount(0)
            }
        }
        IronSource.setRewardedVideoListener(ironSourceListener)
        IronSource.init(context!!, context!!.getString(R.string.ironsource_app_id), IronSource.AD_UNIT.REWARDED_VIDEO)
        IronSource.loadRewardedVideo()
    }

    // Takes the next network from the queue; refills it, and after repeated empty passes restarts, giving up after a few cycles.
    private fun advanceQueue() {
        // Trace with order "1,2" when every load fails. The first empty pass sets the count to 1
        // and refills. The second sets it to 2, so retryCycles becomes 1 and the queue restarts.
        // This repeats until the sixth empty pass, where retryCycles reaches 3 and nothing is
        // selected.
        if (queue.size == 0) {
            attemptCount++
            if (attemptCount >= 2) {
                retryCycles++
                if (retryCycles > 2) {
                    return
                }
                attemptCount = 0
                // restartQueue refills the queue and selects a network through a nested
                // advanceQueue, so nothing more is selected here.
                restartQueue()
                return
            } else {
                resetQueue()
            }
        }
        // Can still be empty after resetQueue if the configured order is empty.
        if (queue.size > 0) {
            selectNetwork(queue.removeAt(0))
        }
    }

    /**
     * With no loaded ad, or once the pass is exhausted, it restarts from the first key. Otherwise
     * it continues with the next key. For example, with order "1,2" and AdMob loaded, the queue
     * holds ["2"], so StartApp is selected next.
     */
    fun refreshAd() {
        if (!adLoaded || queue.size == 0) {
            resetQueue()
        }
        advanceQueue()
    }

    fun setPlacementId(network: String, id: String) {
        placementIds[network] = id
    }

    fun setRewardListener(listener: RewardListener?) {
        rewardListener = listener
    }

    fun setAdLoaded(loaded: Boolean) {
        adLoaded = loaded
    }

    fun isAdLoaded(): Boolean = adLoaded

    fun getRewardListener(): RewardListener? = rewardListener

    /**
     * Returns the key of the network whose ad it showed, or "" when none was ready or an exception
     * occurred. A non-null activity replaces the stored context.
     */
    fun showAd(activity: FragmentActivity?): String {
        try {
            if (activity != null) {
                context = activity
            }
            if (context == null) {
                return ""
            }
            // Priority is AdMob, then Appnext, StartApp, Vungle and finally IronSource.
            if (rewardedAd != null) {
                showRewardedAd()
                return "1"
            }
            if (rewardedVideo != null && rewardedVideo!!.isAdLoaded) {
                // Resetting here mirrors the start callbacks of the other networks, giving the
                // next load sequence a fresh count of empty passes.
                attemptCount = 0
                rewardedVideo!!.showAd()
                return "6"
            }
            if (startAppAd != null && startAppAd!!.isReady) {
                showStartApp()
                return "2"
            }
            val vungleId = placementIds["4"]
            if (vungleId != null && vungleId.isNotEmpty()) {
                if (Vungle.canPlayAd(vungleId)) {
                    playVungle(vungleId)
                    return "4"
                }
            }
            // IronSource is offered only when it was the last network selected.
            if (currentNetwork == "3" && IronSource.isRewardedVideoAvailable()) {
                IronSource.showRewardedVideo(placementIds["3"])
                return "3"
            }
            // With nothing ready, this starts loading the next network, so a later call may
            // succeed.
            advanceQueue()
            return ""
        } catch (e: Exception) {
            rewardListener?.onError()
            return ""
        }
    }

    /**
     * Refills the queue from the configured order and immediately selects its first key.
     */
    fun restartQueue() {
        resetQueue()
        advanceQueue()
    }
}
