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

private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
/**
 * The subclass keeps the List<Province> element type at runtime, so Gson can build Province
 * objects.
 */
private class ProvinceListTypeToken : TypeToken<List<Province>>()

/**
 * Reads the bundled location asset and returns the province names together with,
 * per province index, the names of its cities.
 */
private suspend fun loadLocationData(): Pair<Array<String>, Array<Array<String>>> =
    withContext(Dispatchers.Unconfined) {
        val province: List<Province> = GsonUtils.fromJson(
            ResourceUtils.readAssets2String("location/location.json"),
            ProvinceListTypeToken().type
        )
        /**
         * Both arrays are sized to the province count, so a province and its cities always share
         * the same index.
         */
        val provinceStrings = Array(province.size) {
            ""
        }
        val citiesString = Array(province.size) {
            arrayOf<String>()
        }

        province.forEachIndexed { i, p ->
            provinceStrings[i] = p.name
            // Each city is appended by building a new array, so city order matches the asset, and
            // a province with no cities keeps an empty array.
            p.cities.forEachIndexed { _, c ->
                citiesString[i] = citiesString[i] + c.name
            }
        }

        return@withContext Pair(provinceStrings, citiesString)
    }
private suspend fun postUserNameCoroutine(nickName: String) =
    SettingService.getInstance().postUserName(nickName).await()

private suspend fun uploadGenderCoroutine(activity: UserInfoEditActivity, gender: Int) {
    val modeBase = try {
        withContext(Dispatchers.IO) {
            SettingService.getInstance().postUserInfo(gender, "", "", "", "").await()
        }
    } catch (e: Exception) {
        null
    }

    // A thrown request or a null response gives a null status, which takes the failure branch.
    when (modeBase?.getStatus()) {
        200 -> {
            val user = getUser(activity)
            if (user != null) {
                user.gender = gender
                AccountRouter.accountService?.persistUser(user)
            }
            activity.reportSaveSuccessFor(R.string.event_ex_gender)
        }
        else -> {
            ToastUtils.showShort(R.string.gender_upload_error_tip)
            // Resets the displayed gender to the stored one, or -1 when no user is available.
            applyGenderSummary(activity, getUser(activity)?.gender ?: -1)
        }
    }
}

private suspend fun uploadUserInfoRequest(
    activity: UserInfoEditActivity,
    mSummary: String,
    luckyNumber: String
) = SettingService.getInstance().postUserInfo(
    getUser(activity)?.gender ?: -1, "", mSummary, luckyNumber, ""
).await()
