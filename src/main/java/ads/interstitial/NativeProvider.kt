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
import com.startapp.sdk.ads.nativead.NativeAdDetails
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

class NativeProvider(activity: FragmentActivity?, container: ViewGroup? = null) {

    /**
     * This is read instead of the remote order only while useSlotOverride is true, and only at the
     * first parse.
     */
    var advertSlotOverride: String? = null
    var useSlotOverride = false
    private var retryHandler: Handler? = null
    private var geoAllowed = ""
    private var admobBanner: AdView? = null
    private var admobNative: com.google.android.gms.ads.nativead.NativeAd? = null
    private var appnextNativeLoader: NativeAd? = null
    private var vungleBanner: VungleBanner? = null
    private var appnextBanner: BannerView? = null
    private var appnextNative: NativeAd? = null
    private var startAppNative: StartAppNativeAd? = null
    private var advertUnitIds = HashMap<String, String>()
    private var pendingSlots = ArrayList<AdvertNetwork>()
    private var activity: FragmentActivity? = activity
    private var container: ViewGroup? = container
    /**
     * Defaults of 3 select the large layouts and, for AdMob, the media view.
     */
    private var layoutSize = 3
    private var admobStyle = 3
    private var applyMargin = true
    private var loadedNetworks = LinkedHashSet<String>()
    var isAdLoaded = false
    private var appnextBannerLoaded = false
    private var failCount = 0
    private var retryRunnable: Runnable? = null
    private var startAppMrec: Mrec? = null
    private var houseAdLoader: HouseAdLoader? = null
    private var advertSlots: ArrayList<AdvertNetwork>? = null
    private var ironSourceBanner: IronSourceBannerLayout? = null
    private var houseAd: HouseAd? = null
    private var reloadCount = 0
    /**
     * 0 is View.VISIBLE, so every render makes the container visible.
     */
    private val containerVisibility = 0

    /**
     * Keys are "network_type". For example, ("1", "2") is stored under "1_2", which
     * loadAdmobBanner reads.
     */
    fun putAdUnitId(blyoNetwork: String, blyoType: String, blyoId: String) {
        advertUnitIds[blyoNetwork + "_" + blyoType] = blyoId
    }

    private fun loadStartAppNative() {
        activity?.let { blyoAct ->
            startAppNative = StartAppNativeAd(blyoAct)
            // The listener renders directly from onReceiveAd. A failure clears the reference so
            // showAd will not try to render it.
            startAppNative!!.loadAd(NativeAdPreferences().setPrimaryImageSize(4), object : AdEventListener {
                override fun onFailedToReceiveAd(blyoAd: Ad?) {
                    isAdLoaded = false
                    startAppNative = null
                    loadNextSlot()
                }

                override fun onReceiveAd(blyoAd: Ad) {
                    isAdLoaded = true
                    if (startAppNative != null) {
                        renderStartAppNative(startAppNative!!)
                    }
                }
            })
        }
    }

    /**
     * An empty country list allows every country. Otherwise geoAllowed must already be set and
     * must equal one entry exactly. Entries are split on "," with no trimming, so "IN, US" yields
     * " US".
     */
    private fun isNetworkAllowed(): Boolean {
        if (RemoteConfig.admobNativeUnits.length <= 0) return true
        val blyoAllowed = RemoteConfig.admobNativeUnits.split(",")
        return geoAllowed.length > 0 && blyoAllowed.contains(geoAllowed)
    }

