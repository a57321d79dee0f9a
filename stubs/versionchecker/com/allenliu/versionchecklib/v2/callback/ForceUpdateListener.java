// Stands in for the version checker's force-update listener (com.allenliu.versionchecklib.v2):
// called when the user declines an update that is forced.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
