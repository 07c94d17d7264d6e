/*
 * A singleton stores app flags, counters, photo URIs and sticker view sizes in one
 * SharedPreferences file. initialize must run before any getter or setter, because every access
 * dereferences prefs with !!. Key names are built when the object is first loaded, while keyPrefix
 * still holds its initial value. So the keys keep that prefix, while the file name uses the
 * package name that initialize sets later.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

object AppPrefs {

    private var keyPrefix = "com.example.app"

    private fun prefixKey(key: String) = "$keyPrefix$key"
    private val advertId = prefixKey("advert_id")
    private val appMigration = prefixKey("app_migration")
    private val countInter = prefixKey("count_inter")
    private val cropPhotoUri = prefixKey("crop_photo_uri")
    private val editFixedPhotoUri = prefixKey("edit_fixed_photo_uri")
    private val editStickersViewHeight = prefixKey("edit_stickers_view_height")
    private val editStickersViewWidth = prefixKey("edit_stickers_view_width")
    private val isRate = prefixKey("is_rate")
    private val isOnboard = prefixKey("is_onboard")
    private val isSubscribe = prefixKey("is_subscribe")
    private val language = prefixKey("language")
    private val rate = prefixKey("rate")

    private var prefs: SharedPreferences? = null

    /**
     * Writes back the same defaults the getters use for missing values: an empty string for the
     * URIs and -1 for the sizes.
     */
    fun reset() {
        setEditFixedPhotoUri("")
        setEditStickersViewHeight(-1)
        setEditStickersViewWidth(-1)
        setCropPhotoUri("")
    }

    fun getAdvertId(): String = prefs!!.getString(advertId, "")!!
    /**
     * The !! holds because the default is a non-null empty set.
     */
    fun getAppMigration(): Set<String> =
        prefs!!.getStringSet(appMigration, emptySet())!!
    fun getCountInter(): Int = prefs!!.getInt(countInter, 0)

    fun getEditFixedPhotoUri(): String = prefs!!.getString(editFixedPhotoUri, "")!!
    fun getEditStickersViewHeight(): Int = prefs!!.getInt(editStickersViewHeight, -1)
    fun getEditStickersViewWidth(): Int = prefs!!.getInt(editStickersViewWidth, -1)
    /**
     * Falls back to the device's current language code when no language has been stored.
     */
    fun getLanguage2(): String = prefs!!.getString(language, Locale.getDefault().language)!!
    fun getRate(): Int = prefs!!.getInt(rate, 0)
    /**
     * Reads the stored count and writes it plus one, so 3 becomes 4. The write is made with apply,
     * which saves asynchronously.
     */
    fun incrementCountInter() = prefs!!.edit().putInt(countInter, getCountInter() + 1).apply()
    fun initialize(context: Context) {
        keyPrefix = context.packageName
        prefs =
            context.getSharedPreferences("$keyPrefix.sp", Context.MODE_PRIVATE)
    }
    /**
     * Returns true until setOnboard(false) has been stored.
     */
    fun isOnboard(): Boolean = prefs!!.getBoolean(isOnboard, true)
    fun isRate(): Boolean = prefs!!.getBoolean(isRate, true)

    fun addAppMigration(value: String) =
        prefs!!.edit().putStringSet(appMigration, getAppMigration() + value).apply()

    fun setCountInter(value: Int) = prefs!!.edit().putInt(countInter, value).apply()

    fun setCropPhotoUri(value: String) = prefs!!.edit().putString(cropPhotoUri, value).apply()

    fun setEditFixedPhotoUri(value: String) = prefs!!.edit().putString(editFixedPhotoUri, value).apply()

    fun setEditStickersViewHeight(value: Int) = prefs!!.edit().putInt(editStickersViewHeight, value).apply()

    fun setEditStickersViewWidth(value: Int) = prefs!!.edit().putInt(editStickersViewWidth, value).apply()

    fun setOnboard(value: Boolean) {
        // Uses commit, which writes synchronously, unlike the other setters here, which use apply.
        prefs!!.edit().putBoolean(isOnboard, value).commit()
    }

    /**
     * This overload writes the isRate flag that isRate() reads.
     */
    fun setRate(value: Boolean) = prefs!!.edit().putBoolean(isRate, value).apply()
    /**
     * This overload writes the rate integer that getRate() reads, which is a separate key from the
     * Boolean flag.
     */
    fun setRate(value: Int) = prefs!!.edit().putInt(rate, value).apply()

    fun setSubscribe(value: Boolean) = prefs!!.edit().putBoolean(isSubscribe, value).apply()
}
