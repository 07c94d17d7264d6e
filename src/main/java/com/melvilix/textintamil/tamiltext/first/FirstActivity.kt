/*
 * Hosts the app's navigation graph inside a drawer layout and serves as the shared shell for its
 * fragments. onCreate inflates the binding, either routes to onboarding or seeds the interstitial
 * counter, and wires the toolbar, drawer and NavController. It then handles the launch intent and
 * creates the interstitial, rewarded and native ad objects and the bottom banner. A destination
 * listener decides, per screen, whether the toolbar and the banner frame show. Back presses go
 * through one handler that closes the drawer, pops to the first screen or opens the exit dialog.
 * Fragments call the public methods for progress, storage permission, rewarded ads and the coin
 * dialog.
 */
package com.melvilix.textintamil.tamiltext.first

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.webkit.URLUtil
import android.widget.Toast
import android.window.OnBackInvokedDispatcher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import app.cytevio.checkAppStatus
import app.coins.CoinBalanceDialog
import app.databinding.ActivityFirstBinding
import notifications.NotificationHelper
import app.settings.AppPrefs
import app.settings.RemoteConfig
import views.AdvertViews
import app.ui.ToastHelper
import app.util.initCyteVio
import app.util.isNetworkAvailable
import app.util.launchAppOrPlayStore
import app.util.navigateTo
import app.util.openCustomTab
import app.util.openHelpFragment
import app.util.openPlayStore
import app.util.runWithAdGate
import app.util.shareApp
import app.util.showAlertDialog
import ads.interstitial.AdStateListener
import ads.interstitial.BannerProvider
import ads.interstitial.InterstitialProvider
import ads.interstitial.NativeProvider
import ads.interstitial.RewardListener
import ads.interstitial.RewardedAdManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.ironsource.mediationsdk.IronSource
import com.melvilix.textintamil.tamiltext.R
import db.DbUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import permission.PermissionHelper

class FirstActivity : AppCompatActivity() {

    private var _binding: ActivityFirstBinding? = null
    /**
     * Throws once onDestroy has cleared _binding, so code that may run late checks _binding first,
     * as showProgress and hideProgress do.
     */
    private val binding get() = _binding!!

    private var bannerProvider: BannerProvider? = null
    private var nativeProvider: NativeProvider? = null
    private var interstitialProvider: InterstitialProvider? = null
    private var rewardedAdManager: RewardedAdManager? = null

