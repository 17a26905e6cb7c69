/*
 * Holds the app's server paths and a few fixed values as compile-time constants in one shared
 * object, grouped by feature under the // headings. Every path is relative and none starts with a
 * slash, so it reads as a path to be joined to a base address. A few paths end in a slash, so a
 * value appended to them becomes the final segment directly. Several paths appear more than once
 * under different names. Nothing here holds state or needs calls in any order; each value is read
 * by name.
 */
package com.oblaro.academiagna.FastNetworking

/**
 * A Kotlin object is a single shared instance, and each member is a const val, so values are fixed
 * at compile time and read as APIUtils.NAME with no setup. Only String, Int and Boolean constants
 * appear, which const val allows.
 */
object APIUtils {
    /**
     * Evaluates to 60000; the product is written out so the factor of 1000 stays visible. The unit
     * is not stated here, so check the reading site before changing either factor.
     */
    const val SESSION_TIME_OUT = 60 * 1000
    /**
     * TRUE and FALSE are typed Boolean constants equal to the literals true and false, so using
     * one in place of its literal gives the same result at each use.
     */
    const val TRUE = true
    const val FALSE = false
    /**
     * Lower-case with underscores, unlike the capitalised status words that follow, so its exact
     * text matters wherever it is compared.
     */
    const val WRONG_PORTAL_ID = "wrong_portal_id"
    /**
     * Kotlin String equality is case-sensitive, so a comparison with "Success" does not match
     * "success" or "SUCCESS"; the same holds for FAILED and DUPLICATE.
     */
    const val SUCCESS = "Success"
    const val FAILED = "Failed"
    const val DUPLICATE = "Duplicate"
    /**
     * COURSE_LEVEL, MULTIPLE_SESSION and COMPLETE_DAY hold their own names in upper case, so each
     * identifier and its value read the same.
     */
    const val COURSE_LEVEL = "COURSE_LEVEL"
    const val MULTIPLE_SESSION = "MULTIPLE_SESSION"
    const val COMPLETE_DAY = "COMPLETE_DAY"


    //calendar
    const val STUDENT_EVENTS_LIST_METHOD = "rest/eventCalendar/getStudentEventsForApp"

    //communities
    const val CURRENT_COMMUNITIES_METHOD = "rest/personCommunity/personServiceStatusgridData"

    //certificates
    const val DOCUMENT_DOWNLOAD_METHOD = "rest/documents/downloadFile/"
    /**
     * DOCUMENT_DOWNLOAD_METHOD above ends with a slash, so a value joined to it becomes the last
     * path segment with no separator added.
     */
    const val DOCUMENT_LIST_METHOD = "rest/studentDocument/findByCriteria"
    const val DOCUMENT_TYPE_METHOD = "rest/documentType/findAll"
    /**
     * DOCUMENT_UPLOAD1_METHOD and DOCUMENT_UPLOAD2_METHOD point to create on two different
     * resources, documents and studentDocument.
     */
    const val DOCUMENT_UPLOAD1_METHOD = "rest/documents/create"
    const val DOCUMENT_UPLOAD2_METHOD = "rest/studentDocument/create"
    const val MY_REQUEST_REQUEST_STATUS_METHOD = "rest/requestStatusResource/findAll"
    const val MY_REQUEST_EXECUTION_PRINT_CERTIFICATE_METHOD = "rest/certificate/findAlMappedDocs"
    /**
     * Despite the certificate-download name, the path targets printHostelLeaveCertificate on the
     * dynamicDocument resource.
     */
    const val MY_REQUEST_EXECUTION_DOWNLOAD_CERTIFICATE_METHOD =
        "rest/dynamicDocument/printHostelLeaveCertificate"
    const val MY_REQUEST_EXECUTION_CLOSURE_REASON_METHOD = "rest/closureReason/findAll"
    const val MY_REQUEST_EXECUTION_HANDOVER_MODE_METHOD = "rest/requestHandoverMode/findAll"
    const val MY_REQUEST_COMMUNITY_CERTIFICATE_METHOD = "rest/communityLocation/findByAdmissionId"

