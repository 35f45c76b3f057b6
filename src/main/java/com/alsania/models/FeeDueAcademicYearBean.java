package com.alsania.models;

/**
 * An academic year with fees due; hasPendingAmount marks a year that carries a previous year's dues.
 */
public class FeeDueAcademicYearBean {

    private final String academicYearId;
    private final String academicYear;
    private boolean hasPendingAmount;

    public FeeDueAcademicYearBean(String academicYearId, String academicYear) {
        this.academicYearId = academicYearId;
        this.academicYear = academicYear;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public boolean isHasPendingAmount() {
        return hasPendingAmount;
    }

    public void setHasPendingAmount(boolean hasPendingAmount) {
        this.hasPendingAmount = hasPendingAmount;
    }
}
