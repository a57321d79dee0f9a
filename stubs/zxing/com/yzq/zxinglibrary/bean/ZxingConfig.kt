// Stands in for the yzq zxing scanner's settings (com.yzq.zxinglibrary): passed as the extra
// "zxingConfig"; the colours are resource ids. The stand-in scanner has no camera, so it reads none
// of them.
package com.yzq.zxinglibrary.bean

import java.io.Serializable

class ZxingConfig : Serializable {
    var isPlayBeep = true
    var isShake = true
    var isDecodeBarCode = true
    var isFullScreenScan = true
    var reactColor = 0
    var scanLineColor = 0
}