    // committees
    const val ACADEMY_LOCATION_LIST_METHOD = "rest/committee/findById"
    /**
     * ACADEMY_LOCATION_LIST_METHOD above targets findById on the committee resource, not an
     * academy location resource; go by the path, not the name.
     */
    const val COMMITTEES_LIST_METHOD = "rest/committee/committeesOfStudent"
    const val PARTICIPANTS_LIST_METHOD = "rest/committeeParticipant/gridData"

    // community
    const val COMMUNITY_NAME_METHOD = "rest/community/findAll"
    const val CREATE_COMMUNITY_METHOD = "rest/personCommunity/create"
    const val CHECK_PERSON_COVERED_METHOD = "rest/personServiceOpted/checkPersonCovered"
    const val REMOVE_PROFILE_METHOD = "rest/person/removeProfilePhoto"

    //dashboard
    const val ACADEMIA_DRIVE_FOLDER_METHOD = "rest/galleryResource/findsharedGalleryByUserId"
    /**
     * Long values break onto a continuation line, but each is still a single string literal, so
     * nothing is inserted at the break.
     */
    const val ACADEMIA_DRIVE_ALBUM_DETAILS_METHOD =
        "rest/galleryImagesResource/findAllImagesByGalleryId"
    const val DASHBOARD_ALL_CURRENCY_METHOD = "rest/feePlan/findAllActiveCurrency"
    const val DASHBOARD_FEATURE_PRIVILEGES_METHOD =
        "rest/authentication/featurePrivilegesForMobileApp"
    const val DASHBOARD_ACADEMY_IMAGE_METHOD = "rest/academyLocation/downloadLogo"
    const val DASHBOARD_LATEST_VERSION_METHOD = "rest/mobilePlatformDetail/findByPlatform"
    /**
     * URL paths are case-sensitive, so the capitals in MobileApplicationFeedBack are part of the
     * value and differ from the lower-camel resource names elsewhere.
     */
    const val DASHBOARD_FEEDBACK_EMAILS_METHOD = "rest/MobileApplicationFeedBack/getMobileFeedbackEmails"
    const val USER_PROFILE_MULTI_LANGUAGE_METHOD = "rest/multiLanguageResource/findAll"

    //disciplinaryAction
    const val DISCIPLINARY_ACTION_MISCONDUCT_LIST_METHOD = "rest/disciplinaryAction/gridData"
    /**
     * The negative and positive incident paths differ only in their last segment; both sit under
     * rest/incident.
     */
    const val DISCIPLINARY_ACTION_NEGATIVE_INCIDENT_LIST_METHOD =
        "rest/incident/findAllNegativeIncident"
    const val DISCIPLINARY_ACTION_POSITIVE_INCIDENT_LIST_METHOD =
        "rest/incident/findAllPositiveIncident"

