package com.jalrivio.mvvmframex.base.qo

/**
 * Paging of a request; pages count from 1.
 */
class BasePostQo {
    var page: Int = 1
}
