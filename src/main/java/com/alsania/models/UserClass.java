/*
 * Holds one registered student's profile, login, payment settings and picture as a single mutable
 * record. The constructor takes the first twenty-two values in the same order as the first
 * twenty-two columns of AppUserHelper, with the picture bytes in fifth place. The five later
 * fields start as empty strings and are filled through setters, as AppUserHelper.fromCursor does
 * after construction. After construction, only the father's mobile number, the payment history and
 * those five fields can change.
 */
package com.alsania.models;

/**
 * A student registered on this phone, as the school's login answer describes them and the user
 * database stores them.
 */
public class UserClass {

    private String userId;
    private String username;
    private String password;
    private String userImageUrl;
    /**
     * Kept and returned as the same array, with no copy, so changing its bytes through the getter
     * changes this user's picture too.
     */
    private byte[] userImage;
    private String admissionNo;
    private String name;
    private String gender;
    private String classNumber;
    private String fatherName;
    private String motherName;
    private String fatherMobileNumber;
    private String motherMobileNumber;
    private String rollNo;
    private String address;
    private String classId;
    private String prevSyncDate;
    private String schoolCode;
    private String paymentType;
    private String hasPaymentPending;
    private String paymentHistory;
    private String schoolWebSite;
    /**
     * Empty until set, but a row read back from the database may set them to null when its column
     * holds no value.
     */
    private String hasMultiHeadPayment = "";
    private String paymentProvider = "";
    private String moodleUsername = "";
    private String moodlePassword = "";
    private String allowPartialPayment = "";

    /**
     * Every argument is stored as given, nulls included; with no validation, any field without a
     * default holds null if null is passed.
     */
    public UserClass(String userId, String username, String password, String userImageUrl, byte[] userImage,
                     String admissionNo, String name, String gender, String classNumber, String fatherName,
                     String motherName, String fatherMobileNumber, String motherMobileNumber, String rollNo,
                     String address, String classId, String prevSyncDate, String schoolCode, String paymentType,
                     String hasPaymentPending, String paymentHistory, String schoolWebSite) {
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.userImageUrl = userImageUrl;
        this.userImage = userImage;
        this.admissionNo = admissionNo;
        this.name = name;
        this.gender = gender;
        this.classNumber = classNumber;
        this.fatherName = fatherName;
        this.motherName = motherName;
        this.fatherMobileNumber = fatherMobileNumber;
        this.motherMobileNumber = motherMobileNumber;
        this.rollNo = rollNo;
        this.address = address;
        this.classId = classId;
        this.prevSyncDate = prevSyncDate;
        this.schoolCode = schoolCode;
        this.paymentType = paymentType;
        this.hasPaymentPending = hasPaymentPending;
        this.paymentHistory = paymentHistory;
        this.schoolWebSite = schoolWebSite;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public byte[] getUserImage() {
        return userImage;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getClassNumber() {
        return classNumber;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getFatherMobileNumber() {
        return fatherMobileNumber;
    }

    /**
     * Changes only this object; the stored row follows only when the whole object is written back,
     * for example through AppUserHelper.updateUser.
     */
    public void setFatherMobileNumber(String fatherMobileNumber) {
        this.fatherMobileNumber = fatherMobileNumber;
    }

    public String getMotherMobileNumber() {
        return motherMobileNumber;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getAddress() {
        return address;
    }

    public String getClassId() {
        return classId;
    }

    /**
     * AppUserHelper.updateUserPrevsyncDt changes the stored row but not an object already loaded,
     * so this value can lag behind the database.
     */
    public String getPrevSyncDate() {
        return prevSyncDate;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * Returned as stored text, so callers compare strings rather than test a boolean.
     */
    public String getHasPaymentPending() {
        return hasPaymentPending;
    }

    public String getPaymentHistory() {
        return paymentHistory;
    }

    public void setPaymentHistory(String paymentHistory) {
        this.paymentHistory = paymentHistory;
    }

    public String getSchoolWebSite() {
        return schoolWebSite;
    }

    public String getHasMultiHeadPayment() {
        return hasMultiHeadPayment;
    }

    /**
     * These five setters let fields outside the constructor be filled afterwards; when read from
     * the database they take cursor positions 22 to 26.
     */
    public void setHasMultiHeadPayment(String hasMultiHeadPayment) {
        this.hasMultiHeadPayment = hasMultiHeadPayment;
    }

    public String getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public String getMoodleUsername() {
        return moodleUsername;
    }

    public void setMoodleUsername(String moodleUsername) {
        this.moodleUsername = moodleUsername;
    }

    public String getMoodlePassword() {
        return moodlePassword;
    }

    public void setMoodlePassword(String moodlePassword) {
        this.moodlePassword = moodlePassword;
    }

    public String getAllowPartialPayment() {
        return allowPartialPayment;
    }

    public void setAllowPartialPayment(String allowPartialPayment) {
        this.allowPartialPayment = allowPartialPayment;
    }
}