    //examResults
    const val EXAM_BATCH_PERIOD_METHOD =
        "rest/programBatchStudent/findAllCurrentBatchPeriodByStudentId"
    const val EXAM_PROGRAMS_METHOD = "rest/program/findByProgramAndAcademyLocation"
    const val EXAM_RESULT_REPORT_LIST_METHOD =
        "rest/examStudentAverage/findGridDataStudentResultReport"
    /**
     * EXAM_MARKSHEETS_METHOD shares the evaluationGroupHallTicket resource with
     * EXAM_HALLTICKET_METHOD, while the download below goes to the separate markSheet resource.
     */
    const val EXAM_MARKSHEETS_METHOD = "rest/evaluationGroupHallTicket/getStudentMyDocumentsDashlet"
    const val EXAM_MARKSHEETS_DOWNLOAD_METHOD = "rest/markSheet/download"
    const val EXAM_HALLTICKET_METHOD =
        "rest/evaluationGroupHallTicket/getAllPublishedHallTicketByAdmissionId"
    /**
     * The examResults heading also covers the attendance, session diary, homework, event and
     * server time paths that follow, up to the feePlan heading.
     */
    const val STUDENT_ATTENDANCE_COURSE_VARIANT_METHOD = "rest/courseVariant/getAttendanceCourseVariant"
    const val STUDENT_ATTENDANCE_COURSE_LIST_METHOD = "rest/courseVariant/getAttendanceCourses"
    const val STUDENT_ATTENDANCE_DETAILS_METHOD = "rest/studentAttendanceDashboardStudentWise/getStudentAttendanceStatusRecords"
    const val STUDENT_ATTENDANCE_PROGRAM_BATCH_PERIOD_METHOD = "rest/section/findAttendanceProgramSection"
    const val STUDENT_ATTENDANCE_LIST_PROGRAM_SESSION_TYPE_METHOD = "rest/studentAttendanceDashboardStudentWise/getAttendanceSummary"
    /**
     * STUDENT_ATTENDANCE_LIST_COURSE_TYPE_METHOD and STUDENT_ATTENDANCE_CONSOLIDATED_METHOD hold
     * the same path; they are separate constants, so editing one leaves the other unchanged.
     */
    const val STUDENT_ATTENDANCE_LIST_COURSE_TYPE_METHOD = "rest/studentAttendanceDashboardStudentWise/findStudentAttendanceSummaryForCoreErp"
    const val STUDENT_ATTENDANCE_CONSOLIDATED_METHOD = "rest/studentAttendanceDashboardStudentWise/findStudentAttendanceSummaryForCoreErp"
    const val STUDENT_CALENDAR_DURATION_METHOD = "rest/programBatchPeriodConfiguration/findByPeriodId"
    const val STUDENT_COURSE_SESSION_DIARY_LIST_METHOD = "rest/courseCoveragePlan/getDailyLogOrSessionReport"
    const val STUDENT_COURSE_SESSION_DIARY_DESCRIPTION_METHOD = "rest/courseSessionDiary/findById"
    /**
     * Program-type and course-type QR attendance go to two separate save actions on the same
     * studentAttendance resource.
     */
    const val STUDENT_LOG_QR_PROGRAM_TYPE_ATTENDANCE_METHOD = "rest/studentAttendance/saveProgramAttendanceViaQR"
    const val STUDENT_LOG_QR_COURSE_TYPE_ATTENDANCE_METHOD = "rest/studentAttendance/saveCourseAttendanceViaQR"
    /**
     * rest/cb/executeBasicSearch is also the value of MY_REQUEST_LIST_METHOD, so two features
     * share one search path under different names.
     */
    const val STUDENT_HOMEWORK_ASSIGNMENT_LIST_METHOD = "rest/cb/executeBasicSearch"
    const val STUDENT_HOMEWORK_ASSIGNMENT_DESCRIPTION_METHOD = "rest/courseHomeWorkAssignment/findById"
    const val STUDENT_HOMEWORK_ASSIGNMENT_DOCUMENTS_METHOD = "rest/groupHomeworkAssignmentDocument/findByCriteria"
    /**
     * This and the next four constants lack the _METHOD suffix but hold relative paths of the same
     * form.
     */
    const val STUDENT_HOMEWORK_ASSIGNMENT_DETAILS_BY_ASSIGNMENTID = "rest/courseHomeWorkAssignment/homeworkAssignmentDetails"
    const val STUDENT_HOMEWORK_ASSIGNMENT_SUBMIT_DOCUMENT = "rest/groupHomeworkAssignmentDocument/submitForm"
    const val STUDENT_HOMEWORK_ASSIGNMENT_SAVE_DOCUMENT = "rest/groupHomeworkAssignmentDocument/saveMultipleDocument"
    /**
     * Same path as DOCUMENT_UPLOAD_TEMP_METHOD under the studyCircle heading; each is its own
     * constant.
     */
    const val STUDENT_HOMEWORK_ASSIGNMENT_UPLOAD_TEMP = "rest/file/uploadTemp"
    const val STUDENT_HOMEWORK_ASSIGNMENT_SAVED_ASSIGNMENT_DOCUMENT = "rest/groupHomeWorkAssignment/getGroupHomeWorkAssignment"
    const val STUDENT_EVENT_ATTACHMENTS_METHOD = "rest/resourceBooking/findAllResourceBookingDocs"

