/*
 * Builds province and city lists for a two-level picker and reports the user's choice through
 * AddressListener. The constructor posts MSG_LOAD_DATA to mHandler, which starts one background
 * thread running initJsonData2. That loader fills options1Items and options2Items from an asset
 * JSON and posts MSG_LOAD_SUCCESS, which sets isLoaded on the handler's thread. showPickerView and
 * setSelctInfo share one lazily built OptionsPickerBuilder and read the lists by index, so entry i
 * of options1Items must line up with entry i of options2Items.
 */
package com.zenmetec.traveler.common.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenmetec.traveler.common.dto.ProvinceDto;
import com.zenmetec.traveler.common.util.AssetsUtil;
import com.zenmetec.traveler.common.util.JsonConverterUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AddressManager {
    private Context context;
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    private Thread thread;
    /**
     * Parallel lists: options2Items.get(i) holds the city names of province options1Items.get(i),
     * and options3Items.get(i).get(c) holds the districts of that province's city c; only
     * initJsonData fills options3Items.
     */
    private ArrayList<ProvinceDto> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    AddressListener addressListener;
    private OptionsPickerBuilder mPickerBuilder;
    private boolean isLoaded = false;

    /**
     * Names that initJsonData2 treats as a province that is its own single city, so they get no
     * "全部" entry.
     */
    private ArrayList<String> specialCitys = new ArrayList<>();

    public AddressManager(Context context) {
        this.context = context;
        // mHandler is already set by its field initializer when this runs. The no-argument Handler
        // binds to the constructing thread's Looper, so the manager must be built on a thread that
        // has one, and loading starts only when that Looper delivers the message.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData2();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    // Only parseData posts this message, so this toast comes from the initJsonData
                    // path; it is shown on the handler's thread rather than the parsing thread.
                    Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Three-level loader for province.json. It replaces options1Items with the Gson-parsed
     * provinces but appends to options2Items and options3Items, then posts MSG_LOAD_SUCCESS even
     * when parseData has already posted MSG_LOAD_FAILED.
     */
    public void initJsonData() {  //解析数据

        //  获取json数据
        AssetsUtil util = new AssetsUtil();
        String JsonData = util.getJson(context, "province.json");
        ArrayList<ProvinceDto> dtoList = parseData(JsonData);
        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = dtoList;

        for (int i = 0; i < dtoList.size(); i++) {//遍历省份
            // newAllCity runs before the names are copied, so any inserted "全部" becomes city 0.
            // For example, cities [A, B] give names ["全部", A, B], and an entry created without
            // areas gets the districts [""].
            newAllCity(dtoList.get(i));
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < dtoList.get(i).getCityList().size(); c++) {//遍历该省份的所有城市

                String CityName = dtoList.get(i).getCityList().get(c).getName();
                cityList.add(CityName);//添加城市

                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (dtoList.get(i).getCityList().get(c).getArea() == null
                        || dtoList.get(i).getCityList().get(c).getArea().size() == 0) {
                    city_AreaList.add("");
                } else {
                    for (int d = 0; d < dtoList.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = dtoList.get(i).getCityList().get(c).getArea().get(d);

                        city_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cityList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Two-level loader run by the background thread. It reads province_city.json as a map from a
     * key to a map of child keys to names: the entry under "86" maps province keys to province
     * names, and each province key is looked up again for its city names. It appends to
     * options1Items and options2Items and never fills options3Items.
     */
    public void initJsonData2() {  //解析数据
        AssetsUtil util = new AssetsUtil();
        String JsonData = util.getJson(context, "province_city.json");
        specialCitys.add("北京市");
        specialCitys.add("天津市");
        specialCitys.add("上海市");
        specialCitys.add("重庆市");
        specialCitys.add("重庆市");
        specialCitys.add("香港特别行政区");
        specialCitys.add("澳门特别行政区");
        //  获取json数据
        try {
            Map<String, Map<String, String>> provinceMap = JsonConverterUtil.fromJsonString(JsonData);
            for (Map.Entry<String, Map<String, String>> entry : provinceMap.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
            // If "86" is absent, provinces is null; if a province key has no entry of its own,
            // cityMap is null. Either way the loop throws NullPointerException, which the
            // IOException catch does not handle, so MSG_LOAD_SUCCESS is not sent.
            Map<String, String> provinces = provinceMap.get("86");
            for (Map.Entry<String, String> entry : provinces.entrySet()) {
                String provinceName = entry.getValue();
                ProvinceDto provinceDto = new ProvinceDto();
                provinceDto.setName(provinceName);
                ArrayList<ProvinceDto.CityDto> cityDtos = new ArrayList<>();
                ArrayList<String> cityNames = new ArrayList<>();
                // A special name becomes one city carrying the province's own name. Other
                // provinces get "全部" at index 0 followed by their cities in the map's iteration
                // order, so picker index 0 means the whole province.
                if (specialCitys.contains(provinceName)) {
                    ProvinceDto.CityDto cityDto = new ProvinceDto.CityDto();
                    cityDto.setName(provinceName);
                    cityDtos.add(cityDto);
                    cityNames.add(provinceName);
                } else {
                    ProvinceDto.CityDto all = new ProvinceDto.CityDto();
                    all.setName("全部");
                    Map<String, String> cityMap = provinceMap.get(entry.getKey());
                    cityDtos.add(0, all);
                    cityNames.add(0, "全部");
                    for (Map.Entry<String, String> cityEntry : cityMap.entrySet()) {
                        ProvinceDto.CityDto cityDto = new ProvinceDto.CityDto();
                        cityDto.setName(cityEntry.getValue());
                        cityDtos.add(cityDto);
                        cityNames.add(cityEntry.getValue());
                    }
                }
                provinceDto.setCityList(cityDtos);
                options1Items.add(provinceDto);
                options2Items.add(cityNames);
            }

            mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
        } catch (IOException e) {
            // An IOException is only logged: no failure message is posted and isLoaded stays
            // false.
            e.printStackTrace();
        }
    }


    /**
     * Puts a "全部" entry at index 0 of the list returned by getCityList, only when that list holds
     * more than one city; null, empty or single-city lists are left as they are.
     */
    private void newAllCity(ProvinceDto dto) {
        List<ProvinceDto.CityDto> list = dto.getCityList();
        if (list != null && list.size() > 1) {
            ProvinceDto.CityDto all = new ProvinceDto.CityDto();
            all.setName("全部");
            list.add(0, all);
        }
    }


    /**
     * 解析数据
     */
    private ArrayList<ProvinceDto> parseData(String result) {//Gson 解析
        // Each array element is turned back into text and parsed by Gson. On the first exception,
        // such as a non-object element making optJSONObject return null, the provinces parsed so
        // far are returned and MSG_LOAD_FAILED is posted.
        ArrayList<ProvinceDto> dtoList = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceDto entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceDto.class);
                dtoList.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return dtoList;
    }

    /**
     * Builds a fresh view from the shared builder on each call, so a selection stored earlier by
     * setSelctInfo applies; only the province and city levels are passed.
     */
    public void showPickerView() {// 弹出选择器
        //返回的分别是三个级别的选中位置
        OptionsPickerView view = getPickerBuilder().build();

        //设置二级联动的不同数据（二级联动）
        view.setPicker(options1Items, options2Items);
        view.show();
    }

    private OptionsPickerBuilder getPickerBuilder() {
        if (mPickerBuilder == null) {
            mPickerBuilder = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {

                    if (addressListener != null) {
                        // options1 and options2 index straight into the parallel lists, and the
                        // district argument is always an empty string.
                        addressListener.onAddressListener(options1Items.get(options1).getPickerViewText(), options2Items.get(options1).get(options2), "");
                    }

                }
            }).setTitleText("城市选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20);
        }
        return mPickerBuilder;
    }


    public void setSelctInfo(String pro, String city) {
        // Needs the lists loaded, since getOption2 reads options2Items by index. An unknown
        // province falls back to 0, and the city is then looked up among the first province's
        // names.
        getPickerBuilder().setSelectOptions(getOption1(pro), getOption2(pro, city));
    }

    private int getOption2(String pro, String city) {
        ArrayList<String> cityNames = options2Items.get(getOption1(pro));
        // An unknown city gives 0, which for a non-special province is "全部".
        if (cityNames.contains(city)) {
            return cityNames.indexOf(city);
        }
        return 0;
    }

    private int getOption1(String pro) {
        ProvinceDto provinceDto = new ProvinceDto();
        provinceDto.setName(pro);
        // Matching a probe that carries only the name depends on ProvinceDto.equals; with no
        // match, the first province (index 0) is chosen.
        if (options1Items.contains(provinceDto)) {
            return options1Items.indexOf(provinceDto);
        }
        return 0;
    }


    public interface AddressListener {
        /**
         * dis is always "" from this class, since only two levels are picked.
         */
        void onAddressListener(String pro, String city, String dis);
    }

    public void setAddressListener(AddressListener addressListener) {
        this.addressListener = addressListener;
    }
}
