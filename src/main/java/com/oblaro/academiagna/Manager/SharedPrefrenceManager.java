/*
 * Wraps one private preferences file, opened by name in each constructor, so every instance reads
 * and writes the same values. Each setter opens its own editor and applies one value; apply
 * updates the in-memory copy at once and writes to disk in the background, so a getter called
 * right after already sees the new value. Getters return a fixed default when nothing is stored:
 * empty text, zero, false, or "[]" for the associated students. The list and DTO methods turn
 * objects into JSON text on write, and the list readers parse it back through readArray.
 */
package com.oblaro.academiagna.Manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblaro.academiagna.Modules.Exam.Models.ExamResult_Dto;
import com.oblaro.academiagna.Modules.Login.TranslationKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in user's data, kept in SharedPreferences. Each value is stored under its own name
 * (e.g. "UserID"); lists and DTOs are stored as JSON text under the key the caller gives.
 */
public class SharedPrefrenceManager {
    /**
     * Every instance opens the file by this name, so changing it would leave values stored earlier
     * behind in the old file.
     */
    private static final String PREFS_NAME = "academia_prefs";
    private final SharedPreferences prefs;

    public SharedPrefrenceManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each setter commits one key on its own, so saving several fields means several separate
     * applies, each visible in memory immediately.
     */
    public void setAccessTokenInSP(String value) { prefs.edit().putString("AccessToken", value).apply(); }
    /**
     * Returns empty text rather than null when no token was saved; every string getter here
     * follows the same rule.
     */
    public String getAccessTokenFromKey() { return prefs.getString("AccessToken", ""); }

    public void setTokenTypeInSP(String value) { prefs.edit().putString("TokenType", value).apply(); }
    public String getTokenTypeFromKey() { return prefs.getString("TokenType", ""); }

    public void setUserCodeInSP(String value) { prefs.edit().putString("UserCode", value).apply(); }
    public String getUserCodeFromKey() { return prefs.getString("UserCode", ""); }

    public void setUserFirstNameInSP(String value) { prefs.edit().putString("UserFirstName", value).apply(); }
    public String getUserFirstNameFromKey() { return prefs.getString("UserFirstName", ""); }

    public void setUserMiddleNameInSP(String value) { prefs.edit().putString("UserMiddleName", value).apply(); }

    public void setUserLastNameInSP(String value) { prefs.edit().putString("UserLastName", value).apply(); }
    public String getUserLastNameFromKey() { return prefs.getString("UserLastName", ""); }

    public void setContact1InSP(String value) { prefs.edit().putString("Contact1", value).apply(); }
    public String getContact1FromKey() { return prefs.getString("Contact1", ""); }

    public void setContact2InSP(String value) { prefs.edit().putString("Contact2", value).apply(); }

    public void setStudentGenderInSP(String value) { prefs.edit().putString("StudentGender", value).apply(); }

    public void setStudentBloodGroupInSP(String value) { prefs.edit().putString("StudentBloodGroup", value).apply(); }

    public void setAddressInSP(String value) { prefs.edit().putString("Address", value).apply(); }

    public void setAcademyTypeInSP(String value) { prefs.edit().putString("AcademyType", value).apply(); }

    public void setUserEmailInSP(String value) { prefs.edit().putString("UserEmail", value).apply(); }
    public String getUserEmailFromKey() { return prefs.getString("UserEmail", ""); }

    public void setParentNameInSP(String value) { prefs.edit().putString("ParentName", value).apply(); }
    public String getParentNameFromKey() { return prefs.getString("ParentName", ""); }

    public void setParentUserCodeInSP(String value) { prefs.edit().putString("ParentUserCode", value).apply(); }

    public void setParentEmailInSP(String value) { prefs.edit().putString("ParentEmail", value).apply(); }

    public void setStudentReligionInSP(String value) { prefs.edit().putString("StudentReligion", value).apply(); }

