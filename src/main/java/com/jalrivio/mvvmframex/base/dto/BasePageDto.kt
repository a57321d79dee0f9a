package com.jalrivio.mvvmframex.base.dto

/**
 * A page of search results.
 */
class BasePageDto<T> {
    var content: List<T> = ArrayList()
}
