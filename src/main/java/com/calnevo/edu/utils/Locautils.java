/*
 * Static helpers that persist login, profile, location and upload state as single values. Most
 * pairs write a fixed key into the shared SP store from Application and read it back with a type
 * default: "" for strings, 0 for numbers and false for booleans. The MMKV helpers at the end keep
 * a separate set of values in MMKV's default instance instead. Each MMKV key gets the currently
 * saved ID appended, so those values are per user and depend on saveID having run first.
 */
package com.calnevo.edu.utils;

import com.tencent.mmkv.MMKV;

import static com.calnevo.edu.application.Application.SP;

public class Locautils {

    public static void put(String key, String value) {
        // Generic write: any key may be used, including the keys that the named helpers below rely
        // on, so a clash overwrites their value.
        SP.edit().putString(key, value).apply();
    }

    public static String getValue(String key) {
        // Returns "" both when the key was never written and when an empty string was stored;
        // callers cannot tell the two apart.
        return SP.getString(key, "");
    }

    /*------------------------------token------------------------*/

    public static void saveToken(String token) {
        // The fixed key string is the only link between saveToken and getToken; changing it on one
        // side makes previously stored values unreachable.
        SP.edit().putString("token", token).apply();
    }

    public static String getToken() {
        return SP.getString("token", "");
    }

    /*------------------------------imid------------------------*/

    public static void saveImId(String imId) {
        SP.edit().putString("imId", imId).apply();
    }

    public static String getImid() {
        // Reads the same "imId" key that saveImId writes, despite the different capitalisation of
        // the method names.
        return SP.getString("imId", "");
    }
    /*------------------------------ID------------------------*/

    public static void saveID(String imId) {
        // The value stored here is also appended to every MMKV key built below, so saving a
        // different ID switches which set of MMKV values the getInfo helpers see.
        SP.edit().putString("ID", imId).apply();
    }

    public static String getID() {
        return SP.getString("ID", "");
    }

    /*------------------------------UserSig------------------------*/

    public static String getUserSig() {
        return SP.getString("userSig", "");
    }

    public static void saveUserSig(String userSig) {
        SP.edit().putString("userSig", userSig).apply();
    }



    /*------------------------------头像------------------------*/

    public static void savePic(String pic) {
        SP.edit().putString("pic", pic).apply();
    }

    public static String getPic() {
        return SP.getString("pic", "");
    }

    /*------------------------------生日------------------------*/

    public static void saveBrithday(String bind) {
        // The key is spelled "brithday" in both methods; it must stay identical on both sides for
        // existing stored birthdays to be found.
        SP.edit().putString("brithday", bind).apply();
    }

    public static String getBrithday() {
        return SP.getString("brithday", "");
    }

    /*------------------------------名字------------------------*/

    public static void saveName(String nickname) {
        SP.edit().putString("nickname", nickname).apply();
    }

    public static String getName() {
        return SP.getString("nickname", "");
    }

    /**------------------------------手机------------------------**/

    public static void savePhone(String phone) {
        SP.edit().putString("phone", phone).apply();
    }

    public static String getPhone() {
        return SP.getString("phone", "");
    }

    /**------------------------------地址------------------------**/

    public static void saveLongitude(double longitude) {
        // Stored as a float, so the double is narrowed to about 7 significant digits; for example
        // 116.397128 reads back only approximately.
        SP.edit().putFloat("longitude", (float) longitude).apply();
    }

    public static float getLongitude() {
        // Returns 0 when nothing was saved, which cannot be told apart from a real 0 coordinate.
        return SP.getFloat("longitude", 0);
    }

    public static void saveLatitude(double latitude) {
        SP.edit().putFloat("latitude", (float) latitude).apply();
    }

    public static float getLatitude() {
        return SP.getFloat("latitude", 0);
    }

    /**------------------------------分享连接------------------------**/
    public static void saveShareUrl(String qrCodeUrl) {
        SP.edit().putString("qrCodeUrl", qrCodeUrl).apply();
    }

    public static String getShareUrl() {
        return SP.getString("qrCodeUrl", "");
    }

    public static void saveShareUrlBitmap(String qrCodeUrl) {
        // Uses its own "Bitmap" key, separate from "qrCodeUrl", so the two share values are saved
        // and read independently.
        SP.edit().putString("Bitmap", qrCodeUrl).apply();
    }

    public static String getShareUrlBitmap() {
        return SP.getString("Bitmap", "");
    }

    /**************** 保存用户信息是否填写 true已填写
     *************/
    public static void saveIsInfo(boolean isInfo) {
        SP.edit().putBoolean("isInfo", isInfo).apply();
    }

    public static Boolean getIsInfo() {
        // Returns a boxed Boolean, but because a default of false is passed it is never null here.
        return SP.getBoolean("isInfo", false);
    }

