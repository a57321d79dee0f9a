/*
 * Builds RxHttp GET requests for a camera photo session and for the user's album. startTakePhoto
 * returns a TakePhotoDto carrying an id, and stopTakePhoto and getAlbum take an id and an opId.
 * Each call returns an Observable, so nothing is sent until it is subscribed.
 */
package com.zenmetec.traveler.vr.api

import com.zenmetec.traveler.vr.dto.AlbumDto
import com.zenmetec.traveler.vr.dto.TakePhotoDto
import com.jalrivio.mvvmframex.base.rxhttp.PageList

import io.reactivex.rxjava3.core.Observable

import rxhttp.wrapper.param.RxHttp

object VRApi {
    /**
     * 开始拍照，获取操作ID
     */
    fun startTakePhoto(mpQr: String, cameraId: String="") =
        RxHttp.get("/community/web/photo-op/start-taking-photos?mpQr=${mpQr}&cameraId=${cameraId}")
            .asResponse(TakePhotoDto::class.java)

    /**
     * 结束拍照
     */
    fun stopTakePhoto(id: String, mpQr: String, cameraId: String="") =
        RxHttp.get("/community/web/photo-op/end-taking-photos?id=${id}&mpQr=${mpQr}&cameraId=${cameraId}")
            .asResponse(TakePhotoDto::class.java)

    /**
     * 刷新相册
     */
    fun getAlbum(opId: String, mpQr: String, cameraId: String="") =
        RxHttp.get("/community/web/photo-op/get-photo-caches?opId=${opId}&mpQr=${mpQr}&cameraId=${cameraId}")
            .asResponseList(String::class.java)

    /**
     * Requests one page of album entries, parsed into a PageList of AlbumDto. When username is
     * left at its empty default, the query still carries username with an empty value.
     */
    fun getMyAlbum(
        page: Int,
        size: Int,
        username: String = ""
    ): Observable<PageList<AlbumDto>> {
        return RxHttp
            .get("/community/web/photo-album/find-all?page=$page&size=$size&username=$username")
            .asResponsePageList(AlbumDto::class.java)
    }
}
