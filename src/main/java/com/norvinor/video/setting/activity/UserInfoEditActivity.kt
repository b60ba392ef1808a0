/*
 * Edits the signed-in user's profile on one screen: user id, nickname, avatar, gender and
 * location. Nickname and avatar edits stay local until the save button runs saveUserInfo. The
 * nickname lives in its row summary, and the avatar lives in a cached crop file marked by
 * avatarChanged. saveUserInfo uploads the avatar, then the nickname, and finishes only if every
 * upload it tried succeeded. Gender and location are sent as soon as they are picked; on success
 * the cached User is updated and persisted through the account service, otherwise an error toast
 * is shown. onActivityResult chains photo pick (1) into crop (2), and the nickname editor returns
 * as request 3.
 */
package com.norvinor.video.setting.activity

import com.google.gson.reflect.TypeToken
import com.norvinor.video.setting.R
import com.norvinor.video.setting.api.SettingService
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.model.Province
import com.xiaomi.bn.utils.coreutils.GsonUtils
import com.xiaomi.bn.utils.coreutils.ResourceUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.norvinor.video.setting.R as SettingResources
import com.norvinor.video.setting.view.GenderPickerDialog
import com.norvinor.video.setting.view.PreferenceItem
import com.galbelix.account.export.model.User
import com.galbelix.commonbase.base.BaseBackActivity
import com.galbelix.commonbase.imageloader.core.ImageLoader
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.statistics.o2o.O2OEventTracker
import com.galbelix.commonbase.util.PhotoUtils
import com.galbelix.commonres.listener.OnPickListener
import com.galbelix.commonres.view.CircleImageView
import com.galbelix.commonres.widget.text_pick.TextPickDialog
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.codec.ByteEncoder
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import com.xiaomi.bn.utils.coreutils.DimensionUtils
import com.xiaomi.bn.utils.coreutils.FileUtils
import io.reactivex.functions.Consumer
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.await

/**
 * Exception handler element whose only action is printing the stack trace of the failure it
 * receives.
 */
private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
/**
 * Concrete subclass so its type carries the full List<Province> argument, which Gson needs to
 * build Province objects for each element.
 */
private class ProvinceListTypeToken : TypeToken<List<Province>>()

/**
 * Reads the bundled location asset and returns the province names together with,
 * per province index, the names of its cities.
 */
internal suspend fun loadLocationData(): Pair<Array<String>, Array<Array<String>>> =
    withContext(Dispatchers.Unconfined) {
        /**
         * Dispatchers.Unconfined does not switch threads, so the asset read and parse run on the
         * caller's thread; fetchRegions wraps this call in Dispatchers.IO.
         */
        val province: List<Province> = GsonUtils.fromJson(
            ResourceUtils.readAssets2String("location/location.json"),
            ProvinceListTypeToken().type
        )
        /**
         * Both arrays are sized to the province list and share its indexes, so citiesString[i]
         * holds the cities of provinceStrings[i].
         */
        val provinceStrings = Array(province.size) {
            ""
        }
        val citiesString = Array(province.size) {
            arrayOf<String>()
        }

        province.forEachIndexed { i, p ->
            provinceStrings[i] = p.name
            // Array plus element returns a new array, so cities A then B build [] to [A] to [A,
            // B]; a province without cities keeps its empty array.
            p.cities.forEachIndexed { _, c ->
                citiesString[i] = citiesString[i] + c.name
            }
        }

        return@withContext Pair(provinceStrings, citiesString)
    }
/**
 * Awaits the Retrofit call in the caller's context; any failure propagates to the caller.
 */
private suspend fun postUserNameCoroutine(nickName: String) =
    SettingService.getInstance().updateNickname(nickName).await()

private suspend fun uploadGenderCoroutine(activity: UserInfoEditActivity, gender: Int) {
    // Any exception becomes null, which takes the same else branch as a non-200 status.
    val modeBase = try {
        withContext(Dispatchers.IO) {
            SettingService.getInstance().postUserInfo(gender, "", "", "", "").await()
        }
    } catch (e: Exception) {
        null
    }

    // Only status 200 counts as success; a null response or any other status shows the error.
    when (modeBase?.getStatus()) {
        200 -> {
            val user = activity.user
            if (user != null) {
                // Updates the cached User and persists it so later reads from the account service
                // see the new gender.
                user.gender = gender
                AccountRouter.accountService?.persistUser(user)
            }
            activity.reportSaveSuccess(R.string.event_ex_gender)
        }
        else -> {
            ToastUtils.showShort(R.string.gender_upload_error_tip)
            // Puts the stored gender back on screen, replacing the optimistic summary; with no
            // user, -1 blanks the summary.
            activity.showGenderSummary(activity.user?.gender ?: -1)
        }
    }
}

