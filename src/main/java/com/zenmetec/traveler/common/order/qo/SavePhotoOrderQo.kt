/*
 * Serializable payment request for saving VR photos, carrying ids, selected photo indexes,
 * location and a string price.
 */
package com.zenmetec.traveler.common.order.qo

import java.io.Serializable

/**
 * @Description: information: 保存vr照片实体
 */

class SavePhotoOrderQo : Serializable {

    var opId: String = ""

    /**
     * 支付类型
     * 1表示：全余额支付
     * 2表示：全三方支付
     * 3表示：混合支付
     */
    var paymentType: Int = 2

    /** 支付客户端  */
    var clientType: String = "APP"

    /**
     * 保存照片的的地址
     */
    var mpQr: String = ""

    /**
     * Starts empty and holds the indexes of the photos chosen to save.
     */
    var photoIndexes = ArrayList<Int>()
    var cameraId: String = ""
    var longitude = 0.0
    var latitude = 0.0
    var price: String = ""
}
