package com.miletra.sg.system.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.MiletraApplication;
import com.miletra.sg.activity.LoginActivity;
import com.miletra.sg.api.response.UserLoginBean;

/**
 * The logged-in user, kept as JSON in the "user" preferences so that it survives a restart.
 */
public class UserManager {

    private static final String KEY_CURRENT_USER = "currentUser";

    private static SharedPreferences getPreferences() {
        return MiletraApplication.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Written at once (commit), so the user is stored even if the process ends right after.
     */
    public static void setCurrentUser(UserLoginBean user) {
        getPreferences().edit().putString(KEY_CURRENT_USER, JSON.toJSONString(user)).commit();
    }

    /**
     * Returns a new copy on every call, or null when nobody is stored.
     */
    public static UserLoginBean getCurrentUser() {
        String json = getPreferences().getString(KEY_CURRENT_USER, null);
        return json == null ? null : JSON.parseObject(json, UserLoginBean.class);
    }

    public static String getToken() {
        UserLoginBean user = getCurrentUser();
        return user == null ? null : user.getToken();
    }

    public static boolean isLogined() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Removes the stored user with its login id and password, so the start page no longer logs in
     * by itself.
     */
    public static void clearCurrentUser() {
        getPreferences().edit().remove(KEY_CURRENT_USER).commit();
    }

    /**
     * Opens the login screen. The tag names what the user was about to do; it goes under "tag",
     * because LoginActivity reads "data" as the class of the screen to open after login.
     */
    public static void toLogin(Context context, String tag) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }
}
