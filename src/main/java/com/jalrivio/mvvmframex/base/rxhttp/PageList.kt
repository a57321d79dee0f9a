package com.jalrivio.mvvmframex.base.rxhttp

/**
 * One page of a paged result: its items and the count of all items.
 */
class PageList<T> {
    var content: List<T> = ArrayList()
    var totalElements: Long = 0
}
