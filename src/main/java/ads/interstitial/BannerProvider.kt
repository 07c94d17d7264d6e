/*
 * Shows one banner in a container by trying ad networks in turn, and falls back to an in-house ad.
 * Each network loader either attaches its view on success or, on failure, destroys its view and
 * calls loadNextNetwork, which takes the next code from a queue of priority codes. The queue holds
 * the remotely configured order followed by the house code, and it is refilled a bounded number of
 * times when empty. House ads come from HouseAdLoader in a lifecycle coroutine and are inflated
 * into the same container, with view and click counts recorded. Both the activity and the
 * container are nulled by destroy, so callbacks that arrive later find them null and attach
 * nothing.
 */
package ads.interstitial

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.cytevio.incPriorityCount
import app.cytevio.incViewCount
import app.cytevio.openHouseAd
import cytevio.HouseAdLoader
import app.settings.RemoteConfig
import app.util.isPackageInstalled
import app.util.resolveIconSource
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerSize
import com.appnext.banners.BannerView
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.startapp.sdk.ads.banner.Banner
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import com.vungle.warren.AdConfig
import com.vungle.warren.Vungle
import com.vungle.warren.BannerAdConfig
import com.vungle.warren.VungleBanner
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Both constructor values are nullable vars because destroy clears them; every attach path checks
 * them before touching views.
 */
