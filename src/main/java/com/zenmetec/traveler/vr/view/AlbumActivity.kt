/*
 * Shows the photos of one camera and action as a numbered list, lets the user tick photos, and
 * sends the ticked ones to SavePhotoActivity. init reads the ids from the intent, builds the list
 * and only then requests the album. Each returned URL becomes an unticked PhotoDto. selectCount
 * tracks how many are ticked and drives the count text and the footer. Tapping save collects the
 * ticked photos in list order and forwards them with the ids and payCount.
 */
package com.zenmetec.traveler.vr.view

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenmetec.traveler.common.constants.other.Html
import com.zenmetec.traveler.vr.R
import com.zenmetec.traveler.vr.api.VRApi
import com.zenmetec.traveler.vr.dto.PhotoDto
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.jalrivio.mvvmframex.base.view.BaseWebActivity
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_album.*
import kotlinx.android.synthetic.main.item_album.view.*
import org.jetbrains.anko.internals.AnkoInternals

class AlbumActivity : BaseActivity() {
    private var cameraId: String = ""
    private var actionId: String = ""
    /**
     * This same list instance is given to the adapter, so items added here appear once
     * notifyDataSetChanged is called.
     */
    val albums = arrayListOf<PhotoDto>()
    private lateinit var albumAdapter: BaseAdapter<PhotoDto>

    private val selectPhotos = arrayListOf<PhotoDto>()
    private var selectCount = 0

    override fun getLayout() = R.layout.activity_album

    override fun init() {
        // If an extra is missing, its id becomes an empty string and is still passed to getAlbum.
        cameraId = intent?.getStringExtra("cameraId") ?: ""
        actionId = intent?.getStringExtra("actionId") ?: ""
        // initView must run first because albumAdapter is lateinit and the success callback of
        // requestAlbum calls notifyDataSetChanged on it.
        initView()
        requestAlbum()
    }

    private fun initView() {
        rv_album.run {
            layoutManager = LinearLayoutManager(mContext)
            albumAdapter = object : BaseAdapter<PhotoDto>(albums, R.layout.item_album) {
                override fun onBindViewHolder(itemView: View, model: PhotoDto, position: Int) {
                    //相册信息
                    val albumUrl = model.url
                    GlideUtil.setActivityImage(this@AlbumActivity, albumUrl, itemView.iv_album, 0)
                    itemView.cb_select.isChecked = model.isSelect
                    itemView.tv_select.setOnClickListener {
                        selectData(model)
                    }
                    itemView.cb_select.setOnClickListener {
                        selectData(model)
                    }
                    itemView.tv_preview.setOnClickListener {
                        AnkoInternals.internalStartActivity(this@AlbumActivity, BaseWebActivity::class.java,
                                arrayOf("url" to Html.go2VRPreview(model.url), "textZoom" to Html.DEFAULT_TEXTZOOM))
                    }
                    // Shows a 1-based number, so position 0 is displayed as "1".
                    itemView.tv_index.text = (position + 1).toString()
                }

                // The text label and the checkbox both call this, so either one toggles the same
                // photo.
                private fun selectData(model: PhotoDto) {
                    model.isSelect = !model.isSelect
                    albumAdapter.notifyDataSetChanged()
                    // Keeps selectCount between 0 and albums.size. For example, with 3 photos,
                    // ticking two gives 2 and shows the footer, and unticking both brings it back
                    // to 0 and hides it.
                    if (model.isSelect && (selectCount < albums.size)) selectCount++
                    if (!model.isSelect && (selectCount > 0)) selectCount--
                    tv_count.text = String.format(getString(R.string.selected_count, selectCount))
                    ll_footer.visibility = if (selectCount <= 0) View.GONE else View.VISIBLE
                }
            }
            adapter = albumAdapter
        }

        tv_save.setOnClickListener {
            selectPhotos.clear()
            // Rebuilt on every tap, so only the photos ticked at that moment are sent, in album
            // order.
            selectPhotos.addAll(albums.filter { it.isSelect })
            // The value defaults to 0 when the extra is absent, and is null only when there is no
            // intent.
            val payCount = intent?.getIntExtra("payCount",0)
            AnkoInternals.internalStartActivity(this, SavePhotoActivity::class.java,
                    arrayOf("cameraId" to cameraId, "actionId" to actionId,"selectPhotos" to selectPhotos,"payCount" to payCount))
        }
    }


    private fun requestAlbum() {
        VRApi.getAlbum(actionId, cameraId)
                .to(RxLife.toMain(this))
                .subscribe(Consumer {
                    // The index stored in each PhotoDto is the URL's position in the response.
                    it.forEachIndexed { index, url ->
                        albums.add(PhotoDto(false, index, url))
                    }
                    albumAdapter.notifyDataSetChanged()
                }, Consumer {
                    val errorMsg = ErrorInfo(it).errorMsg
                    // No toast is shown when the message is blank or is exactly "SUCCESS".
                    if (!(errorMsg.isBlank() || TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")))
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                })
    }
}
