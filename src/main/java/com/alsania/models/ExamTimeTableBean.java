/*
 * Carries one timetable entry's values as plain text through setters and getters. Every field
 * starts null and stays so until its setter runs. No setter checks or parses its value, so dates,
 * duration, session and the activity flag keep whatever form the source gave them.
 */
package com.alsania.models;

/**
 * One subject of an exam in the timetable.
 */
public class ExamTimeTableBean {

    private String date;
    private String subject;
    private String duration;
    private String examName;
    private String session;
    private String activity;
    private String todayDate;
    /**
     * A string, not a boolean, so callers compare its text rather than test it; it is null until
     * set.
     */
    private String isActivity;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getTodayDate() {
        return todayDate;
    }

    public void setTodayDate(String todayDate) {
        this.todayDate = todayDate;
    }

    public String getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(String isActivity) {
        this.isActivity = isActivity;
    }
}
