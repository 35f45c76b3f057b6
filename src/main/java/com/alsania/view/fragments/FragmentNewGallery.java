/*
 * Shows a gallery screen: sets the shared header and a toolbar navigation icon chosen by how the
 * fragment was opened, then loads a school-specific gallery page into a WebView. The page is
 * picked by matching AppUtils.G_SCHOOLCODE against five fixed codes; any other code leaves the
 * WebView unloaded.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityHome;

public class FragmentNewGallery extends Fragment {

    public static final String MODULE = "FragmentNewGallery";
    /**
     * TAG is reassigned to the current lifecycle step and logged under MODULE.
     */
    public static String TAG = "";
    public static String FRAGMENT_TITLE = "";
    private Context mContext;
    private Activity mActivity;
    private FragmentManager mManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        // mContext and mActivity hold the same host activity; the manager is the one holding this
        // fragment and is used to pop it.
        mContext = getActivity();
        mActivity = getActivity();
        mManager = getFragmentManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_gallery, container, false);

        ActivityHome.mHeader.setText("Gallery");

        // The fragment expects arguments to be set before it is shown; the dashboard flag defaults
        // to false when absent.
        Bundle bundle = getArguments();
        boolean isFromDashboard = bundle.getBoolean("is_from_dashboard", false);

        // Opened from the dashboard, the back arrow pops this fragment; otherwise the menu icon
        // opens the navigation drawer from the start edge.
        if (isFromDashboard) {
            ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
            ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mManager.popBackStack();
                }
            });
        } else {
            ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_menu);
            ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHome.drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }

        // Each branch sets up the WebView the same way and differs only in the URL: JavaScript on,
        // the page fitted to the screen width through overview mode and wide viewport, and a plain
        // WebViewClient so links open inside the WebView instead of an external browser.
        if (AppUtils.G_SCHOOLCODE.equals("DCMIPS")) {
            WebView myWebView = view.findViewById(R.id.webView);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.loadUrl("https://www.school-one.example/school/gallery");
        } else if (AppUtils.G_SCHOOLCODE.equals("DBPVALLUR")) {
            WebView myWebView = view.findViewById(R.id.webView);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.loadUrl("https://school-two.example/gallery/");
        } else if (AppUtils.G_SCHOOLCODE.equals("CPSBSR")) {
            WebView myWebView = view.findViewById(R.id.webView);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.loadUrl("https://www.school-three.example/gallery");
        } else if (AppUtils.G_SCHOOLCODE.equals("CHRALM")) {
            WebView myWebView = view.findViewById(R.id.webView);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.loadUrl("https://www.school-four.example/gallery");
        } else if (AppUtils.G_SCHOOLCODE.equals("VCMIPSADI")) {
            WebView myWebView = view.findViewById(R.id.webView);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.loadUrl("http://school-five.example/photogallery.aspx");
        }

        // With no matching school code the layout's WebView is returned without any page loaded.
        return view;
    }
}