class BannerProvider(
    private var activity: FragmentActivity?,
    private var container: ViewGroup?
) {
    /**
     * Priority codes used both as queue entries and as keys into networkIds, so the order list and
     * setNetworkId must use these same strings; "5" has no loader.
     */
    companion object {
        private const val PRIORITY_ADMOB   = "1"
        private const val PRIORITY_STARTAPP = "2"
        private const val PRIORITY_IRONSRC  = "3"
        private const val PRIORITY_VUNGLE   = "4"
        private const val PRIORITY_APPNEXT  = "6"
        private const val PRIORITY_HOUSE    = "0"
    }

    private var adView: AdView? = null
    private var appnextBanner: BannerView? = null
    private var startAppBanner: Banner? = null
    private var ironSourceBanner: IronSourceBannerLayout? = null
    private var vungleBanner: VungleBanner? = null

    /**
     * Unit or placement ids keyed by priority code; for example AdMob reads networkIds["1"], and a
     * missing or empty id makes that loader skip to the next network.
     */
    private val networkIds = HashMap<String, String>()
    private val networkOrder = parseNetworks(RemoteConfig.advertBannerOrder)
    /**
     * Working copy of the order for the current round; entries are removed from the front as each
     * network is tried.
     */
    private val queue = ArrayList<String>()

    private var adSize = AdSize.BANNER
    private var applyPadding = true
    /**
     * True once any network or house ad has loaded; failures set it back to false before moving
     * on.
     */
    private var adReady = false
    /**
     * Applied to the container each time a view is attached, so setVisibility only affects the
     * next attach.
     */
    private var visibility = View.VISIBLE
    /**
     * retryCount counts full retries across rounds, and cycleCount counts refills within one
     * retry; both only grow inside loadNextNetwork.
     */
    private var retryCount = 0
    private var cycleCount = 0

    private var houseAd: HouseAd? = null
    private var houseAdLoader: HouseAdLoader? = null
    private var appnextLoaded = false

    // --- Public API ---

    fun destroy() {
        // Views are removed and references nulled so late SDK callbacks reach attachView or
        // attachAdMobView with a null container and return early.
        container?.removeAllViews()
        container = null
        destroyAdMobView()
        destroyAppnextBanner()
        startAppBanner = null
        destroyVungleAd()
        destroyIronSourceBanner()
        activity = null
    }

    fun isAdReady(): Boolean = adReady

    /**
     * Starts a fresh round from the first configured network without touching the retry counters.
     */
    fun retryLoading() {
        resetQueue()
        loadNextNetwork()
    }

    /**
     * A new loader is made on every call; if the activity is already gone nothing runs and no
     * fallback is tried.
     */
    fun loadCyteVio() {
        val act = activity ?: return
        houseAdLoader = HouseAdLoader(act.application)
        act.lifecycleScope.launch(Dispatchers.Main) {
            // A null result means no house ad is available, so control returns to the network
            // queue rather than leaving the container empty.
            val ad = houseAdLoader!!.load()
            if (ad != null) {
                setHouseAd(ad)
            } else {
                loadNextNetwork()
            }
        }
    }

    fun setNetworkId(network: String, id: String) {
        networkIds[network] = id
    }

    fun setAdReady(ready: Boolean) {
        adReady = ready
    }

    fun setVisibility(vis: Int) {
        visibility = vis
    }

    // --- Private ---

    private fun setHouseAd(ad: HouseAd?) {
        // The ad is stored and marked ready even when there is no container yet; exceptions from
        // inflation or binding are swallowed so a bad house ad cannot crash the host.
        try {
            houseAd = ad
            adReady = true
            if (container != null) {
                displayHouseAd(ad)
            }
        } catch (e: Exception) { }
    }

    private fun displayHouseAd(ad: HouseAd?) {
        try {
            val act = activity
            if (act == null || ad == null) return
            showHouseAd(ad, act, container)
        } catch (e: Exception) { }
    }

    private fun showHouseAd(ad: HouseAd, activity: FragmentActivity, container: ViewGroup?) {
        // The activity is checked again because the coroutine may resume after the screen has
        // closed.
        if (activity.isDestroyed || activity.isFinishing || container == null) return

        val inflater = LayoutInflater.from(container.context)
        container.visibility = visibility
        container.removeAllViews()
        inflater.inflate(R.layout.advert_small, container, true)

        val imgIcon = container.findViewById<ImageView>(R.id.photo_icon)
        val tvTitle = container.findViewById<TextView>(R.id.text_title)
        val tvDesc = container.findViewById<TextView>(R.id.text_description)
        val btnAction = container.findViewById<Button>(R.id.button_action)

        tvTitle.text = ad.title
        tvDesc.text = ad.desc

        // A non-empty action label wins; otherwise the button shows the "open" string only when
        // the uri names an installed package, and in every other case it keeps the layout's own
        // text.
        if (ad.action.isNullOrEmpty()) {
            if (ad.uri.isNullOrEmpty()) {
                // nothing
            } else if (container.context.isPackageInstalled(ad.uri!!)) {
                btnAction.text = container.context.getString(R.string.open)
            }
        } else {
            btnAction.text = ad.action
        }

        // The button and the whole container both open the ad, so a tap anywhere counts as a
        // click.
        btnAction.setOnClickListener { view -> onHouseAdClick(activity, ad, view) }
        container.setOnClickListener { view -> onHouseAdGroupClick(activity, ad, view) }

        if (!activity.isDestroyed && !activity.isFinishing) {
            Glide.with(activity)
                .load(activity.resolveIconSource(ad.source, ad.icon))
                .into(imgIcon)
        }

        // The view is counted only after the layout has been filled, so an early return above
        // records nothing.
        incViewCount(activity, ad.id)
    }

    private fun onHouseAdClick(activity: FragmentActivity, ad: HouseAd, view: View) {
        openHouseAd(activity, ad)
    }

    private fun onHouseAdGroupClick(activity: FragmentActivity, ad: HouseAd, view: View) {
        openHouseAd(activity, ad)
    }

    /**
     * Opens the ad's uri and then records the click against the ad id.
     */
    private fun openHouseAd(activity: FragmentActivity, ad: HouseAd) {
        openHouseAd(activity, ad.uri)
        incPriorityCount(activity.applicationContext, ad.id)
    }

    private fun loadNetwork(priority: String) {
        try {
            // Each known code starts its own loader and returns; failures inside those loaders
            // advance the queue from their callbacks.
            when (priority) {
                PRIORITY_ADMOB   -> { loadAdMob(); return }
                PRIORITY_STARTAPP -> { loadStartApp(); return }
                PRIORITY_IRONSRC  -> { loadIronSource(); return }
                PRIORITY_VUNGLE   -> { initVungle(); return }
                PRIORITY_APPNEXT  -> { loadAppnext(); return }
            }

            // Any code without a loader lands here, including the house code "0"; because "0" is
            // queued last, the queue is empty at that point and the house loader runs, while an
            // unknown code in the middle just skips ahead.
            if (queue.size > 1) {
                loadNextNetwork()
            } else {
                loadCyteVio()
            }
        } catch (e: Exception) {
            // An exception while starting a network is treated as a failure of that network.
            loadNextNetwork()
        }
    }

    private fun loadNextNetwork() {
        // Refill the exhausted queue; every second refill counts as a retry, and loading stops after two retries
        if (queue.size == 0) {
            cycleCount++
            if (cycleCount < 2) {
                resetQueue()
            } else {
                retryCount++
                if (retryCount > 2) {
                    return
                }
                cycleCount = 0
                // retryLoading() already loads the first network of the new round.
                retryLoading()
                return
            }
        }
        // Example from a fresh provider: the first empty queue gives cycleCount 1 and a refill;
        // the next exhaustion gives retryCount 1 and a new round; this repeats until retryCount
        // reaches 3, giving five rounds in all.
        if (queue.size > 0) {
            loadNetwork(queue.removeFirst())
        }
    }

    private fun resetQueue() {
        // The house code is always appended last, so even an empty remote order still yields one
        // round that ends at the house ad.
        queue.clear()
        if (networkOrder.size > 0) {
            queue.addAll(networkOrder)
        }
        queue.add(PRIORITY_HOUSE)
    }

    private fun loadStartApp() {
        // The banner is attached straight away and attached again when an ad arrives; attachView
        // clears the container each time, so only one copy is shown.
        startAppBanner = Banner(activity, object : com.startapp.sdk.ads.banner.BannerListener {
            override fun onReceiveAd(view: View?) {
                setAdReady(true)
                attachView(startAppBanner)
            }

            override fun onFailedToReceiveAd(view: View?) {
                setAdReady(false)
                startAppBanner = null
                loadNextNetwork()
            }

            override fun onImpression(view: View?) {

            }

            override fun onClick(view: View?) {

            }
        })
        attachView(startAppBanner)
    }

    private fun loadAdMob() {
        val id = networkIds[PRIORITY_ADMOB]
        // A missing activity is treated like a missing id: this network is skipped.
        if (id.isNullOrEmpty() || activity == null) {
            loadNextNetwork()
            return
        }
        adView = AdView(activity!!)
        adView!!.setAdSize(adSize)
        adView!!.setAdUnitId(id)
        // The listener reads the adView field, so a destroy before the callback would leave it
        // null.
        adView!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                setAdReady(true)
                attachAdMobView(adView!!)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                setAdReady(false)
                destroyAdMobView()
                loadNextNetwork()
            }
        })
        adView!!.loadAd(AdRequest.Builder().build())
    }

    private fun attachAdMobView(adView: AdView) {
        // The AdMob view is added only if the container is empty or its first child is a TextView;
        // any other ad already shown there is kept.
        val container = container ?: return

        // Only replace an empty container or one that starts with a TextView
        if (container.childCount > 0 && container.getChildAt(0) !is TextView) return

        container.removeAllViews()
        // AdMob gets a black background and top padding, while other networks get a transparent
        // background in attachView.
        container.setBackgroundColor(Color.BLACK)
        applyPadding(container)

        container.addView(adView)
        container.setVisibility(visibility)
    }

    private fun applyPadding(container: ViewGroup) {
        if (applyPadding) {
            val act = activity
            if (act != null) {
                try {
                    // Only the top padding is replaced with the admob_margin dimension; the left,
                    // right and bottom padding stay as they were.
                    val margin = act.resources.getDimension(R.dimen.admob_margin).toInt()
                    container.setPadding(container.paddingLeft, margin, container.paddingRight, container.paddingBottom)
                } catch (ignored: Exception) { }
            }
        }
    }

    private fun attachView(v: View?) {
        if (v == null) return
        val container = container ?: return
        // The container is cleared before adding, so whatever was shown before, including a house
        // ad, is replaced.
        container.setVisibility(visibility)
        container.removeAllViews()
        container.setBackgroundColor(Color.TRANSPARENT)
        container.addView(v)
    }

    private fun loadAppnext() {
        val id = networkIds[PRIORITY_APPNEXT]
        // The Appnext banner is destroyed before skipping, so no half-configured view stays
        // referenced.
        if (id.isNullOrEmpty()) {
            destroyAppnextBanner()
            loadNextNetwork()
            return
        }
        appnextBanner = BannerView(activity)
        appnextBanner!!.setPlacementId(id)
        appnextBanner!!.setBannerSize(BannerSize.BANNER)
        appnextBanner!!.setBannerListener(object : BannerListener() {
            override fun onAdLoaded(placementId: String?, creativeType: AppnextAdCreativeType?) {
                setAdReady(true)
                appnextLoaded = true
                attachView(appnextBanner!!)
            }

            override fun onError(error: AppnextError?) {
                setAdReady(false)
                appnextLoaded = false
                destroyAppnextBanner()
                loadNextNetwork()
            }
        })
        appnextBanner!!.loadAd(BannerAdRequest())
    }

    private fun loadIronSource() {
        val id = networkIds[PRIORITY_IRONSRC]
        val act = activity
        if (id.isNullOrEmpty() || act == null) {
            loadNextNetwork()
            return
        }
        // The banner and its SDK init happen once per provider; later rounds reuse the existing
        // layout and mark it ready without issuing a new load.
        if (ironSourceBanner == null) {
            ironSourceBanner = IronSource.createBanner(act, ISBannerSize.SMART)
            ironSourceBanner!!.setBannerListener(object : com.ironsource.mediationsdk.sdk.BannerListener {
                override fun onBannerAdLoaded() {
                    setAdReady(true)
                    attachView(ironSourceBanner)
                }

                override fun onBannerAdLoadFailed(error: IronSourceError) {
                    val current = activity
                    // Failure handling is moved to the UI thread because it touches views; if the
                    // activity is already gone, nothing runs and the queue does not advance.
                    current?.runOnUiThread {
                        setAdReady(false)
                        destroyIronSourceBanner()
                        loadNextNetwork()
                    }
                }

                override fun onBannerAdClicked() {

                }

                override fun onBannerAdScreenPresented() {

                }

                override fun onBannerAdScreenDismissed() {

                }

                override fun onBannerAdLeftApplication() {

                }
            })
            // Init is called right before the first loadBanner with this app's ironsource_app_id.
            IronSource.init(act, act.getString(R.string.ironsource_app_id), IronSource.AD_UNIT.BANNER)
            IronSource.loadBanner(ironSourceBanner, id)
        } else {
            adReady = true
            attachView(ironSourceBanner)
        }
    }

    private fun initVungle() {
        // Vungle init is asynchronous, so the banner load only starts from onSuccess or when the
        // SDK is already initialized.
        if (!Vungle.isInitialized()) {
            // With no activity the chain stops here, and no later network is tried.
            val act = activity ?: return
            Vungle.init(act.getString(R.string.vungle_app_id), act.applicationContext, object : InitCallback {
                override fun onSuccess() {
                    loadVungleBanner()
                }

                override fun onError(error: com.vungle.warren.error.VungleException?) {
                    setAdReady(false)
                    destroyVungleAd()
                    loadNextNetwork()
                }

                override fun onAutoCacheAdAvailable(placementId: String?) {

                }
            })
        } else {
            loadVungleBanner()
        }
    }

    private fun loadVungleBanner() {
        val id = networkIds[PRIORITY_VUNGLE]
        // An empty id or a still uninitialized SDK counts as a failure of this network.
        if (id.isNullOrEmpty() || !Vungle.isInitialized()) {
            loadNextNetwork()
            return
        }
        if (!Vungle.isInitialized()) return

        val adConfig = BannerAdConfig()
        adConfig.setAdSize(AdConfig.AdSize.BANNER)
        // onAdLoad attaches whatever vungleBanner holds when it fires, which is the view assigned
        // just below.
        com.vungle.warren.Banners.loadBanner(id, adConfig, object : LoadAdCallback {
            override fun onAdLoad(placementId: String?) {
                setAdReady(true)
                attachView(vungleBanner)
            }

            override fun onError(placementId: String?, error: com.vungle.warren.error.VungleException?) {
                setAdReady(false)
                destroyVungleAd()
                loadNextNetwork()
            }
        })
        // Any previous banner is destroyed before getBanner returns a new one; play errors on that
        // view also advance the queue.
        destroyVungleAd()
        vungleBanner = com.vungle.warren.Banners.getBanner(id, adConfig, object : PlayAdCallback {
            override fun onError(placementId: String?, error: com.vungle.warren.error.VungleException?) {
                setAdReady(false)
                destroyVungleAd()
                loadNextNetwork()
            }

            override fun creativeId(placementId: String?) {

            }

            override fun onAdStart(placementId: String?) {

            }

            override fun onAdClick(placementId: String?) {

            }

            override fun onAdRewarded(placementId: String?) {

            }

            override fun onAdEnd(placementId: String?, completed: Boolean, isCTAClicked: Boolean) {

            }

            override fun onAdLeftApplication(placementId: String?) {

            }

            override fun onAdViewed(placementId: String?) {

            }

            override fun onAdEnd(placementId: String?) {

            }
        })
    }

    /**
     * Each destroy helper checks for null first, so it can be called more than once, and after a
     * failed load, without error.
     */
    private fun destroyAdMobView() {
        if (adView != null) {
            adView!!.destroy()
            adView = null
        }
    }

    private fun destroyAppnextBanner() {
        if (appnextBanner != null) {
            appnextBanner!!.destroy()
            appnextBanner = null
        }
    }

    private fun destroyIronSourceBanner() {
        if (ironSourceBanner != null) {
            IronSource.destroyBanner(ironSourceBanner!!)
            ironSourceBanner = null
        }
    }

    private fun destroyVungleAd() {
        if (vungleBanner != null) {
            vungleBanner!!.destroyAd()
            vungleBanner = null
        }
    }

}
