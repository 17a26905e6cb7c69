package com.oblaro.academiagna.Networking;

import android.content.Context;

import com.oblaro.academiagna.Manager.BaseClass;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Utils.ProjectUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The students a signed-in parent can switch between (for a student, the siblings), fetched with
 * the dispatcher's "associatedSiblings" call and kept in SharedPrefrenceManager.
 */
public class SwitchStudentManager extends BaseClass {

    private final APIManager apiManager;
    private final SharedPrefrenceManager sharedPrefrenceManager;

    public SwitchStudentManager(Context context) {
        super(context);
        apiManager = new APIManager(context);
        sharedPrefrenceManager = new SharedPrefrenceManager(context);
    }

    /** true when the list came back and was stored; an empty list is stored too. */
    public boolean getAssociatedStudentsFromServer() {
        String response = apiManager.getAssociatedSiblingsFromServer();
        if (response == null) return false;
        try {
            JSONObject object = new JSONObject(response);
            JSONArray students = object.has("whatever") ? object.getJSONArray("whatever") : object.getJSONArray("rows");
            sharedPrefrenceManager.setAssociatedStudentsInSP(students.toString());
            return true;
        } catch (Exception e) {
            ProjectUtils.showLog("SwitchStudentManager", e.getMessage());
            return false;
        }
    }
}
