/*
 * Runs a chain of server requests that signs a user in, copies what the server returns about that
 * user into shared preferences, and reports the outcome as a LoginResponseType. Both public entry
 * points send their credential map, then saveAccessToken stores the token and passes control down
 * a fixed sequence: an optional social-login user lookup, then "features", "mobileLogin",
 * "fcmRegistration" and "changeBrandCampus". Each parser calls the next request, so the final
 * result comes from the deepest step reached. A null response or a parse failure at any step ends
 * the chain with FALSE, and values written by earlier steps stay in preferences. The steps share
 * the hashMap and responseObject fields, which each request overwrites.
 */
package com.oblaro.academiagna.Networking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.oblaro.academiagna.Helpers.LoginResponseType;
import com.oblaro.academiagna.Manager.BaseClass;
import com.oblaro.academiagna.Manager.SharedPrefrenceManager;
import com.oblaro.academiagna.Modules.Exam.Models.ExamResult_Dto;
import com.oblaro.academiagna.Modules.Login.TranslationKeys;
import com.oblaro.academiagna.Utils.ProjectUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method runs synchronously on the caller's thread. Each public method returns only after
 * every request in its chain has returned, so the caller gets one combined result.
 */
public class LoginManager extends BaseClass {

    private ServiceCalls serverCalls;
    /**
     * Holds the request parameters. A new map is built before each request, so keys from one step
     * never reach the next.
     */
    private HashMap<String, String> hashMap;
    private SharedPrefrenceManager sharedPrefrenceManager;
    /**
     * Holds the last response. Each request replaces it, and the parsers shadow it with their own
     * parameter of the same name, so each parser reads the response it was given.
     */
    private JSONObject responseObject;
    Context context;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Holds the translation entries parsed from the mobileLogin response. The list is rebuilt from
     * scratch on every parse.
     */
    ArrayList<TranslationKeys> listKeys;