    /*--------------------------------蝉币------------------------------------*/
    public static void saveCica(double balanceCicadas) {
        // Goes through a string: 12.5 becomes "12.5" and is parsed to 12.5f, the same result a
        // float cast would give.
        SP.edit().putFloat("balanceCicadas", Float.parseFloat(balanceCicadas + "")).apply();
    }

    public static float getCica() {
        return SP.getFloat("balanceCicadas", 0);
    }
    /*--------------------------------首次登录------------------------------------*/

    public static void saveFirstLogin(boolean FirstLogin) {
        SP.edit().putBoolean("FirstLogin", FirstLogin).apply();
    }

    public static boolean getFirstLogin() {
        // Reports false until saveFirstLogin has been called at least once.
        return SP.getBoolean("FirstLogin", false);
    }
    /**********************************注册id*************************************/

    public static void saveRegisterId(String registrationID) {
        SP.edit().putString("registrationID", registrationID).apply();
    }

    public static String getRegisterId() {
        return SP.getString("registrationID", "");
    }
    /**********************************上传类型*************************************/

    public static void saveEnterType(int enter) {
        SP.edit().putInt("enter", enter).apply();
    }

    public static int getEnterType() {
        // Returns 0 when no enter type has been saved, so 0 doubles as "not set".
        return SP.getInt("enter", 0);
    }

    /**********************************当前上传时间*************************************/
    public static void saveCurrentTime(String mCurrentTime){
        SP.edit().putString("CURRENTTIME",mCurrentTime).apply();
    }

    public static String getCurrentTime(){
        return SP.getString("CURRENTTIME","");
    }
    /**********************************上传问题时间*************************************/
    public static void saveQuestionTime(int temp){
        // The question time ("TIME") and the value from saveQuestionMiu ("MIUTE") live under
        // separate keys and are saved independently.
        SP.edit().putInt("TIME",temp).apply();
    }
    public static int getQuestionTime(){
        return SP.getInt("TIME",0);
    }
    /**********************************图片上传状态*************************************/
    public static void saveQuestionStatus(int status){
        SP.edit().putInt("STATUS",status).apply();
    }
    public static int getQuestionStatus(){
        return SP.getInt("STATUS",0);
    }

    /**********************************问题视频上传地址*************************************/
    public static void saveQuestionUrl(String mUrl){
        SP.edit().putString("QUESTIONURL",mUrl).apply();
    }
    public static String getQuestionURL(){
        return SP.getString("QUESTIONURL","");
    }

    /**********************************问题图片上传地址*************************************/
    public static void saveQuestionImg(String mUrl){
        SP.edit().putString("QUESTIONIMG",mUrl).apply();
    }
    public static String getQuestionIMG(){
        return SP.getString("QUESTIONIMG","");
    }
    /**********************************问题封面*************************************/
    public static void saveQuestionIndex(int index){
        SP.edit().putInt("QUESTIONINDEX",index).apply();
    }
    public static int getQuestionIndex(){
        // A default of 0 means index 0 is returned both for "first cover" and for "never saved".
        return SP.getInt("QUESTIONINDEX",0);
    }
    /**********************************上传问题时间*************************************/
    public static void saveQuestionMiu(int temp){
        SP.edit().putInt("MIUTE",temp).apply();
    }
    public static int getQuestionMiu(){
        return SP.getInt("MIUTE",0);
    }




    /*---------------------------------------MMKV-------------------------------------*/
    public static void setInfo(String key, int value) {
        // Key example: key "score" with saved ID "42" becomes "score_42". Before any ID is saved
        // the key ends in a bare "_", so values written then are not seen once an ID exists.
        MMKV kv = MMKV.defaultMMKV();
        kv.encode(key + "_" + getID(), value);
    }

    public static int getInfoInt(String key) {
        MMKV kv = MMKV.defaultMMKV();
        // Returns -1 when no value exists for this user, so -1 can mark "unset" as long as callers
        // never store -1 themselves.
        return kv.decodeInt(key + "_" + getID(), -1);

    }

    public static void setInfoString(String key, String value) {
        MMKV kv = MMKV.defaultMMKV();
        kv.encode(key + "_" + getID(), value);
    }

    public static String getInfoString(String key) {
        MMKV kv = MMKV.defaultMMKV();
        // Returns "" when no string is stored under the user-scoped key.
        return kv.decodeString(key + "_" + getID(), "");

    }
    public static void setInfoBoolean(String key, boolean flag) {
        MMKV kv = MMKV.defaultMMKV();
        kv.encode(key + "_" + getID(), flag);
    }

    public static boolean getInfoBoolean(String key) {
        MMKV kv = MMKV.defaultMMKV();
        return kv.decodeBool(key + "_" + getID(), false);
    }

    public static boolean getInfoBooleanDefaultTrue(String key) {
        MMKV kv = MMKV.defaultMMKV();
        // Same key as getInfoBoolean; only the default differs, so the two methods give different
        // results only while the flag has never been set.
        return kv.decodeBool(key + "_" + getID(), true);
    }
}
