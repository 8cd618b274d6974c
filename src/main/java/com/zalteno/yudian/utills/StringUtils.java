/*
 * Central place for server endpoint addresses and a few shared strings. Each endpoint getter
 * returns APP_URL followed by a fixed Controller/Action path, built again from the current static
 * value on every call. It also reads the app's version code from the package manager.
 */
package com.zalteno.yudian.utills;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

public final class StringUtils {

    /**
     * 接口
     */
    public static String APP_BASE_URL = System.getProperty("app.base.url", "http://203.0.113.10/");
    /**
     * Computed once at class load from APP_BASE_URL, which the app.base.url system property can
     * override; later changes to APP_BASE_URL do not reach APP_URL, but changing APP_URL moves
     * every endpoint.
     */
    public static String APP_URL = APP_BASE_URL + "index.php/";

    /**
     * External storage root plus a TakePhotoCaches folder, read at class load.
     */
    public static String targetPath = Environment.getExternalStorageDirectory().getPath() + "/TakePhotoCaches/";
    /**
     * Shared user-facing messages for network and server failures.
     */
    public static String network = "网络异常,请检查网络!";
    public static String ServerException = "服务器异常!";

    /**
     * 获取所有城市接口
     */
    public static String getWholeCityLocationSring() {
        // Each getter returns APP_URL plus one path; getLoginUrlSring, for example, yields the
        // base followed by index.php/User/UserLogin.
        return APP_URL + "Index/ArrayLits";
    }

    /**
     * 获取手机验证码接口
     */
    public static String getRegisterCodeUrlSring() {
        return APP_URL + "User/RegSms";
    }

    /**
     * 校验手机验证码接口
     */
    public static String getRegisterCheckCodeUrlSring() {
        return APP_URL + "User/CheckCode";
    }

    /**
     * 注册
     */
    public static String getRegisterUrlSring() {
        return APP_URL + "User/RegMember";
    }

    /**
     * 登录
     */
    public static String getLoginUrlSring() {
        return APP_URL + "User/UserLogin";
    }

    /**
     * 找回密码 验证码
     */
    public static String getFindBackPwdCodeUrlSring() {
        return APP_URL + "User/ForgotPasswordSms";
    }

    /**
     * 找回密码
     */
    public static String getFindBackPwdUrlSring() {
        return APP_URL + "User/ForgotPassword";
    }

    /**
     * Profile endpoints under Login: avatar upload, password check, password change and member
     * details.
     */
    public static String getUpdateUserAvatarUrlSring() {
        return APP_URL + "Login/EditAvatar";
    }

    public static String getCheckPasswordUrl() {
        return APP_URL + "Login/CheckPassword";
    }

    public static String getEditPasswordUrl() {
        return APP_URL + "Login/EditPassword";
    }

    public static String getEditMemberUrl() {
        return APP_URL + "Login/EditMember";
    }

    /**
     * Coach and Forum endpoints for nearby coaches, details, adverts and forum lists.
     */
    public static String getCoachNearby() {
        return APP_URL + "Coach/CoachNearby";
    }

    public static String getCoachDetails() {
        return APP_URL + "Coach/CoachDetails";
    }

    public static String getCoachAdvert() {
        return APP_URL + "Coach/CoachAdvert";
    }

    public static String getForumAdvert() {
        return APP_URL + "Forum/ForumAdvert";
    }

    public static String getCoachForumMore() {
        return APP_URL + "Coach/getCoachForumMore";
    }

    public static String getCoachForumList() {
        return APP_URL + "Coach/CoachForumList";
    }

    public static String getForumType() {
        return APP_URL + "Forum/ForumType";
    }

    public static String getForumList() {
        return APP_URL + "Forum/ForumList";
    }

    public static String getWelfareIndex() {
        return APP_URL + "Welfare/Index";
    }

    /**
     * Match endpoints live under both Index and Club; getMatchEnroll and getMatchCEnroll differ
     * only in that prefix, so choose by the path, not the name.
     */
    public static String getMatchIndex() {
        return APP_URL + "Index/MatchIndex";
    }

    public static String getMatchPlayInfo() {
        return APP_URL + "Index/MatchPlayInfo";
    }

    public static String getMyClubPlay() {
        return APP_URL + "Club/MyClubPlay";
    }

    public static String getConfirmBegin() {
        return APP_URL + "Club/ConfirmBegin";
    }

    public static String getMatchEnrollList() {
        return APP_URL + "Club/MatchEnrollList";
    }

    public static String getClubJoin() {
        return APP_URL + "Club/ClubJoin";
    }

    public static String getMatchInfo() {
        return APP_URL + "Index/MatchInfo";
    }

    public static String getMatchEnroll() {
        return APP_URL + "Index/MatchEnroll";
    }

    public static String getMatchComment() {
        return APP_URL + "Index/MatchComment";
    }

    public static String getMatchCEnroll() {
        return APP_URL + "Club/MatchEnroll";
    }

    /**
     * Club endpoints for setting umpire and field, listing umpires and uploading scores.
     */
    public static String getSetUmpire() {
        return APP_URL + "Club/SetUmpire";
    }

    public static String getSetField() {
        return APP_URL + "Club/SetField";
    }

    public static String getUmpireUser(){
        return APP_URL + "Club/UmpireUser";
    }

    public static String getUploadScore() {
        return APP_URL + "Club/UploadScore";
    }




    /**
     * 获取应用版本号
     */
    public static int getVersionCode(Context context) {
        // Falls back to 1 when the package lookup fails; otherwise returns the manifest's
        // versionCode.
        int versionCode = 1;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags of 0 request only the basic package info, which is enough for versionCode.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


}
