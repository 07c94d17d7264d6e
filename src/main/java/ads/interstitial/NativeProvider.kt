/*
 * Fills one ViewGroup with a native or banner advert by walking an ordered queue of network slots
 * and trying each network until one loads. The order string is parsed once into advertSlots.
 * refillSlots copies those slots into pendingSlots and appends a house-ad slot, and loadNextSlot
 * pops slots from the front and passes each to loadSlot, which dispatches to a per-network loader.
 * A loader's success callback stores its ad in a field, sets isAdLoaded and renders into
 * container. Its failure callback destroys that ad and calls loadNextSlot again. showAd re-renders
 * whichever stored ad exists, while failCount, reloadCount and a 5-second main-looper retry bound
 * how many rounds run before the container is hidden.
 */
package ads.interstitial

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerSize
import com.appnext.banners.BannerView
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.startapp.sdk.ads.banner.Mrec
import com.startapp.sdk.ads.nativead.NativeAdPreferences
import com.startapp.sdk.ads.nativead.StartAppNativeAd
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import com.vungle.warren.AdConfig
import com.vungle.warren.Vungle
import com.vungle.warren.BannerAdConfig
import com.vungle.warren.VungleBanner
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import app.util.isPackageInstalled
import app.util.resolveIconSource
import app.cytevio.incPriorityCount
import app.cytevio.incViewCount
import app.cytevio.openHouseAd
import cytevio.HouseAdLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.settings.RemoteConfig
import views.AdvertViews.hideFrame as hideContainer

/**
 * Both constructor arguments may be null. showAd can supply them later, and destroy and detach set
 * them back to null, after which renderers that check activity or container skip their work.
 */
class NativeProvider(activity: FragmentActivity?, container: ViewGroup? = null) {

    /**
     * Used in place of RemoteConfig.advertNativeOrder when useSlotOverride is true. parseSlots is
     * the only reader, and its result is cached in advertSlots, so changes made after the first
     * refill have no effect.
     */
    var advertSlotOverride: String? = null
    var useSlotOverride = false
    /**
     * Created lazily by scheduleRetry on the main looper. destroy and detach remove any pending
     * retryRunnable from it.
     */
    private var retryHandler: Handler? = null
    /**
     * Must be set through setAdmobUnit before the first refill; otherwise AdMob slots are dropped
     * whenever RemoteConfig.admobNativeUnits is non-empty.
     */
    private var admobUnit = ""
    private var admobBanner: AdView? = null
    /**
     * Kept after loading so showAd can render the same ad into a new container. A newly delivered
     * ad destroys and replaces it.
     */
    private var admobNative: com.google.android.gms.ads.nativead.NativeAd? = null
    /**
     * The request object, while appnextNative holds the ad it delivers. destroyAppnextNative
     * destroys both.
     */
    private var appnextNativeLoader: NativeAd? = null
    private var vungleBanner: VungleBanner? = null
    private var appnextBanner: BannerView? = null
    private var appnextNative: NativeAd? = null
    private var startAppNative: StartAppNativeAd? = null
    /**
     * Keys are network and type joined by "_". For example, putAdUnitId("1", "2", id) stores under
     * "1_2", which loadAdmobBanner reads through getAdUnitId.
     */
    private var advertUnitIds = HashMap<String, String>()
    /**
     * Consumed from the front by loadNextSlot. After each refill its last entry is the network "0"
     * slot.
     */
    private var pendingSlots = ArrayList<AdvertNetwork>()
    private var activity: FragmentActivity? = activity
    private var container: ViewGroup? = container
    /**
     * Chooses the layout. bindHouseAdView and renderStartAppNative map 1 to small, 2 to medium and
     * anything else to large. getAppnextLayout maps 2 to medium, 3 to large and anything else to
     * small. Only 3 (and 4 for Appnext) adds the media view.
     */
    private var layoutSize = 3
    /**
     * Changed through setAdmobStyleValue. A value of 2 makes AdMob banner slots skip straight to
     * the next slot, and 3 or 4 request unmuted video and inflate a media view.
     */
    private var admobStyle = 3
    private var applyMargin = true
    /**
     * Holds "3" only between an IronSource banner loading and failing. showAd requires it before
     * reusing ironSourceBanner.
     */
    private var loadedNetworks = LinkedHashSet<String>()
    /**
     * Set true by every success callback and false by the failure callbacks. The retry runnable
     * advances the queue only while it is false.
     */
    var isAdLoaded = false
    /**
     * appnextBanner is assigned before its load finishes, so showAd uses this flag to tell a
     * loaded banner from one still loading.
     */
    private var appnextBannerLoaded = false
    /**
     * Shared by loadNextSlot (counting emptied queues) and showAd (counting calls that found
     * nothing to show). Both reset it to 0 when they start a reload.
     */
    private var failCount = 0
    private var retryRunnable: Runnable? = null
    private var startAppMrec: Mrec? = null
    private var houseAdLoader: HouseAdLoader? = null
    private var advertSlots: ArrayList<AdvertNetwork>? = null
    private var ironSourceBanner: IronSourceBannerLayout? = null
    private var houseAd: HouseAd? = null
    /**
     * Counts reloads started from loadNextSlot. Once it passes 2 the container is hidden instead,
     * so loadNextSlot starts at most two such reloads per instance.
     */
    private var reloadCount = 0
    /**
     * Applied to the container after each render that replaces its contents.
     */
    private val containerVisibility = View.VISIBLE

