/*
 * Tests the profile screens against the server. Each test logs in a new user and opens the profile
 * edit page in login(), and leave() closes that page and then logs out. Where relevant, an edit is
 * checked in three places: the row summary on the page, the user object held by the account
 * service, and the profile the server answers through UserApi. The helpers read rows by id and tap
 * the top-bar save button, and a successful save finishes the page.
 */
package com.norvinor.video.setting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import appserver.SettingEndpoints
import com.galbelix.account.export.service.AccountRouter
import com.galbelix.commonbase.device.CommonPrefs
import com.norvinor.video.setting.activity.UserInfoActivity
import com.norvinor.video.setting.activity.UserInfoEditActivity
import com.norvinor.video.setting.activity.UserNameEditActivity
import com.norvinor.video.setting.view.PreferenceItem
import com.norvinor.video.useServerStandIn
import com.norvinor.video.user.api.UserApi
import com.norvinor.video.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    /**
     * Passed to logout() so it can wait for the logout request on this server.
     */
    private val server = useServerStandIn()
    private lateinit var userId: String
    /**
     * Created in login() for each test and closed in leave() before the logout.
     */
    private lateinit var page: ActivityController<UserInfoEditActivity>

    @Before
    fun login() {
        userId = loginNewUser()
        page = Robolectric.buildActivity(UserInfoEditActivity::class.java).setup()
    }

    @After
    fun leave() {
        page.pause().stop().destroy()
        logout(server)
    }

    /** The user's profile as the server answers it later (the user pages). */
    private fun profile() = UserApi.create().getUserHomeInfo(userId).blockingFirst().data.userInfo!!
    /**
     * The signed-in user held by the account service; the tests read it to check edits and change
     * it to set up a case.
     */
    private fun user() = AccountRouter.accountService!!.getUser()!!
    private fun item(id: Int) = page.get().findViewById<PreferenceItem>(id)!!
    private fun save() = page.get().findViewById<View>(R.id.qmui_topbar_item_right)!!.performClick()

    @Test
    fun userInfoShowsTheProfileAndHidesAnUnknownGender() {
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        // A new user's default nickname is the fixed prefix followed by the user id, and the
        // gender row shows 男.
        assertEquals("微信用户$userId", info.get().findViewById<PreferenceItem>(R.id.pt_nickname)!!.summary)
        assertEquals("男", info.get().findViewById<PreferenceItem>(R.id.pt_gender)!!.summary)
        info.pause().stop().destroy()
        // Changing the local user object and then opening a new page shows that gender 2 hides the
        // row.
        user().gender = 2
        val unknown = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        assertEquals(View.GONE, unknown.get().findViewById<View>(R.id.pt_gender)!!.visibility)
        unknown.pause().stop().destroy()
    }

    @Test
    fun nicknameFromTheNameScreenIsSaved() {
        assertEquals(userId, item(R.id.pt_user_id).summary)
        item(R.id.pt_nickname).performClick()
        // The name screen is started for a result; its request intent is reused both to open the
        // screen and to return its answer.
        val request = shadowOf(page.get()).nextStartedActivityForResult
        assertEquals(UserNameEditActivity::class.java.name, request.intent.component!!.className)
        val names = Robolectric.buildActivity(UserNameEditActivity::class.java, request.intent).setup()
        val input = names.get().findViewById<EditText>(R.id.et_name)!!
        // Types the text and taps the name screen's confirm button.
        val next = { text: String -> input.setText(text); names.get().findViewById<View>(R.id.qmui_topbar_item_right)!!.performClick() }
        // Whitespace alone counts as empty and is rejected with a toast.
        next("  ")
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        // Thirteen letters exceed the twelve-character limit, so the screen stays open.
        next("abcdefghijklm")
        assertEquals("昵称最多12个字符", ShadowToast.getTextOfLatestToast())
        assertFalse(names.get().isFinishing)
        // Five characters, three Chinese and two Latin, are accepted and the screen finishes.
        next("新昵称ab")
        assertTrue(names.get().isFinishing)
        // Hands the name screen's result intent to the edit page as if that screen had returned.
        shadowOf(page.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(names.get()).resultIntent)
        names.pause().stop().destroy()

        // The page shows the new name before saving; the server has it only after save() succeeds
        // and the page finishes.
        assertEquals("新昵称ab", item(R.id.pt_nickname).summary)
        save()
        waitUntil { page.get().isFinishing }
        assertEquals("新昵称ab", profile().nickname)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun genderIsSavedAndKept() {
        item(R.id.pt_gender).performClick()
        // Tapping 女 in the gender dialog stores gender 1 on the local user, and the server profile
        // and the row summary follow.
        ShadowDialog.getLatestDialog().tap("女")
        waitUntil { user().gender == 1 }
        assertEquals(1, profile().gender)
        assertEquals("女", item(R.id.pt_gender).summary)
    }

    @Test
    fun locationPickedIsSavedAndKept() {
        item(R.id.pt_location).performClick()
        // The location dialog may not be shown yet right after the tap, so the wait comes before
        // its confirm button is tapped.
        waitUntil { ShadowDialog.getLatestDialog() != null }
        // Confirming without changing the selection saves the one the picker starts at, which the
        // test expects to be 北京 for both province and city.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_pick_confirm)!!.performClick()
        waitUntil { user().province == "北京" }
        assertEquals("北京", profile().city)
        // The summary joins province and city with two spaces.
        assertEquals("北京  北京", item(R.id.pt_location).summary)
    }

    @Test
    fun avatarIsCroppedAndUploaded() {
        page.get().findViewById<View>(R.id.ci_user_photo)!!.performClick()
        val pick = shadowOf(page.get()).nextStartedActivityForResult
        // The avatar tap first asks to pick an image; answering with a content URI leads the page
        // to request a crop.
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(page.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val crop = shadowOf(page.get()).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // The cropper writes the square picture into the app's file.
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", File(page.get().externalCacheDir, "avatar_file/user_icon.jpg"))
        shadowOf(page.get()).receiveResult(crop.intent, Activity.RESULT_OK, null)
        save()
        waitUntil { page.get().isFinishing }
        // The server holds non-empty image bytes under the profile's new head icon.
        assertTrue(SettingEndpoints.avatar(profile().headIcon)!!.isNotEmpty())
    }

    @Test
    fun nicknameAndAvatarAreClosedInTheForbiddenWindow() {
        // The window is stored as start|end|message, at minute precision.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val hour = 3_600_000L
        val window = { from: Long, to: Long -> format.format(Date(from)) + "|" + format.format(Date(to)) + "|资料维护中" }
        val now = System.currentTimeMillis()
        // A window from now minus one hour to now plus one hour covers now even with seconds
        // dropped: at 10:37:45 it runs from 09:37 to 11:37. Both taps then show the message as a
        // toast and start nothing.
        CommonPrefs.putString("nickname_forbidden_time", window(now - hour, now + hour))
        item(R.id.pt_nickname).performClick()
        page.get().findViewById<View>(R.id.ci_user_photo)!!.performClick()
        assertEquals("资料维护中", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(page.get()).nextStartedActivity)

        // A window from two hours ago to one hour ago has ended, so the nickname tap opens the
        // name screen again.
        CommonPrefs.putString("nickname_forbidden_time", window(now - 2 * hour, now - hour))
        item(R.id.pt_nickname).performClick()
        assertEquals(UserNameEditActivity::class.java.name, shadowOf(page.get()).nextStartedActivity.component!!.className)
    }
}
