/*
 * Stores session values and the saved user list in one private shared preferences file, with the
 * user list kept as a JSON string through Gson. getInstance returns one shared instance built from
 * the first activity passed in. Each setter writes one key and commits at once, and each getter
 * reads its value back with a default.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.evrabex.panoramasocial.models.UserModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UserPreferences {

    private static UserPreferences instance;
    /**
     * This field is static, but each constructor run replaces it with a new Gson.
     */
    private static Gson gson;

    /**
     * One editor, taken at construction, is reused by every setter.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;



    public UserPreferences(Activity activity) {
        prefs = activity.getSharedPreferences(Constants.XML_FILE_PATH, Context.MODE_PRIVATE);
        gson = new Gson();
        editor = prefs.edit();
    }

    public static UserPreferences getInstance(Activity activity)
    {
        if(instance == null) {
            instance = new UserPreferences(activity);
        }
        return instance;
    }


    public String getAccessData() throws UnsupportedEncodingException {
        String accessData = prefs.getString(Constants.ACCESS_DATA,"");
        // The stored value is returned URL-encoded as UTF-8, so a space becomes + and a plus sign
        // becomes %2B.
        accessData = URLEncoder.encode(accessData, "utf-8");
        return accessData;
    }

    public int getCurrentUserId() {
        // Returns -99 when no user id has been stored.
        return prefs.getInt(Constants.CURRENT_USER,-99);
    }



    public List<UserModel> getUsers() {
        // Returns null, not an empty list, when nothing is stored. A stored "[]" gives an empty
        // list instead.
        if (prefs.getString(Constants.USERS, "").isEmpty()) {
            return null;
        }
        return gson.fromJson(prefs.getString(Constants.USERS, ""), new com.google.gson.reflect.TypeToken<List<UserModel>>() {}.getType());
    }

    public void setAccessData(String accessData) {
        editor.putString(Constants.ACCESS_DATA, accessData);
        // commit writes synchronously and blocks the calling thread until the preferences file is
        // written.
        editor.commit();
    }

    public void setCurrentUserId(int currentUser) {
        editor.putInt(Constants.CURRENT_USER, currentUser);
        editor.commit();
    }

    public void setGsmDeviceRegister(String gsmDeviceRegister) {
        editor.putString(Constants.GSM_DEVICE_REGISTER, gsmDeviceRegister);

        editor.commit();
    }



    public void setUsers(List<UserModel> userModels) {
        String userModelsJsonArray = gson.toJson(userModels);
        editor.putString(Constants.USERS, userModelsJsonArray);
        editor.commit();
    }
}
