/*
 * Holds one fee term's id, name, student id and amounts as text, read-only after construction. The
 * one-argument constructor sets only the frequency id and leaves every other field as an empty
 * string; the full constructor sets all nine. Amounts are kept exactly as given, with no parsing
 * or arithmetic. A paid status of "1" is what disables the term's checkbox in the fee adapter.
 */
package com.alsania.models;

/**
 * One fee term of an academic year with its amounts; only the frequency id is known for a term
 * with an online payment pending.
 */
public class AcademicYearFeeInfo {

    private final String mFrequencyId;
    private String mTermName = "";
    private String mStudentId = "";
    private String mTotalAmount = "";
    private String mDiscount = "";
    private String mPaid = "";
    private String mLateFine = "";
    private String mYetToPay = "";
    private String mPaidStatus = "";

    /**
     * Getters on an object built this way return empty strings, never null, for every field but
     * the id.
     */
    public AcademicYearFeeInfo(String frequencyId) {
        mFrequencyId = frequencyId;
    }

    public AcademicYearFeeInfo(String frequencyId, String termName, String studentId, String totalAmount, String discount,
                               String paid, String lateFine, String yetToPay, String paidStatus) {
        mFrequencyId = frequencyId;
        mTermName = termName;
        mStudentId = studentId;
        mTotalAmount = totalAmount;
        mDiscount = discount;
        mPaid = paid;
        mLateFine = lateFine;
        mYetToPay = yetToPay;
        mPaidStatus = paidStatus;
    }

    public String getmFrequencyId() {
        return mFrequencyId;
    }

    public String getmTermName() {
        return mTermName;
    }

    public String getmTotalAmount() {
        return mTotalAmount;
    }

    public String getmDiscount() {
        return mDiscount;
    }

    public String getmPaid() {
        return mPaid;
    }

    public String getmLateFine() {
        return mLateFine;
    }

    public String getmYetToPay() {
        return mYetToPay;
    }

    public String getmPaidStatus() {
        return mPaidStatus;
    }
}