    /**
     * Builds the collaborators once per instance: a preference manager and a ServiceCalls bound to
     * nothing but this object, plus the shared FirebaseAnalytics instance for the context.
     */
    public LoginManager(Context context) {
        super(context);
        this.context = context;
        this.sharedPrefrenceManager = new SharedPrefrenceManager(context);
        this.serverCalls = new ServiceCalls();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Posts the credential map under "userLoginEncreption". A null response gives FALSE without
     * writing anything. Otherwise the result is whatever the rest of the chain returns.
     */
    public LoginResponseType validateUserNameAndPassword(HashMap<String, String> values) {
        responseObject = serverCalls.sendDataToServer(context, values, "userLoginEncreption");
        if (responseObject != null) {
            return saveAccessToken(responseObject, false);
        }
        return LoginResponseType.FALSE;
    }

    /**
     * Same flow as the password path but against "googleSignin". Passing true forces the
     * social-login user lookup once the token is saved.
     */
    public LoginResponseType googleSignin(HashMap<String, String> values) {
        responseObject = serverCalls.sendDataToServer(context, values, "googleSignin");
        if (responseObject != null) {
            return saveAccessToken(responseObject, true);
        }
        return LoginResponseType.FALSE;
    }

    private LoginResponseType saveAccessToken(JSONObject responseObject, Boolean isGoogleLogin) {
        String access_token = responseObject.optString("access_token");
        String token_type = responseObject.optString("token_type");
        responseObject.optString("refresh_token");
        responseObject.optString("scope");
        // optString yields "" for a missing access_token, so an absent or empty token ends the
        // chain with FALSE before anything is stored.
        if (access_token.length() > 0) {
            // The token and its type are written before any follow-up request is sent, so every
            // later step runs after they are in preferences.
            sharedPrefrenceManager.setAccessTokenInSP(access_token);
            sharedPrefrenceManager.setTokenTypeInSP(token_type);
            if (isGoogleLogin) {
                return getUserIdGoogleLoginFromServer();
            } else {
                // A password login still goes through the social-login lookup when the stored
                // Google-login flag is true. In this class that flag is only set in
                // saveUserIdFromGLogin, so one Google sign-in changes the route of later password
                // logins.
                if (sharedPrefrenceManager.getUserGLoginStatusFromKey()) {
                    return getUserIdGoogleLoginFromServer();
                } else {
                    return getTokenFeaturesFromServer(false);
                }
            }
        }
        return LoginResponseType.FALSE;
    }

    private LoginResponseType getUserIdGoogleLoginFromServer() {
        hashMap = new HashMap<>();
        // The lookup key is the email already held in preferences, so this step depends on an
        // email having been stored before it runs. The "2" is sent as given.
        hashMap.put("socialLoginIntegrationId", "2");
        hashMap.put("socialLoginUserId", sharedPrefrenceManager.getUserEmailFromKey());
        responseObject = serverCalls.sendDataToServer(context, hashMap, "findUserIdSocialLogin");

        if (responseObject != null) {
            return saveUserIdFromGLogin(responseObject);
        }
        return LoginResponseType.FALSE;
    }

    private LoginResponseType saveUserIdFromGLogin(JSONObject responseObject) {
        if (responseObject != null) {
            try {
                // getJSONObject throws when "user" is missing, and the catch turns that into
                // FALSE. A user object without "code" stores nothing here but still continues the
                // chain.
                JSONObject userJSON = responseObject.getJSONObject("user");
                if (userJSON.has("code")) {
                    String code = userJSON.optString("code");

                    sharedPrefrenceManager.setUserCodeInSP(code);
                    // The user code stored here survives the rest of the chain, because the call
                    // below passes true and saveFeaturesInfo then skips writing userCode.
                    sharedPrefrenceManager.setUserGLoginStatusInSP(true);
                }
                return getTokenFeaturesFromServer(true);
            } catch (JSONException e) {
                e.printStackTrace();
                return LoginResponseType.FALSE;
            }
        }
        return LoginResponseType.FALSE;
    }

    private LoginResponseType getTokenFeaturesFromServer(Boolean isGoogleLogin) {
        hashMap = new HashMap<>();
        hashMap.put("isMobielApp", "true");
        // The "features" response must be non-null to continue. Its content is never read:
        // saveTokenFeaturesInfo ignores its object and goes straight to the mobileLogin request.
        responseObject = serverCalls.sendDataToServer(context, hashMap, "features");

        if (responseObject != null) {
            return saveTokenFeaturesInfo(responseObject, isGoogleLogin);
        }
        return LoginResponseType.FALSE;
    }

    private LoginResponseType saveTokenFeaturesInfo(JSONObject responseObject, Boolean isGoogleLogin) {
        return getFeaturesFromServer(isGoogleLogin);
    }

    private LoginResponseType getFeaturesFromServer(Boolean isGoogleLogin) {
        hashMap = new HashMap<>();
        // Sends an empty parameter map, so the request is identified only by the "mobileLogin"
        // name passed to ServiceCalls.
        responseObject = serverCalls.sendDataToServer(context, hashMap, "mobileLogin");

        if (responseObject != null) {
            return saveFeaturesInfo(responseObject, isGoogleLogin);
        }
        return LoginResponseType.FALSE;
    }

    private LoginResponseType saveFeaturesInfo(JSONObject responseObject, Boolean isGoogleLogin) {
        ProjectUtils.showLog("LoginManager1", responseObject + "");
        if (responseObject != null) {
            try {
                // optInt yields 0 for a missing key, so absent IDs are stored as 0 rather than
                // failing the parse.
                int personId = responseObject.optInt("personId");
                sharedPrefrenceManager.setPersonIDInSP(personId);

                int userId = responseObject.optInt("userId");
                sharedPrefrenceManager.setUserIDInSP(userId);

                String firstName = ProjectUtils.getCorrectedString(responseObject.optString("firstName"));
                sharedPrefrenceManager.setUserFirstNameInSP(firstName);

                String middleName = ProjectUtils.getCorrectedString(responseObject.optString("middleName"));
                sharedPrefrenceManager.setUserMiddleNameInSP(middleName);

                String lastName = ProjectUtils.getCorrectedString(responseObject.optString("lastName"));
                sharedPrefrenceManager.setUserLastNameInSP(lastName);

                String finalMobileNo = "";
                String mobileCountryCode = ProjectUtils.getCorrectedString(responseObject.optString("mobileCountryCode"));
                String mobileNumber = ProjectUtils.getCorrectedString(responseObject.optString("mobileNumber"));
                // Both parts present gives "44-12345". A number without a country code gives
                // "12345". A country code without a number, or neither part, leaves "" in the
                // contact field.
                if (!mobileCountryCode.equalsIgnoreCase("") && !mobileNumber.equalsIgnoreCase("")) {
                    finalMobileNo = mobileCountryCode + "-" + mobileNumber;
                } else if (mobileCountryCode.equalsIgnoreCase("") && !mobileNumber.equalsIgnoreCase("")) {
                    finalMobileNo = mobileNumber;
                }
                sharedPrefrenceManager.setContact1InSP(finalMobileNo);

                // The variable is reset so the landline follows the same rule independently of the
                // mobile result.
                finalMobileNo = "";
                String phoneCountryCode = ProjectUtils.getCorrectedString(responseObject.optString("phoneCountryCode"));
                String phoneNo = ProjectUtils.getCorrectedString(responseObject.optString("phoneNo"));
                if (!phoneCountryCode.equalsIgnoreCase("") && !phoneNo.equalsIgnoreCase("")) {
                    finalMobileNo = phoneCountryCode + "-" + phoneNo;
                } else if (phoneCountryCode.equalsIgnoreCase("") && !phoneNo.equalsIgnoreCase("")) {
                    finalMobileNo = phoneNo;
                }
                sharedPrefrenceManager.setContact2InSP(finalMobileNo);

                String gender = ProjectUtils.getCorrectedString(responseObject.optString("genderCSM"));
                sharedPrefrenceManager.setStudentGenderInSP(gender);

                String bloodGroup = ProjectUtils.getCorrectedString(responseObject.optString("bloodGroup"));
                sharedPrefrenceManager.setStudentBloodGroupInSP(bloodGroup);

                String address = ProjectUtils.getCorrectedString(responseObject.optString("address"));
                sharedPrefrenceManager.setAddressInSP(address);

                String academyTypeString = ProjectUtils.getCorrectedString(responseObject.optString("academyType"));
                sharedPrefrenceManager.setAcademyTypeInSP(academyTypeString);

                String userCodeString = responseObject.optString("userCode");
                // On the Google path the code saved by saveUserIdFromGLogin is kept. Only password
                // logins take the userCode from this response.
                if (!isGoogleLogin) {
                    sharedPrefrenceManager.setUserCodeInSP(userCodeString);
                }

                String emailId = ProjectUtils.getCorrectedString(responseObject.optString("emailId"));
                sharedPrefrenceManager.setUserEmailInSP(emailId);

                ArrayList<Integer> arrayList = new ArrayList<>();
                // getJSONArray throws when portalIds is missing, and the outer catch then returns
                // FALSE.
                JSONArray portalArray = responseObject.getJSONArray("portalIds");
                int portalId = 0;
                // After the loop, portalId holds the last entry, which the single-entry branch
                // below relies on. For an empty array it stays 0, which that branch rejects with
                // WRONG_PORTAL_ID.
                for (int i = 0; i < portalArray.length(); i++) {
                    portalId = portalArray.getInt(i);
                    arrayList.add(portalId);
                }

                // Pick the portal: faculty (2), student (3/8) or parent (7/9)
                if (arrayList.size() > 1) {
                    if (arrayList.contains(2)) {
                        portalId = 2;
                    } else if (arrayList.contains(3) || arrayList.contains(8)) {
                        portalId = 3;
                    } else if (arrayList.contains(7) || arrayList.contains(9)) {
                        portalId = 7;
                    } else {
                        return LoginResponseType.WRONG_PORTAL_ID;
                    }
                } else {
                    // A single entry maps as follows: 2 stays 2, 3 or 8 becomes 3, 7 or 9 becomes
                    // 7, and any other value (including 0 from an empty list) returns
                    // WRONG_PORTAL_ID with nothing past this point stored. With several entries,
                    // [9, 3] resolves to 3 above because faculty is checked first, then student,
                    // then parent.
                    if (portalId != 2) {
                        if (portalId != 3 && portalId != 8) {
                            if (portalId != 7 && portalId != 9) {
                                return LoginResponseType.WRONG_PORTAL_ID;
                            }

                            portalId = 7;
                        } else {
                            portalId = 3;
                        }
                    } else {
                        portalId = 2;
                    }
                }
                sharedPrefrenceManager.setPortalIDInSP(portalId);
                // Only the normalised values 2, 3 and 7 reach here, so the final else branch is
                // the student case.
                if (portalId == 7) {
                    Bundle params = new Bundle();
                    params.putBoolean("Parent", true);
                    firebaseAnalytics.logEvent("PARENT_LOGIN", params);

                    sharedPrefrenceManager.setIsParentStatusInSP(true);
                    sharedPrefrenceManager.setIsFacultyStatusInSP(false);

                    // parentDetails is optional. Without it the parent IDs, name, code and email
                    // are simply not written, while the rest of the parse continues.
                    if (responseObject.has("parentDetails")) {
                        JSONObject parentDetailsJSON = responseObject.getJSONObject("parentDetails");

                        int parentPersonId = parentDetailsJSON.optInt("personId");
                        sharedPrefrenceManager.setParentPersonIDInSP(parentPersonId);

                        if (parentDetailsJSON.has("userId")) {
                            int parentUserId = parentDetailsJSON.optInt("userId");
                            sharedPrefrenceManager.setParentUserIDInSP(parentUserId);
                        }

                        String finalParentName = "";
                        String parentFirstName = "", parentLastName = "";

                        // A first name alone gives "Ann". A last name alone gives " Lee" with a
                        // leading space, because parentFirstName is still "" when the two are
                        // joined.
                        if (parentDetailsJSON.has("firstName")) {
                            parentFirstName = ProjectUtils.getCorrectedString(parentDetailsJSON.optString("firstName"));
                            finalParentName = parentFirstName;
                        }
                        if (parentDetailsJSON.has("lastName")) {
                            parentLastName = ProjectUtils.getCorrectedString(parentDetailsJSON.optString("lastName"));
                            finalParentName = parentFirstName + " " + parentLastName;
                        }
                        sharedPrefrenceManager.setParentNameInSP(finalParentName);

                        String parentUserCode = ProjectUtils.getCorrectedString(parentDetailsJSON.optString("userCode"));
                        sharedPrefrenceManager.setParentUserCodeInSP(parentUserCode);

                        String parentEmailId = ProjectUtils.getCorrectedString(parentDetailsJSON.optString("emailId"));
                        sharedPrefrenceManager.setParentEmailInSP(parentEmailId);
                    }

                } else if (portalId == 2) {
                    Bundle params = new Bundle();
                    params.putBoolean("Faculty", true);
                    firebaseAnalytics.logEvent("FACULTY_LOGIN", params);

                    sharedPrefrenceManager.setUserLoginStatusInSP(true);
                    sharedPrefrenceManager.setIsFacultyStatusInSP(true);
                    sharedPrefrenceManager.setIsParentStatusInSP(false);
                    // Faculty returns TRUE here and skips every later step: religion, dates,
                    // locations, programs, attendance, translations, FCM registration and the
                    // campus request.
                    return LoginResponseType.TRUE;
                } else {
                    Bundle params = new Bundle();
                    params.putBoolean("Student", true);
                    firebaseAnalytics.logEvent("STUDENT_LOGIN", params);

                    sharedPrefrenceManager.setUserLoginStatusInSP(true);
                    sharedPrefrenceManager.setIsParentStatusInSP(false);
                    sharedPrefrenceManager.setIsFacultyStatusInSP(false);
                }
                String religionString = ProjectUtils.getCorrectedString(responseObject.optString("religion"));
                sharedPrefrenceManager.setStudentReligionInSP(religionString);

                String dateFormatString = ProjectUtils.getCorrectedString(responseObject.optString("academyDateFormat"));
                sharedPrefrenceManager.setDateFormatInSP(dateFormatString);

                String timeFormatString = ProjectUtils.getCorrectedString(responseObject.optString("academyTimeFormat"));
                sharedPrefrenceManager.setTimeFormatInSP(timeFormatString);

                String dateOfBirthString;
                // optLong yields 0 when dobLong is missing. Zero falls back to the raw dateOfBirth
                // string; otherwise the epoch value is formatted with getAcademiaFormatLongDate.
                long birthDateTime = responseObject.optLong("dobLong");
                if (birthDateTime != 0) {
                    dateOfBirthString = ProjectUtils.getAcademiaFormatLongDate(birthDateTime, context);
                } else {
                    dateOfBirthString = ProjectUtils.getCorrectedString(responseObject.optString("dateOfBirth"));
                }
                sharedPrefrenceManager.setDateOfBirthInSP(dateOfBirthString);

                String academyCurrencyString = ProjectUtils.getCorrectedString(responseObject.optString("academyCurrency"));
                // The academy currency value is passed through getCurrencySymbol before being
                // stored, so preferences hold that method's result rather than the raw field.
                academyCurrencyString = ProjectUtils.Utils.getCurrencySymbol(academyCurrencyString);
                sharedPrefrenceManager.setCurrencySymbolInSP(academyCurrencyString);

                String admissionDateString = "";
                // A missing or zero admissionDate leaves "". The same string is stored as both the
                // joining date and the registration date.
                Long admissionDateLong = responseObject.optLong("admissionDate");
                if (admissionDateLong != 0) {
                    admissionDateString = ProjectUtils.getAcademiaFormatLongDate(admissionDateLong, context);
                }
                sharedPrefrenceManager.setDateOfJoiningInSP(admissionDateString);
                sharedPrefrenceManager.setDateOfRegistrationInSP(admissionDateString);

                String admissionCodeString = ProjectUtils.getCorrectedString(responseObject.optString("admissionCode"));
                sharedPrefrenceManager.setAdmissionCodeInSP(admissionCodeString);

                String academyLocationNameString = ProjectUtils.getCorrectedString(responseObject.optString("academyLocationName"));
                sharedPrefrenceManager.setAcademyLocationNameInSP(academyLocationNameString);

                String fatherNameString = ProjectUtils.getCorrectedString(responseObject.optString("fatherName"));
                sharedPrefrenceManager.setStudentFathersNameInSP(fatherNameString);

                String motherNameString = ProjectUtils.getCorrectedString(responseObject.optString("motherName"));
                sharedPrefrenceManager.setStudentMothersNameInSP(motherNameString);

                String photoURLString = ProjectUtils.getCorrectedString(responseObject.optString("photoURL"));
                sharedPrefrenceManager.setUserImageURLInSP(photoURLString);

                ArrayList<String> studentlocationArrayList = new ArrayList<>();
                // academyLocationIds is required; if it is missing, getJSONArray throws into the
                // catch. Each pass writes entry 0 as the single location ID, so the stored ID is
                // the first listed location, while the comma list gets every entry: [5, 12]
                // becomes "5,12".
                JSONArray locationArray = responseObject.getJSONArray("academyLocationIds");
                for (int i = 0; i < locationArray.length(); i++) {
                    int studentlocation = locationArray.getInt(0);
                    sharedPrefrenceManager.setAcademyLocationIDInSP(studentlocation);
                    studentlocationArrayList.add(locationArray.getInt(i) + "");
                }
                String locations = "";
                locations = studentlocationArrayList.toString();
                locations = locations.replace("[", "").replace("]", "").replace(", ", ",");
                sharedPrefrenceManager.setAcademyLocationIDsInSP(locations);


                JSONArray admissionDetailsArray = responseObject.getJSONArray("admissionDetails");
                // The admission IDs must be stored now, because getChangeBrandCampusFromServer
                // reads them back from preferences later in the chain. A missing admissionDetails
                // array throws into the outer catch.
                getAdmissionIds(admissionDetailsArray);

                int admissionId = responseObject.optInt("id");
                sharedPrefrenceManager.setAdmissionIDInSP(admissionId);

                String studentCategoryString = ProjectUtils.getCorrectedString(responseObject.optString("studentCategory"));
                sharedPrefrenceManager.setStudentCategoryInSP(studentCategoryString);

                String studentCasteString = ProjectUtils.getCorrectedString(responseObject.optString("casteCategory"));
                sharedPrefrenceManager.setStudentCasteInSP(studentCasteString);

                Integer programId = 0, periodId = 0, sectionId = 0, batchID = 0;
                JSONArray pastAndPresentProgramArray = responseObject.optJSONArray("pastAndPresentProgramList");
                // Only the first element of pastAndPresentProgramList is read, and it is treated
                // as the present program. A missing or empty list leaves every program-related
                // preference untouched.
                if (pastAndPresentProgramArray != null && pastAndPresentProgramArray.length() > 0) {
                    JSONObject presentProgramObject = pastAndPresentProgramArray.optJSONObject(0);

                    JSONObject programBatchDetailsObject = presentProgramObject.optJSONObject("programBatchDetails");
                    // Without programBatchDetails, programId keeps its initial 0. That 0 then
                    // becomes the first entry of the program-ID list built below.
                    if (programBatchDetailsObject != null) {
                        programId = programBatchDetailsObject.optInt("programId");
                        String programName = programBatchDetailsObject.optString("programName");
                        periodId = programBatchDetailsObject.optInt("periodId");
                        String periodName = programBatchDetailsObject.optString("periodName");
                        String periodPrintName = programBatchDetailsObject.optString("periodPrintName");
                        sectionId = programBatchDetailsObject.optInt("sectionId");
                        batchID = programBatchDetailsObject.optInt("batchId");
                        String batchName = programBatchDetailsObject.optString("batchName");
                        String batchPrintName = programBatchDetailsObject.optString("batchPrintName");
                        int programBatchSeatTypeID = programBatchDetailsObject.optInt("progBatchSeatTypeId");
                        int programGroupID = programBatchDetailsObject.optInt("programGroupId");

                        sharedPrefrenceManager.setBatchIDInSP(batchID);
                        sharedPrefrenceManager.setProgramIDInSP(programId);
                        sharedPrefrenceManager.setPeriodIDInSP(periodId);
                        sharedPrefrenceManager.setSectionIDInSP(sectionId);
                        sharedPrefrenceManager.setProgramBatchSeatTypeIdInSP(programBatchSeatTypeID);
                        sharedPrefrenceManager.setProgramGroupIdInSP(programGroupID);

                        ExamResult_Dto examResult_dto = new ExamResult_Dto();
                        examResult_dto.setProgramName(programName);
                        examResult_dto.setProgramId(String.valueOf(programId));
                        examResult_dto.setBatch(batchName);
                        examResult_dto.setBatchPrintName(batchPrintName);
                        examResult_dto.setBatchId(String.valueOf(batchID));
                        examResult_dto.setPeriod(periodName);
                        examResult_dto.setPeriodPrintName(periodPrintName);
                        examResult_dto.setPeriodId(String.valueOf(periodId));

                        // Stores a program, batch and period summary as an ExamResult_Dto under
                        // "exam_result", with its IDs converted to strings.
                        sharedPrefrenceManager.setExamResult_Dto("exam_result", examResult_dto);
                    }

                    // The list starts with the present program and adds past ones only when
                    // unseen. Present 4 with past [4, 7, 7] gives "4,7". It is stored only when
                    // pastProgramBatchDetails exists.
                    ArrayList<String> programIdsArrayList = new ArrayList<>();
                    programIdsArrayList.add(String.valueOf(programId));

                    JSONArray pastProgramBatchDetails = presentProgramObject.optJSONArray("pastProgramBatchDetails");
                    if (pastProgramBatchDetails != null) {
                        for (int i = 0; i < pastProgramBatchDetails.length(); i++) {
                            JSONObject pastProgramObject = pastProgramBatchDetails.optJSONObject(i);
                            // getInt throws for a past entry without an integer programId, and the
                            // outer catch then makes the whole login return FALSE.
                            String pastProgramId = String.valueOf(pastProgramObject.getInt("programId"));
                            if (!programIdsArrayList.contains(pastProgramId)) {
                                programIdsArrayList.add(pastProgramId);
                            }
                        }
                        String programIds = "";
                        programIds = programIdsArrayList.toString();
                        programIds = programIds.replace("[", "").replace("]", "").replace(", ", ",");
                        sharedPrefrenceManager.setProgramIdsInSP(programIds);
                    }
                }

                JSONArray arrayOfAttendanceTypes = responseObject.optJSONArray("arrayOfAttendanceTypes");
                // All three flags are cleared first, so flags from a previous session do not
                // survive when this response lists fewer attendance types.
                sharedPrefrenceManager.setIsCompleteDayStatusInSP(false);
                sharedPrefrenceManager.setIsCourseLevelStatusInSP(false);
                sharedPrefrenceManager.setIsMultipleSessionStatusInSP(false);
                if (arrayOfAttendanceTypes != null && arrayOfAttendanceTypes.length() > 0) {
                    for (int i = 0; i < arrayOfAttendanceTypes.length(); i++) {
                        JSONObject object = arrayOfAttendanceTypes.optJSONObject(i);
                        if (object.has("studentAttendanceType")) {
                            String studentAttendanceType = object.getString("studentAttendanceType");
                            switch (studentAttendanceType) {
                                case "COURSE_LEVEL":
                                    sharedPrefrenceManager.setIsCourseLevelStatusInSP(true);
                                    break;
                                case "COMPLETE_DAY":
                                    sharedPrefrenceManager.setIsCompleteDayStatusInSP(true);
                                    break;
                                case "MULTIPLE_SESSION":
                                    sharedPrefrenceManager.setIsMultipleSessionStatusInSP(true);
                                    break;
                            }
                            // Unrecognised types set no flag but are still stored. Because this
                            // single value is overwritten on each pass, the last entry that has
                            // studentAttendanceType wins.
                            sharedPrefrenceManager.setAttendanceTypeInSP(studentAttendanceType);
                        }
                    }
                    // The count is the array length, including entries that lack
                    // studentAttendanceType. It is written only when the array is non-empty.
                    sharedPrefrenceManager.setAttendanceTypeCountInSP(arrayOfAttendanceTypes.length());
                }
                // Students already set the login status in their branch, but for parents this is
                // the only place it is set, with or without attendance types.
                sharedPrefrenceManager.setUserLoginStatusInSP(true);

                JSONArray arrayOfMobileTranslations = responseObject.optJSONArray("arrayOfMobileTranslations");
                listKeys = new ArrayList<>();
                // The chain continues to FCM registration only when translations are present. With
                // none, control falls through to FALSE even though everything above has already
                // been written to preferences.
                if (arrayOfMobileTranslations != null && arrayOfMobileTranslations.length() > 0) {
                    for (int i = 0; i < arrayOfMobileTranslations.length(); i++) {
                        JSONObject jsonObject = arrayOfMobileTranslations.getJSONObject(i);
                        int id = jsonObject.optInt("id");
                        String keyName = jsonObject.optString("keyName");
                        String defaultValue = jsonObject.optString("defaultValue");
                        String customerDefineValue = jsonObject.optString("customerDefineValue");
                        listKeys.add(new TranslationKeys(id, keyName, defaultValue, customerDefineValue));
                    }
                    if (listKeys != null && listKeys.size() > 0) {
                        sharedPrefrenceManager.setTranslationKeyList("translation_keys", listKeys);
                    }
                    return sendFCMTokenToServer();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ProjectUtils.showLog("LoginManager1", e.getMessage() + "");
            }
        }
        return LoginResponseType.FALSE;
    }

    /**
     * Collects the id of each admission entry into a comma list, for example "31,40". An entry
     * whose id cannot be read as an integer is logged and skipped rather than failing the login.
     */
    private void getAdmissionIds(JSONArray admissionDetailsArray) {
        ArrayList<String> admissionIdsArrayList = new ArrayList<>();
        for (int i = 0; i < admissionDetailsArray.length(); i++) {
            JSONObject admissionObject = admissionDetailsArray.optJSONObject(i);
            try {
                int admissionDetailsId = admissionObject.getInt("id");
                admissionIdsArrayList.add(String.valueOf(admissionDetailsId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String ids = "";
        ids = admissionIdsArrayList.toString();
        ids = ids.replace("[", "").replace("]", "").replace(", ", ",");
        sharedPrefrenceManager.setAdmissionIDsInSP(ids);
    }

    private LoginResponseType sendFCMTokenToServer() {
        hashMap = new HashMap<>();
        // Sends an empty map to "fcmRegistration". A null response stops the chain with FALSE.
        responseObject = serverCalls.sendDataToServer(context, hashMap, "fcmRegistration");
        if (responseObject != null) {
            return saveFirebaseID(responseObject);
        }
        return LoginResponseType.FALSE;
    }

    private LoginResponseType saveFirebaseID(JSONObject responseObject) {
        ProjectUtils.showLog("LoginManager2", responseObject + "");
        try {
            // getLong throws when firebaseID is missing or not numeric, and the catch returns
            // FALSE. A successful read continues to the campus request.
            long firebaseID = responseObject.getLong("firebaseID");
            sharedPrefrenceManager.setFirebaseIDInSP(firebaseID);
            return getChangeBrandCampusFromServer();
        } catch (Exception e) {
            e.printStackTrace();
            return LoginResponseType.FALSE;
        }
    }

    private LoginResponseType getChangeBrandCampusFromServer() {
        hashMap = new HashMap<>();
        // Reads back the comma list that getAdmissionIds stored during saveFeaturesInfo, so this
        // request depends on that write having happened first.
        String admissionIds = sharedPrefrenceManager.getAdmissionIDsFromKey();
        hashMap.put("admissionIds", admissionIds);
        // Asks for the first page only: start 0, up to 25 rows. The stored campus count therefore
        // reflects at most what that page returns.
        hashMap.put("page", String.valueOf(1));
        hashMap.put("start", String.valueOf(0));
        hashMap.put("limit", String.valueOf(25));

        responseObject = serverCalls.sendDataToServer(context, hashMap, "changeBrandCampus");
        if (responseObject != null) {
            return saveBrandCampusDetails(responseObject);
        }
        return LoginResponseType.FALSE;
    }

    private LoginResponseType saveBrandCampusDetails(JSONObject responseObject) {
        ProjectUtils.showLog("LoginManager3", responseObject + "");
        try {
            // Uses the array under "whatever" when that key exists, otherwise "rows". If neither
            // is an array, campusArray is null and the length call throws into the catch, giving
            // FALSE.
            JSONArray campusArray = responseObject.has("whatever")
                    ? responseObject.optJSONArray("whatever") : responseObject.optJSONArray("rows");
            // This is the location ID written during the academyLocationIds loop in
            // saveFeaturesInfo, that is, the first listed location.
            int academyLocationId = sharedPrefrenceManager.getAcademyLocationIDFromKey();
            sharedPrefrenceManager.setBrandCampusCountInSP(campusArray.length());
            for (int i = 0; i < campusArray.length(); i++) {
                JSONObject campusObject = campusArray.optJSONObject(i);
                int id = campusObject.optInt("id");
                String locationValue = campusObject.optString("value");
                // The first campus whose id matches replaces the location name saved earlier with
                // this row's value. With no match, the name from the mobileLogin response stays.
                if (academyLocationId == id) {
                    sharedPrefrenceManager.setAcademyLocationNameInSP(locationValue);
                    break;
                }
            }
            // TRUE is returned whether or not a matching campus was found, as long as the array
            // could be read.
            return LoginResponseType.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return LoginResponseType.FALSE;
        }
    }
}
