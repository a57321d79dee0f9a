// Stands in for the Tencent map SDK's TencentMapInitializer: the privacy consent has nothing to unlock here.
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapInitializer {
    public static void setAgreePrivacy(boolean agree) {
    }
}
