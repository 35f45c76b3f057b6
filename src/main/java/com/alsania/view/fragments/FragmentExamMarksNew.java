package com.alsania.view.fragments;

import androidx.fragment.app.Fragment;

/**
 * A screen that the dashboard opens; what it shows is not part of this source.
 */
public class FragmentExamMarksNew extends Fragment {
}
