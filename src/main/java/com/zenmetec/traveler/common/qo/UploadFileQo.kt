/*
 * Form field key under which files are sent in an upload.
 */
package com.zenmetec.traveler.common.qo

object UploadFileQo {

    /** 文件 */
    const val FILES = "files"
}
