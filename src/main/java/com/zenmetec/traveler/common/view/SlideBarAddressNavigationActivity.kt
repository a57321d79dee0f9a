/*
 * City picker screen offering hot-city chips, current and located city labels, and an alphabetical
 * RecyclerView with a wave side bar that jumps to a letter. Every pick is posted as a city name on
 * the EKEY_SLIDEBAR_CITY LiveEventBus channel, but only hot-city taps also finish the activity.
 * init runs locate, initHot, initView and initData in that order, and initData loads the list on a
 * background thread. CitySlideBarAdapterSetter creates the adapter and attaches it to the
 * RecyclerView; until it runs mCitySlideBarAdapter stays null, which the side bar listener
 * tolerates.
 */
package com.zenmetec.traveler.common.view

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.adapter.CitySlideBarAdapter
import com.zenmetec.traveler.common.event.LocateEvent
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.MyLocationManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.tamsiree.rxkit.RxTextTool
import com.tamsiree.rxui.model.ModelContactCity
import com.tamsiree.rxui.view.wavesidebar.PinnedHeaderDecoration
import com.tamsiree.rxui.view.wavesidebar.WaveSideBarView
import com.tencent.map.geolocation.TencentLocation
import kotlinx.android.synthetic.main.activity_slidebar_address_navigation.*

/**
 * 侧滑动条选择地址+导航功能
 * 使用EKEY_SLIDEBAR_CITY获取当前选中城市名称
 */
class SlideBarAddressNavigationActivity : BaseActivity() {

    // Null until CitySlideBarAdapterSetter runs; the side bar listener uses it to map a letter to
    // a list position.
    private var mCitySlideBarAdapter: CitySlideBarAdapter? = null

    override fun getLayout(): Int {
        return R.layout.activity_slidebar_address_navigation
    }

    // Inside locate, the LocateEvent observer is registered before the location request, so the
    // result is not missed.
    override fun init() {
        locate()
        initHot()
        initView()
        initData()
    }

    /**
     * 定位；初始化“当前城市”“定位城市”
     */
    private fun locate() {
        // Shows InfoManager.getUsedCarCity(), which can be empty before the first located result
        // is saved.
        RxTextTool.getBuilder("当前城市：")
            .append(InfoManager.getUsedCarCity())
            .setForegroundColor(mContext.resources.getColor(R.color.primary))
            .into(tv_current)
        // The listener reads the saved city at click time, so it reflects a city saved later by
        // the locate observer.
        tv_current.setOnClickListener(UsedCarCityClickListener)
        LiveEventBus.get(LocateEvent::class.java).observe(this, object : Observer<LocateEvent?> {
            override fun onChanged(event: LocateEvent?) {
                // Only events tagged PKEY_USEDCAR_LOCATION_TAG are handled; other location
                // requests sharing LocateEvent are ignored.
                if ("PKEY_USEDCAR_LOCATION_TAG" == event!!.tag) {
                    //定位位置信息
                    val location: TencentLocation = event.tencentLocation!!
                    RxTextTool.getBuilder("定位城市：")
                        .append(location.city)
                        .setForegroundColor(mContext.resources.getColor(R.color.primary))
                        .into(tv_location)
                    // Replaces any earlier listener, so a tap posts the most recent located city.
                    tv_location.setOnClickListener(LocatedCityClickListener(location))

                    //如果还没确定当前城市
                    if (TextUtils.isEmpty(InfoManager.getUsedCarCity())) {
                        // Once saved, later located results no longer overwrite the current city,
                        // because this branch is skipped.
                        InfoManager.saveUsedCarCity(location.city)
                        RxTextTool.getBuilder("当前城市：")
                            .append(location.city)
                            .setForegroundColor(mContext.resources.getColor(R.color.primary))
                            .into(tv_current)
                    }
                }
            }
        })
        // When locating was refused, no request is made and the located city label is never filled
        // in.
        if (!InfoManager.isRefuseLocate()) {
            MyLocationManager.locate(mContext, "PKEY_USEDCAR_LOCATION_TAG")
        }
    }

    /**
     * 初始化热门
     */
    private fun initHot() {
        float_layout.removeAllViews()
        // "全国" is posted like any other city name when tapped.
        val hotCityList = arrayListOf("全国", "上海", "杭州", "广州", "深圳", "武汉", "天津", "西安", "南京")
        for (item in hotCityList) {
            addItemToFloatLayout(item)
        }
    }

    /**
     * 添加热门城市
     */
    private fun addItemToFloatLayout(text: String) {
        val textView = TextView(mContext)
        textView.text = text
        // setPadding takes pixels, so the chip padding does not scale with screen density.
        textView.setPadding(32, 16, 32, 16)
        textView.textSize = 12f
        textView.setTextColor(mContext.resources.getColor(R.color.gray_7e818a))
        textView.background = mContext.resources.getDrawable(R.drawable.all_line_gray_bg_white_15radius)
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LiveEventBus.get<String>("EKEY_SLIDEBAR_CITY").post(text)
                // Unlike the current and located labels, a hot-city tap closes the screen right
                // after posting.
                finish()
            }
        })
        float_layout.addView(textView)
    }

    /**
     * 初始化RecyclerView和侧边字母栏
     */
    fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        val creator = PinnedHeaderDecoration()
        //AlwaysPinnedHeaderCreator 是构造固定悬浮栏的数据接口
        //1--需要固定悬浮的ViewType
        creator.registerTypePinnedHeader(1, AlwaysPinnedHeaderCreator)
        // Items whose view type is 1 get a header that stays pinned at the top while scrolling.
        recycler_view.addItemDecoration(creator)

        side_view.setOnTouchLetterChangeListener(object: WaveSideBarView.OnTouchLetterChangeListener{
            override fun onLetterChange(letter: String?) {
                //该字母首次出现的位置；城市列表尚未建好时不跳转
                val position: Int = mCitySlideBarAdapter?.getLetterPosition(letter) ?: return
                // -1 means no city starts with that letter, so the list stays where it is.
                if (position != -1)
                {
                    //recyclerView的移动到索引值
                    recycler_view.scrollToPosition(position)
                    // The cast holds because initView sets a LinearLayoutManager; the offset call
                    // then puts the item flush with the top instead of anywhere visible.
                    val mLayoutManager = recycler_view.layoutManager as LinearLayoutManager
                    //直接跳转
                    mLayoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        })
    }

    fun initData() {
        // The loader gets the activity itself so it can hand the built list back to it.
        Thread(InitDataRunnable(this)).start()
    }

    /**
     * 构建CitySlideBarAdapter
     */
    internal class CitySlideBarAdapterSetter(private val activity: SlideBarAddressNavigationActivity,
                                             private val list: List<ModelContactCity>) : Runnable {

        /**
         * Sets the field and the RecyclerView adapter together, so letter lookups match the list
         * on screen.
         */
        override fun run() {
            activity.mCitySlideBarAdapter = CitySlideBarAdapter(activity.mContext, list)
            activity.recycler_view.adapter = activity.mCitySlideBarAdapter
        }
    }
}
