/*
 * Groups an exam name with its academic year and the list of its timetable entries. The getter
 * hands back the live list, so adding to it changes the group. The setter stores the given list
 * itself rather than a copy.
 */
package com.alsania.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One exam of the timetable with its subjects.
 */
public class ExamMarksGroup {

    private final String examName;
    private String acYear = "";
    private List<ExamTimeTableBean> examTimeTableBeanList = new ArrayList<>();

    public ExamMarksGroup(String examName) {
        this.examName = examName;
    }

    public String getExamName() {
        return examName;
    }

    public void setAcYear(String acYear) {
        this.acYear = acYear;
    }

    public List<ExamTimeTableBean> getExamTimeTableBeanList() {
        return examTimeTableBeanList;
    }

    public void setExamTimeTableBeanList(List<ExamTimeTableBean> examTimeTableBeanList) {
        this.examTimeTableBeanList = examTimeTableBeanList;
    }
}