    const val STUDENT_FIND_SERVER_DATE_TIME_METHOD = "rest/courseHomeWorkAssignment/findServerDateTime"


    //feePlan
    const val FEE_PLAN_LIST_METHOD = "rest/feePlanRule/findAllSequenceDetailsByFeePlanId"
    /**
     * FEE_PLAN_LIST_METHOD above and FEE_PLAN_RULE_METHOD below both hold
     * findAllSequenceDetailsByFeePlanId on feePlanRule.
     */
    const val FEE_PLAN_STAGE_METHOD = "rest/feePlanRuleStage/findById"
    const val FEE_PLAN_AMOUNT_DETAILS_METHOD = "rest/feePlan/findAllFeePlanAndFeeAmountDetails"
    const val FEE_PLAN_AMOUNT_METHOD = "rest/feeStageHeadConfig/findAllFeeStagesHeadConfigByFeePlanStageIdForServiceOptInScreen"
    const val FEE_PLAN_RULE_METHOD = "rest/feePlanRule/findAllSequenceDetailsByFeePlanId"

    //feePayer
    const val FEE_PAYER_PROFILE_CURRENT_ADDRESS_METHOD = "rest/personAddress/getPersonCurrentAddress"
    const val FEE_PAYER_LIST_METHOD = "rest/feePayerDetail/person/gridData"
    /**
     * A fee-payer upload action under rest/file, distinct from the general rest/file/uploadTemp
     * path used elsewhere.
     */
    const val FEE_PAYER_DOCUMENT_UPLOAD_METHOD = "rest/file/uploadFeePayerDocumentsTemp"
    const val FEE_PAYER_DOCUMENT_METHOD = "rest/feePayerDetail/findFeePayerDocumentsByFeePayerId"
    const val FEE_PAYER_CREATE_METHOD = "rest/feePayerDetail/person/create"
    const val FEE_PAYER_PROFILE_SALUTATIONS_METHOD = "rest/salutationResource/findAll"
    const val FEE_PAYER_CITY_METHOD = "rest/cityResource/findCitiesByCountryAndCountryRegion"
    const val FEE_PAYER_DEBIT_ORDER_DATE_METHOD = "rest/debitOrderDate/findAll"
    const val FEE_PAYER_BANK_DRAW_ON_MASTER_METHOD = "rest/bankDrawOnMaster/findAll"
    const val FEE_PAYER_BANK_BRANCH_CODE_METHOD = "rest/bankDrawnChildResource/findAllBranchCode"

    //hostelReport
    const val HOSTEL_DETAILS_LIST_METHOD = "rest/hostelReport/student/findHostelHistory"
    const val HOSTEL_DETAILS_DOC_METHOD = "rest/documents/findHostelDocumentById"

    //medicalConditions
    const val MEDICAL_CONDITION_LIST_METHOD = "rest/medicalHistory/gridData"
    const val MEDICAL_CONDITION_CREATE_METHOD = "rest/medicalHistory/create"
    const val MEDICAL_CONDITION_TYPES_METHOD = "rest/medicalHistory/findAllConditionTypes"

    //myCourses
    const val MY_COURSES_LIST_METHOD = "rest/studentCourseEnrollment/findStudentCourseReport"
    const val MY_COURSES_PROOF_OF_REGISTRATION_METHOD =
        "rest/studentCourseEnrollment/generateProofOfRegistrationReports"
    const val MY_COURSES_PROGRAM_BATCH_PERIOD_METHOD =
        "rest/programBatchStudent/getStudentProgramBatchPeriodSection"

    //myRequest
    //for Search
    const val MY_REQUEST_ACADEMY_LOCATION_METHOD = "rest/academyLocation/findAll"
    const val MY_REQUEST_BATCH_METHOD = "rest/batch/findAllBatchByProgramId"

    // for submit
    const val MY_REQUEST_MANDATORY_DOCUMENT_METHOD = "rest/serviceRequest/findMandatoryDocuments"