    public void setDateFormatInSP(String value) { prefs.edit().putString("DateFormat", value).apply(); }
    public String getDateFormatFromKey() { return prefs.getString("DateFormat", ""); }

    public void setTimeFormatInSP(String value) { prefs.edit().putString("TimeFormat", value).apply(); }
    public String getTimeFormatFromKey() { return prefs.getString("TimeFormat", ""); }

    public void setDateOfBirthInSP(String value) { prefs.edit().putString("DateOfBirth", value).apply(); }

    public void setCurrencySymbolInSP(String value) { prefs.edit().putString("CurrencySymbol", value).apply(); }
    public String getCurrencySymbolFromKey() { return prefs.getString("CurrencySymbol", ""); }

    public void setDateOfJoiningInSP(String value) { prefs.edit().putString("DateOfJoining", value).apply(); }

    public void setDateOfRegistrationInSP(String value) { prefs.edit().putString("DateOfRegistration", value).apply(); }

    public void setAdmissionCodeInSP(String value) { prefs.edit().putString("AdmissionCode", value).apply(); }

    public void setAcademyLocationNameInSP(String value) { prefs.edit().putString("AcademyLocationName", value).apply(); }
    public String getAcademyLocationNameFromKey() { return prefs.getString("AcademyLocationName", ""); }

    public void setStudentFathersNameInSP(String value) { prefs.edit().putString("StudentFathersName", value).apply(); }

    public void setStudentMothersNameInSP(String value) { prefs.edit().putString("StudentMothersName", value).apply(); }

    public void setUserImageURLInSP(String value) { prefs.edit().putString("UserImageURL", value).apply(); }

    /**
     * The plural ids are stored as one string exactly as given; this class does not split or check
     * it, while the singular id of the same name is kept separately as an int.
     */
    public void setAcademyLocationIDsInSP(String value) { prefs.edit().putString("AcademyLocationIDs", value).apply(); }
    public String getAcademyLocationIDsFromKey() { return prefs.getString("AcademyLocationIDs", ""); }

    public void setAdmissionIDsInSP(String value) { prefs.edit().putString("AdmissionIDs", value).apply(); }
    public String getAdmissionIDsFromKey() { return prefs.getString("AdmissionIDs", ""); }

    public void setStudentCategoryInSP(String value) { prefs.edit().putString("StudentCategory", value).apply(); }

    public void setStudentCasteInSP(String value) { prefs.edit().putString("StudentCaste", value).apply(); }

    public void setProgramIdsInSP(String value) { prefs.edit().putString("ProgramIds", value).apply(); }
    public String getProgramIdsFromKey() { return prefs.getString("ProgramIds", ""); }

    public void setAttendanceTypeInSP(String value) { prefs.edit().putString("AttendanceType", value).apply(); }

    /** The students a parent can switch between, as the server's JSON array text. */
    public void setAssociatedStudentsInSP(String value) { prefs.edit().putString("AssociatedStudents", value).apply(); }
    /**
     * The default is "[]" rather than empty text, so the result parses as a JSON array even before
     * anything has been stored.
     */
    public String getAssociatedStudentsFromKey() { return prefs.getString("AssociatedStudents", "[]"); }

    /**
     * Ints are written with putInt and read with getInt under the same key; reading a key that
     * holds another type throws ClassCastException.
     */
    public void setPersonIDInSP(int value) { prefs.edit().putInt("PersonID", value).apply(); }
    /**
     * Zero is both the default and a storable value, so a stored 0 cannot be told apart from an
     * unset id.
     */
    public int getPersonIDFromKey() { return prefs.getInt("PersonID", 0); }

    public void setUserIDInSP(int value) { prefs.edit().putInt("UserID", value).apply(); }
    /**
     * NetworkCalls.studentId reads this value, so it is 0 until setUserIDInSP has run.
     */
    public int getUserIDFromKey() { return prefs.getInt("UserID", 0); }