    private lateinit var appBarConfiguration: AppBarConfiguration
    private var permissionHelper: PermissionHelper? = null
    private var rewardDialog: CoinBalanceDialog? = null
    private var updateDialogBuilder: AlertDialog.Builder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        _binding = ActivityFirstBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This callback takes back only where the manifest opts in to predictive back, which the
        // app does not; back then arrives through onBackPressed on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                handleBack()
            }
        }

        // The returned task is not awaited, so the RemoteConfig reads further down in onCreate do
        // not wait for this fetch to finish.
        Firebase.remoteConfig.fetchAndActivate()

        // Onboarding handling
        val isOnboard = AppPrefs.isOnboard()
        // When the flag is true, the toolbar is hidden and the onboarding screen opens. When it is
        // false, the interstitial counter is reset to the remote frequency on every creation.
        if (isOnboard) {
            AdvertViews.hide(binding.content.toolbar)
            navigateTo(R.id.onboardFragment)
        } else {
            AppPrefs.setCountInter(RemoteConfig.admobInterstitialFrequency)
        }

        // Must come before setupActionBarWithNavController below, which drives the title and up
        // button of the support action bar set here.
        setSupportActionBar(binding.content.toolbar)
        initSdks()

        // Navigation setup; up navigation outside the graph is not handled
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(binding.drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)

        navController.addOnDestinationChangedListener(::onDestinationChanged)
        NavigationUI.setupWithNavController(binding.navigationView, navController)
        // This replaces the listener that setupWithNavController just installed on the
        // NavigationView. Drawer items therefore do only what handleMenuItem maps, and any other
        // id just closes the drawer.
        binding.navigationView.setNavigationItemSelectedListener(::onNavigationItemSelected)

        // Runs after the NavController is wired, because the app_store mode navigates through it.
        handleIntent(intent)
        initCyteVio()
        NotificationHelper.scheduleNotifications(this)
        backgroundOperations()

        // The update dialog appears only when the remote code is above 10 and the onboarding flag
        // is false. For example, with updateCode 12 and the flag false it shows on each creation
        // of the activity.
        if (10 < RemoteConfig.updateCode && !AppPrefs.isOnboard()) {
            showUpdateDialog()
        }

        ensureInterstitialProvider()
        ensureRewardedAdManager()
        ensureNativeProvider()
        loadBottomBanner()
    }

    override fun onStart() {
        super.onStart()
        // Signs in anonymously on every start that finds no current user; an existing user is left
        // as is.
        if (Firebase.auth.currentUser == null) {
            Firebase.auth.signInAnonymously()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Up first goes through NavigationUI with the drawer-aware configuration. Only when that
     * returns false does the platform default run.
     */
    override fun onSupportNavigateUp(): Boolean {
        return NavigationUI.navigateUp(
            Navigation.findNavController(this, R.id.nav_host_fragment),
            appBarConfiguration,
        ) || super.onSupportNavigateUp()
    }

    @Deprecated("Deprecated")
    override fun onBackPressed() {
        handleBack()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results reach the helper built by obtainPermissionHelper, which is created here if no
        // permission request has run yet.
        obtainPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the banner and interstitial objects are released; the other references are dropped
        // so nothing keeps the destroyed activity's views.
        bannerProvider?.destroy()
        bannerProvider = null
        interstitialProvider?.release()
        interstitialProvider = null
        permissionHelper = null
        rewardDialog = null
        _binding = null
    }

    /**
     * Builds the native provider on first use, so fragments get a non-null instance even if they
     * ask before onCreate reached ensureNativeProvider.
     */
    fun getNativeProvider(): NativeProvider? {
        ensureNativeProvider()
        return nativeProvider
    }

    /**
     * Unlike getNativeProvider, this does not create one, so it returns null after onDestroy.
     */
    fun getInterstitialProvider(): InterstitialProvider? = interstitialProvider

    private fun initSdks() {
        NotificationHelper.setPackageName(applicationContext.packageName)
        NotificationHelper.createNotificationChannel(this)
        IronSource.init(this, getString(R.string.ironsource_app_id))
    }

    private fun loadBottomBanner() {
        // An existing banner that already reports a ready ad is kept. Otherwise a fresh provider
        // replaces the old one, which is not destroyed here.
        if (bannerProvider?.isAdReady() == true) return

        bannerProvider = BannerProvider(this, binding.content.frameAdvert).apply {
            // Copies the frame's current visibility so a banner that loads later follows the rule
            // onDestinationChanged set for the current screen.
            setVisibility(binding.content.frameAdvert.visibility)
            setNetworkId("1", getString(R.string.admob_banner_first_bottom))
            setNetworkId("3", getString(R.string.ironsource_banner_first_bottom))
            setNetworkId("4", getString(R.string.vungle_banner_first_bottom))
            setNetworkId("6", getString(R.string.appnext_banner_first_bottom))
            
            // With no network, any ad view already in the frame is cleared before retrying, so no
            // stale banner remains.
            if (!this@FirstActivity.isNetworkAvailable()) {
                binding.content.frameAdvert.removeAllViews()
            }
            retryLoading()
        }
    }

    private fun ensureNativeProvider() {
        if (nativeProvider == null) {
            nativeProvider = NativeProvider(this).apply {
                setAdmobUnit("2")
                // The slot order comes from remote config instead of the provider's own order.
                useSlotOverride = true
                advertSlotOverride = RemoteConfig.advertDialogOrder
                
                putAdUnitId("1", "1", getString(R.string.admob_native_exit))
                putAdUnitId("6", "1", getString(R.string.appnext_native_exit))
                putAdUnitId("6", "2", getString(R.string.appnext_mrec_exit))
                
                reload()
            }
        }
    }

    private fun ensureInterstitialProvider() {
        if (interstitialProvider == null) {
            interstitialProvider = InterstitialProvider(this).apply {
                putPlacementId("1", getString(R.string.admob_interstitial_first))
                putPlacementId("3", getString(R.string.ironsource_interstitial_first))
                putPlacementId("4", getString(R.string.vungle_interstitial_first))
                putPlacementId("6", getString(R.string.appnext_interstitial_first))
                
                // When a shown interstitial closes, start is called again on the same provider so
                // another one is ready for the next gate.
                listener = (object : AdStateListener {
                    override fun onAdClosed() {
                        interstitialProvider?.start()
                    }
                })
                restart()
            }
        }
    }

    private fun ensureRewardedAdManager() {
        if (rewardedAdManager == null) {
            rewardedAdManager = RewardedAdManager(this).apply {
                setPlacementId("1", getString(R.string.admob_reward))
                setPlacementId("3", getString(R.string.ironsource_reward))
                setPlacementId("4", getString(R.string.vungle_reward))
                setPlacementId("6", getString(R.string.appnext_reward))

                setRewardListener(object : RewardListener {
                    // The passed amount is ignored: the coin balance is credited with
                    // RemoteConfig.reward, and the interstitial counter goes to 0. For example,
                    // onVideoEnded calls onRewarded(0, "") and still credits the full remote
                    // reward.
                    override fun onRewarded(amount: Int, type: String) {
                        updateCoinBalance()
                        AppPrefs.setCountInter(0)
                    }

                    // StartApp, Appnext and IronSource report their reward as the video's end.
                    override fun onVideoEnded() = onRewarded(0, "")

                    override fun onAdClosed() {
                        // Refreshes the manager after a rewarded ad closes, ready for the next
                        // playRewardedAd.
                        rewardedAdManager?.refreshAd()
                    }
                })
            }
        }
        // Runs on every call, including when the manager already existed. playRewardedAd skips
        // this method when the manager is present, so its showAd runs without a queue restart.
        rewardedAdManager!!.restartQueue()
    }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        // The toolbar is hidden on five destinations and shown everywhere else.
        when (destination.id) {
            R.id.editFragment,
            R.id.galleryItemFragment,
            R.id.cyteVioInterstitialFragment,
            R.id.onboardFragment,
            R.id.textEditFragment,
            -> AdvertViews.hide(binding.content.toolbar)

            else -> AdvertViews.show(binding.content.toolbar)
        }

        // The banner frame is shown on eight destinations and hidden everywhere else. editFragment
        // and textEditFragment thus hide the toolbar while still showing the banner.
        when (destination.id) {
            R.id.albumFragment,
            R.id.cropFragment,
            R.id.editFragment,
            R.id.galleryFragment,
            R.id.helpFragment,
            R.id.photoFragment,
            R.id.stickersFragment,
            R.id.textEditFragment,
            -> AdvertViews.show(binding.content.frameAdvert)

            else -> AdvertViews.hide(binding.content.frameAdvert)
        }
        // The banner keeps to this too when an ad attaches later.
        bannerProvider?.setVisibility(binding.content.frameAdvert.visibility)
    }

    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        handleMenuItem(item)
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        // Returning true marks the item as handled.
        return true
    }

    private fun handleMenuItem(item: MenuItem) {
        when (item.itemId) {
            R.id.action_share -> shareApp()
            R.id.action_privacy_policy -> openHelpPage("privacy", getString(R.string.privacy_policy))
            R.id.action_terms_and_conditions -> openHelpPage("terms", getString(R.string.terms_and_conditions))
            R.id.action_attribution -> openHelpPage("attribution", getString(R.string.attribution))
        }
    }

    private fun handleIntent(intent: Intent) {
        try {
            // Launch intents are ignored entirely while the onboarding flag is true, both at
            // creation and in onNewIntent.
            if (AppPrefs.isOnboard()) return

            when (intent.getStringExtra("mode")) {
                "app" -> {
                    intent.getStringExtra("data")
                }

                "app_forced" -> intent.getStringExtra("data")?.let {
                    // An empty package value does nothing; a non-empty one goes to
                    // launchAppOrPlayStore.
                    if (it.isNotEmpty()) launchAppOrPlayStore(it)
                }

                "url" -> intent.getStringExtra("data")?.let {
                    // Only a non-empty string that URLUtil accepts as a URL opens in a custom tab.
                    if (it.isNotEmpty() && URLUtil.isValidUrl(it)) openCustomTab(it)
                }

                "app_store" -> Navigation.findNavController(this, R.id.nav_host_fragment)
                    .navigate(R.id.appStoreFragment)
            }
        } catch (e: Exception) {
        }
    }

    private fun openHelpPage(page: String, title: String) {
        // The help page opens through the ad gate, which receives the current interstitial
        // provider, possibly null.
        runWithAdGate(interstitialProvider, this) {
            openHelpFragment(page, title)
        }
    }

    private fun updateCoinBalance() {
        // Launched with Dispatchers.Main instead of lifecycleScope's default main dispatcher; the job is
        // cancelled with the activity.
        lifecycleScope.launch(Dispatchers.Main) {
            // Credits RemoteConfig.reward through DbUtil; the job belongs to lifecycleScope.
            DbUtil.updateCoinBalance(
                this@FirstActivity,
                RemoteConfig.reward
            )
        }
    }

    private fun backgroundOperations() {
        lifecycleScope.launch {
            // Only one task is started and awaited; since it runs in lifecycleScope, it is
            // cancelled when the activity is destroyed.
            listOf(
                async { checkAppStatus(this@FirstActivity) }
            ).awaitAll()
        }
    }

    private fun showUpdateDialog() {
        // The builder is built once and reused. Each show call creates a new dialog from it, which
        // is non-cancelable, so only its two buttons close it.
        if (updateDialogBuilder == null) {
            updateDialogBuilder = AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.app_update)
                .setMessage(R.string.update_app)
                .setPositiveButton(R.string.update_now) { _, _ ->
                    openPlayStore(packageName)
                }
                .setNegativeButton(R.string.later, null)
        }
        updateDialogBuilder!!.show()
    }

    private fun handleBack() {
        // An open drawer takes the back press first, and the navigation stack stays unchanged.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            val nav = findNavController(R.id.nav_host_fragment)
            // Throws if the controller has no current destination.
            val destID = nav.currentDestination!!.id
            when (destID) {
                R.id.appStoreFragment -> {
                    // Passing false keeps firstFragment on the stack and pops everything above it.
                    nav.popBackStack(R.id.firstFragment, false)
                }

                R.id.firstFragment -> navigateTo(R.id.exitDialogFragment)
                // The fragments' own back callbacks (onboarding closes the app) and the nav host's
                // pop run from here.
                else -> super.onBackPressed()
            }
        }
    }

    /**
     * The helper is created once with request code 101, and onRequestPermissionsResult forwards
     * its results. On API 28 it asks for CAMERA, WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE;
     * on API 34 it asks for CAMERA and READ_MEDIA_IMAGES.
     */
    private fun obtainPermissionHelper(): PermissionHelper {
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper(
                this,
                buildList {
                    add(Manifest.permission.CAMERA)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                    val tiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    add(if (tiramisu) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
                }.toTypedArray(),
                101,
            )
        }
        return permissionHelper!!
    }

    fun runWithStoragePermission(call: () -> Unit) {
        val helper = obtainPermissionHelper()
        // The request is issued first and the result callback is set afterwards. Both are set on
        // the shared helper, so each call replaces the callbacks of the one before.
        helper.requestWithCallback { call() }
        helper.setResultCallback {
            showAlertDialog(getString(R.string.permission_storage), 2)
        }
    }

    fun showProgress() {
        // These may be called after onDestroy, so the binding getter is avoided once it is
        // cleared.
        if (_binding != null) {
            AdvertViews.show(binding.content.progressLayout)
        }
    }

    fun hideProgress() {
        if (_binding != null) {
            AdvertViews.hide(binding.content.progressLayout)
        }
    }

    fun showRewardDialog() {
        try {
            // One dialog instance is kept and reused; the isAdded check stops a second show while
            // it is already attached.
            if (rewardDialog == null) {
                rewardDialog = CoinBalanceDialog().apply {
                    isCancelable = false
                }
            }
            if (!rewardDialog!!.isAdded) {
                rewardDialog!!.show(supportFragmentManager, "RewardDialogFragment")
            }
        } catch (e: Exception) {
        }
    }

    fun playRewardedAd() {
        if (rewardedAdManager == null) {
            ensureRewardedAdManager()
        }
        // An empty result from showAd leads to the long watch_error toast.
        val shown = rewardedAdManager!!.showAd(this)
        if (shown.isEmpty()) {
            ToastHelper.show(this, R.string.watch_error, Toast.LENGTH_LONG)
        }
    }

    companion object
}
