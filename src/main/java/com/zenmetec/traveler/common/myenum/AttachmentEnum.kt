/*
 * Attachment kinds, each with a display label and integer type code.
 */
package com.zenmetec.traveler.common.myenum

/**
 * @description ：附件类别
 */
enum class AttachmentEnum(val text: String, var type: Int) {
    IMAGE("图片", 1),
    AUDIO("音频", 2),
    VIDEO("视频", 3)
}
