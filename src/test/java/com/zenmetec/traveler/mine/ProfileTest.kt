/*
 * Tests the profile and enterprise-certification screens reached from the 我的 tab, under
 * Robolectric and against MineKit.server's data. personalInfo edits nickname, gender and avatar on
 * PersonalInfoActivity. It observes the EKEY_GET_USER_INFO bus event to know when the screen
 * reloaded, then checks the saved user through CommonApi. enterpriseCertification runs
 * CertificateActivity twice, first for the licence step and then for the letter step built from
 * the intent the first step starts. Its upload checks fetch the stored files by URL and compare
 * bytes. failedCertification uses the seeded company01, whose certification failed with a reason.
 */
package com.zenmetec.traveler.mine

import android.Manifest
import android.app.AlertDialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenmetec.traveler.TestServer
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.dto.UserInfoDto
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.api.MineApi
import com.zenmetec.traveler.mine.dto.CertificateDto
import com.zenmetec.traveler.mine.view.CertificateActivity
import com.zenmetec.traveler.mine.view.CertificateFailActivity
import com.zenmetec.traveler.mine.view.PersonalInfoActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun server() = MineKit.server()

    /** Nickname (dialog), gender (picker) and avatar (pick, upload) are saved and the profile reloads. */
    @Test
    fun personalInfo() {
        val mobile = MineKit.newUser()
        MineKit.login(mobile)
        val (_, tab) = MineKit.mineTab()
        tab.click(R.id.iv_avatar)
        val info = Robolectric.buildActivity(PersonalInfoActivity::class.java, next()).setup().get()
        // The mobile appears once the user has loaded; a new user's member text reads 游客.
        TestServer.waitUntil { info.text(R.id.tv_mobile) == mobile }
        assertEquals("游客", info.text(R.id.tv_member))

        info.click(R.id.cl_nickname)
        // The nickname dialog's edit field is filled and confirmed with its sure button.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_dialog_content).setText("小明")
        MineKit.sure()
        var reloaded: UserInfoDto? = null
        // reloaded keeps the latest posted user, and both the nickname and gender waits read it.
        LiveEventBus.get("EKEY_GET_USER_INFO", UserInfoDto::class.java).observeForever { reloaded = it }
        TestServer.waitUntil { reloaded?.nickName == "小明" } // the screen's reload after the nickname

        assertEquals("女", info.text(R.id.tv_gender))
        info.click(R.id.cl_gender)
        // The positive button accepts the picker's preselected entry; the saved gender "1" is then
        // shown as 男.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestServer.waitUntil { reloaded?.gender == "1" }
        assertEquals("男", info.text(R.id.tv_gender))

        // The storage permission is granted before picking, since the avatar click opens the
        // gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val avatar = MineKit.image("avatar", 300)
        MineKit.pick(info.findViewById(R.id.iv_avatar), avatar)
        // The upload runs asynchronously, so the server is polled until avatarUrl is set.
        TestServer.waitUntil { !CommonApi.getUserInfo().blockingFirst().avatarUrl.isNullOrEmpty() }
        val user = CommonApi.getUserInfo().blockingFirst()
        // The bytes behind avatarUrl must equal the picked file, and the nickname must still be 小明
        // after the avatar save.
        assertArrayEquals(avatar.readBytes(), URL(user.avatarUrl).readBytes())
        assertEquals("小明", user.nickName)
        TestServer.waitUntil { info.text(R.id.tv_nickname) == "小明" }
    }

    /** Licence step, then the letter step (download, pick, submit); a re-pick sends the newest image. */
    @Test
    fun enterpriseCertification() {
        MineKit.login(MineKit.newUser())
        val (_, tab) = MineKit.mineTab()
        tab.click(R.id.cl_certificate)
        val licence = Robolectric.buildActivity(CertificateActivity::class.java, next()).setup().get()
        // Continuing with no licence picked is refused with 请上传营业执照.
        licence.click(R.id.tv_ok)
        assertEquals("请上传营业执照", toast())
        val second = MineKit.image("licence2", 200)
        MineKit.pick(licence.findViewById(R.id.iv_add), MineKit.image("licence1", 100))
        // Two picks are made and the second must replace the first: mLicenseFile carries the
        // second file. Each pick also waits 850 ms first.
        MineKit.pick(licence.findViewById(R.id.iv_add), second)
        licence.click(R.id.tv_ok)
        val letterIntent = next()
        assertEquals(second, letterIntent.getSerializableExtra("mLicenseFile"))
        // The letter step is the same activity, built from the started intent; its button reads
        // 提交认证.
        val letter = Robolectric.buildActivity(CertificateActivity::class.java, letterIntent).setup().get()
        assertEquals("提交认证", letter.text(R.id.tv_ok))

        val require = letter.findViewById<TextView>(R.id.tv_upload_require)
        (require.text as Spanned).getSpans(0, require.text.length, ClickableSpan::class.java).single().onClick(require)
        TestServer.waitUntil { toast()?.startsWith("文件已保存在") == true }
        // The path is the toast text with its prefix removed, and the saved file must not be
        // empty.
        assertTrue(File(toast()!!.removePrefix("文件已保存在")).length() > 0)

        letter.click(R.id.tv_ok)
        // Submitting with no letter picked is refused with 请上传公函.
        assertEquals("请上传公函", toast())
        val newest = MineKit.image("letter2", 250)
        MineKit.pick(letter.findViewById(R.id.iv_add), MineKit.image("letter1", 150))
        MineKit.pick(letter.findViewById(R.id.iv_add), newest)
        letter.click(R.id.tv_ok)
        // Submitting finishes both the letter and the licence screens.
        TestServer.waitUntil { letter.isFinishing && licence.isFinishing }
        assertTrue(ShadowToast.showedToast("保存成功"))
        // getCertificateResult returns a JSON string; the files at both stored URLs must match the
        // second licence and the newest letter.
        val saved = JsonParser.parseString(MineApi.getCertificateResult().blockingFirst()).asJsonObject
        assertArrayEquals(second.readBytes(), URL(saved["businessLicenseUrl"].asString).readBytes())
        assertArrayEquals(newest.readBytes(), URL(saved["officialLetterUrl"].asString).readBytes())
    }

    /** A failed certification shows its reason; 重新认证 starts the licence step again. */
    @Test
    fun failedCertification() {
        MineKit.login("company01")
        val (_, tab) = MineKit.mineTab()
        // company01 is seeded with state 审核失败 and reason 执照不清晰, so the tab shows the state once
        // loaded.
        TestServer.waitUntil { tab.text(R.id.tv_state) == "审核失败" }
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.tv_state).visibility)
        tab.click(R.id.cl_certificate)
        val intent = next()
        // For a failed certification the row passes the CertificateDto in mCertificateDto, and the
        // failure screen shows its state and reason.
        assertEquals("执照不清晰", (intent.getSerializableExtra("mCertificateDto") as CertificateDto).resultMsg)
        val fail = Robolectric.buildActivity(CertificateFailActivity::class.java, intent).setup().get()
        assertEquals("审核失败", fail.text(R.id.tv_state))
        assertEquals("执照不清晰", fail.text(R.id.tv_msg))
        // 重新认证 finishes the failure screen and starts CertificateActivity with mIsLicense true,
        // the licence step.
        fail.click(R.id.tv_certificate)
        assertTrue(fail.isFinishing)
        val retry = next()
        assertEquals(CertificateActivity::class.java.name, retry.component!!.className)
        assertTrue(retry.getBooleanExtra("mIsLicense", false))
    }
}