    // certificate
    const val MY_REQUEST_CERTIFICATE_TYPE_METHOD =
        "rest/certificateServiceRequestSettingResource/certificatesByCategory"
    /**
     * Same search path as STUDENT_HOMEWORK_ASSIGNMENT_LIST_METHOD.
     */
    const val MY_REQUEST_LIST_METHOD = "rest/cb/executeBasicSearch"
    const val MY_REQUEST_CERTIFICATE_MANDATORY_DOCUMENT_METHOD =
        "rest/certificateServiceRequestSettingResource/findCertificatesRequestSetting"
    /**
     * The submit path is the bare certificateServiceRequest resource; the approval, follow-up and
     * withdraw paths below each extend it by one segment.
     */
    const val MY_REQUEST_CERTIFICATE_SUBMIT_METHOD = "rest/certificateServiceRequest"
    /**
     * Same path as MY_REQUEST_WFC_COURSE_METHOD further down.
     */
    const val MY_REQUEST_COURSE_CERTIFICATE_METHOD = "rest/studentCourseEnrollment/findAllCourseOptedByStudent"
    const val MY_REQUEST_APPROVAL_LIST_METHOD = "rest/certificateServiceRequest/gridDataApproval"
    const val MY_REQUEST_FOLLOWUP_LIST_METHOD = "rest/certificateServiceRequest/gridDataFollowup"
    const val MY_REQUEST_WITHDRAWN_REQUEST_METHOD = "rest/certificateServiceRequest/withdrawRequest"
    const val MY_REQUEST_REQUEST_TYPE_METHOD = "rest/requestTypeResource/requestTypeByGroup"
    const val MY_REQUEST_RAISE_REQUEST_CATEGORY_TYPE_METHOD = "rest/serviceRequestSettingResource/findByConfiguredServiceRequestCategory"
    const val MY_REQUEST_RAISE_REQUEST_TYPE_METHOD = "rest/serviceRequestSettingResource/findRequestTypesByGroup"
    const val MY_REQUEST_REQUESTER_ADD_BASIC_DETAILS_METHOD = "rest/serviceRequestSettingResource/findIdByRequestTypeId"

    // general request
    const val MY_REQUEST_GENERAL_REQUEST_CATEGORY_METHOD = "rest/freeFormRequestCategoryResource/findAll"
    const val MY_REQUEST_GENERAL_REQUEST_TYPE_METHOD = "rest/freeFormServiceRequestSetting/findByFreeFormRequestCategory"
    const val MY_REQUEST_GENERAL_REQUEST_BASIC_DETAILS_METHOD = "rest/freeFormServiceRequestSetting/findByFreeFormRequest"
    /**
     * Submit paths for each request kind, such as this one, name only the resource with no action
     * segment, unlike the findAll and findBy lookups around them.
     */
    const val MY_REQUEST_GENERAL_REQUEST_SUBMIT_METHOD = "rest/freeFormServiceRequest"

    // request with program
    const val MY_REQUEST_WFP_SUBMIT_METHOD = "rest/programWithdrawalServiceRequest"

    // requester details
    const val MY_REQUEST_REQUESTER_DETAILS_METHOD = "rest/serviceRequest/findStudentRequesterDetails"

    // requester details hl leave
    const val MY_REQUEST_REQUESTER_VIEW_HOSTEL_BASIC_DETAILS_METHOD = "rest/hostelLeaveRequest/findByRequestId"
    /**
     * The hostel leave and leave view paths extend MY_REQUEST_HL_REQUEST_METHOD and
     * MY_REQUEST_LEAVE_REQUEST_METHOD with findByRequestId.
     */
    const val MY_REQUEST_REQUESTER_VIEW_LEAVE_BASIC_DETAILS_METHOD = "rest/leaveServiceRequest/findByRequestId"

    // requester details wfc
    const val MY_REQUEST_WFC_COURSE_METHOD = "rest/studentCourseEnrollment/findAllCourseOptedByStudent"
    const val MY_REQUEST_WFC_SUBMIT_METHOD = "rest/courseWithdrawalServiceRequest"