    /**
     * Must run before the matching slot loads. A loader that finds no id for its key moves
     * straight to the next slot. For example, ("6", "1") becomes the key "6_1" read by
     * loadAppnextNative.
     */
    fun putAdUnitId(network: String, type: String, id: String) {
        advertUnitIds[network + "_" + type] = id
    }

    /**
     * Does nothing without an activity, so no callback fires and the queue advances only through
     * the retry that loadSlot schedules. A failure clears the ad and moves to the next slot.
     */
    private fun loadStartAppNative() {
        activity?.let { act ->
            startAppNative = StartAppNativeAd(act)
            startAppNative!!.loadAd(NativeAdPreferences().setPrimaryImageSize(4), object : AdEventListener {
                override fun onFailedToReceiveAd(ad: Ad?) {
                    isAdLoaded = false
                    startAppNative = null
                    loadNextSlot()
                }

                override fun onReceiveAd(ad: Ad) {
                    isAdLoaded = true
                    // startAppNative can be cleared by destroy before this callback runs.
                    // renderStartAppNative also needs a live activity and a container.
                    if (startAppNative != null) {
                        renderStartAppNative(startAppNative!!)
                    }
                }
            })
        }
    }

    /**
     * An empty unit list allows every unit. Otherwise admobUnit must already be set and must
     * equal one entry exactly. Entries are split on "," with no trimming, so "1, 2" yields " 2".
     */
    private fun isNetworkAllowed(): Boolean {
        if (RemoteConfig.admobNativeUnits.length <= 0) return true
        val units = RemoteConfig.admobNativeUnits.split(",")
        return admobUnit.length > 0 && units.contains(admobUnit)
    }

    /**
     * Inflates the layout chosen by admobStyle and binds the ad's assets into it. A missing body
     * or call to action is made INVISIBLE, keeping its space, while a missing icon is made GONE.
     * Unlike replaceContainer, this empties the container whatever it currently shows.
     */
    private fun renderAdmobNative(container: ViewGroup, ad: com.google.android.gms.ads.nativead.NativeAd) {
        activity?.let { act ->
            val view = LayoutInflater.from(act)
                .inflate(getAdmobLayout(), null)
            // The root of every layout getAdmobLayout returns must be a NativeAdView, or this cast
            // throws.
            val nativeAdView = (view as NativeAdView)
            with(nativeAdView) {
                headlineView = findViewById(R.id.text_title)
                callToActionView = findViewById(R.id.button_action)
                iconView = findViewById(R.id.photo_icon)
                (headlineView as TextView).text = ad.headline
                bodyView = findViewById(R.id.text_description)
                if (ad.body == null) {
                    bodyView?.visibility = View.INVISIBLE
                } else {
                    bodyView?.apply {
                        visibility = View.VISIBLE
                        (this as TextView).text = ad.body
                    }
                }
                if (ad.callToAction == null) {
                    callToActionView?.visibility = View.INVISIBLE
                } else {
                    callToActionView?.apply {
                        (this as Button).text = ad.callToAction
                        visibility = View.VISIBLE
                    }
                }
                if (ad.icon == null) {
                    iconView?.visibility = View.GONE
                } else {
                    iconView?.apply {
                        (this as ImageView).setImageDrawable(
                            ad.icon!!.drawable
                        )
                        visibility = View.VISIBLE
                    }
                }
                if (admobStyle == 3 || admobStyle == 4) {
                    if (ad.mediaContent != null) {
                        // A fresh layout is inflated on each call, so the stub is always present
                        // here even when showAd renders the same ad a second time.
                        val stub = findViewById<ViewStub>(R.id.advert_media)
                        stub.setLayoutResource(R.layout.admob_advert_media)
                        mediaView = stub.inflate() as MediaView
                        mediaView!!.setMediaContent(ad.mediaContent!!)
                        val controller = ad.mediaContent!!.videoController
                        if (controller.hasVideoContent()) {
                            controller.setVideoLifecycleCallbacks(MediaLifecycleCallbacks())
                        }
                    }
                }
                // Called after every asset view is assigned, so the SDK sees the complete set of
                // views.
                setNativeAd(ad)
            }
            container.removeAllViews()
            container.setBackgroundColor(Color.TRANSPARENT)
            // Margins are applied before the ad view is added, while the container is empty.
            applyMargins(container)
            container.addView(nativeAdView)
            container.visibility = containerVisibility
        }
    }

