/*
 * Holds the key names for the shared preferences file and its entries, plus the URL fragments and
 * paths used to build interface and backend requests.
 */
package app.util;

public class Constants {
    //PREFERENCES
    public static String XML_FILE_PATH="XMLFILEPATH";
    /**
     * These key names must stay unchanged, or values already stored on a device under the old
     * names can no longer be read.
     */
    public static String CURRENT_USER="CURRENTUSER";
    public static String GSM_DEVICE_REGISTER="GSMDEVICEREGISTER";
    public static String ACCESS_DATA="ACCESSDATA";
    public static String USERS="USERS";

    //INTERFACE
    public static String USERNAME_PARAM = "&username=";
    /**
     * Each fragment already carries its separator, such as the leading ampersand or the trailing
     * equals sign, so a value is appended directly after it.
     */
    public static String CAME_FROM_USER_LIST_PARAM = "ISCAMEFROMUSERLIST=";
    public static String LOGIN_INDEX_PATH = "/Login/Index?webAccessKey=";

    //BACKEND
    public static String GET_WEB_ACCESS_KEY_PATH = "/UserService/GetWebAccessKey";
    public static String AUTHORIZE_PATH = "/oauth2/authorize";
    public static String REGISTER_DEVICE_PATH = "/api/UserService/RegisterUserMobileDevice";
    /**
     * Ends with the opening of a query parameter, so the value is appended right after the
     * question mark and the t=.
     */
    public static String UPDATE_PUSH_ID_PATH = "/api/UserService/UpdateUserMobileDevicePushNotificationId?t=";
    public static String UNREGISTER_DEVICE_PATH = "/api/UserService/UnregisterUserMobileDevice";
    public static String APP_NAME = "YOUR_CLIENT_ID";
    public static String CLIENT_KEY = "YOUR_CLIENT_KEY";
    public static String PASSWORD_PARAM = "password";

}
