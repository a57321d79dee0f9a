/*
 * Lists the current user's albums page by page, using the paging provided by BasePageListActivity.
 * The base class owns mList, pageNo and pageSize. getObservablePageList fetches one page for the
 * user from InfoManager. Each row shows a thumbnail, a location and a date, and tapping a row
 * opens the album URL in the VR web preview.
 */
package com.zenmetec.traveler.vr.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.constants.other.Html
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.vr.R
import com.zenmetec.traveler.vr.api.VRApi
import com.zenmetec.traveler.vr.dto.AlbumDto
import com.zenmetec.traveler.vr.dto.PhotoDto
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.view.BasePageListActivity
import com.jalrivio.mvvmframex.base.view.BaseWebActivity
import io.reactivex.rxjava3.core.Observable
import kotlinx.android.synthetic.main.item_my_album.view.*
import org.jetbrains.anko.internals.AnkoInternals

class MyAlbumActivity : BasePageListActivity<AlbumDto>() {

    override fun init() {
        super.init()
        // The title is set after super.init so that the header view already exists.
        findViewById<Header>(R.id.header).setTitle("相册")
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return object : BaseAdapter<AlbumDto>(mList,R.layout.item_my_album){
            override fun onBindViewHolder(itemView: View, model: AlbumDto, position: Int) {
                GlideUtil.setActivityImage(this@MyAlbumActivity,model.url,itemView.iv_album,0)
                // Province, city and location are joined with no separator.
                itemView.tv_location.text = "${model.province}${model.city}${model.location}"
                itemView.tv_date.text = DateUtil.toYearOfMinute(model.createAt)
            }
        }.setOnItemClickListener(object : OnItemClickListener<AlbumDto>{
            override fun onItemClick(view: View?, position: Int, model: AlbumDto) {
                AnkoInternals.internalStartActivity(this@MyAlbumActivity, BaseWebActivity::class.java,
                        arrayOf("url" to Html.go2VRPreview(model.url), "textZoom" to Html.DEFAULT_TEXTZOOM))
            }
        })
    }

    override fun getObservablePageList(): Observable<PageList<AlbumDto>> {
        // Uses the base class's current pageNo and pageSize, so each call fetches whichever page
        // the base class is on.
        return VRApi.getMyAlbum(pageNo,pageSize,InfoManager.getUserName())
    }

    private val previewList = arrayListOf<PhotoDto>()

    /**
     * Appends one unticked PhotoDto to previewList for each item now in mList, indexed by
     * position, then returns the base class's answer unchanged.
     */
    override fun hasHeader(): Boolean {
        //预览数据
        mList.forEachIndexed { index, albumDto ->
            previewList.add(PhotoDto(false,index,albumDto.url))
        }
        return super.hasHeader()
    }
}
