/*
 * Holds an attachment's id, owner, numeric type and url; equality and hashing use only url, so
 * instances sharing a url collapse into one in sets and maps.
 */
package com.zenmetec.traveler.common.dto

import java.io.Serializable

class AttachmentDto(
    var id: String = "",
    var owner: String = "",
    var type: Int = 0,
    var url: String = ""
) : Serializable, Cloneable {
    var fileGroup: String = ""
    var filePath: String = ""

    override fun equals(other: Any?): Boolean {
        return url == (other as AttachmentDto?)?.url
    }

    override fun hashCode(): Int = url.hashCode()

    /**
     * Shallow copy via Object.clone; on failure it returns a blank default instance.
     */
    public override fun clone(): AttachmentDto {
        return try {
            (super.clone() as AttachmentDto)
        } catch (ex: CloneNotSupportedException) {
            ex.printStackTrace()
            AttachmentDto()
        }
    }

    companion object {
        const val TYPE_USEDCAR_IMAGE = 1
        const val TYPE_USEDCAR_DOC = 2
    }
}
