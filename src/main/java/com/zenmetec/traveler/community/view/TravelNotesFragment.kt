/*
 * Shows one paged list of travel notes and handles the actions on its items. The source of the
 * list is chosen by the TravelNotesListEnum in the arguments. onViewCreated reads the type and an
 * optional username, then builds only the header, pop-ups and dialog that type needs.
 * getObservablePageList turns the type and shared state (page, province, city, coordinates, geo
 * level, username) into the request. Location events, the address picker and the distance list
 * fill that state, then restart paging with setPageNo(1) followed by request(). Collect, like,
 * delete and follow calls patch the item or reload, and an event-bus key lets every open list
 * reload.
 */
package com.zenmetec.traveler.community.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.customview.BaseListPop
import com.zenmetec.traveler.common.customview.BaseSingleChoiceListPop
import com.zenmetec.traveler.common.event.LocateEvent
import com.zenmetec.traveler.common.manager.AddressManager
import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.qo.WXWebShareQo
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.GeoDto
import com.zenmetec.traveler.community.dto.RouteDto
import com.zenmetec.traveler.community.dto.RoutePlanDto
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.zenmetec.traveler.community.myenum.MoreEnum
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.zenmetec.traveler.community.qo.LikeQo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListFragment
import com.rxjava.rxlife.RxLife
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import ezy.ui.layout.LoadingLayout

import io.reactivex.rxjava3.core.Observable

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Describe：游记列表
 */
open class TravelNotesFragment() : BasePageListFragment<TravelNoteDto>(){