/**
 * Sends the current user's gender (or -1 with no user) together with the given summary and
 * luckyNumber; the remaining arguments are empty strings.
 */
private suspend fun uploadUserInfoRequest(
    activity: UserInfoEditActivity,
    mSummary: String,
    luckyNumber: String
) = SettingService.getInstance().postUserInfo(
    activity.user?.gender ?: -1, "", mSummary, luckyNumber, ""
).await()

class UserInfoEditActivity : BaseBackActivity() {

    // Created lazily by showUploadDialog and cleared by hideUploadDialog.
    private var tipDialog: QMUITipDialog? = null
    // Internal so the top-level gender helper can read and update it; loaded from the account
    // service in showUserInfo.
    internal var user: User? = null
    // Set only when restoreAvatarFromCache finds a cropped file; read by saveUserInfo and not
    // reset after saving.
    private var avatarChanged = false
    // Recomputed on every save by comparing the summary with the stored nickname.
    private var nicknameChanged = false
    private var saveButton: Button? = null
    // Filled from the third field of the preference by isNicknameForbidden and shown as the toast
    // text.
    private var forbiddenReason: String? = null
    // Swallows every uncaught exception of the coroutines launched with it.
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    // Only inflates the layout; the views it contains are looked up in initViews.
    override fun initData() {
        setContentView(R.layout.activity_user_info_edit)
    }

    override fun initViews() {
        super.initViews()
        setupViews()
        // The location row opens the area picker (this listener replaces the one setupViews set); a
        // pick is saved by setProfileLocation, which keeps the stored location on failure.
        // The location picker switches the status bar to light mode while it is shown, and its dismiss
        // callback switches it back to dark.
        (getView(R.id.pt_location) as PreferenceItem).apply {
            setOnClickListener {
                (getView(R.id.select_area_view) as SelectAreaView).show()
                QMUIStatusBarHelper.setStatusBarLightMode(this@UserInfoEditActivity)
            }
        }
        (getView(R.id.select_area_view) as SelectAreaView).apply {
            setOnCompleteListener(object : SelectAreaView.OnCompleteListener {
                override fun onComplete(provinceId: Int, province: String?, cityId: Int, city: String?) {
                    setProfileLocation(province, city)
                }

                override fun onDismiss() {
                    QMUIStatusBarHelper.setStatusBarDarkMode(this@UserInfoEditActivity)
                }

            })
        }
    }

    private fun setupViews() {
        // The left image button goes back through onBackPressed.
        findViewById<QMUITopBar>(SettingResources.id.top_bar)
            .addLeftImageButton(SettingResources.drawable.icon_back_white, SettingResources.id.qmui_topbar_item_left_back)
            .setOnClickListener { onBackPressed() }
        findViewById<QMUITopBar>(SettingResources.id.top_bar)?.setTitle(SettingResources.string.title_edit_user)
        showUserInfo()
        setupSaveButton()
        setupClickListeners()
    }

    private fun showUserInfo() {
        val accountService = AccountRouter.accountService
        // With no user, the block below is skipped and every row keeps its layout default.
        user = accountService?.getUser()
        
        user?.let {
            findViewById<PreferenceItem>(SettingResources.id.pt_user_id).setSummary(it.userId)
            findViewById<PreferenceItem>(SettingResources.id.pt_nickname).setSummary(it.nickName)
            showGenderSummary(it.gender)
            // Province and city joined by one space; setProfileLocation writes two spaces.
            findViewById<PreferenceItem>(SettingResources.id.pt_location).setSummary("${it.province} ${it.city}")
            ImageLoader.with(this).load(it.avatarImgUrl).placeholder(SettingResources.drawable.ic_user_default)
                .into(findViewById<CircleImageView>(SettingResources.id.ci_user_photo))
        }
    }

