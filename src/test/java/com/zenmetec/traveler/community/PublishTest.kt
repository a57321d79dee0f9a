/*
 * Walks through publishing a picture note from the 发现 tab's floating button, checking that each
 * missing part is reported in a fixed order: media, then text, then place. The picture picker is
 * driven without its UI. The test chooses the picture type in the popup, then feeds a generated
 * image straight to PictureSelectionConfig.listener as the picker's result. The place comes from
 * AddLocationActivity, built from the Intent the publish screen starts. The published note is
 * finally read back from the server, and CommunityKit.reset() runs after the test.
 */
package com.zenmetec.traveler.community

import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.zenmetec.traveler.common.util.LocalMediaUtil
import com.zenmetec.traveler.common.view.AddLocationActivity
import com.zenmetec.traveler.community.CommunityKit.rows
import com.zenmetec.traveler.community.CommunityKit.until
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.view.PublishTravelActivity
import com.zenmetec.traveler.mine.MineKit
import com.zenmetec.traveler.mine.MineKit.next
import com.zenmetec.traveler.mine.MineKit.toast
import com.zenmetec.traveler.mine.click
import com.zenmetec.traveler.mine.edit
import com.zenmetec.traveler.mine.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PublishTest {
    @After
    fun reset() = CommunityKit.reset()

    /** The floating 发布 opens PublishTravelActivity; each missing part says so; a picture note goes out. */
    @Test
    fun publish() {
        CommunityKit.server()
        CommunityKit.locateAt("30.6697,104.0566") // Chengdu, away from the other tests' lists
        val user = MineKit.newUser()
        MineKit.login(user)
        CommunityKit.tab().requireView().click(R.id.iv_publish)
        val publish = Robolectric.buildActivity(PublishTravelActivity::class.java, next()).setup().get()
        // With nothing attached, media is the first check to fail.
        publish.click(R.id.tv_publish)
        assertEquals("请上传视频或图片", toast())

        Thread.sleep(850) // PictureSelector ignores a second open within 800 ms
        // Tapping the first cell of rv_image opens a two-item popup of media types, where index 1
        // is 图片.
        rows(publish.findViewById<RecyclerView>(R.id.rv_image), 1)[0].performClick()
        val types = CommunityKit.pop(2)
        assertEquals("图片", types[1].text(R.id.tv_apk))
        types[1].performClick()
        // The test waits for the popup to close before going on.
        until { !shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing }
        publish.click(R.id.tv_publish) // the picker gave nothing yet
        assertEquals("请上传视频或图片", toast())
        val image = MineKit.image("note", 2000)
        // The chosen picture arrives through the picker's result listener, converted by
        // LocalMediaUtil from the image file's path.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMediaUtil.getLocalMedia(image.path)))
        publish.click(R.id.tv_publish)
        // With media present, text is checked next and place after it.
        assertEquals("请填写动态", toast())
        publish.edit(R.id.et_content, "湖边的清晨")
        publish.click(R.id.tv_publish)
        assertEquals("请添加位置", toast())

        publish.click(R.id.ll_location)
        val place = Robolectric.buildActivity(AddLocationActivity::class.java, next()).setup().get()
        // The test waits for nearby places to load, and tv_header_right then confirms one and
        // hands it back to the publish screen.
        until { place.findViewById<RecyclerView>(R.id.rv_location).adapter!!.itemCount > 0 }
        place.click(R.id.tv_header_right)
        until { publish.text(R.id.tv_location) != "添加位置" }
        publish.click(R.id.tv_publish)
        // showedToast searches every toast shown so far, not only the latest.
        until { publish.isFinishing }
        assertTrue(ShadowToast.showedToast("发布成功"))
        val note = CommunityApi.getPublishedTravelNotes(1, 15, user, 0).blockingFirst().content.single()
        // The server's note must match the typed text, the place the screen showed and the single
        // picture.
        assertEquals(listOf("湖边的清晨", publish.text(R.id.tv_location), "1"), listOf(note.content, note.location, "${note.attachmentDtoList.size}"))
    }
}