    /**
     * renderHouseAd reads this.container itself; the check here only avoids rendering when none is
     * attached. Any exception is ignored, and the queue does not advance.
     */
    private fun onHouseAdReady(houseAd: HouseAd) {
        try {
            this.houseAd = houseAd
            isAdLoaded = true
            container?.let { renderHouseAd(houseAd) }
        } catch (_: Exception) {}
    }

    /**
     * Unlike the other loaders, this adds the Mrec view to the container at once, before any ad
     * arrives. onReceiveAd only sets the flag.
     */
    private fun loadStartAppMrec() {
        startAppMrec = Mrec(activity, object : com.startapp.sdk.ads.banner.BannerListener {
            override fun onReceiveAd(view: View?) {
                isAdLoaded = true
            }
            override fun onFailedToReceiveAd(view: View?) {
                isAdLoaded = false
                startAppMrec = null
                loadNextSlot()
            }
            override fun onImpression(view: View?) {}
            override fun onClick(view: View?) {}
        })
        replaceContainer(startAppMrec)
    }

    /**
     * Uses the id stored under "6_2". Without one, it clears any old banner and moves to the next
     * slot.
     */
    private fun loadAppnextBanner() {
        val unitId = getAdUnitId("6", "2")
        if (unitId != null && !unitId.isEmpty()) {
            appnextBanner = BannerView(activity)
            with(appnextBanner!!) {
                setPlacementId(unitId)
                setBannerSize(BannerSize.MEDIUM_RECTANGLE)
                setBannerListener(object : BannerListener() {
                    override fun onAdLoaded(placementId: String?, creativeType: AppnextAdCreativeType?) {
                        isAdLoaded = true
                        appnextBannerLoaded = true
                        // replaceContainer only swaps views in when the container is empty or its
                        // first child is a TextView, so an advert already on screen stays.
                        replaceContainer(appnextBanner!!)
                    }
                    override fun onError(error: AppnextError?) {
                        isAdLoaded = false
                        appnextBannerLoaded = false
                        destroyAppnextBanner()
                        loadNextSlot()
                    }
                })
                loadAd(BannerAdRequest())
            }
        } else {
            destroyAppnextBanner()
            loadNextSlot()
        }
    }

    private fun destroyAdmobNative() {
        if (admobNative != null) {
            admobNative?.destroy()
            admobNative = null
        }
    }

    /**
     * Example with failCount and reloadCount both at 0 and showAd not involved: emptying the queue
     * a 1st, 3rd and 5th time refills it; a 2nd and 4th time calls reload; a 6th time raises
     * reloadCount to 3 and hides the container. That gives six passes through the slots.
     */
    private fun loadNextSlot() {
        if (pendingSlots.size == 0) {
            failCount++
            if (failCount >= 2) {
                reloadCount++
                if (reloadCount > 2) {
                    // Nothing more is queued or scheduled from here, so loading stops until reload
                    // or showAd is called.
                    container?.let { hideContainer(it) }
                    return
                }
                failCount = 0
                // reload() already loads the first slot of the new round.
                reload()
                return
            } else {
                refillSlots()
            }
        }
        // This runs after a refill too, so a refill is followed straight away by loading its first
        // slot.
        if (pendingSlots.size > 0) {
            // Slots are taken in the order parseSlots produced, then the "0" slot last.
            loadSlot(pendingSlots.removeAt(0))
        }
    }

    private fun getAdUnitId(network: String, type: String): String? {
        return advertUnitIds[network + "_" + type]
    }

    /**
     * Example: "1-1,2-2,6,3-2-x" gives (1,1) if isNetworkAllowed passes, then (2,2), then (3,2).
     * "6" has no type and is dropped, and parts after the second are ignored. A null or empty
     * order gives an empty list.
     */
    private fun parseSlots(): ArrayList<AdvertNetwork> {
        val slots = ArrayList<AdvertNetwork>()
        val order = if (useSlotOverride) advertSlotOverride else RemoteConfig.advertNativeOrder
        if (order != null && order.length > 0) {
            // Computed lazily, so isNetworkAllowed runs at most once per parse, and never when no
            // entry names network "1".
            var admobAllowed: Boolean? = null
            for (entry in order.split(',')) {
                val parts = entry.split('-')
                if (parts.isNotEmpty()) {
                    val network = parts[0]
                    if (network == "1" && admobAllowed == null) {
                        admobAllowed = isNetworkAllowed()
                    }
                    if (network != "1" || admobAllowed == true) {
                        val type = if (parts.size > 1) parts[1] else null
                        // Drops entries with an empty network or type, such as "-1", "1-" or an
                        // empty string between two commas.
                        if (network.length > 0 && type != null && type.length != 0) {
                            slots.add(AdvertNetwork(network, type))
                        }
                    }
                }
            }
        }
        return slots
    }