    /**
     * Both factories store the type under "type". Only the second also stores "username", which a
     * PUBLISHED list needs: getObservablePageList dereferences it with !!, and the owner checks
     * compare it with the logged-in name.
     */
    companion object {
        /**
         *@param typeEnum 列表类型
         **/
        fun newInstance(typeEnum: TravelNotesListEnum): TravelNotesFragment {
            return TravelNotesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("type", typeEnum)
                }
            }
        }
        fun newInstance(typeEnum: TravelNotesListEnum, username :String): TravelNotesFragment {
            return TravelNotesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("type", typeEnum)
                    putString("username",username)
                }
            }
        }
    }

    /**
     * Null until onViewCreated reads the arguments. A null type, or one with no branch in
     * getObservablePageList, makes that method return null.
     */
    internal var mTypeEnum: TravelNotesListEnum? = null
    /**
     * Set only when the arguments contain "username". It is compared with
     * InfoManager.getUserName() to decide whether the viewer owns a PUBLISHED list.
     */
    internal var mUsername:String? = null
    internal lateinit var mTravelNotesAdapter: BaseAdapter<TravelNoteDto>
    /**
     * Initialised only for NEARBY lists in initDistancePop, and onPause touches it only under the
     * same type check.
     */
    internal lateinit var mDistancePop: BaseSingleChoiceListPop
    internal lateinit var mMoreSelectPop: BaseListPop
    /**
     * Created only when the viewer owns a PUBLISHED list. Confirming it deletes the item that
     * mMoreSelectPop currently holds.
     */
    internal var mDeleteTravelDialog: SureCancelDialog? = null
    internal var mWXWebShareQo: WXWebShareQo = WXWebShareQo()
    /**
     * Notified when the geo list arrives, so the distance choices redraw with the new
     * mDistanceList contents.
     */
    internal lateinit var mDistanceAdapter: RecyclerView.Adapter<*>
    /**
     * Built only for CITY lists in initAddressPicker. locate() calls setSelctInfo only in CITY
     * branches, so other types never read it.
     */
    private lateinit var mAddressManager: AddressManager
    internal lateinit var mMoreAdapter: RecyclerView.Adapter<*>

    /**
     * Type and username are read before super.onViewCreated, so both are already set for anything
     * the base class invokes from it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            val serializable = getSerializable("type")
            if (serializable != null) {
                // A "type" value that is not a TravelNotesListEnum makes this cast throw.
                mTypeEnum = serializable as TravelNotesListEnum
            }
        }

        arguments?.apply {
            val username = getString("username")
            username?.apply {
                mUsername = username
            }
        }



        super.onViewCreated(view, savedInstanceState)

        // PLAN lists get the select-all and save-route header.
        if (mTypeEnum == TravelNotesListEnum.PLAN){
            initPlanHeader()
        }

        // Delete is offered only on the viewer's own published list. The same owner test in
        // initMorePop decides whether DELETE appears in the menu.
        if (mTypeEnum == TravelNotesListEnum.PUBLISHED && mUsername == InfoManager.getUserName()){
            mDeleteTravelDialog = SureCancelDialog(getMContext()).title(R.string.delete_travel_hint).onSureListener(View.OnClickListener{
                requestDeleteTravel()
            })
        }

        // CITY and NEARBY share the location header and locate(). NEARBY adds the distance pop-up
        // and loads its ranges, while CITY adds the province and city picker. Each of those sets
        // its own click handler on tv_locate.
        if (mTypeEnum == TravelNotesListEnum.CITY || mTypeEnum == TravelNotesListEnum.NEARBY) {
            val flHeader: FrameLayout = view.findViewById(R.id.nested_header)
            flHeader.visibility = View.VISIBLE
            initCityNearbyHeader()
            locate()
            if (mTypeEnum == TravelNotesListEnum.NEARBY){
                initDistancePop()
                requestGeoList()
            }
            if(mTypeEnum == TravelNotesListEnum.CITY){
                initAddressPicker()
            }
        }
        initMorePop()


        // Any post of true under this key, such as the one from refreshList, makes every instance
        // observing it reload from page 1, and false is ignored. The subscription is bound to the
        // fragment's own lifecycle.
        LiveEventBus.get("EKEY_REFRESH_TRAVELNOTESLIST", Boolean::class.java).observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                if (t){
                    setPageNo(1)
                    request()
                }
            }
        })
    }

    /**
     * Sent as the level argument of the NEARBY request.
     */
    internal var mGeoLevel = 6
    /**
     * Entries for MorePop: DELETE alone on the viewer's own published list, otherwise HOT and
     * COLLECT.
     */
    internal val mMoreList :ArrayList<MoreEnum>  = ArrayList()
    // 计划路线
    private var mRouteList :ArrayList<Long> = ArrayList()
    /**
     * Receives the checked notes' coordinates in requestSaveRoute and is handed to
     * PlanRouteActivity. The same instance is reused across saves.
     */
    private var mRouteDto: RouteDto = RouteDto()
    private var mRoutePlanPoints: ArrayList<RoutePlanDto> = ArrayList()

    /**
     * Request state for CITY and NEARBY lists. Values stay 0.0 and empty until locate(), the
     * picker or the refused-location fallback fill them.
     */
    private var mLongitude: Double = 0.0//经度
    private var mLatitude: Double = 0.0//纬度
    private var mProvince: String = ""//省
    private var mCity: String = ""//市
    /**
     * One LikeQo is reused for every like. requestLike overwrites its owner id and target username
     * before each call.
     */
    private val mLikeQo = LikeQo()
    /**
     * Range options for the distance pop-up, replaced whole by each getGeoList result.
     */
    internal val mDistanceList = ArrayList<GeoDto>()
    /**
     * Loads the distance ranges, redraws their adapter and labels tv_locate with the first range.
     * For example, a first distanceRange of 5 gives "5km以内", and an empty list keeps the
     * select-range prompt. On error, the server message is shown unless it is blank or "SUCCESS",
     * and every request below handles errors the same way.
     */
    private fun requestGeoList() {
        // RxLife.toMain delivers results on the main thread and disposes the request when the
        // fragment's lifecycle ends.
        CommunityApi.getGeoList()
            .to(RxLife.toMain(this))
            .subscribe(
            { result ->
                mDistanceList?.clear()
                mDistanceList?.addAll(result)
                mDistanceAdapter?.notifyDataSetChanged()

                val tvLoction: TextView? = requireView().findViewById(R.id.tv_locate)

                tvLoction?.apply {
                    // 选择范围
                    text = if(mDistanceList.isEmpty())  "选择范围" else "${mDistanceList[0].distanceRange}km以内"
                }


            },
            {
                error -> error?.apply {
                val errorInfo: ErrorInfo<PageList<TravelNoteDto>> = ErrorInfo(error)
                val errorMsg = errorInfo.errorMsg
                if (!errorMsg.isBlank() && !TextUtils.equals(errorMsg, "SUCCESS")) {
                    Toast.makeText(getMContext(), errorMsg, Toast.LENGTH_SHORT).show()
                }
                }
            }
        )
    }

    /**
     * 定位
     */
    private fun locate() {
        // With location refused, a fixed province, city and coordinates are used at once and no
        // location events are observed. The list is not reloaded here, so the request made in
        // onResume uses these values. For NEARBY, requestGeoList later overwrites this label with
        // a range.
        if (InfoManager.isRefuseLocate()){
            mProvince = "浙江省"
            mCity = "杭州市"
            mLongitude = 120.164509
            mLatitude = 30.252395
            setLocateText()
        }else {
            // observeSticky also delivers the last LocateEvent posted before this call, so a fix
            // obtained before the fragment opened still fills the coordinates.
            LiveEventBus.get(LocateEvent::class.java).observeSticky(this, object : Observer<LocateEvent> {
                override fun onChanged(event: LocateEvent) {
                    // A current-location event sets the coordinates for both types, but only CITY
                    // takes province and city from it. Either type then reloads from page 1.
                    if ("PKEY_CURRENT_LOCATION_TAG" == event.tag) {
                        // 定位
                        mLongitude = (event?.tencentLocation!!.longitude)
                        mLatitude = (event?.tencentLocation!!.latitude)
                        if (mTypeEnum == TravelNotesListEnum.CITY) {
                            mProvince = event?.tencentLocation?.province.toString()
                            mCity = event?.tencentLocation?.city.toString()
                            setLocateText()
                            mAddressManager.setSelctInfo(mProvince, mCity)
                        }
                        //获取列表
                        setPageNo(1)
                        request()
                    } else if ("PKEY_CURRENT_LOCATION_REFRESH_TAG" == event.tag && mTypeEnum == TravelNotesListEnum.CITY) {
                        // Splits the saved home location on "省" and puts the suffix back on the
                        // province. For example "浙江省杭州市" gives province "浙江省" and city "杭州市".
                        // A detail without "省", such as "北京市", is both province and city. Text
                        // after a second "省" is dropped.
                        val split = InfoManager.getHomeLocation().detail.split("省")
                        mProvince = if (split.size > 1) split[0] + "省" else split[0]
                        mCity = split.getOrElse(1) { split[0] }
                        setLocateText()
                        mAddressManager.setSelctInfo(mProvince, mCity)
                        //获取列表
                        setPageNo(1)
                        request()
                    }
                }
            })
        }
    }

    /**
     * The header starts hidden, and hasHeader shows it only once the list has items.
     */
    private fun initPlanHeader() {
        getView()?.findViewById<FrameLayout>(R.id.nested_header)?.visibility = View.GONE
        getView()?.findViewById<FrameLayout>(R.id.nested_header)?.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_travels_collect_header, null))

        // 全选、取消全选
        requireView().findViewById<CheckBox>(R.id.cb_all)
            .setOnCheckedChangeListener (object : CompoundButton.OnCheckedChangeListener{
                // Select-all copies the box state onto every loaded item. requestSaveRoute later
                // reads these isChecked flags.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    for (ele in getMList()){
                        ele.isChecked = isChecked
                        mTravelNotesAdapter.notifyDataSetChanged()
                    }
                }
            })

        // 保存路线
        requireView().findViewById<TextView>(R.id.tv_confirm)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requestSaveRoute()
                }
            })

    }

    /**
     * Saving needs a location, so with location refused it shows the locate dialog and stops.
     * Otherwise it collects the ids and coordinates of checked items in list order. For example,
     * checked items with ids 7 and 9 give route ids [7, 9] and two plan points.
     */
    private fun requestSaveRoute() {
        if (InfoManager.isRefuseLocate()){
            context?.apply {
                DialogManager.getLocateDialog(this).show()
            }
            return
        }
        // Both lists are fields kept across saves, so they are emptied before being refilled.
        mRouteList.clear()
        mRoutePlanPoints.clear()
        getMList().filter {
            it.isChecked
        } .forEach {
            mRouteList.add(it.id.toLong())
            mRoutePlanPoints.add(RoutePlanDto(it.latitude, it.longitude))
        }
        // With nothing checked, only a toast is shown and no request is sent.
        if (mRouteList.isEmpty()){
            Toast.makeText(getMContext(), "请选择旅行志", Toast.LENGTH_SHORT).show()
            return
        }
        // mRouteDto is filled before the call and opened in PlanRouteActivity on success, while
        // the request itself sends only the ids.
        mRouteDto.setRoutePlanDestinationsDtos(mRoutePlanPoints);
        CommunityApi.saveRoute(mRouteList)
            .to(RxLife.toMain(this))
            .subscribe(
                { result ->
                    Toast.makeText(getMContext(), "保存成功", Toast.LENGTH_SHORT).show()
                    //跳转到规划路线
                    AnkoInternals.internalStartActivity(getMContext(), PlanRouteActivity::class.java, arrayOf("routeDto" to mRouteDto))
                    // Tells route lists elsewhere to reload, then clears every check and the
                    // select-all box. If cb_all was checked, unchecking it fires its listener,
                    // which sets every item to false again.
                    LiveEventBus.get("EKEY_REFRESH_ROUTELIST", Boolean::class.java).post(true)

                    for (ele in getMList()){
                        ele.isChecked = false
                    }
                    mTravelNotesAdapter.notifyDataSetChanged()
                    requireView().findViewById<CheckBox>(R.id.cb_all).setChecked(false)

                },
                {
                        error -> error?.apply {
                    val errorInfo: ErrorInfo<PageList<TravelNoteDto>> = ErrorInfo(error)
                    val errorMsg = errorInfo.errorMsg
                    if (!errorMsg.isBlank() && !TextUtils.equals(errorMsg, "SUCCESS")) {
                        Toast.makeText(getMContext(), errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
                }
            )
    }

    /**
     * The cast requires nested_header's layout params to be LinearLayout.LayoutParams. Margins are
     * set in raw pixels: 32 left and 20 top.
     */
    private fun initCityNearbyHeader() {
        getView()?.findViewById<FrameLayout>(R.id.nested_header)?.
                    addView(LayoutInflater.from(context).inflate(R.layout.layout_travel_notes_header, null))

        val params = getView()?.findViewById<FrameLayout>(R.id.nested_header)?.layoutParams as LinearLayout.LayoutParams
        params.leftMargin = 32
        params.topMargin = 20
        getView()?.findViewById<FrameLayout>(R.id.nested_header)?.layoutParams = params
    }

    /**
     * A pick resets the page to 1, replaces province and city, and stores them as the picker's
     * selection. It then reloads through the refresh layout's autoRefresh rather than calling
     * request(). The !! requires the picker to report both province and city.
     */
    private fun initAddressPicker(){
        mAddressManager = AddressManager(context)
        mAddressManager?.setAddressListener(object : AddressManager.AddressListener {
            override fun onAddressListener(province: String?, city: String?, county: String?) {
                setPageNo(1)
                mProvince = province!!
                mCity = city!!
                setLocateText()
                //保存选中的省市信息
                mAddressManager.setSelctInfo(mProvince, mCity)

                getView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
            }
        })

        // For CITY lists, tapping the location text opens the picker.
        requireView().findViewById<TextView>(R.id.tv_locate).
        setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                mAddressManager?.showPickerView()
            }
        })
    }

    // 定位默认选中信息
    private fun setLocateText() {
        // Shows the province alone when city equals province, as the split in locate produces, or
        // when the city is the "all" string. Otherwise it shows the province followed by the city,
        // so "A省" and "B市" give "A省B市".
        if (mCity == mProvince){
            requireView().findViewById<TextView>(R.id.tv_locate).text = "${mProvince}"
        }else {
            requireView().findViewById<TextView>(R.id.tv_locate).text = if ("${mCity}" == getString(R.string.all)) "${mProvince}" else "${mProvince}${mCity}"
        }
    }

    /**
     * For NEARBY lists, tapping the location text anchors the distance pop-up to it unless the
     * pop-up is already showing.
     */
    private fun initDistancePop() {
        mDistancePop = DistancePop(this, getMContext())
        requireView().findViewById<TextView>(R.id.tv_locate).
        setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!mDistancePop.isShowing()) {
                    mDistancePop.show(mDistancePop, requireView().findViewById<TextView>(R.id.tv_locate))
                }
            }
        }
        )

    }

    /**
     * The list is cleared first so repeated calls don't stack entries. MorePop is created only
     * after the entries are filled.
     */
    private fun initMorePop() {
        mMoreList.clear()
        if(mTypeEnum == TravelNotesListEnum.PUBLISHED && InfoManager.getUserName() == mUsername){
            mMoreList.add(MoreEnum.DELETE)
        }else {
            mMoreList.add(MoreEnum.HOT)
            mMoreList.add(MoreEnum.COLLECT)
        }
        mMoreSelectPop = MorePop(this,getMContext())
    }

    /**
     * Assigns mTravelNotesAdapter, which select-all, save-route and other handlers notify, so
     * those handlers need this to have run first.
     */
    override fun getAdapter(): RecyclerView.Adapter<*>? {
        mTravelNotesAdapter = TravelNotesAdapter(this, getMList(), R.layout.item_travel_notes)
        return mTravelNotesAdapter
    }

    /**
     * Only COLLECT and LIKE lists broadcast a reload. Every list observing the key, this one
     * included, then requests page 1 again.
     */
    private fun refreshList() {
        if (mTypeEnum == TravelNotesListEnum.COLLECT || mTypeEnum == TravelNotesListEnum.LIKE){
            LiveEventBus.get("EKEY_REFRESH_TRAVELNOTESLIST", Boolean::class.java).post(true)
        }
    }

    /**
     * Deletes the note that MorePop last stored as itemData, which must be a TravelNoteDto. It
     * then reloads from page 1 and posts a null payload under EKEY_REFRESH_TRAVEL_SUM.
     */
    private fun requestDeleteTravel() {
        val itemData: TravelNoteDto = mMoreSelectPop.itemData as TravelNoteDto
        CommunityApi.deleteTravel(itemData.id)
            .to(RxLife.toMain(this))
            .subscribe(
                { result ->
                    Toast.makeText(getMContext(), "删除成功", Toast.LENGTH_SHORT).show()
                    setPageNo(1)
                    request()
                    LiveEventBus.get("EKEY_REFRESH_TRAVEL_SUM", TravelNoteDto::class.java).post(null)
                },
                { error: Throwable? ->
                    error?.apply {
                        val errorInfo: ErrorInfo<PageList<TravelNoteDto>> = ErrorInfo(error)
                        val errorMsg = errorInfo.errorMsg
                        if (!errorMsg.isBlank() && !TextUtils.equals(errorMsg, "SUCCESS")) {
                            Toast.makeText(getMContext(), errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            )
    }

    /**
     * On success, only favoriteState is changed in memory. COLLECT and LIKE lists then reload
     * through refreshList.
     */
    internal fun requestUncollect(itemData: TravelNoteDto){
        CommunityApi.uncollect(itemData.id)
            .to(RxLife.toMain(this))
            .subscribe(
                { result ->
                    Toast.makeText(getMContext(), "取消收藏成功", Toast.LENGTH_SHORT).show()
                    itemData.favoriteState = 0
                    refreshList()
                },
                { error: Throwable? ->
                    error?.apply {
                        val errorInfo: ErrorInfo<PageList<TravelNoteDto>> = ErrorInfo(error)
                        val errorMsg = errorInfo.errorMsg
                        if (!errorMsg.isBlank() && !TextUtils.equals(errorMsg, "SUCCESS")) {
                            Toast.makeText(getMContext(), errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            )
    }

    /**
     * Same flow as requestUncollect, but it sets favoriteState to 1.
     */
    internal fun requestCollect(itemData: TravelNoteDto){
        CommunityApi.collect(itemData.id)
            .to(RxLife.toMain(this))
            .subscribe(
                { result ->
                    Toast.makeText(getMContext(), "收藏成功", Toast.LENGTH_SHORT).show()
                    itemData.favoriteState = 1
                    refreshList()
                },
                { error: Throwable? ->
                    error?.apply {
                        val errorInfo: ErrorInfo<PageList<TravelNoteDto>> = ErrorInfo(error)
                        val errorMsg = errorInfo.errorMsg
                        if (!errorMsg.isBlank() && !TextUtils.equals(errorMsg, "SUCCESS")) {
                            Toast.makeText(getMContext(), errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            )
    }

    /**
     * On success, the count drops by one, so 12 likes become 11. The given row's text, icon and
     * colour are redrawn directly rather than through the adapter.
     */
    internal fun requestunLike(
        tv_like: TextView,
        model: TravelNoteDto,
        position:Int
    ){
        CommunityApi.unlike(model.id)
            .to(RxLife.toMain(this))
            .subscribe({ result: Boolean? ->
                model.likeState = 0
                model.likeItNumber = model.likeItNumber-1
                tv_like.setText(model.likeItNumber.toString())
                tv_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unlike, 0, 0, 0)
                tv_like.setTextColor(getMContext().getResources().getColor(R.color.black_45))
                refreshList()
            },  { error: Throwable? ->
                error?.apply {
                    val errorInfo: ErrorInfo<PageList<TravelNoteDto>> = ErrorInfo(error)
                    val errorMsg = errorInfo.errorMsg
                    if (!errorMsg.isBlank() && !TextUtils.equals(errorMsg, "SUCCESS")) {
                        Toast.makeText(getMContext(), errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            )
    }

    /**
     * Loads the note id and author into the shared mLikeQo before the call. On success, the count
     * rises by one, so 11 becomes 12, and the row switches to the liked icon and red text.
     */
    internal fun requestLike(
        tv_like: TextView,
        model: TravelNoteDto,
        position:Int
    ){
        mLikeQo.ownerId = (model.id)
        mLikeQo.toUsername = (model.username)
        CommunityApi.like(mLikeQo)
            .to(RxLife.toMain(this))
            .subscribe({ result: Double? ->
                model.likeState = 1
                model.likeItNumber = model.likeItNumber+1
                tv_like.setText(model.likeItNumber.toString())
                tv_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like, 0, 0, 0)
                tv_like.setTextColor(getMContext().getResources().getColor(R.color.red_db5f5f))
                refreshList()
            }, { error: Throwable? ->
                    error?.apply {
                        val errorInfo: ErrorInfo<PageList<TravelNoteDto>> = ErrorInfo(error)
                        val errorMsg = errorInfo.errorMsg
                        if (!errorMsg.isBlank() && !TextUtils.equals(errorMsg, "SUCCESS")) {
                            Toast.makeText(getMContext(), errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
            }
            )
    }

    /**
     * Following an author reloads the whole list from page 1, so follow state comes from the
     * server instead of being patched locally.
     */
    internal fun requestConcernSb(username: String){
        CommunityApi.concernSb(username)
            .to(RxLife.toMain(this))
            .subscribe({ result: Boolean? ->
                setPageNo(1)
                request()
            }, { error: Throwable? ->
                error?.apply {
                    val errorInfo: ErrorInfo<PageList<TravelNoteDto>> = ErrorInfo(error)
                    val errorMsg = errorInfo.errorMsg
                    if (!errorMsg.isBlank() && !TextUtils.equals(errorMsg, "SUCCESS")) {
                        Toast.makeText(getMContext(), errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            )
    }



    /**
     * Sets the empty-state text for PLAN and NEARBY lists. For PLAN, it also shows the header only
     * while items exist. The return value is the base class's.
     */
    override fun hasHeader(): Boolean {
        if (mTypeEnum == TravelNotesListEnum.PLAN) {
            view?.findViewById<LoadingLayout>(R.id.loading_layout)?.setEmptyText("您还没有收藏的景点，请收藏后再规划")
            view?.findViewById<FrameLayout>(R.id.nested_header)?.visibility =  if(getMList().isEmpty()) View.GONE else View.VISIBLE
        }
        if (mTypeEnum == TravelNotesListEnum.NEARBY) {
            view?.findViewById<LoadingLayout>(R.id.loading_layout)?.setEmptyText("您选择的范围内没有景点，请重新选择")
        }
        return super.hasHeader()
    }

    /**
     * Every resume reloads from page 1, including the first one after onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        setPageNo(1)
        request()
    }

    override fun onPause() {
        // mDistancePop exists only for NEARBY lists, so this type check guards the lateinit
        // access.
        if (mTypeEnum == TravelNotesListEnum.NEARBY){
            if (mDistancePop.isShowing) {
                mDistancePop.dismiss()
            }
        }
        super.onPause()
    }

    override fun onDestroy() {
        // The delete dialog is dismissed if it is still showing, so it is not left open once the
        // fragment is destroyed.
        mDeleteTravelDialog?.apply {
            if (isShowing){
                dismiss()
            }
        }
        super.onDestroy()
    }

    /**
     * Maps the type to its paged request. COLLECT and PLAN share the favourites request. PUBLISHED
     * passes 0 as its last argument when the username is the viewer's own and 2 otherwise.
     */
    override fun getObservablePageList(): Observable<PageList<TravelNoteDto>>? {
        return when (mTypeEnum) {
            // 关注
            TravelNotesListEnum.CONCERN-> CommunityApi.getConcernTravelNotes(
                getPageNo(),
                getPageSize() )
            // 热门旅行志
            TravelNotesListEnum.HOT-> CommunityApi.getHotTravelNotes(
                getPageNo(),
                getPageSize() )
            // 城市周边
            TravelNotesListEnum.CITY-> CommunityApi.getCityTravelNotes(
                getPageNo(),
                getPageSize(),
                mProvince,
                mCity )
            // 附近
            TravelNotesListEnum.NEARBY-> CommunityApi.getNearbyTravelNotes(
                getPageNo(),
                getPageSize(),
                mGeoLevel,
                mLongitude,
                mLatitude)
            // 点赞旅行志
            TravelNotesListEnum.LIKE-> CommunityApi.getLikeTravelNotes(
                getPageNo(),
                getPageSize(),
                InfoManager.getUserName() )

            // 收藏的旅行志
            TravelNotesListEnum.COLLECT,
            TravelNotesListEnum.PLAN-> CommunityApi.getCollectTravelNotes(
                getPageNo(),
                getPageSize(),
                InfoManager.getUserName() )

            // 发表的旅行志
            TravelNotesListEnum.PUBLISHED-> CommunityApi.getPublishedTravelNotes(
                getPageNo(),
                getPageSize(),
                mUsername!!,
                if (mUsername == InfoManager.getUserName()) 0 else 2)

            else -> null
        }
    }
}