    /**
     * The asset views are looked up and filled first, and setNativeAd is called last with all of
     * them assigned. A missing body or call to action keeps its space (INVISIBLE), while a missing
     * icon collapses (GONE).
     */
    private fun renderAdmobNative(blyoContainer: ViewGroup, blyoAd: com.google.android.gms.ads.nativead.NativeAd) {
        activity?.let { blyoAct ->
            val blyoView = LayoutInflater.from(blyoAct)
                .inflate(getAdmobLayout(), null)
            val blyoNativeAdView = (blyoView as NativeAdView)
            with(blyoNativeAdView) {
                headlineView = findViewById(R.id.text_title)
                callToActionView = findViewById(R.id.button_action)
                iconView = findViewById(R.id.photo_icon)
                (headlineView as TextView).text = blyoAd.headline
                bodyView = findViewById(R.id.text_description)
                if (blyoAd.body == null) {
                    bodyView?.visibility = View.INVISIBLE
                } else {
                    bodyView?.apply {
                        visibility = View.VISIBLE
                        (this as TextView).text = blyoAd.body
                    }
                }
                if (blyoAd.callToAction == null) {
                    callToActionView?.visibility = View.INVISIBLE
                } else {
                    callToActionView?.apply {
                        (this as Button).text = blyoAd.callToAction
                        visibility = View.VISIBLE
                    }
                }
                if (blyoAd.icon == null) {
                    iconView?.visibility = View.GONE
                } else {
                    iconView?.apply {
                        (this as ImageView).setImageDrawable(
                            blyoAd.icon!!.drawable
                        )
                        visibility = View.VISIBLE
                    }
                }
                // The media stub is inflated only for styles 3 and 4, and only when the ad has
                // media content.
                if (admobStyle == 3 || admobStyle == 4) {
                    if (blyoAd.mediaContent != null) {
                        val blyoStub = findViewById<ViewStub>(R.id.advert_media)
                        blyoStub.setLayoutResource(R.layout.admob_advert_media)
                        mediaView = blyoStub.inflate() as MediaView
                        mediaView!!.setMediaContent(blyoAd.mediaContent!!)
                        val blyoController = blyoAd.mediaContent!!.videoController
                        if (blyoController.hasVideoContent()) {
                            blyoController.setVideoLifecycleCallbacks(MediaLifecycleCallbacks())
                        }
                    }
                }
                setNativeAd(blyoAd)
            }
            blyoContainer.removeAllViews()
            blyoContainer.setBackgroundColor(Color.TRANSPARENT)
            applyMargins(blyoContainer)
            blyoContainer.addView(blyoNativeAdView)
            blyoContainer.visibility = containerVisibility
        }
    }

    /**
     * The ad is kept even when no container is attached yet, so a later showAd can render it.
     * Exceptions while rendering are ignored.
     */
    private fun onHouseAdReady(blyoHouseAd: HouseAd) {
        try {
            houseAd = blyoHouseAd
            isAdLoaded = true
            container?.let { renderHouseAd(blyoHouseAd) }
        } catch (_: Exception) {}
    }

    /**
     * The Mrec view goes into the container right after creation, before it has loaded.
     * onReceiveAd therefore only records success.
     */
    private fun loadMrecSlot() {
        startAppMrec = Mrec(activity, object : com.startapp.sdk.ads.banner.BannerListener {
            override fun onReceiveAd(blyoView: View?) {
                isAdLoaded = true
            }
            override fun onFailedToReceiveAd(blyoView: View?) {
                isAdLoaded = false
                startAppMrec = null
                loadNextSlot()
            }
            override fun onImpression(blyoView: View?) {}
            override fun onClick(blyoView: View?) {}
        })
        replaceContainer(startAppMrec)
    }

