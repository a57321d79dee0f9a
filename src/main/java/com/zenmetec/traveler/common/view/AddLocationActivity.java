/*
 * Screen for picking a place on a map: it fills a list of nearby places from the current location,
 * from a map tap, or from keyword suggestions. All three sources rebuild the same shared place
 * list, then call updatePoiList, which preselects the first entry, moves the single marker and
 * camera there and records it as the chosen place. Tapping a row changes the choice. The header's
 * right button posts the chosen place on the event bus and closes the screen.
 */
package com.zenmetec.traveler.common.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetec.traveler.common.R;
import com.zenmetec.traveler.common.dto.PoiDto;
import com.zenmetec.traveler.common.event.LocateEvent;
import com.zenmetec.traveler.common.manager.DialogManager;
import com.zenmetec.traveler.common.manager.InfoManager;
import com.zenmetec.traveler.common.manager.MyLocationManager;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jalrivio.mvvmframex.base.customview.Header;
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter;
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener;
import com.jalrivio.mvvmframex.base.utils.GsonUtil;
import com.jalrivio.mvvmframex.base.utils.ToastUtil;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentPoi;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AddLocationActivity extends BaseMapActivity{
    /**
     * Latest search box text, read by searchLocation when it builds the suggestion request.
     */
    private String keyword = "";
    private TencentSearch mTencentSearch;
    private Marker mSimpleMarker;
    /**
     * Shared coordinate that moveSpecificLocation draws; map taps, list taps and updatePoiList
     * overwrite it in place before calling it.
     */
    private LatLng mLatLng = new LatLng();
    private BaseAdapter<PoiDto> mPoiAdapter;
    private List<PoiDto> mPoiList = new ArrayList<>();
    /**
     * Reused across searches; locate's observer sets its region to the located city, and
     * searchLocation sets the keyword before each request.
     */
    private SuggestionParam mSuggestionParam = new SuggestionParam();

    /**
     * Place sent back on confirm; it stays null until a result list arrives or a row is tapped.
     */
    private PoiDto mPoiDto;
    /**
     * Value passed in by the launching screen; it is copied into every PoiDto built here.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null) tag = getIntent().getStringExtra("tag");
        ((Header)findViewById(R.id.header)).setTitle("添加位置");
        ((Header)findViewById(R.id.header)).setRightTitle("完成");
        ((Header)findViewById(R.id.header)).setRightTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming before any place is selected only shows a prompt and keeps the screen
                // open.
                if(mPoiDto == null) {
                    ToastUtil.showToast(mContext, "请选择位置");
                    return;
                }
                // Receivers subscribed to "EKEY_ADD_LOCATION" get the selected PoiDto, with its
                // tag, before the activity finishes.
                LiveEventBus.get("EKEY_ADD_LOCATION", PoiDto.class).post(mPoiDto);
                finish();
            }
        });
        // The adapter must exist before any result reaches updatePoiList, so initFooter has to run
        // before the locate and search setup.
        initFooter();
        locate();
        map.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mLatLng.latitude = latLng.getLatitude();
                mLatLng.longitude = latLng.getLongitude();
                // The marker jumps to the tapped point at once; the reverse lookup then replaces
                // the list and re-centers on its first place.
                moveSpecificLocation();
                reGeoCoder();
            }
        });

        search();
    }

    private void search(){
        // The search client is created here and shared with reGeoCoder.
        mTencentSearch = new TencentSearch(mContext);
        ((EditText)findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
                // Clearing the box asks for the current location again instead of searching; if
                // location was refused, only the locate dialog is shown.
                if(TextUtils.isEmpty(keyword)) {
                    if (!InfoManager.isRefuseLocate()) MyLocationManager.locate(mContext, "");
                    else DialogManager.getLocateDialog(mContext).show();
                }
                else{
                    if (!InfoManager.isRefuseLocate()) searchLocation();
                    else DialogManager.getLocateDialog(mContext).show();
                }
            }
        });
    }

    /**
     * 地点名称、地址搜索
     */
    protected void searchLocation() {
        mSuggestionParam.keyword(keyword);
        mTencentSearch.suggestion(mSuggestionParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                if (null == baseObject) {
                    return;
                }
                Log.e("test", "suggestion:" + statusCode);
                SuggestionResultObject suggestionResultObject = (SuggestionResultObject) baseObject;
                List<SuggestionResultObject.SuggestionData> list = suggestionResultObject.data;

                // An empty suggestion result leaves the previous list and selection untouched;
                // this also keeps updatePoiList from reading index 0 of an empty list.
                if(list.isEmpty()) return;

                mPoiList.clear();
                for(SuggestionResultObject.SuggestionData s : list){
                    // Each suggestion becomes an unchecked entry; updatePoiList checks the first
                    // one afterwards.
                    mPoiList.add(new PoiDto(
                            false, s.title, s.address, s._distance, s.latLng.latitude, s.latLng.longitude, s.province, s.city, tag
                    ));
                }
                updatePoiList();
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                Log.e("test", "error code:" + statusCode + ", msg:" + message);
            }
        });
    }

    /**
     * 根据坐标反查地点信息
     */
    private void reGeoCoder() {
        // Asks for places around mLatLng within a radius of 1000 in the search options.
        Geo2AddressParam param = new Geo2AddressParam(mLatLng).getPoi(true)
            .setPoiOptions(new Geo2AddressParam.PoiOptions().setRadius(1000));

        mTencentSearch.geo2address(param, new HttpResponseListener<BaseObject>() {

            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                if (null == baseObject) {
                    return;
                }
                Geo2AddressResultObject result = (Geo2AddressResultObject) baseObject;
                List<Poi> list = result.result.pois;
                // If nothing is nearby, the earlier list stays as it was.
                if(list.isEmpty()) return;
                // The tapped area's province and city are given to every place in the result, not
                // taken per place.
                String province = result.result.ad_info.province;
                String city = result.result.ad_info.city;

                mPoiList.clear();
                for(Poi resultPoi : list){
                    mPoiList.add(new PoiDto(
                            false, resultPoi.title, resultPoi.address, resultPoi._distance, resultPoi.latLng.latitude, resultPoi.latLng.longitude, province, city, tag
                    ));
                }
                updatePoiList();
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
            }
        });
    }

    private void locate(){
        // Bound to this activity's lifecycle, so events only update the list while the screen is
        // alive.
        LiveEventBus.get(LocateEvent.class).observe(this, new Observer<LocateEvent>() {
            @Override
            public void onChanged(LocateEvent locateEvent) {
                // A refused locate posts no location.
                if (locateEvent.getTencentLocation() == null) return;
                // Later keyword suggestions are limited to the located city.
                mSuggestionParam.region(locateEvent.getTencentLocation().getCity());

                Log.e("onLocationChanged", locateEvent.getTencentLocation().toString());
                List<TencentPoi> list = locateEvent.getTencentLocation().getPoiList();
                if(list.isEmpty()) return;

                mPoiList.clear();
                for(TencentPoi p : list){
                    mPoiList.add(new PoiDto(
                            false, p.getName(), p.getAddress(), p.getDistance(), p.getLatitude(), p.getLongitude(), locateEvent.getTencentLocation().getProvince(), locateEvent.getTencentLocation().getCity(), tag
                    ));
                }
                updatePoiList();
            }
        });
        // Location is requested only if the user has not refused it; the observer above still
        // waits for any posted event.
        if (!InfoManager.isRefuseLocate()) MyLocationManager.locate(mContext, "");
    }

    private void updatePoiList(){
        // Requires a non-empty mPoiList; each caller returns first on an empty result. New entries
        // are all built unchecked, so only the first ends up checked.
        mPoiList.get(0).setChecked(true);
        mPoiAdapter.notifyDataSetChanged();
        Log.i("周边推荐数据", GsonUtil.toJson(mPoiList));

        // Centers the map and marker on the first entry, which is also the default choice.
        mLatLng.latitude = mPoiList.get(0).getLatitude();
        mLatLng.longitude = mPoiList.get(0).getLongitude();
        moveSpecificLocation();

        mPoiDto = mPoiList.get(0);
    }

    private void initFooter(){
        ((FrameLayout)findViewById(R.id.footer_map)).addView(LayoutInflater.from(mContext).inflate(R.layout.layout_add_location_footer, null));
        ((RecyclerView)findViewById(R.id.rv_location)).setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter wraps mPoiList itself, so clearing and refilling that list followed by
        // notifyDataSetChanged is enough to redraw.
        mPoiAdapter = new BaseAdapter<PoiDto>(mPoiList, R.layout.item_poi) {
            @Override
            protected void onBindViewHolder(View itemView, PoiDto item, int position) {
                ((TextView)itemView.findViewById(R.id.tv_name)).setText(item.getName());
                ((TextView)itemView.findViewById(R.id.tv_dist_addr)).setText(item.getDistance() > 0 ? (int)item.getDistance() + "m | " + item.getAddress() : item.getAddress());
                ((ImageView)itemView.findViewById(R.id.iv_checked)).setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            }
        };
        mPoiAdapter.setOnItemClickListener(new OnItemClickListener<PoiDto>() {
            @Override
            public void onItemClick(View view, int position, PoiDto item) {
                // Clears every flag first so only the tapped row shows the check mark.
                for(PoiDto p : mPoiList) p.setChecked(false);
                item.setChecked(true);
                mPoiAdapter.notifyDataSetChanged();
                mPoiDto = item;
                mLatLng.latitude = item.getLatitude();
                mLatLng.longitude = item.getLongitude();
                moveSpecificLocation();
            }
        });
        ((RecyclerView)findViewById(R.id.rv_location)).setAdapter(mPoiAdapter);
    }

    /**
     * 移动定位标识
     */
    private void moveSpecificLocation() {
        // Keeps at most one marker on the map by removing the previous one before adding the new
        // one.
        if (mSimpleMarker != null) {
            mSimpleMarker.remove();
        }
        mSimpleMarker = map.addMarker(new MarkerOptions(mLatLng)
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.locate)));
        map.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));
    }

    @Override
    protected void onDestroy() {
        // Removes the marker before the base class tears down the map.
        if(mSimpleMarker != null) mSimpleMarker.remove();
        super.onDestroy();
    }
}
