package com.zenmetec.traveler.common.view

import com.google.gson.reflect.TypeToken
import com.tamsiree.rxui.model.ModelContactCity

/**
 * 反序列化城市列表的类型
 */
class CityListType : TypeToken<ArrayList<ModelContactCity>>() {}