    // requester details pt
    const val MY_REQUEST_FROM_PROGRAM_METHOD = "rest/programBatchStudent/findProgramsByStudentId"
    /**
     * The from and to program lookups use different resources, programBatchStudent and program,
     * with different keys in their action names.
     */
    const val MY_REQUEST_TO_PROGRAM_METHOD = "rest/program/findAllProgramsByAcademyLocationId"
    const val MY_REQUEST_PT_SEAT_TYPE_METHOD = "rest/programBatchSeatConfiguration/findAllSeatTypeByBatchId"
    const val MY_REQUEST_PT_SUBMIT_METHOD = "rest/programTransferServiceRequest"

    // requester details sl
    const val MY_REQUEST_SL_NOTICE_TERM_METHOD = "rest/periodTermDefinition/getPeriodTermDefinationByProgramId"
    const val MY_REQUEST_SL_SUBMIT_METHOD = "rest/schoolLeavingServiceRequest"



    /**
     * The STT constants follow the sl heading without one of their own; their name prefix, not the
     * heading, groups them.
     */
    const val MY_REQUEST_STT_SEAT_TYPE_METHOD = "rest/seatType/findSeatTypeByBatchIds"
    const val MY_REQUEST_STT_FIND_FATHER_METHOD = "rest/parent/findFatherByUserId"
    const val MY_REQUEST_STT_SUBMIT_METHOD = "rest/studentTransferServiceRequest"

    //section transfer
    const val MY_REQUEST_ST_COURSE_SECTION_METHOD = "rest/studentCourseEnrollment/findCourseSectionOptedByStudent"
    /**
     * Lists programs through programBatchStudent like MY_REQUEST_FROM_PROGRAM_METHOD, but with
     * findAllProgramsByStudentId instead of findProgramsByStudentId.
     */
    const val MY_REQUEST_ST_PROGRAM_BATCH_METHOD = "rest/programBatchStudent/findAllProgramsByStudentId"
    const val MY_REQUEST_ST_PBS_TO_SECTION_METHOD = "rest/section/findAllSectionByBatchId"
    const val MY_REQUEST_ST_TO_SECTION_METHOD = "rest/section/findParameterizedSectionsByVariants"
    const val MY_REQUEST_ST_SUBMIT_METHOD = "rest/sectionTransferServiceRequest"

    // requester details CT
    const val MY_REQUEST_CT_FROM_COURSE_METHOD = "rest/studentCourseEnrollment/findAllOptionalCourseOptedByStudent"
    const val MY_REQUEST_CT_TO_COURSE_METHOD = "rest/programCourse/findOptionalCourseByProgram"
    const val MY_REQUEST_CT_SUBMIT_METHOD = "rest/courseTransferServiceRequest"

    //hostel leave request
    const val MY_REQUEST_HL_REQUEST_WHETHER_CHECKEDIN_METHOD = "rest/hostelRoomAllotment/findWhetherCheckedIn"
    const val MY_REQUEST_HL_REQUEST_METHOD = "rest/hostelLeaveRequest"

    //leave request
    const val MY_REQUEST_LEAVE_REQUEST_METHOD = "rest/leaveServiceRequest"
    const val MY_REQUEST_LEAVE_TYPE_METHOD = "rest/studentLeaveType/findByLeaveType"


    //scholarship request
    const val MY_REQUEST_SCHOLARSHIP_NAME_METHOD = "rest/scholarship/findAllPickListItems"
    const val MY_REQUEST_SCHOLARSHIP_SUBMIT_METHOD = "rest/scholarshipServiceRequest"

    //serviceLocation
    const val SERVICE_NAME_METHOD = "rest/serviceLocation/findByProgramBatchSeatConfig"
    /**
     * Sits under the serviceLocation heading but points to the programBatchStudent resource; the
     * segment is used exactly as written.
     */
    const val CHANGE_BRAND_CAMPUS_METHOD = "rest/programBatchStudent/findAcadmyLocationByAdmissionId"

    //studyCircle
    const val DOCUMENT_UPLOAD_TEMP_METHOD = "rest/file/uploadTemp"

    //toastMaster
    const val ULTIMATE_GALLERY_IMAGE_METHOD = "resources/images/uploads"