    public void setPortalIDInSP(int value) { prefs.edit().putInt("PortalID", value).apply(); }
    public int getPortalIDFromKey() { return prefs.getInt("PortalID", 0); }

    public void setParentPersonIDInSP(int value) { prefs.edit().putInt("ParentPersonID", value).apply(); }

    public void setParentUserIDInSP(int value) { prefs.edit().putInt("ParentUserID", value).apply(); }
    /**
     * Returns 0 until setParentUserIDInSP has stored a value; NetworkCalls.parentUserId reads it.
     */
    public int getParentUserIDFromKey() { return prefs.getInt("ParentUserID", 0); }

    public void setAcademyLocationIDInSP(int value) { prefs.edit().putInt("AcademyLocationID", value).apply(); }
    public int getAcademyLocationIDFromKey() { return prefs.getInt("AcademyLocationID", 0); }

    public void setAdmissionIDInSP(int value) { prefs.edit().putInt("AdmissionID", value).apply(); }
    public int getAdmissionIDFromKey() { return prefs.getInt("AdmissionID", 0); }

    public void setBatchIDInSP(int value) { prefs.edit().putInt("BatchID", value).apply(); }

    public void setProgramIDInSP(int value) { prefs.edit().putInt("ProgramID", value).apply(); }

    public void setPeriodIDInSP(int value) { prefs.edit().putInt("PeriodID", value).apply(); }
    public int getPeriodIDFromKey() { return prefs.getInt("PeriodID", 0); }

    public void setSectionIDInSP(int value) { prefs.edit().putInt("SectionID", value).apply(); }
    public int getSectionIDFromKey() { return prefs.getInt("SectionID", 0); }

    public void setProgramBatchSeatTypeIdInSP(int value) { prefs.edit().putInt("ProgramBatchSeatTypeId", value).apply(); }

    public void setProgramGroupIdInSP(int value) { prefs.edit().putInt("ProgramGroupId", value).apply(); }
    /**
     * Reads the same ProgramGroupId key its setter writes, with 0 as the default.
     */
    public int getProgramGroupIdInSP() { return prefs.getInt("ProgramGroupId", 0); }

    public void setAttendanceTypeCountInSP(int value) { prefs.edit().putInt("AttendanceTypeCount", value).apply(); }

    public void setBrandCampusCountInSP(int value) { prefs.edit().putInt("BrandCampusCount", value).apply(); }
    public int getBrandCampusCountFromKey() { return prefs.getInt("BrandCampusCount", 0); }

    /**
     * Stored as a long, so the full 64-bit value survives; the getter returns 0L when unset.
     */
    public void setFirebaseIDInSP(long value) { prefs.edit().putLong("FirebaseID", value).apply(); }
    public long getFirebaseIDFromKey() { return prefs.getLong("FirebaseID", 0L); }

    public void setUserGLoginStatusInSP(boolean value) { prefs.edit().putBoolean("UserGLoginStatus", value).apply(); }
    public boolean getUserGLoginStatusFromKey() { return prefs.getBoolean("UserGLoginStatus", false); }

    public void setIsParentStatusInSP(boolean value) { prefs.edit().putBoolean("IsParentStatus", value).apply(); }
    public boolean getIsParentStatusFromKey() { return prefs.getBoolean("IsParentStatus", false); }

    public void setIsFacultyStatusInSP(boolean value) { prefs.edit().putBoolean("IsFacultyStatus", value).apply(); }
    public boolean getIsFacultyStatusFromKey() { return prefs.getBoolean("IsFacultyStatus", false); }

    public void setUserLoginStatusInSP(boolean value) { prefs.edit().putBoolean("UserLoginStatus", value).apply(); }
    /**
     * A fresh install reads false here, as do all the boolean getters in this class.
     */
    public boolean getUserLoginStatusFromKey() { return prefs.getBoolean("UserLoginStatus", false); }

