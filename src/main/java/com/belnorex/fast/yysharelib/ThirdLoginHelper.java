/*
 * Builds result Intents for a third-party login and keeps one of them in a static slot. Each
 * factory tags the Intent with the login type and an integer status under T_RESULT_SUCCESS (0
 * cancel, 1 success, 2 error). It then adds either the error message and Throwable or a
 * serializable profile. The entry activity writes the slot before it finishes and reads it back in
 * onResume.
 */
package com.belnorex.fast.yysharelib;

import android.content.Intent;

import java.io.Serializable;

public class ThirdLoginHelper {

    /**
     * Static, so it outlives the activity that set it and is seen by the next entry activity's
     * onResume.
     */
    public static Intent pendingResult;

    /**
     * Serializable so it can travel as an Intent extra; toString prints only openId, nickName and
     * icon.
     */
    public static class LoginResultObj implements Serializable {

        public final String city;
        public final String country;
        public final String gender;
        public final String icon;
        public final String nickName;
        public final String openId;
        public final String province;
        public final String unionId;

        /**
         * Callers must pass openId, unionId, nickName, icon, gender, province, city, country in
         * that order, which differs from the field declaration order.
         */
        public LoginResultObj(String openId, String unionId, String nickName, String icon, String gender, String province, String city, String country) {
            this.openId = openId;
            this.nickName = nickName;
            this.icon = icon;
            this.gender = gender;
            this.unionId = unionId;
            this.province = province;
            this.city = city;
            this.country = country;
        }

        @Override
        public String toString() {
            return "LoginResultObj{" +
                "openId='" + openId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", icon='" + icon + '\'' +
                '}';
        }
    }

    public static Intent createErrorResult(String loginType, String errorMsg, Throwable detail) {
        Intent intent = new Intent();
        intent.putExtra("T_RESULT_LOGIN_TYPE", loginType);
        // Status 2 marks an error; cancel uses 0 and success 1.
        intent.putExtra("T_RESULT_SUCCESS", 2);
        intent.putExtra("T_RESULT_ERROR_MSG", errorMsg);
        // detail may be null, as in the missing-client path, and is stored as a Serializable
        // extra.
        intent.putExtra("T_RESULT_ERROR_DETAIL", detail);
        return intent;
    }

    public static Intent createCancelResult(String loginType) {
        Intent intent = new Intent();
        intent.putExtra("T_RESULT_LOGIN_TYPE", loginType);
        intent.putExtra("T_RESULT_SUCCESS", 0);
        return intent;
    }

    public static Intent createSuccessResult(String loginType, LoginResultObj detail) {
        Intent intent = new Intent();
        intent.putExtra("T_RESULT_LOGIN_TYPE", loginType);
        intent.putExtra("T_RESULT_SUCCESS", 1);
        // Readers must fetch the profile under RESULT_OK_USER_MSG, not under a T_RESULT_ key.
        intent.putExtra("RESULT_OK_USER_MSG", detail);
        return intent;
    }

    public static void setPendingResult(Intent result) {
        pendingResult = result;
    }

    public static Intent getPendingResult() {
        return pendingResult;
    }
}