    // 0 shows male, 1 shows female, and any other value blanks the summary.
    internal fun showGenderSummary(status: Int) {
        when (status) {
            0 -> findViewById<PreferenceItem>(SettingResources.id.pt_gender)
                .setSummary(resources.getString(SettingResources.string.gender_male))
            1 -> findViewById<PreferenceItem>(SettingResources.id.pt_gender)
                .setSummary(resources.getString(SettingResources.string.gender_female))
            else -> findViewById<PreferenceItem>(SettingResources.id.pt_gender).setSummary("")
        }
    }

    private fun setupSaveButton() {
        saveButton = findViewById<QMUITopBar>(SettingResources.id.top_bar)
            ?.addRightTextButton(SettingResources.string.save, SettingResources.id.qmui_topbar_item_right)
        (saveButton?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            marginEnd = DimensionUtils.dpToPx(17f)
            height = DimensionUtils.dpToPx(26f)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
        saveButton?.setBackgroundResource(SettingResources.drawable.bg_btn_rectangle_corner13)
        saveButton?.setOnClickListener { saveUserInfo() }
    }

    private fun saveUserInfo() {
        lifecycleScope.launch(exceptionHandler) {
            // The summary holds either the stored name or a new one written by
            // applyNameFromIntent.
            val nickname = findViewById<PreferenceItem>(SettingResources.id.pt_nickname).summary
            // TextUtils.equals accepts nulls; the stored name is trimmed first, so a stored " Ann
            // " and a summary "Ann" count as unchanged.
            nicknameChanged = !TextUtils.equals(
                nickname,
                AccountRouter.accountService?.getUser()?.nickName?.trim()
            )
            // With nothing changed, the screen closes without any request.
            if (nicknameChanged || avatarChanged) {
                showUploadDialog()
                logSaveClick()
                var successfulUpload = true

                // Avatar goes first; its failure does not stop the nickname attempt, but it does
                // clear successfulUpload.
                if (avatarChanged) {
                    val avatarResponse = try {
                        uploadAvatar()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (avatarResponse?.status == 200) {
                        reportSaveSuccess(SettingResources.string.event_ex_avatar)
                    } else {
                        // A thrown exception has no status and maps to 400, so it shows the
                        // generic failure message.
                        showUploadResult(avatarResponse?.status ?: 400)
                        successfulUpload = false
                    }
                }

                if (nicknameChanged) {
                    val nameResponse = try {
                        updateNickname(nickname)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (nameResponse?.status == 200) {
                        reportSaveSuccess(SettingResources.string.event_ex_nickname)
                    } else {
                        showUploadResult(nameResponse?.status ?: 400)
                        successfulUpload = false
                    }
                }

                hideUploadDialog()
                // Any failure keeps the screen open; avatarChanged stays true, so the next save
                // tries the avatar again.
                if (successfulUpload) {
                    ToastUtils.show(SettingResources.string.upload_success)
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    private fun showUploadResult(status: Int) {
        // Status 700 shows the upload_before message; every other status shows upload_failed.
        ToastUtils.show(if (status == 700) SettingResources.string.upload_before else SettingResources.string.upload_failed)
    }

    private fun setupClickListeners() {
        findViewById<PreferenceItem>(SettingResources.id.pt_user_id).setOnClickListener {
            ClipboardUtils.copyText(user?.userId)
            ToastUtils.show(SettingResources.string.copy_id_toast)
        }
        findViewById<PreferenceItem>(SettingResources.id.pt_nickname).setOnClickListener {
            // The same time window blocks both nickname and avatar edits.
            if (isNicknameForbidden()) {
                ToastUtils.showText(forbiddenReason)
            } else {
                // The returned name arrives in onActivityResult as request 3.
                UserNameEditActivity.start(this, 3)
            }
        }
        findViewById<CircleImageView>(SettingResources.id.ci_user_photo).setOnClickListener {
            if (isNicknameForbidden()) {
                ToastUtils.showText(forbiddenReason)
            } else {
                // The picked photo arrives as request 1 and is sent on to cropping.
                PhotoUtils.pickPhoto(this, 1)
            }
        }
        findViewById<PreferenceItem>(SettingResources.id.pt_location).setOnClickListener {
            // Region lists load off the main thread; each pick goes to setLocation.
            lifecycleScope.launch {
                val regions = fetchRegions()
                val textPick = TextPickDialog(this@UserInfoEditActivity).apply {
                    setOnPickListener(object : OnPickListener<String, String> {
                        override fun onPick(province: String, city: String) {
                            setLocation(province, city)
                        }
                    })
                }
                textPick.setData(regions.first, regions.second)
                textPick.show()
            }
        }
        findViewById<PreferenceItem>(SettingResources.id.pt_gender).setOnClickListener {
            // The picker always opens on selection 0, whatever the current gender.
            GenderPickerDialog(this, Consumer<Int> { gender ->
                uploadGender(gender)
            }).showWithSelection(0)
        }
    }

    // The page name is the simple class name.
    override fun getPageName() = javaClass.simpleName

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 1: photo picked, 2: photo cropped, 3: nickname edited
            when (requestCode) {
                // runCatching turns a crop start failure into a toast; a null intent does nothing.
                1 -> data?.runCatching { cropAvatarFromIntent(this) }
                    ?.onFailure { ToastUtils.show(SettingResources.string.upload_failed) }
                // The crop writes to the file prepared in cropAvatarFromIntent, and this reads it
                // back from the same path.
                2 -> restoreAvatarFromCache()
                3 -> data?.let { applyNameFromIntent(it) }
            }
        }
    }

    private fun cropAvatarFromIntent(data: Intent) {
        // recreateFile clears any earlier crop, so only the new output can be found at this path.
        val avatarFolder = File(externalCacheDir, "avatar_file").apply { FileUtils.ensureDir(this) }
        val destFile = File(avatarFolder, "user_icon.jpg").apply { FileUtils.recreateFile(this) }
        PhotoUtils.cropPhoto(this, data.data, destFile, 2)
    }

    private fun restoreAvatarFromCache() {
        val avatarFile = File(File(externalCacheDir, "avatar_file"), "user_icon.jpg")
        // Without a crop result, the avatar stays unchanged and avatarChanged keeps its value.
        if (avatarFile.exists()) {
            avatarChanged = true
            // Disk and memory caching are skipped because each crop reuses the same path, so a
            // cached earlier image could be shown instead.
            ImageLoader.with(this).load(avatarFile.absolutePath)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache()
                .placeholder(SettingResources.drawable.ic_user_default)
                .into(findViewById<CircleImageView>(SettingResources.id.ci_user_photo))
        }
    }

    private fun applyNameFromIntent(data: Intent) {
        // A null or blank name leaves the current nickname summary as it is.
        val name = data.getStringExtra("extra_name")
        if (!name.isNullOrBlank()) {
            findViewById<PreferenceItem>(SettingResources.id.pt_nickname).setSummary(name)
        }
    }

    /**
     * Location and gender are sent at once and do not wait for the save button. The summary is
     * updated before the request; a failed gender request puts the stored gender back.
     */
    private fun setLocation(province: String, city: String) {
        // The summary is not restored on failure; errors from the request go to exceptionHandler.
        findViewById<PreferenceItem>(SettingResources.id.pt_location).setSummary("$province $city")
        lifecycleScope.launch(exceptionHandler) {
            SettingService.getInstance().updateLocation(province, city).await()
        }
    }

    private fun uploadGender(gender: Int) {
        // Optimistic update; uploadGenderCoroutine restores the stored gender on failure.
        showGenderSummary(gender)
        lifecycleScope.launch(exceptionHandler) {
            uploadGenderCoroutine(this@UserInfoEditActivity, gender)
        }
    }

    private suspend fun fetchRegions(): Pair<Array<String>, Array<Array<String>>> = withContext(Dispatchers.IO) {
        loadLocationData()
    }

    // Compresses, reads, checks and uploads the avatar on IO; any exception reaches saveUserInfo
    // and is treated as status 400.
    private suspend fun uploadAvatar(): ModelBase<String> = withContext(Dispatchers.IO) {
        val compressedFile = compressAvatarFile()
        val bytes = FileUtils.readBytes(compressedFile)
        validateAvatarBytes(bytes)
        uploadAvatarBytes(bytes)
    }

    private suspend fun uploadAvatarBytes(bytes: ByteArray): ModelBase<String> {
        // The bytes are encoded to a string by ByteEncoder, and that string is sent as the request
        // body.
        val body = ByteEncoder.getInstance().encodeToString(bytes)
        return SettingService.getInstance().uploadImage(body).await()
    }

    private suspend fun updateNickname(nickname: String): ModelBase<String> = withContext(Dispatchers.IO) {
        SettingService.getInstance().updateNickname(nickname).await()
    }

    private fun showUploadDialog() {
        // Reuses an existing dialog and builds one only when none is held.
        tipDialog = tipDialog ?: QMUITipDialog.Builder(this)
            .setIconType(1)
            .setTipWord(resources.getString(SettingResources.string.user_info_upload_tip))
            .create()
        // Not cancelable, so the user cannot dismiss it while the uploads run.
        tipDialog?.setCancelable(false)
        tipDialog?.show()
    }

    private fun hideUploadDialog() {
        tipDialog?.dismiss()
        tipDialog = null
    }

    private fun compressAvatarFile(): File {
        val cacheDir = externalCacheDir?.toString() + File.separator + "avatar_file" + File.separator
        // These paths match the folder and file name used by cropAvatarFromIntent.
        val originPath = "${cacheDir}user_icon.jpg"
        val compressedPath = "${cacheDir}user_icon_compressed.jpg"
        val rotateBitmap = PhotoUtils.loadBitmap(originPath)
        // Compresses the cropped bitmap into a separate file, passing 1024 * 1024 = 1048576 as the
        // size argument.
        return PhotoUtils.compressImage(rotateBitmap, originPath, compressedPath, 1024 * 1024)
    }

    private fun validateAvatarBytes(bytes: ByteArray?) {
        if (bytes == null || bytes.isEmpty()) {
            // Throwing here makes uploadAvatar fail, which saveUserInfo reports as status 400.
            throw RuntimeException("bytes empty")
        }
    }

    internal fun reportSaveSuccess(subActionRes: Int) {
        // The extra data is a JSON object whose "information" key holds the string of the given
        // resource.
        val additional = JsonObject().apply {
            addProperty("information", resources.getString(subActionRes))
        }
        O2OEventTracker.reportResourceEvent(
            SettingResources.string.category_save,
            SettingResources.string.action_save,
            SettingResources.string.event_save_success,
            additional.toString()
        )
    }

    private fun logSaveClick() {
        O2OEventTracker.reportResourceEvent(
            SettingResources.string.category_save,
            SettingResources.string.action_click,
            SettingResources.string.event_click_save,
            null
        )
    }

    // The preference holds "start|end|reason"; editing is forbidden between start and end.
    private fun isNicknameForbidden(): Boolean {
        // Returns true only when the config has exactly three parts and the current time lies
        // within both bounds, inclusive; empty config or a parse error gives false.
        var forbidden = false
        val config = CommonPrefs.getNicknameForbiddenTime()
        if (TextUtils.isEmpty(config)) {
            return false
        }
        val splits = config.split("|")
        if (splits.size == 3) {
            // Minute precision in the device's default time zone; the reason is stored before
            // parsing, so it is set even when parsing fails.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
            try {
                forbiddenReason = splits[2]
                if (System.currentTimeMillis() >= format.parse(splits[0]).time
                    && System.currentTimeMillis() <= format.parse(splits[1]).time
                ) {
                    forbidden = true
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return forbidden
    }

    private fun setProfileLocation(province: String?, city: String?) {
        // Picking the location already stored does nothing, so no request is sent.
        if (user?.province != province || user?.city != city) {
            (getView(R.id.pt_location) as PreferenceItem).apply {
                setSummary("$province  $city")
                // Removes the row's summary icons once a new location is chosen.
                summaryView.setCompoundDrawables(null, null, null, null)
            }

            // Runs on Main for view updates and moves only the request to IO.
            lifecycleScope.launch(Dispatchers.Main) {
                val result: ModelBase<*>? = try {
                    withContext(Dispatchers.IO) {
                        UpdateUserProfileManager(this@UserInfoEditActivity).updateLocation(province, city)
                    }
                } catch (e: Exception) {
                    // The exception is tracked and becomes null, which takes the failure branch.
                    AopAutoTrackHelper.trackException(e)
                    null
                }
                if (result != null && result.status == 200) {
                    user?.let {
                        it.province = province
                        it.city = city
                        // Persisting keeps the account service's user in step with the new
                        // location.
                        AccountRouter.accountService?.persistUser(it)
                    }
                    reportSaveSuccess(R.string.event_ex_location)
                } else {
                    // On failure the error toast is shown and the summary is reset below.
                    ToastUtils.show(R.string.gender_upload_error_tip)
                    // restore the summary to the location that is still stored
                    (getView(R.id.pt_location) as PreferenceItem)
                        .setSummary("${user?.province} ${user?.city}")
                }
            }
        }
    }

    companion object
}
