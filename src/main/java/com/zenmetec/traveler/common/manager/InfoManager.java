/*
 * Gives static access to values kept in the PreferencesUtil store under fixed string keys. Strings
 * and booleans are stored directly, while the home location and the search history are stored as
 * JSON through GsonUtil. Role lookups test a user's roles against the lists held in RoleManager.
 * Several getters supply a default for a key that was never written.
 */
package com.zenmetec.traveler.common.manager;

import android.text.TextUtils;

import com.zenmetec.traveler.common.dto.MyLocationDto;
import com.zenmetec.traveler.common.dto.RoleDto;
import com.zenmetec.traveler.common.dto.UserInfoDto;
import com.google.gson.reflect.TypeToken;
import com.jalrivio.mvvmframex.base.utils.GsonUtil;
import com.jalrivio.mvvmframex.base.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoManager {
    public static void saveHomeLocation(MyLocationDto locationInfo) {
        PreferencesUtil.getInstance().setString("PKEY_HOME_LOCATION", GsonUtil.toJson(locationInfo));
    }

    public static MyLocationDto getHomeLocation() {
        // Returns null both when nothing is saved and when an empty string is saved; otherwise the
        // JSON is turned back into a MyLocationDto.
        String json = PreferencesUtil.getInstance().getString("PKEY_HOME_LOCATION", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.fromJson(json, MyLocationDto.class);
    }

    public static void saveUsedCarCity(String usedCarCity) {
        PreferencesUtil.getInstance().setString("PKEY_USEDCAR_CITY", usedCarCity);
    }

    public static String getUsedCarCity() {
        return PreferencesUtil.getInstance().getString("PKEY_USEDCAR_CITY", "");
    }

    public static void clearHistory() {
        // Stores an empty string rather than removing the key; getHistory turns a null parse
        // result into an empty list.
        PreferencesUtil.getInstance().setString("PKEY_SEARCH_HISTORY", "");
    }

    public static void saveHistory(String history) {
        // Rewrites the whole list each time. For example, saved ["a","b"] plus "c" gives
        // ["a","b","c"], while adding "a" again leaves it unchanged; new entries go to the end and
        // the list has no size limit.
        List<String> historyList = getHistory();
        if (!historyList.contains(history)) {
            historyList.add(history);
        }
        PreferencesUtil.getInstance().setString("PKEY_SEARCH_HISTORY", GsonUtil.toJson(historyList));
    }

    public static List<String> getHistory() {
        List<String> historyList = GsonUtil.fromJson(PreferencesUtil.getInstance().getString("PKEY_SEARCH_HISTORY"), new TypeToken<List<String>>() {
        }.getType());
        return historyList==null? new ArrayList<>():historyList;
    }

    public static void saveServiceLine(String telephone) {
        PreferencesUtil.getInstance().setString("PKEY_SERVICE_LINE", telephone);
    }

    public static String getServiceLine() {
        return PreferencesUtil.getInstance().getString("PKEY_SERVICE_LINE");
    }

    public static void saveLoginState(boolean isLogin) {
        // isLogin reads this key back and treats a key that was never written as logged out.
        PreferencesUtil.getInstance().setBoolean("PKEY_ISLOGIN", isLogin);
    }

    /**
     * A role in mOperatorRoleList wins over one in mUserRoleList, whatever the order of roles.
     * Returns an empty RoleDto, never null, when neither list matches. roles must be non-null.
     */
    public static RoleDto getUserRole(UserInfoDto userInfo) {
        ArrayList<RoleDto> roles = userInfo.getRoles();
        for (RoleDto role : roles) {
            if (RoleManager.mOperatorRoleList.contains(role)) {
                return role;
            }
        }
        for (RoleDto role : roles) {
            if (RoleManager.mUserRoleList.contains(role)) {
                return role;
            }
        }
        return new RoleDto();
    }

    /**
     * Returns the first of the user's roles found in RoleManager.mCleanerRoleList, or null when
     * none matches, unlike the empty RoleDto from getUserRole.
     */
    public static RoleDto getCleanerRole(UserInfoDto userInfo) {
        for (RoleDto role : userInfo.getRoles()) {
            if (RoleManager.mCleanerRoleList.contains(role)) {
                return role;
            }
        }
        return null;
    }

    public static RoleDto getAgentRole(UserInfoDto userInfo) {
        // Same search against mAgentRoleList, also returning null when nothing matches.
        for (RoleDto role : userInfo.getRoles()) {
            if (RoleManager.mAgentRoleList.contains(role)) {
                return role;
            }
        }
        return null;
    }

    /**
     * 是否是企业角色
     *
     * @param roleList
     * @return
     */
    public static boolean isCompanyRole(List<RoleDto> roleList) {
        // True at the first role found in mCompanyRoleList; an empty list gives false.
        for (RoleDto role : roleList) {
            if (RoleManager.mCompanyRoleList.contains(role)) {
                return true;
            }
        }
        return false;
    }

    public static void saveUserId(String userId) {
        PreferencesUtil.getInstance().setString("PKEY_USER_ID", userId);
    }

    public static String getUserId() {
        return PreferencesUtil.getInstance().getString("PKEY_USER_ID");
    }

    public static void saveUserName(String nickName) {
        PreferencesUtil.getInstance().setString("PKEY_USER_NAME", nickName);
    }

    public static String getUserName() {
        return PreferencesUtil.getInstance().getString("PKEY_USER_NAME");
    }

    public static boolean isAgree() {
        // False until saveAgree runs; this class offers no way to set it back to false.
        return PreferencesUtil.getInstance().getBoolean("PKEY_ISAGREE", false);
    }

    public static void saveAgree() {
        PreferencesUtil.getInstance().setBoolean("PKEY_ISAGREE", true);
    }

    public static boolean isLogin() {
        return PreferencesUtil.getInstance().getBoolean("PKEY_ISLOGIN", false);
    }

    public static String getToken() {
        return PreferencesUtil.getInstance().getString("PKEY_TOKEN");
    }

    public static boolean isRefuseLocate() {
        // Defaults to true, so locating counts as refused until setRefuseLocate(false) is stored.
        return PreferencesUtil.getInstance().getBoolean("refuse_locate", true);
    }

    public static void setRefuseLocate(boolean isRefuse) {
        PreferencesUtil.getInstance().setBoolean("refuse_locate", isRefuse);
    }
}
