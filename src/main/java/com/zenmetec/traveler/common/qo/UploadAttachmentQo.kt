/*
 * Form field keys for an attachment upload: its type and the files.
 */
package com.zenmetec.traveler.common.qo

object UploadAttachmentQo {

    /** 类型 */
    const val TYPE = "type"
    /** 文件 */
    const val FILES = "files"
}
