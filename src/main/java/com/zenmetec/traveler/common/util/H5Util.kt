package com.zenmetec.traveler.common.util

/**
 * Wraps server HTML in a whole UTF-8 page whose images fit the screen width.
 */
object H5Util {

    fun getStyledHtmlData(content: String): String =
        "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
                "<style>body{margin:12px;color:#333;}img{max-width:100%;height:auto;}</style></head><body>$content</body></html>"

    /** The same page with the title as its heading. */
    fun getStyledHtmlData2(title: String, content: String): String =
        getStyledHtmlData("<h3 style=\"text-align:center\">$title</h3>$content")
}