    //userManagement
    const val USER_PROFILE_DETAILS_METHOD = "rest/student/"
    const val UPLOAD_PROFILE_METHOD = "rest/personImage/uploadeB64Image"
    /**
     * USER_PROFILE_DETAILS_METHOD above ends with a slash and this one does not, so only the first
     * joins to an appended value without adding a separator.
     */
    const val USER_PROFILE_SUBMIT_METHOD = "rest/student"
    const val USER_PROFILE_DROP_DOWN_FIND_ALL_METHOD = "rest/dropDown/findAll"
    const val PROFILE_DOCUMENT_UPLOAD_METHOD = "rest/personImage/uploadDocument"

    //parents
    const val PARENT_DETAILS_METHOD = "rest/personRelationship/findByPersonId"
    /**
     * Services opted use separate create and update actions on personServiceOpted, as communities
     * do on personCommunity.
     */
    const val CREATE_SERVICE_METHOD = "rest/personServiceOpted/create"
    const val UPDATE_SERVICE_METHOD = "rest/personServiceOpted/update"
    const val PAST_SERVICES_METHOD = "rest/personServiceOpted/personServiceHistorygridData"
    /**
     * CURRENT_SERVICES_METHOD and CURRENT_COMMUNITIES_METHOD share the last segment
     * personServiceStatusgridData but sit on different resources.
     */
    const val CURRENT_SERVICES_METHOD = "rest/personServiceOpted/personServiceStatusgridData"

    const val UPDATE_COMMUNITY_METHOD = "rest/personCommunity/update"
    /**
     * Likewise PAST_COMMUNITIES_METHOD and PAST_SERVICES_METHOD share personServiceHistorygridData
     * on different resources.
     */
    const val PAST_COMMUNITIES_METHOD = "rest/personCommunity/personServiceHistorygridData"

    //common
    const val CIRCULARS_DOCUMENT_DOWNLOAD_METHOD = "rest/systemInternalMessagesResource/downloadAttachment/"

    //login
    const val GOOGLE_SIGNIN_METHOD = "rest/userAccountResource/getSocialClientInfo"
    const val RESET_PASSWORD_METHOD = "rest/users/resetPassword"
    /**
     * LATEST_VERSION_METHOD and DASHBOARD_LATEST_VERSION_METHOD both end in findByPlatform but on
     * different resources, userAccountResource and mobilePlatformDetail.
     */
    const val LATEST_VERSION_METHOD = "rest/userAccountResource/findByPlatform"
    const val STUDENT_PROFILE_PICTURE_METHOD = "rest/users/downloadBase64Image"

    /**
     * Circulars, marking as read, the notification count and list, and
     * CIRCULARS_DOCUMENT_DOWNLOAD_METHOD all sit on systemInternalMessagesResource; only the
     * download path ends with a slash.
     */
    const val CIRCULARS_METHOD = "rest/systemInternalMessagesResource/findAdhocNotificationByUserId"

    const val MARK_NOTIFICATION_AS_READ_METHOD = "rest/systemInternalMessagesResource/changeMessageStatus"

    //password policy for forget password
    const val PASSWORD_POLICY_METHOD = "rest/userPasswordPolicy"

    /**
     * BUILD_INFO_METHOD and ULTIMATE_GALLERY_IMAGE_METHOD are the only paths outside rest/; this
     * one names a file, and the gallery path has no trailing slash.
     */
    const val BUILD_INFO_METHOD = "buildInfo.xml"

    // country code
    const val COUNTRY_CODE_METHOD = "rest/countryResource/findAll"
    const val COUNTRY_REGION_METHOD = "rest/countryRegionResource/findAllParentRegions"

    const val TRANSPORT_DETAILS_LIST_METHOD = "rest/transServiceRouteUser/findTransportReportsForUser"

    /**
     * The unread count and the message list are separate actions on the same resource.
     */
    const val NOTIFICATIONS_COUNT_METHOD = "rest/systemInternalMessagesResource/findUnreadMessageCount"
    const val NOTIFICATION_LIST_METHOD = "rest/systemInternalMessagesResource/findAllByUserIdAndType"
}