    /**
     * The BannerView exists before loading finishes. appnextBannerLoaded is what lets showAd tell
     * a loaded banner from a pending one.
     */
    private fun loadAppnextBanner() {
        val blyoUnit = getAdUnitId("6", "2")
        if (blyoUnit != null && !blyoUnit.isEmpty()) {
            appnextBanner = BannerView(activity)
            with(appnextBanner!!) {
                setPlacementId(blyoUnit)
                setBannerSize(BannerSize.MEDIUM_RECTANGLE)
                setBannerListener(object : BannerListener() {
                    override fun onAdLoaded(blyoPlacement: String?, blyoCreativeType: AppnextAdCreativeType?) {
                        isAdLoaded = true
                        appnextBannerLoaded = true
                        replaceContainer(appnextBanner!!)
                    }
                    override fun onError(blyoError: AppnextError?) {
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
     * Each call takes the next queued slot. When the queue is empty, the two counters below decide
     * whether to refill, reload or give up. Worked through: empty queue 1 refills (failCount 1); 2
     * reloads (reloadCount 1, failCount 0); 3 refills; 4 reloads (reloadCount 2); 5 refills; 6
     * sets reloadCount to 3 and hides the container. reloadCount is never reset here, so that
     * limit holds for the life of this object.
     */
    private fun loadNextSlot() {
        if (pendingSlots.size == 0) {
            failCount++
            if (failCount >= 2) {
                reloadCount++
                if (reloadCount > 2) {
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
            loadSlot(pendingSlots.removeAt(0))
        }
    }

    private fun getAdUnitId(blyoNetwork: String, blyoType: String): String? {
        return advertUnitIds[blyoNetwork + "_" + blyoType]
    }

    /**
     * The slot string is comma-separated "network-type" pairs. For example, "1-1,6-2,2" gives
     * (1,1) and (6,2). "2" is dropped because it has no type.
     */
    private fun parseSlots(): ArrayList<AdvertNetwork> {
        val blyoSlots = ArrayList<AdvertNetwork>()
        val blyoRaw = if (useSlotOverride) advertSlotOverride else RemoteConfig.advertNativeOrder
        if (blyoRaw != null && blyoRaw.length > 0) {
            var blyoAdmobAllowed: Boolean? = null
            for (blyoEntry in blyoRaw.split(',')) {
                val blyoParts = blyoEntry.split('-')
                if (blyoParts.isNotEmpty()) {
                    val blyoNetwork = blyoParts[0]
                    // The country check for network "1" runs at most once per parse, and only if
                    // such an entry appears.
                    if (blyoNetwork == "1" && blyoAdmobAllowed == null) {
                        blyoAdmobAllowed = isNetworkAllowed()
                    }
                    if (blyoNetwork != "1" || blyoAdmobAllowed == true) {
                        val blyoType = if (blyoParts.size > 1) blyoParts[1] else null
                        if (blyoNetwork.length > 0 && blyoType != null && blyoType.length != 0) {
                            blyoSlots.add(AdvertNetwork(blyoNetwork, blyoType))
                        }
                    }
                }
            }
        }
        return blyoSlots
    }

    /**
     * The pending retry is removed first so it cannot run against the released objects. Then every
     * network object is released and both references are cleared.
     */
    fun destroy() {
        retryHandler?.let { blyoHandler ->
            retryRunnable?.let { blyoRunnable -> blyoHandler.removeCallbacks(blyoRunnable) }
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
     * The loaded ads are kept, so showAd can reattach them to a new container and activity.
     * destroy is what releases them.
     */
    fun detach() {
        retryHandler?.let { blyoHandler ->
            retryRunnable?.let { blyoRunnable -> blyoHandler.removeCallbacks(blyoRunnable) }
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
     * This only applies when the container sits in a LinearLayout. The params become match_parent
     * width (-1) and wrap_content height (-2), keep the existing left, top and right margins, and
     * take the bottom margin from admob_margin. Failures are ignored, leaving the old params.
     */
    private fun applyMargins(blyoContainer: ViewGroup) {
        if (applyMargin && activity != null) {
            try {
                if (blyoContainer.layoutParams is LinearLayout.LayoutParams) {
                    val blyoParams = LinearLayout.LayoutParams(-1, -2)
                    val blyoBottom = blyoContainer.context.resources.getDimension(R.dimen.admob_margin).toInt()
                    val blyoExisting = blyoContainer.layoutParams as? ViewGroup.MarginLayoutParams
                    val blyoLeft = blyoExisting?.leftMargin ?: 0
                    val blyoTopExisting = blyoContainer.layoutParams as? ViewGroup.MarginLayoutParams
                    val blyoTopMargin = blyoTopExisting?.topMargin ?: 0
                    val blyoRightExisting = blyoContainer.layoutParams as? ViewGroup.MarginLayoutParams
                    val blyoRight = blyoRightExisting?.rightMargin ?: 0
                    blyoParams.setMargins(blyoLeft, blyoTopMargin, blyoRight, blyoBottom)
                    blyoContainer.layoutParams = blyoParams
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * The SDK is initialised on first use. Its failure callback advances the queue like a load
     * failure.
     */
    private fun loadVungleSlot() {
        if (!Vungle.isInitialized()) {
            activity?.let { blyoAct ->
                Vungle.init(blyoAct.getString(R.string.vungle_app_id), blyoAct.applicationContext, object : InitCallback {
                    override fun onSuccess() { loadVungleMrec() }
                    override fun onError(blyoError: com.vungle.warren.error.VungleException?) {
                        isAdLoaded = false
                        destroyVungleBanner()
                        loadNextSlot()
                    }
                    override fun onAutoCacheAdAvailable(blyoMsg: String?) {}
                })
            }
        } else {
            loadVungleMrec()
        }
    }

    /**
     * One ironSource banner is created per instance and reused. If it already exists, it is
     * treated as loaded and reattached without a new request.
     */
    private fun loadIronSourceBanner() {
        val blyoUnit = getAdUnitId("3", "2")
        if (blyoUnit != null && !blyoUnit.isEmpty()) {
            val blyoAct = activity
            if (blyoAct != null) {
                val blyoExisting = ironSourceBanner
                if (blyoExisting == null) {
                    ironSourceBanner = IronSource.createBanner(blyoAct, ISBannerSize.RECTANGLE)
                    ironSourceBanner!!.setBannerListener(object : com.ironsource.mediationsdk.sdk.BannerListener {
                        override fun onBannerAdLoaded() {
                            isAdLoaded = true
                            // showAd reattaches the ironSource banner only while "3" is in
                            // loadedNetworks. This lets it skip a banner whose load is still
                            // pending.
                            loadedNetworks.add("3")
                            replaceContainer(ironSourceBanner)
                        }
                        override fun onBannerAdLoadFailed(blyoError: IronSourceError?) {
                            // The failure is handled on the UI thread. If the activity is gone by
                            // then, the slot is not advanced.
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
                    // The banner and its listener must exist before loadBanner is called with the
                    // unit id.
                    IronSource.init(activity!!, activity!!.getString(R.string.ironsource_app_id), IronSource.AD_UNIT.BANNER)
                    IronSource.loadBanner(ironSourceBanner, blyoUnit)
                    return
                }
                isAdLoaded = true
                replaceContainer(blyoExisting)
                return
            }
        }
        loadNextSlot()
    }

    private fun renderHouseAd(blyoHouseAd: HouseAd?) {
        try {
            activity?.let { blyoAct ->
                if (blyoHouseAd != null) {
                    bindHouseAdView(blyoHouseAd, blyoAct, container, layoutSize)
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Here any value other than 2 or 3 maps to small. The StartApp and house-ad renderers map them
     * to large instead.
     */
    private fun getAppnextLayout(): Int {
        return when (layoutSize) {
            2 -> R.layout.advert_medium
            3 -> R.layout.advert_large
            else -> R.layout.advert_small
        }
    }

    private fun loadAppnextNative() {
        val blyoUnit = getAdUnitId("6", "1")
        if (blyoUnit != null && !blyoUnit.isEmpty()) {
            appnextNativeLoader = NativeAd(activity!!, blyoUnit)
            appnextNativeLoader!!.setAdListener(object : NativeAdListener() {
                override fun onAdLoaded(blyoAd: NativeAd?, blyoCreativeType: AppnextAdCreativeType?) {
                    if (blyoAd != null) {
                        appnextNative = blyoAd
                        isAdLoaded = true
                        container?.let { renderAppnextNative(it, blyoAd) }
                    }
                }
                override fun onError(blyoAd: NativeAd?, blyoError: AppnextError?) {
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
     * This applies the same rule as replaceContainer, and also resets the container margins before
     * adding the view.
     */
    private fun replaceContainerWithMargins(blyoView: View) {
        if (container != null && (container!!.childCount == 0 || container!!.getChildAt(0) is TextView)) {
            container!!.removeAllViews()
            container!!.setBackgroundColor(Color.TRANSPARENT)
            applyMargins(container!!)
            container!!.addView(blyoView)
            container!!.visibility = containerVisibility
        }
    }

    private fun destroyIronSourceBanner() {
        ironSourceBanner?.let { blyoBanner ->
            IronSource.destroyBanner(blyoBanner)
            ironSourceBanner = null
        }
    }

    /**
     * The container is replaced only while it is empty or starts with a TextView. An ad that is
     * already shown is therefore not overwritten by a later network's success.
     */
    private fun replaceContainer(blyoView: View?) {
        if (blyoView != null) {
            if (container != null && (container!!.childCount == 0 || container!!.getChildAt(0) is TextView)) {
                container!!.removeAllViews()
                container!!.setBackgroundColor(Color.TRANSPARENT)
                container!!.addView(blyoView)
                container!!.visibility = containerVisibility
            }
        }
    }

    /**
     * Each click both opens the target and increments the ad's priority count.
     */
    private fun openHouseAd(blyoActivity: FragmentActivity, blyoHouseAd: HouseAd) {
        openHouseAd(blyoActivity, blyoHouseAd.uri)
        incPriorityCount(blyoActivity.applicationContext, blyoHouseAd.id)
    }

    /**
     * Type "1" is native and anything else is a banner. With admobStyle 2, banner slots are
     * skipped.
     */
    private fun loadAdmobSlot(blyoSlot: AdvertNetwork) {
        if (blyoSlot.type != "1") {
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
     * One Runnable instance is reused for every post. That way a single removeCallbacks in destroy
     * or detach clears every pending post, even when several loads have armed it.
     */
    private fun scheduleRetry() {
        if (retryHandler == null) retryHandler = Handler(Looper.getMainLooper())
        if (retryRunnable == null) {
            retryRunnable = Runnable {
                // The retry does nothing once an ad has loaded or the activity has been detached.
                if (activity != null && !isAdLoaded) loadNextSlot()
            }
        }
        retryHandler!!.postDelayed(retryRunnable!!, 5000L)
    }

    private fun loadAppnextSlot(blyoSlot: AdvertNetwork) {
        if (blyoSlot.type == "1") {
            loadAppnextNative()
        } else {
            loadAppnextBanner()
        }
    }

    fun reload() {
        refillSlots()
        loadNextSlot()
    }

    /**
     * This reattaches whichever ad is already held, in a fixed priority order. A passed null
     * activity keeps the previous one. Nothing happens without both a container and an activity.
     */
    fun showAd(blyoContainer: ViewGroup?, blyoActivity: FragmentActivity?) {
        if (blyoActivity != null) {
            activity = blyoActivity
        }
        if (blyoContainer != null && activity != null) {
            container = blyoContainer
            if (admobNative != null) {
                renderAdmobNative(blyoContainer, admobNative!!)
            } else if (admobBanner != null) {
                replaceContainerWithMargins(admobBanner!!)
            } else if (startAppNative != null) {
                renderStartAppNative(startAppNative!!)
            } else if (startAppMrec != null) {
                replaceContainer(startAppMrec)
            } else if (houseAd != null) {
                renderHouseAd(houseAd)
            } else if (appnextNative != null) {
                renderAppnextNative(blyoContainer, appnextNative!!)
            } else if (appnextBanner != null && appnextBannerLoaded) {
                replaceContainer(appnextBanner)
            } else if (vungleBanner != null) {
                replaceContainer(vungleBanner)
            } else if (ironSourceBanner != null && loadedNetworks.contains("3")) {
                replaceContainer(ironSourceBanner)
            } else {
                // This shares failCount with loadNextSlot. The third consecutive miss here resets
                // it and reloads the whole queue; earlier misses only arm the retry.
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

    private fun loadAdmobBanner() {
        val blyoUnit = getAdUnitId("1", "2")
        if (blyoUnit != null && !blyoUnit.isEmpty()) {
            admobBanner = AdView(activity!!)
            admobBanner!!.setAdUnitId(blyoUnit)
            admobBanner!!.setAdSize(AdSize.MEDIUM_RECTANGLE)
            admobBanner!!.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    isAdLoaded = true
                    replaceContainerWithMargins(admobBanner!!)
                }
                override fun onAdFailedToLoad(blyoError: LoadAdError) {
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
     * This runs in the activity's lifecycleScope, so the load is cancelled with that lifecycle. A
     * null result counts as a failed slot.
     */
    fun loadCyteVio() {
        activity?.let { blyoAct ->
            houseAdLoader = HouseAdLoader(blyoAct.application)
            blyoAct.lifecycleScope.launch(Dispatchers.Main) {
                val blyoAd = houseAdLoader!!.load()
                if (blyoAd == null) {
                    loadNextSlot()
                } else {
                    onHouseAdReady(blyoAd)
                }
            }
        }
    }

    fun setGeoCountry(blyoCode: String) {
        geoAllowed = blyoCode
    }

    /**
     * Nothing is bound once the activity is finishing or destroyed, or when there is no container.
     * Each successful bind increments the view count, including re-binds from showAd.
     */
    private fun bindHouseAdView(blyoHouseAd: HouseAd, blyoActivity: FragmentActivity, blyoContainer: ViewGroup?, blyoLayoutSize: Int) {
        if (!blyoActivity.isDestroyed && !blyoActivity.isFinishing && blyoContainer != null) {
            val blyoInflater = LayoutInflater.from(blyoContainer.context)
            val blyoLayoutRes = when (blyoLayoutSize) {
                1 -> R.layout.advert_small
                2 -> R.layout.advert_medium
                else -> R.layout.advert_large
            }
            blyoContainer.removeAllViews()
            blyoContainer.setBackgroundColor(ContextCompat.getColor(blyoActivity, R.color.advert_background))
            blyoInflater.inflate(blyoLayoutRes, blyoContainer, true)
            val blyoIcon: ImageView = blyoContainer.findViewById(R.id.photo_icon)
            val blyoTitle: TextView = blyoContainer.findViewById(R.id.text_title)
            val blyoDesc: TextView = blyoContainer.findViewById(R.id.text_description)
            val blyoAction: Button = blyoContainer.findViewById(R.id.button_action)
            blyoTitle.text = blyoHouseAd.title
            blyoDesc.text = blyoHouseAd.desc
            val blyoActionText: String? = blyoHouseAd.action
            // With no action text, the button shows the "open" string only when the uri names an
            // installed package. Otherwise it keeps the layout's own text.
            when {
                blyoActionText == null || blyoActionText.length == 0 -> {
                    if (blyoHouseAd.uri != null && blyoHouseAd.uri!!.length != 0 &&
                        blyoContainer.context.isPackageInstalled(blyoHouseAd.uri!!)
                    ) {
                        blyoAction.text = blyoContainer.context.getString(R.string.open)
                    }
                }
                else -> blyoAction.text = blyoHouseAd.action
            }
            blyoAction.setOnClickListener { openHouseAd(blyoActivity, blyoHouseAd) }
            // Both the button and the whole container open the ad.
            blyoContainer.setOnClickListener { openHouseAd(blyoActivity, blyoHouseAd) }
            var blyoMedia: ImageView? = null
            if (blyoLayoutSize == 3) {
                val blyoStub = blyoContainer.findViewById<ViewStub>(R.id.advert_media)
                blyoStub.setLayoutResource(R.layout.advert_media)
                blyoMedia = blyoStub.inflate() as ImageView
            }
            // The activity is checked again before the Glide loads, since the stub inflation above
            // runs in between.
            if (!blyoActivity.isDestroyed && !blyoActivity.isFinishing) {
                Glide.with(blyoActivity)
                    .load(blyoActivity.resolveIconSource(blyoHouseAd.source, blyoHouseAd.icon))
                    .into(blyoIcon)
                if (blyoMedia != null) {
                    Glide.with(blyoActivity)
                        .load(blyoActivity.resolveIconSource(blyoHouseAd.source, blyoHouseAd.cover))
                        .into(blyoMedia)
                }
            }
            incViewCount(blyoActivity, blyoHouseAd.id)
        }
    }

    private fun loadAdmobNative() {
        val blyoUnit = getAdUnitId("1", "1")
        if (blyoUnit != null && !blyoUnit.isEmpty()) {
            val blyoBuilder = AdLoader.Builder(activity!!, blyoUnit)
            // Styles 3 and 4 start video unmuted. Those same styles are the only ones that inflate
            // a MediaView when rendering.
            if (admobStyle == 3 || admobStyle == 4) {
                blyoBuilder.withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setVideoOptions(VideoOptions.Builder().setStartMuted(false).build())
                        .build()
                )
            }
            // An earlier native ad held here is destroyed before the new one replaces it.
            blyoBuilder.forNativeAd { blyoAd ->
                destroyAdmobNative()
                admobNative = blyoAd
                isAdLoaded = true
                container?.let { renderAdmobNative(it, blyoAd) }
            }
            blyoBuilder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(blyoError: LoadAdError) {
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

    private fun renderAppnextNative(blyoContainer: ViewGroup, blyoAd: NativeAd) {
        if (activity != null) {
            val blyoAdView = com.appnext.nativeads.NativeAdView(activity!!)
            val blyoCustomView = LayoutInflater.from(activity!!)
                .inflate(getAppnextLayout(), blyoAdView, true)
            (blyoCustomView.findViewById<View>(R.id.text_title) as TextView).text = blyoAd.adTitle
            val blyoIcon: ImageView? = blyoCustomView.findViewById(R.id.photo_icon)
            blyoAd.downloadAndDisplayImage(activity, blyoIcon, blyoAd.getIconURL())
            val blyoDesc = blyoCustomView.findViewById<View>(R.id.text_description) as TextView?
            val blyoDescText: String? = blyoAd.getAdDescription()
            if (blyoDescText == null || blyoDescText.length == 0) {
                blyoDesc?.visibility = View.INVISIBLE
            } else if (blyoDesc != null) {
                blyoDesc.visibility = View.VISIBLE
                blyoDesc.text = blyoAd.getAdDescription()
            }
            val blyoCTA = blyoCustomView.findViewById<View>(R.id.button_action) as Button?
            val blyoCTAText: String? = blyoAd.getCTAText()
            if (blyoCTAText == null || blyoCTAText.length == 0) {
                blyoCTA?.visibility = View.INVISIBLE
            } else if (blyoCTA != null) {
                blyoCTA.text = blyoAd.getCTAText()
                blyoCTA.visibility = View.VISIBLE
            }
            if (layoutSize == 3 || layoutSize == 4) {
                val blyoStub = blyoCustomView.findViewById<ViewStub>(R.id.advert_media)
                blyoStub.layoutResource = R.layout.appnext_media
                blyoAd.setMediaView(blyoStub.inflate() as com.appnext.nativeads.MediaView)
            }
            blyoAd.registerClickableViews(blyoAdView)
            blyoAd.setNativeAdView(blyoAdView)
            blyoContainer.removeAllViews()
            blyoContainer.setBackgroundColor(ContextCompat.getColor(blyoContainer.context!!, R.color.advert_background))
            blyoContainer.addView(blyoAdView)
            blyoContainer.visibility = containerVisibility
        }
    }

    /**
     * Only the first returned native ad is shown. The icon comes from secondaryImageUrl, and the
     * large media only when layoutSize is 3.
     */
    private fun renderStartAppNative(blyoAd: StartAppNativeAd) {
        if (activity != null && blyoAd.nativeAds.size > 0) {
            val blyoDetails = blyoAd.nativeAds[0] as NativeAdDetails
            if (!activity!!.isDestroyed && !activity!!.isFinishing && container != null) {
                val blyoInflater = LayoutInflater.from(container!!.context)
                val blyoLayoutRes = when (layoutSize) {
                    1 -> R.layout.advert_small
                    2 -> R.layout.advert_medium
                    else -> R.layout.advert_large
                }
                val blyoContainer = container!!
                blyoContainer.removeAllViews()
                blyoContainer.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.advert_background))
                applyMargins(blyoContainer)
                val blyoCustomView = blyoInflater.inflate(blyoLayoutRes, blyoContainer, true)
                val blyoIcon: ImageView = blyoContainer.findViewById(R.id.photo_icon)
                val blyoTitle: TextView = blyoContainer.findViewById(R.id.text_title)
                val blyoDesc: TextView = blyoContainer.findViewById(R.id.text_description)
                val blyoAction: Button = blyoContainer.findViewById(R.id.button_action)
                blyoTitle.text = blyoDetails.title
                blyoDesc.text = blyoDetails.description
                blyoAction.text = blyoDetails.callToAction
                Glide.with(activity!!)
                    .load(blyoDetails.secondaryImageUrl)
                    .into(blyoIcon)
                if (layoutSize == 3) {
                    val blyoStub = blyoContainer.findViewById<ViewStub>(R.id.advert_media)
                    blyoStub.setLayoutResource(R.layout.advert_media)
                    val blyoMedia = blyoStub.inflate() as ImageView
                    Glide.with(activity!!)
                        .load(blyoDetails.imageUrl)
                        .into(blyoMedia)
                }
                blyoDetails.registerViewForInteraction(blyoCustomView)
            }
        }
    }

    private fun loadVungleMrec() {
        val blyoUnit = getAdUnitId("4", "2")
        // This needs both a unit id under "4_2" and an initialised SDK. Otherwise the slot is
        // skipped.
        if (blyoUnit != null && !blyoUnit.isEmpty() && Vungle.isInitialized()) {
            if (Vungle.isInitialized()) {
                val blyoConfig = BannerAdConfig()
                blyoConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC)
                blyoConfig.setMuted(true)
                com.vungle.warren.Banners.loadBanner(blyoUnit, blyoConfig, object : LoadAdCallback {
                    override fun onAdLoad(blyoId: String?) {
                        isAdLoaded = true
                        replaceContainer(vungleBanner)
                    }
                    override fun onError(blyoId: String?, blyoError: com.vungle.warren.error.VungleException?) {
                        isAdLoaded = false
                        destroyVungleBanner()
                        loadNextSlot()
                    }
                })
                // Any previous vungleBanner is released before the field is reassigned.
                destroyVungleBanner()
                vungleBanner = com.vungle.warren.Banners.getBanner(blyoUnit, blyoConfig, object : PlayAdCallback {
                    override fun creativeId(blyoId: String?) {}
                    override fun onAdStart(blyoId: String?) {}
                    override fun onAdViewed(blyoId: String?) {}
                    override fun onError(blyoId: String?, blyoError: com.vungle.warren.error.VungleException?) {
                        isAdLoaded = false
                        destroyVungleBanner()
                        loadNextSlot()
                    }
                    override fun onAdClick(blyoId: String?) {}
                    override fun onAdEnd(blyoId: String?) {}
                    override fun onAdLeftApplication(blyoId: String?) {}
                    override fun onAdRewarded(blyoId: String?) {}
                    override fun onAdEnd(blyoId: String?, blyoIsFull: Boolean, blyoIsMuted: Boolean) {}
                })
            }
        } else {
            loadNextSlot()
        }
    }

    /**
     * This overrides nothing, so registering it adds no behaviour of its own.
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

    fun setAdmobStyleValue(blyoStyle: Int) {
        admobStyle = blyoStyle
    }

    /**
     * The queue is rebuilt from advertSlots, which is parsed only once and then cached. Later
     * changes to useSlotOverride, advertSlotOverride, the remote order or the geo country are not
     * picked up by this instance.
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
     * The slot has already been removed from pendingSlots by the caller. Any network code not
     * listed here, including the trailing "0", is not loaded as a network.
     */
    private fun loadSlot(blyoSlot: AdvertNetwork) {
        try {
            var blyoLoaded = true
            when (blyoSlot.network) {
                "1" -> loadAdmobSlot(blyoSlot)
                "2" -> loadStartAppSlot(blyoSlot)
                "3" -> loadIronSourceBanner()
                "4" -> loadVungleSlot()
                "6" -> loadAppnextSlot(blyoSlot)
                else -> blyoLoaded = false
            }
            // If at least two slots remain, an unknown code is skipped. Otherwise house ads are
            // requested. For the final "0" entry the queue is already empty, so house ads are
            // always tried last.
            if (!blyoLoaded) {
                if (pendingSlots.size > 1) loadNextSlot() else loadCyteVio()
            } else {
                // Every started network load also arms the shared 5 second retry. That retry moves
                // on if nothing has reported success by then.
                scheduleRetry()
            }
        } catch (_: Exception) {
            loadNextSlot()
        }
    }

    private fun loadStartAppSlot(blyoSlot: AdvertNetwork) {
        if (blyoSlot.type == "1") {
            loadStartAppNative()
        } else {
            loadMrecSlot()
        }
    }

    /**
     * Style 2 maps to medium, 3 to large, and any other value to the shared small layout.
     */
    private fun getAdmobLayout(): Int {
        return when (admobStyle) {
            2 -> R.layout.admob_advert_medium
            3 -> R.layout.admob_advert_large
            else -> R.layout.advert_small
        }
    }

}
