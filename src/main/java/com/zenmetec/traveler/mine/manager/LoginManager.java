/*
 * Keeps the signed-in session in local storage. login records the state, token and user name,
 * requests the user's profile and closes the calling screen, while logout clears those values and
 * posts an event asking to switch to the community tab.
 */
package com.zenmetec.traveler.mine.manager;

import android.app.Activity;
import android.content.Context;

import com.zenmetec.traveler.common.manager.InfoManager;
import com.zenmetec.traveler.common.manager.RequestManager;
import com.zenmetec.traveler.mine.dto.LoginDto;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jalrivio.mvvmframex.base.utils.PreferencesUtil;

public class LoginManager {

    public static void saveToken(String token){
        PreferencesUtil.getInstance().setString("PKEY_TOKEN", token);
    }

    public static void login(Context context, LoginDto loginDto) {
        if (loginDto == null) {
            return;
        }

        InfoManager.saveLoginState(true);

        // The token is saved as its type, a space and the access token; for example, type Bearer
        // and token abc give "Bearer abc".
        saveToken(loginDto.getToken_type() + " " + loginDto.getAccess_token());

        InfoManager.saveUserName(loginDto.getUsername());

        // The context must be an Activity, because it is cast and finished right after the profile
        // request starts.
        RequestManager.INSTANCE.requestUserInfo(context);

        ((Activity) context).finish();
    }

    public static void logout() {
        InfoManager.saveLoginState(false);
        saveToken(null);
        InfoManager.saveUserId(null);
        InfoManager.saveUserName(null);
        LiveEventBus.get("EKEY_GO2_COMMUNITYTAB", Boolean.class).post(true);
    }
}
