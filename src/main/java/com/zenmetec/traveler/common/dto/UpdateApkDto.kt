/*
 * Holds a forced-update flag, version code (default -1), version name, url and update notes.
 */
package com.zenmetec.traveler.common.dto

/**
 * 软件更新
 */
class UpdateApkDto {
    var enforceUpdate = false
    var versionCode = -1
    var versionName = ""
    var updateUrl = ""
    var updateContent = ""
}