    /**
     * Cancels the retry, empties the container and releases every network ad. The StartApp ads are
     * only dropped, having no destroy call here. houseAd, advertSlots and the counters are left as
     * they are.
     */
    fun destroy() {
        retryHandler?.let { handler ->
            retryRunnable?.let { runnable -> handler.removeCallbacks(runnable) }
        }
        container?.removeAllViews()
        container = null
        destroyAdmobNative()
        destroyAdmobBanner()
        destroyAppnextNative()
        destroyAppnextBanner()
        startAppNative = null
        startAppMrec = null
        destroyVungleBanner()
        destroyIronSourceBanner()
        activity = null
    }

    /**
     * Unlike destroy, keeps every loaded ad. A later showAd with a new container and activity can
     * therefore render them again.
     */
    fun detach() {
        retryHandler?.let { handler ->
            retryRunnable?.let { runnable -> handler.removeCallbacks(runnable) }
        }
        container?.removeAllViews()
        container = null
        activity = null
    }

    private fun destroyAdmobBanner() {
        if (admobBanner != null) {
            admobBanner?.destroy()
            admobBanner = null
        }
    }

    /**
     * Acts only when the container's current params are LinearLayout.LayoutParams. It replaces
     * them with MATCH_PARENT by WRAP_CONTENT, keeps the left, top and right margins, and takes the
     * bottom margin from R.dimen.admob_margin. Any weight or gravity in the old params is lost,
     * and exceptions are ignored.
     */
    private fun applyMargins(container: ViewGroup) {
        if (applyMargin && activity != null) {
            try {
                if (container.layoutParams is LinearLayout.LayoutParams) {
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    val bottomMargin = container.context.resources.getDimension(R.dimen.admob_margin).toInt()
                    val existing = container.layoutParams as? ViewGroup.MarginLayoutParams
                    val leftMargin = existing?.leftMargin ?: 0
                    val topMargin = existing?.topMargin ?: 0
                    val rightMargin = existing?.rightMargin ?: 0
                    params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                    container.layoutParams = params
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Vungle is initialised at most once. Later slots go straight to loadVungleMrec. When it is
     * not initialised and there is no activity, nothing is started.
     */
    private fun loadVungleSlot() {
        if (!Vungle.isInitialized()) {
            activity?.let { act ->
                Vungle.init(act.getString(R.string.vungle_app_id), act.applicationContext, object : InitCallback {
                    override fun onSuccess() { loadVungleMrec() }
                    override fun onError(error: com.vungle.warren.error.VungleException?) {
                        isAdLoaded = false
                        destroyVungleBanner()
                        loadNextSlot()
                    }
                    override fun onAutoCacheAdAvailable(placementId: String?) {}
                })
            }
        } else {
            loadVungleMrec()
        }
    }

    /**
     * Uses the id stored under "3_2". An existing banner is reused without a new load: it is
     * reported as loaded and shown again. Otherwise a rectangle banner is created, the SDK is
     * initialised for banners, and the load starts.
     */
    private fun loadIronSourceBanner() {
        val unitId = getAdUnitId("3", "2")
        if (unitId != null && !unitId.isEmpty()) {
            val act = activity
            if (act != null) {
                val existing = ironSourceBanner
                if (existing == null) {
                    ironSourceBanner = IronSource.createBanner(act, ISBannerSize.RECTANGLE)
                    ironSourceBanner!!.setBannerListener(object : com.ironsource.mediationsdk.sdk.BannerListener {
                        override fun onBannerAdLoaded() {
                            isAdLoaded = true
                            loadedNetworks.add("3")
                            replaceContainer(ironSourceBanner)
                        }
                        override fun onBannerAdLoadFailed(error: IronSourceError?) {
                            // Moves the cleanup and the next load onto the UI thread. If activity
                            // is already null when the failure arrives, nothing runs and the queue
                            // does not advance.
                            activity?.runOnUiThread {
                                isAdLoaded = false
                                loadedNetworks.remove("3")
                                destroyIronSourceBanner()
                                loadNextSlot()
                            }
                        }
                        override fun onBannerAdClicked() {}
                        override fun onBannerAdScreenPresented() {}
                        override fun onBannerAdScreenDismissed() {}
                        override fun onBannerAdLeftApplication() {}
                    })
                    IronSource.init(activity!!, activity!!.getString(R.string.ironsource_app_id), IronSource.AD_UNIT.BANNER)
                    IronSource.loadBanner(ironSourceBanner, unitId)
                    return
                }
                // The reused banner is not re-added to loadedNetworks, so showAd shows it again
                // only if "3" is still there from its last load.
                isAdLoaded = true
                replaceContainer(existing)
                return
            }
        }
        loadNextSlot()
    }

    /**
     * Needs an attached activity. Any exception from binding is ignored.
     */
    private fun renderHouseAd(houseAd: HouseAd?) {
        try {
            activity?.let { act ->
                if (houseAd != null) {
                    bindHouseAdView(houseAd, act, container, layoutSize)
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Differs from the house-ad and StartApp mapping in bindHouseAdView and renderStartAppNative
     * for sizes other than 2 and 3. For example, 1 gives small in both, but 4 gives small here and
     * large there.
     */
    private fun getAppnextLayout(): Int {
        return when (layoutSize) {
            2 -> R.layout.advert_medium
            3 -> R.layout.advert_large
            else -> R.layout.advert_small
        }
    }

    /**
     * Uses the id stored under "6_1". A load that reports a null ad changes nothing, leaving the
     * queue to the retry that loadSlot scheduled.
     */
    private fun loadAppnextNative() {
        val unitId = getAdUnitId("6", "1")
        if (unitId != null && !unitId.isEmpty()) {
            appnextNativeLoader = NativeAd(activity!!, unitId)
            appnextNativeLoader!!.setAdListener(object : NativeAdListener() {
                override fun onAdLoaded(ad: NativeAd?, creativeType: AppnextAdCreativeType?) {
                    if (ad != null) {
                        appnextNative = ad
                        isAdLoaded = true
                        container?.let { renderAppnextNative(it, ad) }
                    }
                }
                override fun onError(ad: NativeAd?, error: AppnextError?) {
                    isAdLoaded = false
                    destroyAppnextNative()
                    loadNextSlot()
                }
            })
            appnextNativeLoader!!.loadAd(NativeAdRequest())
        } else {
            destroyAppnextNative()
            loadNextSlot()
        }
    }

    /**
     * Same rule as replaceContainer: the view goes in only when the container is empty or its
     * first child is a TextView. It also applies margins before adding the view.
     */
    private fun replaceContainerWithMargins(view: View) {
        if (container != null && (container!!.childCount == 0 || container!!.getChildAt(0) is TextView)) {
            container!!.removeAllViews()
            container!!.setBackgroundColor(Color.TRANSPARENT)
            applyMargins(container!!)
            container!!.addView(view)
            container!!.visibility = containerVisibility
        }
    }

    private fun destroyIronSourceBanner() {
        ironSourceBanner?.let { banner ->
            IronSource.destroyBanner(banner)
            ironSourceBanner = null
        }
    }

    /**
     * A null view is ignored, which covers startAppMrec or vungleBanner being cleared before a
     * callback runs.
     */
    private fun replaceContainer(view: View?) {
        if (view != null) {
            if (container != null && (container!!.childCount == 0 || container!!.getChildAt(0) is TextView)) {
                container!!.removeAllViews()
                container!!.setBackgroundColor(Color.TRANSPARENT)
                container!!.addView(view)
                container!!.visibility = containerVisibility
            }
        }
    }

    /**
     * The inner call passes the uri string, so it resolves to the imported openHouseAd rather than
     * to this member. The priority count is raised after the uri is opened.
     */
    private fun openHouseAd(activity: FragmentActivity, houseAd: HouseAd) {
        openHouseAd(activity, houseAd.uri)
        incPriorityCount(activity.applicationContext, houseAd.id)
    }

    /**
     * Type "1" loads a native ad. Any other type loads a banner, unless admobStyle is 2, in which
     * case the slot is skipped.
     */
    private fun loadAdmobSlot(slot: AdvertNetwork) {
        if (slot.type != "1") {
            if (admobStyle == 2) {
                loadNextSlot()
            } else {
                loadAdmobBanner()
            }
        } else {
            loadAdmobNative()
        }
    }

    /**
     * The runnable is created once and reused. Each call posts it again after 5000 ms without
     * removing earlier posts. When it fires, it advances only if an activity is attached and no ad
     * has loaded.
     */
    private fun scheduleRetry() {
        if (retryHandler == null) retryHandler = Handler(Looper.getMainLooper())
        if (retryRunnable == null) {
            retryRunnable = Runnable {
                if (activity != null && !isAdLoaded) loadNextSlot()
            }
        }
        retryHandler!!.postDelayed(retryRunnable!!, 5000L)
    }

    private fun loadAppnextSlot(slot: AdvertNetwork) {
        if (slot.type == "1") {
            loadAppnextNative()
        } else {
            loadAppnextBanner()
        }
    }

    /**
     * Refills from the cached advertSlots plus the "0" slot, then starts the first slot. It resets
     * neither failCount nor reloadCount.
     */
    fun reload() {
        refillSlots()
        loadNextSlot()
    }

    /**
     * Stored ads are checked in a fixed order: AdMob native, AdMob banner, StartApp native,
     * StartApp Mrec, house ad, Appnext native, loaded Appnext banner, Vungle, loaded IronSource.
     * Only the first one found is rendered. Without a container or any activity, the call does
     * nothing.
     */
    fun showAd(container: ViewGroup?, activity: FragmentActivity?) {
        if (activity != null) {
            // A null argument keeps the activity already held, so only the container has to be
            // supplied again.
            this.activity = activity
        }
        if (container != null && this.activity != null) {
            this.container = container
            if (admobNative != null) {
                renderAdmobNative(container, admobNative!!)
            } else if (admobBanner != null) {
                replaceContainerWithMargins(admobBanner!!)
            } else if (startAppNative != null) {
                renderStartAppNative(startAppNative!!)
            } else if (startAppMrec != null) {
                replaceContainer(startAppMrec)
            } else if (houseAd != null) {
                renderHouseAd(houseAd)
            } else if (appnextNative != null) {
                renderAppnextNative(container, appnextNative!!)
            } else if (appnextBanner != null && appnextBannerLoaded) {
                replaceContainer(appnextBanner)
            } else if (vungleBanner != null) {
                replaceContainer(vungleBanner)
            } else if (ironSourceBanner != null && loadedNetworks.contains("3")) {
                replaceContainer(ironSourceBanner)
            } else {
                // Example with failCount at 0: the first two calls with nothing stored schedule a
                // retry each, and the third resets failCount and reloads. loadNextSlot also raises
                // this same counter, so earlier queue failures bring the reload sooner.
                failCount++
                if (failCount > 2) {
                    failCount = 0
                    reload()
                } else {
                    scheduleRetry()
                }
            }
        }
    }

    /**
     * Uses the id stored under "1_2" for a medium-rectangle AdView. A banner with no id, or a
     * failed load, is destroyed before moving to the next slot.
     */
    private fun loadAdmobBanner() {
        val unitId = getAdUnitId("1", "2")
        if (unitId != null && !unitId.isEmpty()) {
            admobBanner = AdView(activity!!)
            admobBanner!!.setAdUnitId(unitId)
            admobBanner!!.setAdSize(AdSize.MEDIUM_RECTANGLE)
            admobBanner!!.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    isAdLoaded = true
                    replaceContainerWithMargins(admobBanner!!)
                }
                override fun onAdFailedToLoad(error: LoadAdError) {
                    isAdLoaded = false
                    destroyAdmobBanner()
                    loadNextSlot()
                }
            })
            admobBanner!!.loadAd(AdRequest.Builder().build())
        } else {
            destroyAdmobBanner()
            loadNextSlot()
        }
    }

    /**
     * Loads a house ad in the activity's lifecycleScope on the main dispatcher. That work is
     * cancelled when the activity's lifecycle is destroyed. A null result moves to the next slot,
     * and any other result is stored and rendered.
     */
    fun loadCyteVio() {
        activity?.let { act ->
            houseAdLoader = HouseAdLoader(act.application)
            act.lifecycleScope.launch(Dispatchers.Main) {
                val ad = houseAdLoader!!.load()
                if (ad == null) {
                    loadNextSlot()
                } else {
                    onHouseAdReady(ad)
                }
            }
        }
    }

    fun setAdmobUnit(unit: String) {
        admobUnit = unit
    }

    /**
     * Skips all work when the activity is finishing or destroyed, or there is no container. The
     * button text is houseAd.action when non-empty. Otherwise it is R.string.open when the uri
     * passes isPackageInstalled, and otherwise it stays as the layout set it. Both the button and
     * the whole container open the house ad.
     */
    private fun bindHouseAdView(houseAd: HouseAd, activity: FragmentActivity, container: ViewGroup?, layoutSize: Int) {
        if (!activity.isDestroyed && !activity.isFinishing && container != null) {
            val inflater = LayoutInflater.from(container.context)
            val layoutRes = when (layoutSize) {
                1 -> R.layout.advert_small
                2 -> R.layout.advert_medium
                else -> R.layout.advert_large
            }
            container.removeAllViews()
            container.setBackgroundColor(ContextCompat.getColor(activity, R.color.advert_background))
            inflater.inflate(layoutRes, container, true)
            val icon: ImageView = container.findViewById(R.id.photo_icon)
            val title: TextView = container.findViewById(R.id.text_title)
            val desc: TextView = container.findViewById(R.id.text_description)
            val action: Button = container.findViewById(R.id.button_action)
            title.text = houseAd.title
            desc.text = houseAd.desc
            val actionText: String? = houseAd.action
            when {
                actionText == null || actionText.length == 0 -> {
                    if (houseAd.uri != null && houseAd.uri!!.length != 0 &&
                        container.context.isPackageInstalled(houseAd.uri!!)
                    ) {
                        action.text = container.context.getString(R.string.open)
                    }
                }
                else -> action.text = houseAd.action
            }
            action.setOnClickListener { openHouseAd(activity, houseAd) }
            container.setOnClickListener { openHouseAd(activity, houseAd) }
            var media: ImageView? = null
            // Only the large layout inflates the media stub and loads the cover image into it.
            if (layoutSize == 3) {
                val stub = container.findViewById<ViewStub>(R.id.advert_media)
                stub.setLayoutResource(R.layout.advert_media)
                media = stub.inflate() as ImageView
            }
            if (!activity.isDestroyed && !activity.isFinishing) {
                Glide.with(activity)
                    .load(activity.resolveIconSource(houseAd.source, houseAd.icon))
                    .into(icon)
                if (media != null) {
                    Glide.with(activity)
                        .load(activity.resolveIconSource(houseAd.source, houseAd.cover))
                        .into(media)
                }
            }
            // The view count is raised once per bind, so showAd rendering the same house ad again
            // counts again.
            incViewCount(activity, houseAd.id)
        }
    }

    /**
     * Uses the id stored under "1_1". Styles 3 and 4 request video that starts unmuted. Each
     * delivered ad destroys the previous one before being stored, and it is rendered only if a
     * container is attached.
     */
    private fun loadAdmobNative() {
        val unitId = getAdUnitId("1", "1")
        if (unitId != null && !unitId.isEmpty()) {
            val builder = AdLoader.Builder(activity!!, unitId)
            if (admobStyle == 3 || admobStyle == 4) {
                builder.withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(VideoOptions.Builder().setStartMuted(false).build())
                        .build()
                )
            }
            builder.forNativeAd { ad ->
                destroyAdmobNative()
                admobNative = ad
                isAdLoaded = true
                container?.let { renderAdmobNative(it, ad) }
            }
            builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    isAdLoaded = false
                    destroyAdmobNative()
                    loadNextSlot()
                }
            }).build().loadAd(AdRequest.Builder().build())
        } else {
            destroyAdmobNative()
            loadNextSlot()
        }
    }

    /**
     * Inflates the Appnext layout into a NativeAdView, hides an empty description or call to
     * action while keeping its space, and adds the media view for layoutSize 3 or 4. The container
     * is emptied unconditionally, and unlike the AdMob paths no margins are applied.
     */
    private fun renderAppnextNative(container: ViewGroup, ad: NativeAd) {
        if (activity != null) {
            val adView = com.appnext.nativeads.NativeAdView(activity!!)
            val customView = LayoutInflater.from(activity!!)
                .inflate(getAppnextLayout(), adView, true)
            customView.findViewById<TextView>(R.id.text_title).text = ad.adTitle
            val icon: ImageView? = customView.findViewById(R.id.photo_icon)
            ad.downloadAndDisplayImage(activity, icon, ad.getIconURL())
            val desc = customView.findViewById<TextView>(R.id.text_description)
            val descText: String? = ad.getAdDescription()
            if (descText == null || descText.length == 0) {
                desc?.visibility = View.INVISIBLE
            } else if (desc != null) {
                desc.visibility = View.VISIBLE
                desc.text = ad.getAdDescription()
            }
            val cta = customView.findViewById<Button>(R.id.button_action)
            val ctaText: String? = ad.getCTAText()
            if (ctaText == null || ctaText.length == 0) {
                cta?.visibility = View.INVISIBLE
            } else if (cta != null) {
                cta.text = ad.getCTAText()
                cta.visibility = View.VISIBLE
            }
            if (layoutSize == 3 || layoutSize == 4) {
                val stub = customView.findViewById<ViewStub>(R.id.advert_media)
                stub.layoutResource = R.layout.appnext_media
                ad.setMediaView(stub.inflate() as com.appnext.nativeads.MediaView)
            }
            // Clickable views are registered and the ad view is set before the view is placed in
            // the container.
            ad.registerClickableViews(adView)
            ad.setNativeAdView(adView)
            container.removeAllViews()
            container.setBackgroundColor(ContextCompat.getColor(container.context, R.color.advert_background))
            container.addView(adView)
            container.visibility = containerVisibility
        }
    }

    /**
     * Renders only the first entry of nativeAds and does nothing when that list is empty, such as
     * before a load finishes. Because inflate attaches to the container, customView is the
     * container itself, and that whole container is registered for interaction.
     */
    private fun renderStartAppNative(ad: StartAppNativeAd) {
        if (activity != null && ad.nativeAds.size > 0) {
            val details = ad.nativeAds[0]
            if (!activity!!.isDestroyed && !activity!!.isFinishing && container != null) {
                val inflater = LayoutInflater.from(container!!.context)
                val layoutRes = when (layoutSize) {
                    1 -> R.layout.advert_small
                    2 -> R.layout.advert_medium
                    else -> R.layout.advert_large
                }
                // Shadows the property with a non-null local for the rest of the block.
                val container = container!!
                container.removeAllViews()
                container.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.advert_background))
                applyMargins(container)
                val customView = inflater.inflate(layoutRes, container, true)
                val icon: ImageView = container.findViewById(R.id.photo_icon)
                val title: TextView = container.findViewById(R.id.text_title)
                val desc: TextView = container.findViewById(R.id.text_description)
                val action: Button = container.findViewById(R.id.button_action)
                title.text = details.title
                desc.text = details.description
                action.text = details.callToAction
                Glide.with(activity!!)
                    .load(details.secondaryImageUrl)
                    .into(icon)
                if (layoutSize == 3) {
                    val stub = container.findViewById<ViewStub>(R.id.advert_media)
                    stub.setLayoutResource(R.layout.advert_media)
                    val media = stub.inflate() as ImageView
                    Glide.with(activity!!)
                        .load(details.imageUrl)
                        .into(media)
                }
                details.registerViewForInteraction(customView)
            }
        }
    }

    /**
     * Uses the id stored under "4_2". loadBanner starts the load, and getBanner then supplies the
     * view that onAdLoad shows. That view is assigned right after loadBanner is called. Both the
     * load and the play callback can report an error, and each error destroys the banner and moves
     * to the next slot.
     */
    private fun loadVungleMrec() {
        val unitId = getAdUnitId("4", "2")
        if (unitId != null && !unitId.isEmpty() && Vungle.isInitialized()) {
            if (Vungle.isInitialized()) {
                val config = BannerAdConfig()
                config.setAdSize(AdConfig.AdSize.VUNGLE_MREC)
                config.setMuted(true)
                com.vungle.warren.Banners.loadBanner(unitId, config, object : LoadAdCallback {
                    override fun onAdLoad(placementId: String?) {
                        isAdLoaded = true
                        replaceContainer(vungleBanner)
                    }
                    override fun onError(placementId: String?, error: com.vungle.warren.error.VungleException?) {
                        isAdLoaded = false
                        destroyVungleBanner()
                        loadNextSlot()
                    }
                })
                // Releases any earlier banner before vungleBanner is replaced.
                destroyVungleBanner()
                vungleBanner = com.vungle.warren.Banners.getBanner(unitId, config, object : PlayAdCallback {
                    override fun creativeId(placementId: String?) {}
                    override fun onAdStart(placementId: String?) {}
                    override fun onAdViewed(placementId: String?) {}
                    override fun onError(placementId: String?, error: com.vungle.warren.error.VungleException?) {
                        isAdLoaded = false
                        destroyVungleBanner()
                        loadNextSlot()
                    }
                    override fun onAdClick(placementId: String?) {}
                    override fun onAdEnd(placementId: String?) {}
                    override fun onAdLeftApplication(placementId: String?) {}
                    override fun onAdRewarded(placementId: String?) {}
                    override fun onAdEnd(placementId: String?, completed: Boolean, isCTAClicked: Boolean) {}
                })
            }
        } else {
            loadNextSlot()
        }
    }

    /**
     * Overrides nothing, so the SDK's default callback behaviour applies. It is attached only when
     * the media has video content.
     */
    class MediaLifecycleCallbacks internal constructor() : VideoController.VideoLifecycleCallbacks()

    private fun destroyAppnextNative() {
        if (appnextNativeLoader != null) {
            appnextNativeLoader?.destroy()
            appnextNativeLoader = null
        }
        if (appnextNative != null) {
            appnextNative?.destroy()
            appnextNative = null
        }
    }

    /**
     * Read at load and render time, so it affects the next AdMob load and the next render through
     * showAd.
     */
    fun setAdmobStyleValue(style: Int) {
        admobStyle = style
    }

    /**
     * Example: cached slots (1,1) and (2,2) give the queue (1,1), (2,2), (0). An empty parse gives
     * only (0). Any slots still queued are discarded first.
     */
    private fun refillSlots() {
        pendingSlots.clear()
        if (advertSlots == null) {
            advertSlots = parseSlots()
        }
        if (advertSlots!!.size > 0) {
            pendingSlots.addAll(advertSlots!!)
        }
        // "0" marks the house-ad fallback at the end of the queue
        pendingSlots.add(AdvertNetwork("0"))
    }

    private fun destroyAppnextBanner() {
        if (appnextBanner != null) {
            appnextBanner?.destroy()
            appnextBanner = null
        }
    }

    private fun destroyVungleBanner() {
        vungleBanner?.destroyAd()
        vungleBanner = null
    }

    /**
     * Networks "1", "2", "3", "4" and "6" start a load and schedule a retry. Any other network,
     * including "0", loads a house ad when it was the last queued entry and skips to the next slot
     * otherwise. Example: with (5,1) and (0) queued, popping (5,1) leaves one entry, so
     * loadCyteVio runs with (0) still queued.
     */
    private fun loadSlot(slot: AdvertNetwork) {
        try {
            var started = true
            when (slot.network) {
                "1" -> loadAdmobSlot(slot)
                "2" -> loadStartAppSlot(slot)
                "3" -> loadIronSourceBanner()
                "4" -> loadVungleSlot()
                "6" -> loadAppnextSlot(slot)
                else -> started = false
            }
            if (!started) {
                if (pendingSlots.size > 1) loadNextSlot() else loadCyteVio()
            } else {
                scheduleRetry()
            }
        } catch (_: Exception) {
            // Any exception while starting a load skips to the next slot.
            loadNextSlot()
        }
    }

    /**
     * Type "1" loads a native ad, and any other type loads an Mrec.
     */
    private fun loadStartAppSlot(slot: AdvertNetwork) {
        if (slot.type == "1") {
            loadStartAppNative()
        } else {
            loadStartAppMrec()
        }
    }

    /**
     * The mapping for admobStyle is 2 to medium, 3 to large and anything else to small. Style 4
     * therefore uses the small layout while still adding the media view.
     */
    private fun getAdmobLayout(): Int {
        return when (admobStyle) {
            2 -> R.layout.admob_advert_medium
            3 -> R.layout.admob_advert_large
            else -> R.layout.advert_small
        }
    }

}