    public void setIsCompleteDayStatusInSP(boolean value) { prefs.edit().putBoolean("IsCompleteDayStatus", value).apply(); }

    public void setIsCourseLevelStatusInSP(boolean value) { prefs.edit().putBoolean("IsCourseLevelStatus", value).apply(); }

    public void setIsMultipleSessionStatusInSP(boolean value) { prefs.edit().putBoolean("IsMultipleSessionStatus", value).apply(); }

    /**
     * Writes each entry as an object with id, keyName, defaultValue and customerDefineValue, the
     * four names getTranslationKeyList reads back. Iterating a null list throws
     * NullPointerException before anything is stored.
     */
    public void setTranslationKeyList(String key, ArrayList<TranslationKeys> list) {
        JSONArray array = new JSONArray();
        // If a put throws, the loop stops, and the array still holds the entries added before it;
        // those are stored below.
        try {
            for (TranslationKeys keys : list) {
                JSONObject object = new JSONObject();
                object.put("id", keys.getId());
                object.put("keyName", keys.getKeyName());
                // Putting a null value removes the key instead of storing it, so a null text is
                // missing from the object and reads back as empty text.
                object.put("defaultValue", keys.getDefaultValue());
                object.put("customerDefineValue", keys.getCustomerDefineValue());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stores the whole array as one string, replacing whatever the key held; an empty list
        // stores "[]".
        prefs.edit().putString(key, array.toString()).apply();
    }

    /** The stored list, or an empty one when none is stored. */
    public ArrayList<TranslationKeys> getTranslationKeyList(String key) {
        ArrayList<TranslationKeys> list = new ArrayList<>();
        // readArray turns a missing or unparsable value into an empty array, so bad stored text
        // yields an empty list rather than an exception.
        JSONArray array = readArray(key);
        for (int i = 0; i < array.length(); i++) {
            // An element that is not a JSON object gives null here and is skipped.
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                // A missing field reads as 0 for the id and as empty text for the three strings,
                // through optInt and optString.
                list.add(new TranslationKeys(object.optInt("id"), object.optString("keyName"),
                        object.optString("defaultValue"), object.optString("customerDefineValue")));
            }
        }
        return list;
    }

    /** Stores the feature privilege ids the user holds (e.g. under "module_permission"). */
    public void setModulePermissionList(String key, ArrayList<Integer> list) {
        // The ids keep their list order in the array text and come back in that order.
        prefs.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /** The stored ids, or an empty list when none is stored. */
    public ArrayList<Integer> getModulePermissionList(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        JSONArray array = readArray(key);
        for (int i = 0; i < array.length(); i++) {
            // An element that cannot be read as a number becomes 0 instead of being dropped, so
            // the list always has as many ids as the array has elements.
            list.add(array.optInt(i));
        }
        return list;
    }

    /**
     * Stores eight DTO fields as one JSON object under the caller's key, replacing any earlier
     * value; whatever reads it back must use these same field names.
     */
    public void setExamResult_Dto(String key, ExamResult_Dto dto) {
        JSONObject object = new JSONObject();
        try {
            object.put("programName", dto.getProgramName());
            object.put("programId", dto.getProgramId());
            object.put("batch", dto.getBatch());
            object.put("batchPrintName", dto.getBatchPrintName());
            object.put("batchId", dto.getBatchId());
            object.put("period", dto.getPeriod());
            object.put("periodPrintName", dto.getPeriodPrintName());
            object.put("periodId", dto.getPeriodId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString(key, object.toString()).apply();
    }

    /**
     * Shared by both list readers. A missing key parses the "[]" default; text that is not a JSON
     * array is logged and replaced by an empty array, so callers never see a JSONException.
     */
    private JSONArray readArray(String key) {
        try {
            // For example, a stored "[3,5]" gives an array of two, while a stored "abc" throws
            // here and yields an empty array.
            return new JSONArray(prefs.getString(key, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
}
