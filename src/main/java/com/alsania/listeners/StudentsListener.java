package com.alsania.listeners;

import com.alsania.models.Student;

import java.util.ArrayList;

/**
 * Told when the students list has loaded, or why it has not (errorCode).
 */
public interface StudentsListener {

    void onStudentsLoaded(boolean status, ArrayList<Student> students, int errorCode);
}
