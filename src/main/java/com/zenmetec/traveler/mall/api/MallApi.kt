/*
 * Wraps one GET request whose response list is parsed into AttachmentDto items, which
 * TabMallFragment uses as its list data.
 */
package com.zenmetec.traveler.mall.api

import com.zenmetec.traveler.common.dto.AttachmentDto

import io.reactivex.rxjava3.core.Observable

import rxhttp.wrapper.param.RxHttp

object MallApi{
    fun getMallImageList(): Observable<MutableList<AttachmentDto>> {
        return RxHttp.get("/community/web/attachments/actions/list?type=4")
            .asResponseList(AttachmentDto::class.java)
    }
}
