/*
 * Runs the online fee-payment screen: it loads the academic years with dues, lets the user pick a
 * year and the fee terms to pay, and hands the payment to the payment SDK's PaymentStandard
 * activity. Each Retrofit call starts from the previous call's callback. The fee-due years fill
 * the spinner, and a selection fetches the class id, which fetches the term list and then the
 * payment instructions. Pay Now fetches gateway details and launches PaymentStandard with or
 * without a product XML, and onActivityResult posts a successful payment to the server. The steps
 * share the selected year bean, the class id, the adapter's selected rows and one progress dialog.
 */
package com.alsania.view.activities.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.AcademicAdapter;
import com.alsania.adapters.AcademicYearFeeInfoAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.AtomProduct;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;
import com.worldline.in.ipg.PaymentStandard;
import com.worldline.in.utility.Utility;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for its own buttons and instruction text, for the academic-year spinner and
 * for the swipe-refresh gesture. All three listener roles are registered in onCreate with this
 * activity as the target.
 */
public class ActivityWorldLinePayment extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Log tag, set to the class's simple name and used by every Log.d call here.
     */
    public static String TAG = ActivityWorldLinePayment.class.getSimpleName();

    private Context mContext;

    private SharedPreferences mPreferences;

    private RelativeLayout mLytPayment;
    private Spinner mSpAcademicYear;
    private ListView mLytAcademicFeeInfo;
    private TextView mTvNoPaymentData;
    private Button mButtonPayNow;
    private Button mButtonPayPartialFee;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTextViewPaymentInstruction;
    private TextView mTextViewReadMore;
    private TextView mTextViewInstructionTitle;
    /**
     * Holds the HTML payment instructions from the gateway-details response. It stays empty until
     * getFeeInstructions reads a non-blank value, and callGetAcademicYearFeeInfo requests
     * instructions only while it is still empty. The instruction dialog also shows this text in
     * full when tapped.
     */
    private String mStrPaymentInstruction = "";

    private Dialog mDialog;
    private AcademicYearFeeInfoAdapter mAdapter;

    /**
     * Holds the year picked in the spinner. onItemSelected sets it, and every request that needs
     * the academic year reads it, so those requests assume a selection has already happened.
     */
    private FeeDueAcademicYearBean mAcademicYearBean;
    /**
     * Spinner position of the current year, passed to the first fee adapter built in
     * callGetAcademicYearFeeInfo.
     */
    private int positionOfCurrentYearSelection;

    /*worldline payment merchant id and other parameter */
    private String transId = "";
    private String transactionStatus = "";

    /**
     * Merchant id from the latest gateway-details row, written by callGetPaymentGatewayInfo before
     * it launches the payment.
     */
    private String merchantId = "";


    private APIPlaceHolder mAPIPlaceHolder;

    private Call<JsonElement> mFeeDueACYearRequest;

    private Call<JsonElement> mGetACYearClassIdRequest;
    private Call<JsonElement> mAcYearFeeInfo;
    private Call<JsonElement> mGetPaymentGatewayInfo;

    private Call<JsonElement> mGetMultiProductInfo;
    private Call<JsonElement> mGetUpdateEmailPhoneNumber;
    private Call<JsonElement> mGetCollectFeeDetails;

    /**
     * Class id for the selected year; blank means it is not known yet. It is cleared when a
     * class-id request starts or fails and filled on status "01". It is sent with the fee-info,
     * gateway, multi-product and partial-payment requests.
     */
    private String mAcYearClassId = "";

    /**
     * Request code for the PaymentStandard launch; onActivityResult acts only on results that
     * carry it.
     */
    private final int paymentRequestCode = 1;
    /**
     * Both are filled from the payment result: payUMoneyId receives the SDK's orderId extra and
     * orderId receives PgMeTrnRefNo. callCollectFeeDetails then sends both to the server.
     */
    private String orderId = "", payUMoneyId = "";
    /**
     * paymentgateway is sent to the SDK as addlField_4 and as the gateway argument of the
     * transaction-update calls.
     */
    private String isUpadate = "", paymentgateway = "6", referenceId;

    /**
     * True while the email/phone update request is in flight; while it is set, the dialog's Update
     * button acts as a Cancel button.
     */
    private boolean mIsUpdatingEmailPhone = false;
    private boolean isFirstPositionLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks up the chosen style.
        setTheme();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atom_payment);

        mContext = ActivityWorldLinePayment.this;

        ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        mLytPayment = findViewById(R.id.lyt_atom_payment);
        mSpAcademicYear = findViewById(R.id.sp_academic_year);
        mLytAcademicFeeInfo = findViewById(R.id.listview);
        mTvNoPaymentData = findViewById(R.id.tv_no_payment_data);

        Toolbar toolbar = findViewById(R.id.toolbar);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_atom_payment);

        mTextViewPaymentInstruction = findViewById(R.id.textViewPaymentInstruction);
        mTextViewReadMore = findViewById(R.id.textViewReadMore);
        mTextViewInstructionTitle = findViewById(R.id.textView);

        // The instruction views start hidden and blank; getFeeInstructions reveals them only once
        // a non-empty instruction arrives.
        mTextViewInstructionTitle.setVisibility(View.GONE);
        mTextViewPaymentInstruction.setVisibility(View.GONE);
        mTextViewReadMore.setVisibility(View.GONE);

        mTextViewPaymentInstruction.setText("");

        // Html.fromHtml with a mode flag exists from API 24 (N). Older devices use the
        // single-argument form, which the newer API deprecates.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>", Html.FROM_HTML_MODE_LEGACY));
        }else{
            mTextViewInstructionTitle.setText(Html.fromHtml("<u>Payment Instruction : </u>"));
        }

        mTextViewPaymentInstruction.setOnClickListener(this);
        mTextViewReadMore.setOnClickListener(this);

        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One Retrofit service proxy is created here and reused by every request on this screen.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        // If the device is offline at start, the payment layout is hidden and the no-data text
        // shown. Nothing is requested until a swipe refresh.
        if (AppUtils.isOnline(mContext)) {
            callGetFeeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }

        // The buttons are looked up after the first request is enqueued. This works because
        // Retrofit on Android delivers callbacks on the main thread, which runs them only after
        // onCreate returns.
        mButtonPayNow = findViewById(R.id.btn_pay_now);
        mButtonPayPartialFee = findViewById(R.id.btn_pay_partial);

        // The pay buttons show only when the global payment type is "1". Partial payment also
        // needs G_ALLOW_PARTIAL_PAYMENT to be "1". Later responses apply the same rule again or
        // hide both buttons.
        if (AppUtils.G_PAYMENT_TYPE.equals("1")) {
            mButtonPayNow.setVisibility(View.VISIBLE);
            mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")  ?  View.VISIBLE :  View.GONE);
        } else {
            mButtonPayNow.setVisibility(View.GONE);
            mButtonPayPartialFee.setVisibility(View.GONE);
        }


        mButtonPayNow.setOnClickListener(this);
        mButtonPayPartialFee.setOnClickListener(this);

        // The spinner has no adapter until handleResultOfFeeDueAcademicYear sets one. The per-year
        // requests start from the selections the spinner reports after that.
        mSpAcademicYear.setOnItemSelectedListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Fetches the academic years that still have dues, plus the school's merchant credentials, for
     * the global school code and user id. The years go to handleResultOfFeeDueAcademicYear.
     */
    public void callGetFeeDueAcademicYear() {

        mFeeDueACYearRequest = mAPIPlaceHolder.getFeeDueAcademicYear(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);

        showProgressDialog();

        mFeeDueACYearRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                if (response.isSuccessful()) {

                    List<FeeDueAcademicYearBean> mDataList = new ArrayList<>();

                    try {

                        // An empty body object skips both arrays, so the year list stays empty and
                        // the screen shows its no-data state.
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        if (jsonObject.length() > 0) {

                            // Each year row becomes a bean. STARTYEAR "1", in any letter case,
                            // marks a pending amount, which later chooses the adapter mode in
                            // handleResultOfAcademicFeeInfo. Missing keys read as empty strings
                            // through optString.
                            JSONArray resultArray = jsonObject.optJSONArray("FeeDueAcademicyear");
                            if (resultArray != null && resultArray.length() > 0) {
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject dataObj = resultArray.optJSONObject(i);
                                    String yearId = dataObj.optString("ACADEMICYEARID");
                                    String year = dataObj.optString("ACYEAR");
                                    String previousYearPending = dataObj.optString("STARTYEAR");

                                    FeeDueAcademicYearBean bean = new FeeDueAcademicYearBean(yearId, year);

                                    if(previousYearPending.equalsIgnoreCase("1")){
                                        bean.setHasPendingAmount(true);
                                    }else{
                                        bean.setHasPendingAmount(false);
                                    }

                                    mDataList.add(bean);
                                }
                            }

                            // Every credential row overwrites the same three globals, so with
                            // several rows the last one wins. An absent or empty array blanks all
                            // three.
                            resultArray = jsonObject.optJSONArray("FeeCredential");
                            if (resultArray != null && resultArray.length() > 0) {
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject detailObj = resultArray.optJSONObject(i);
                                    String merchant_id = detailObj.optString("MERCHANT_ID");
                                    String merchant_key = detailObj.optString("MERCHANT_KEY");
                                    String salt = detailObj.optString("SALT");

                                    AppUtils.MERCHANT_ID = merchant_id;
                                    AppUtils.PURCHASE_KEY = merchant_key;
                                    AppUtils.SALT_KEY = salt;

                                }
                            } else {
                                AppUtils.MERCHANT_ID = "";
                                AppUtils.PURCHASE_KEY = "";
                                AppUtils.SALT_KEY = "";
                            }

                        }

                        // The dialog is hidden before the result is handled, because the spinner
                        // selection that follows can start the next request with its own dialog.
                        hideProgressDialog();
                        handleResultOfFeeDueAcademicYear(mDataList);

                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }

                } else {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    /**
     * Looks up the user's class id for the selected year. On status "01" with a non-empty id it
     * chains to callGetAcademicYearFeeInfo. It requires mAcademicYearBean to be set.
     */
    public void callGetAcYearClassId() {

        mGetACYearClassIdRequest = mAPIPlaceHolder.getAcYearClassId(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear());

        showProgressDialog();

        // The class id is cleared before the call so that the previous year's id is not reused
        // while the call runs or after it fails.
        mAcYearClassId = "";
        mGetACYearClassIdRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // getJSONArray and getJSONObject(0) throw when the key is missing or the
                        // array is empty. That lands in the catch, which blanks the id and shows
                        // the failure alert.
                        JSONArray jsonArray = jsonObject.getJSONArray("ClassPaymentdetails");
                        JSONObject classObject = jsonArray.getJSONObject(0);
                        String status_code = classObject.getString("Status Code");
                        hideProgressDialog();
                        // Status "01" with a blank ClassId ends quietly, with no fee request and
                        // no message.
                        if (status_code.equals("01")) {
                            mAcYearClassId = classObject.getString("ClassId");
                            if (!mAcYearClassId.equals("")) {
                                callGetAcademicYearFeeInfo();
                            }
                        } else {
                            Toast.makeText(mContext, "No fee details available", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        hideProgressDialog();
                        mAcYearClassId = "";
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }
                } else {
                    hideProgressDialog();
                    mAcYearClassId = "";
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                mAcYearClassId = "";
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    /**
     * Loads the fee terms of the selected year and class, plus the online-pending rows, and hands
     * both to handleResultOfAcademicFeeInfo. Afterwards it fetches the payment instructions if
     * none are stored yet.
     */
    public void callGetAcademicYearFeeInfo() {

        mAcYearFeeInfo = mAPIPlaceHolder.getACYearFeeDetailsOnlinePayment(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);

        showProgressDialog();

        mAcYearFeeInfo.enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d(TAG, response.raw().request().url().toString());

                if (response.isSuccessful()) {

                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        JSONArray jsonArray;
                        JSONArray feeSummeryArray;
                        List<AcademicYearFeeInfo> mDataList = new ArrayList<>();
                        List<AcademicYearFeeInfo> mOnlinePendingDataList;

                        // getJSONArray throws when AcademicyearFeeDetails is missing, which takes
                        // the failure path with null lists and an alert.
                        jsonArray = jsonObject.getJSONArray("AcademicyearFeeDetails");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Only the first row's status is checked. On "01" the pay buttons show
                            // and the row is still added as a fee term. Any other status hides the
                            // buttons and breaks before adding the row. If the pending array then
                            // parses, the handler also shows its no-data toast for the empty list.
                            if(i == 0){
                                String status_code = object.getString("Status Code");
                                if(status_code.equals("01")){
                                    mButtonPayNow.setVisibility(View.VISIBLE);
                                    mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")  ?  View.VISIBLE :  View.GONE);
                                } else {
                                    hideProgressDialog();
                                    Toast.makeText(mContext, "No fee details", Toast.LENGTH_SHORT).show();
                                    mButtonPayNow.setVisibility(View.GONE);
                                    mButtonPayPartialFee.setVisibility(View.GONE);
                                    break;
                                }
                            }

                            // Fee-term fields are read with optString, so a missing key gives an
                            // empty string. The yet-to-pay value is parsed as a number later, when
                            // totals are computed.
                            mDataList.add(new AcademicYearFeeInfo(object.optString("FREQUENCYID"), object.optString("TERM NAME"),
                                    object.optString("STUDENTID"), object.optString("TOTAL AMOUNT"), object.optString("DISCOUNT"),
                                    object.optString("PAID"), object.optString("LATEFINE"), object.optString("YETTOPAY"), object.optString("PAIDSTATUS")));
                        }

                        mOnlinePendingDataList = new ArrayList<>();
                        // getJSONArray throws if OnlinePendingPayment is absent, which sends even
                        // a parsed fee list to the failure path. Each pending row keeps only its
                        // frequency id.
                        feeSummeryArray = jsonObject.getJSONArray("OnlinePendingPayment");
                        for (int i = 0; i < feeSummeryArray.length(); i++) {
                            JSONObject detailObj = feeSummeryArray.getJSONObject(i);

                            mOnlinePendingDataList.add(new AcademicYearFeeInfo(detailObj.optString("FREQUENCYID")));
                        }

                        // This adapter, built with the spinner position, is replaced inside
                        // handleResultOfAcademicFeeInfo whenever the list is non-empty. Only the
                        // adapter stored in mAdapter supplies the selected rows that Pay Now uses.
                        AcademicYearFeeInfoAdapter adapter = new AcademicYearFeeInfoAdapter(mContext, 0, mDataList, positionOfCurrentYearSelection);
                        mLytAcademicFeeInfo.setAdapter(adapter);


                        hideProgressDialog();

                        // handleResultOfAcademicFeeInfo runs after the dialog is hidden. It is
                        // also called with nulls from every failure path, which hides the list.
                        handleResultOfAcademicFeeInfo(mDataList, mOnlinePendingDataList);

                        // Instructions are requested only while none are stored, so changing the
                        // year after a non-empty instruction has arrived does not request them
                        // again.
                        if(mStrPaymentInstruction.isEmpty()){
                            getFeeInstructions();
                        }

                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        hideProgressDialog();
                        handleResultOfAcademicFeeInfo(null, null);
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }

                } else {
                    hideProgressDialog();
                    handleResultOfAcademicFeeInfo(null, null);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                handleResultOfAcademicFeeInfo(null, null);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });
    }

    /**
     * Requests the gateway details to read PAYMENTINSTRUCTION and show it under the fee list. It
     * also applies the pay-button rule again from the first row's status.
     */
    public void getFeeInstructions() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d(TAG, response.raw().request().url().toString());

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("ClassPaymentdetails");
                        // Every row of ClassPaymentdetails is processed, but only the first row's
                        // status is checked.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject classObject = jsonArray.getJSONObject(i);
                            // If the first row's status is not "01", both pay buttons are hidden
                            // and the method returns without touching the instruction views.
                            if(i == 0){
                                String status_code = classObject.getString("Status Code");
                                if(status_code.equals("01")){
                                    mButtonPayNow.setVisibility(View.VISIBLE);
                                    mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")  ?  View.VISIBLE :  View.GONE);
                                }else{
                                    hideProgressDialog();
                                    mButtonPayNow.setVisibility(View.GONE);
                                    mButtonPayPartialFee.setVisibility(View.GONE);
                                    return;
                                }
                            }

                            // Each row overwrites the instruction, so with several rows the last
                            // one is kept. getString throws on any missing key below, and the
                            // catch only hides the dialog. A row missing any of these keys
                            // therefore leaves the instruction views unchanged.
                            mStrPaymentInstruction = classObject.getString("PAYMENTINSTRUCTION");

                            String pgid = classObject.getString("PID");
                            String merchantId = classObject.getString("MERCHANT_ID");
                            String purchaseKey = classObject.getString("MERCHANT_KEY");
                            String purchaseToken = classObject.getString("SALT");
                            String grade_category = classObject.getString("GRADECATEGORY");
                            String payu_payment_url = classObject.getString("PAYU_BASE_URL");
                            String TYPE = classObject.getString("TYPE");

                            String PRODUCTID = classObject.getString("PRODUCTID");
                            String CLIENTCODE = classObject.getString("CLIENTCODE");
                            String CUSTOMERACCOUNTNO = classObject.getString("CUSTOMERACCOUNTNO");
                            String HASHREQUESTKEY = classObject.getString("HASHREQUESTKEY");
                            String HASHRESPONSEKEY = classObject.getString("HASHRESPONSEKEY");

                            String HASMULTIACCOUNT = classObject.getString("HASMULTIACCOUNT");

                            // The title, text and read-more link are revealed together, and only
                            // for a non-empty instruction, which is rendered as HTML.
                            if(!mStrPaymentInstruction.isEmpty()){
                                mTextViewInstructionTitle.setVisibility(View.VISIBLE);
                                mTextViewPaymentInstruction.setVisibility(View.VISIBLE);
                                mTextViewReadMore.setVisibility(View.VISIBLE);

                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction, Html.FROM_HTML_MODE_LEGACY));
                                }else{
                                    mTextViewPaymentInstruction.setText(Html.fromHtml(mStrPaymentInstruction));
                                }
                            }

                            hideProgressDialog();
                        }

                    } catch (Exception e) {
                        // Parse errors end here with no alert; the screen stays usable without
                        // instructions.
                        hideProgressDialog();
                    }

                } else {
                    hideProgressDialog();

                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get fee details, please try again.");
            }
        });

    }

    /**
     * Starts Pay Now once the contact and grade checks pass. It fetches gateway details for the
     * selected year and class and launches the payment from the parsed data. The launch happens
     * inside the loop, once for each row of ClassPaymentdetails.
     */
    public void callGetPaymentGatewayInfo() {
        mGetPaymentGatewayInfo = mAPIPlaceHolder.getPaymentGatewayDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), mAcYearClassId);
        showProgressDialog();
        mGetPaymentGatewayInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                Log.d(TAG, response.raw().request().url().toString());

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("ClassPaymentdetails");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject classObject = jsonArray.getJSONObject(i);
                            if(i == 0){
                                String status_code = classObject.getString("Status Code");
                                if(status_code.equals("01")){
                                    mButtonPayNow.setVisibility(View.VISIBLE);
                                    mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")  ?  View.VISIBLE :  View.GONE);
                                }else{
                                    hideProgressDialog();
                                    Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                                    mButtonPayNow.setVisibility(View.GONE);
                                    mButtonPayPartialFee.setVisibility(View.GONE);
                                    return;
                                }
                            }

                            String pgid = classObject.getString("PID");
                            // The merchant id is stored in the field rather than a local so the
                            // chosen value outlives this callback. The same value is passed on to
                            // the launch methods.
                            merchantId = classObject.getString("MERCHANT_ID");
                            String purchaseKey = classObject.getString("MERCHANT_KEY");
                            String purchaseToken = classObject.getString("SALT");
                            String grade_category = classObject.getString("GRADECATEGORY");
                            String payu_payment_url = classObject.getString("PAYU_BASE_URL");
                            String TYPE = classObject.getString("TYPE");

                            String PRODUCTID = classObject.getString("PRODUCTID");
                            String CLIENTCODE = classObject.getString("CLIENTCODE");
                            String CUSTOMERACCOUNTNO = classObject.getString("CUSTOMERACCOUNTNO");
                            String HASHREQUESTKEY = classObject.getString("HASHREQUESTKEY");
                            String HASHRESPONSEKEY = classObject.getString("HASHRESPONSEKEY");

                            String HASMULTIACCOUNT = classObject.getString("HASMULTIACCOUNT");

                            // HASMULTIACCOUNT "1" first fetches per-product amounts through
                            // callMultiProductInfo, which launches the payment with a product
                            // list. Any other value launches at once, with the merchant id and the
                            // SALT value as the key.
                            if (HASMULTIACCOUNT.equals("1")) {
                                hideProgressDialog();
                                String freqId = getFrequencyId();
                                callMultiProductInfo(freqId, pgid, merchantId, purchaseToken, PRODUCTID, CLIENTCODE, CUSTOMERACCOUNTNO, HASHREQUESTKEY, HASHRESPONSEKEY);
                            } else {
                                hideProgressDialog();
                                worldLinePayment(merchantId, purchaseToken);
                            }
                        }

                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }

                } else {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }

    /**
     * Fetches the per-product split of the selected terms for the multi-account case and launches
     * the payment with it. The merchantId parameter shadows the field of the same name. merchantId
     * and purchaseToken are forwarded to worldPaymentMultiProduct, and pg_id and freq_id go into
     * the request.
     */
    public void callMultiProductInfo(String freq_id, String pg_id, String merchantId, String purchaseToken, String PRODUCTID, String CLIENTCODE, String CUSTOMERACCOUNTNO,
                                     String HASHREQUESTKEY, String HASHRESPONSEKEY) {
        // The request carries the selected year, the comma-joined term ids, the class id and the
        // gateway id from the row.
        mGetMultiProductInfo = mAPIPlaceHolder.getAtomMultiProductInfo(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(), freq_id,
                mAcYearClassId, pg_id);
        showProgressDialog();


        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());

                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String status_code = jsonObject.getString("Status Code");

                        if (status_code.equals("01")) {
                            List<AtomProduct> mDataList = new ArrayList<>();

                            JSONArray jsonArray = jsonObject.getJSONArray("StudentMultiFeeDetail");
                            // Product numbers count from 1 over the kept rows only. Amounts "500",
                            // "0" and "250" give products numbered 1 and 2, because zero and blank
                            // amounts are skipped.
                            int pos = 1;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject detailsObject = jsonArray.getJSONObject(i);
                                if (!detailsObject.getString("AMOUNT").equals("") && !detailsObject.getString("AMOUNT").equals("0")) {
                                    AtomProduct atomProduct = new AtomProduct("" + pos++, detailsObject.getString("PRODUCTID"), detailsObject.getString("AMOUNT"));
                                    mDataList.add(atomProduct);
                                }
                            }

                            hideProgressDialog();

                            mButtonPayNow.setVisibility(View.VISIBLE);
                            mButtonPayPartialFee.setVisibility(AppUtils.G_ALLOW_PARTIAL_PAYMENT.equals("1")  ?  View.VISIBLE :  View.GONE);
                            // worldPaymentMultiProduct declares Exception. Anything it throws, for
                            // example while building the XML, lands in the catch below and shows
                            // the failure alert instead of launching.
                            worldPaymentMultiProduct(merchantId, purchaseToken, mDataList);
                        } else {
                            hideProgressDialog();
                            Toast.makeText(mContext, "No payment details available", Toast.LENGTH_SHORT).show();
                            mButtonPayNow.setVisibility(View.GONE);
                            mButtonPayPartialFee.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        hideProgressDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                    }

                } else {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }

    /**
     * Reports a transaction to the server with today's date as dd/MM/yyyy in the default locale,
     * the selected term ids and the rupee total, status argument "1" and trailing argument "2". It
     * needs mAdapter with at least one selected row, because getFrequencyId fails on an empty
     * selection.
     */
    public void updateonlineTrancation(String orderId, String refrenceId) {
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new java.util.Date());

        // Reuses the mGetMultiProductInfo field for this call, replacing any earlier call stored
        // there.
        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE, orderId, AppUtils.G_USERID, AppUtils.G_CLASSID, getFrequencyId(),
                getTAmount(), refrenceId, date, "1", mAcademicYearBean.getAcademicYear(), paymentgateway, "2");


        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                // hideProgressDialog dismisses only a dialog that is showing, so the repeated
                // calls here do nothing once it is gone.
                hideProgressDialog();
                if (response.isSuccessful()) {
                    hideProgressDialog();
                } else {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "success");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }


    String date = "";

    /**
     * Posts a completed payment to the server: year, year id, selected term ids, rupee total and
     * the two ids stored by onActivityResult. The returned status goes to
     * handleResultOfPostPaidFeeInfo.
     */
    public void callCollectFeeDetails() {
        // getTAmount() + "" turns the double into text; for example 1700.5 becomes "1700.5".
        mGetCollectFeeDetails = mAPIPlaceHolder.collectionFeeDetails(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID, AppUtils.G_USERID, mAcademicYearBean.getAcademicYear(),
                mAcademicYearBean.getAcademicYearId(), getFrequencyId(), getTAmount() + "", orderId, payUMoneyId);

        showProgressDialog();
        mGetCollectFeeDetails.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        JSONArray resultArray = jsonObject.optJSONArray("TransactionResult");

                        String status = "";
                        // A missing or empty TransactionResult leaves the status blank, which
                        // handleResultOfPostPaidFeeInfo reports as a failed transaction.
                        if (resultArray != null && resultArray.length() > 0) {
                            JSONObject detailObj = resultArray.optJSONObject(0);

                            status = detailObj.optString("Status");
                        }

                        hideProgressDialog();

                        handleResultOfPostPaidFeeInfo(status);

                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage() + " \n " + response.raw().request().url().toString());
                        hideProgressDialog();
                        // Both callers here invoke this method only after a successful payment.
                        // The failure messages therefore report the payment as done and only the
                        // server update as failed.
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                    }

                } else {
                    hideProgressDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Transaction successful, Failed to update the transaction details");
            }
        });
    }

    /**
     * Fills the year spinner, or shows the no-data state when the list is null or empty. Setting a
     * new adapter lets the spinner report a selection, which drives onItemSelected and the
     * per-year requests.
     */
    public void handleResultOfFeeDueAcademicYear(List<FeeDueAcademicYearBean> mList) {

        if (mList != null && mList.size() > 0) {

            AcademicAdapter adapter = new AcademicAdapter(this, mList);
            mSpAcademicYear.setAdapter(adapter);

            mTvNoPaymentData.setVisibility(View.GONE);
            mLytPayment.setVisibility(View.VISIBLE);
        } else {
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "No fee due year details available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the fee terms or hides the list. The adapter's last argument is 1 when the selected
     * year has a pending amount and 0 otherwise. This adapter is the one stored in mAdapter, whose
     * selectedDataList Pay Now and the amount helpers read.
     */
    public void handleResultOfAcademicFeeInfo(List<AcademicYearFeeInfo> mList, List<AcademicYearFeeInfo> mPendingList) {

        if (mList != null && mList.size() > 0) {

            boolean isShownPreviousYearFee = mAcademicYearBean.isHasPendingAmount();

            mAdapter = new AcademicYearFeeInfoAdapter(this, R.layout.row_academic_year_fee_info, mList, isShownPreviousYearFee ? 1 : 0);
            mLytAcademicFeeInfo.setAdapter(mAdapter);
            mLytAcademicFeeInfo.setVisibility(View.VISIBLE);

        } else {
            mLytAcademicFeeInfo.setVisibility(View.GONE);
            Toast.makeText(this, "No payment details available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a result dialog that cannot be cancelled. Status "01" shows the success text; anything
     * else, including blank or null, shows the failure text. OK closes this screen and opens
     * ActivityHome.
     */
    public void handleResultOfPostPaidFeeInfo(String status) {
        String message = (status != null && status.equals("01")) ? "Transaction successful" : "Transaction failed. Please contact school admin. ";
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(this.getString(R.string.app_name));
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // finish() only schedules the close, so the startActivity call that follows still
                // runs from this activity.
                ActivityWorldLinePayment.this.finish();
                startActivity(new Intent(mContext, ActivityHome.class));
            }
        });
        alertBuilder.show();
    }

    /*get total amount of the selected fees and convert it into paisa*/
    private double getTotalAmount() {
        // Sums the yet-to-pay values of the selected rows and multiplies by 100. For example,
        // 1500.50 and 200 give 1700.5, returned as 170050.0. It throws NumberFormatException for a
        // blank or non-numeric value and needs mAdapter to be set.
        double totalAmount = 0;
        for (AcademicYearFeeInfo feeInfo : mAdapter.selectedDataList) {
            totalAmount += Double.parseDouble(feeInfo.getmYetToPay());
        }

        return totalAmount * 100;
    }

    /**
     * Same sum without scaling, in rupees; 1500.50 and 200 give 1700.5. The server update calls
     * use it.
     */
    private double getTAmount() {
        double totalAmount = 0;
        for (AcademicYearFeeInfo feeInfo : mAdapter.selectedDataList) {
            totalAmount += Double.parseDouble(feeInfo.getmYetToPay());
        }

        return totalAmount;
    }

    /**
     * Joins the selected rows' frequency ids with commas by putting a comma before each id and
     * dropping the first character. Ids 3 and 5 build ",3,5" and return "3,5". An empty selection
     * makes substring(1) throw, so callers must have at least one selected row.
     */
    private String getFrequencyId() {
        String frequencyId = "";
        for (AcademicYearFeeInfo feeInfo : mAdapter.selectedDataList) {
            frequencyId += "," + feeInfo.getmFrequencyId();
        }

        return frequencyId.substring(1);
    }

    /**
     * Launches PaymentStandard for a single-account payment. It passes the merchant id as mid and
     * the SALT value as key, with INR as the currency.
     */
    private void worldLinePayment(String atom_mid, String payment_token) {

        // A fresh random order id is generated for each launch and kept in transId.
        transId = String.valueOf(Utility.getRandomOrderId());

        Intent intent = new Intent(ActivityWorldLinePayment.this, PaymentStandard.class);

        intent.putExtra("orderId",transId);
        // The amount is the scaled total from getTotalAmount, formatted with two decimals in
        // Locale.US so the decimal separator is a dot. For example, 170050.0 is sent as
        // "170050.00".
        intent.putExtra("transactionAmount",String.format(Locale.US, "%.2f", getTotalAmount()));
        intent.putExtra("transactionCurrency","INR");
        intent.putExtra("transactionDescription","Sock money");
        intent.putExtra("transactionType","S");
        intent.putExtra("key",payment_token);
        intent.putExtra("mid",atom_mid);

        intent.putExtra("addlField_1",AppUtils.G_USERNAME);
        intent.putExtra("addlField_2","");
        // addlField_3 joins the year, term ids, school code and user id with "$". Year Y, ids
        // "3,5", school S and user U give "Y$3,5$S$U"; the term ids keep their commas.
        intent.putExtra("addlField_3",mAcademicYearBean.getAcademicYear()+"$"+getFrequencyId()+"$"+AppUtils.G_SCHOOLCODE+"$"+AppUtils.G_USERID);
        intent.putExtra("addlField_4",paymentgateway);
        intent.putExtra("addlField_5",AppUtils.G_CLASSID);
        intent.putExtra("addlField_6",AppUtils.G_ADMISSION_NO+"$"+AppUtils.G_NAME+"$"+AppUtils.G_CLASS_NAME);

        // The result comes back to onActivityResult with paymentRequestCode.
        startActivityForResult(intent, paymentRequestCode);
    }

    /**
     * Performs the same launch as worldLinePayment plus addlField_7, which holds the product XML.
     * The amount still comes from the selected rows, not from the product amounts.
     */
    private void worldPaymentMultiProduct(String atom_mid, String payment_token, List<AtomProduct> products) throws Exception {

        transId = String.valueOf(Utility.getRandomOrderId());

        Intent intent = new Intent(ActivityWorldLinePayment.this, PaymentStandard.class);

        intent.putExtra("orderId",transId);
        intent.putExtra("transactionAmount",String.format(Locale.US, "%.2f", getTotalAmount()));
        intent.putExtra("transactionCurrency","INR");
        intent.putExtra("transactionDescription","Sock money");
        intent.putExtra("transactionType","S");
        intent.putExtra("key",payment_token);
        intent.putExtra("mid",atom_mid);

        intent.putExtra("addlField_1",AppUtils.G_USERNAME);
        intent.putExtra("addlField_2","");
        intent.putExtra("addlField_3",mAcademicYearBean.getAcademicYear()+"$"+getFrequencyId()+"$"+AppUtils.G_SCHOOLCODE+"$"+AppUtils.G_USERID);
        intent.putExtra("addlField_4",paymentgateway);
        intent.putExtra("addlField_5",AppUtils.G_CLASSID);
        intent.putExtra("addlField_6",AppUtils.G_ADMISSION_NO+"$"+AppUtils.G_NAME+"$"+AppUtils.G_CLASS_NAME);
        intent.putExtra("addlField_7",createXmlForProducts(products));

        startActivityForResult(intent, paymentRequestCode);

    }
    /**
     * Builds the product list as XML text. One product (1, P1, 500) gives
     * <products><product><id>1</id><name>P1</name><amount>500</amount></product></products>, with
     * the product id placed in the name element. Returns null if serialization fails.
     */
    private String createXmlForProducts(List<AtomProduct> products) throws Exception {
        String xmlString = null;
        String totalAmount = null;
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // root elements
        Document doc = docBuilder.newDocument();
        // Each product is first flattened to "no,productId,amount" and split again below, so none
        // of these values may contain a comma or the fields shift.
        ArrayList<String> productDetails = new ArrayList<>();

        for (int n = 0; n < products.size(); n++) {
            AtomProduct product = products.get(n);

            productDetails.add(product.getNo() + "," + product.getProductId() + "," + product.getAmount());
        }


        Element rootElement = doc.createElement("products");
        doc.appendChild(rootElement);
        double sumAmount = 0.0;

        for (String detail : productDetails) {
            String[] fields = detail.split(",");
            // product elements
            Element productElement = doc.createElement("product");
            rootElement.appendChild(productElement);

            Element idElement = doc.createElement("id");
            idElement.appendChild(doc.createTextNode(fields[0]));
            productElement.appendChild(idElement);

            Element nameElement = doc.createElement("name");
            nameElement.appendChild(doc.createTextNode(fields[1]));
            productElement.appendChild(nameElement);

            Element amountElement = doc.createElement("amount");
            amountElement.appendChild(doc.createTextNode(fields[2]));
            productElement.appendChild(amountElement);

            // The running total is only logged, not returned.
            sumAmount = sumAmount + Double.parseDouble(fields[2]);
            totalAmount = Double.toString(sumAmount);
        }

        System.out.println("Total Amount :::" + totalAmount);


        try {
            Source source = new DOMSource(doc);
            StringWriter stringWriter = new StringWriter();
            Result result = new StreamResult(stringWriter);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(source, result);
            stringWriter.flush();
            // The serializer's output starts with an XML declaration bounded by two question
            // marks. Splitting on "?" makes the third piece start with the declaration's closing
            // ">", which substring(1) drops, leaving the bare products element. A "?" inside any
            // value would cut the result short.
            String[] str = stringWriter.toString().split("\\?");
            xmlString = str[2].substring(1);
            System.out.println("Product XML : " + xmlString);
        } catch (TransformerException e) {
            e.printStackTrace();
            xmlString = null;
        }

        return xmlString;
    }

    /**
     * Reports a transaction with the transactionStatus field as the status and trailing argument
     * "1". Here referenceId is the field, not a parameter. No dialog is shown for this call, and a
     * successful response has no visible effect.
     */
    public void updateonlineTrancationFaild(String orderId) {
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new java.util.Date());

        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE, orderId, AppUtils.G_USERID, AppUtils.G_CLASSID, getFrequencyId(),
                getTAmount(), referenceId, date, transactionStatus, mAcademicYearBean.getAcademicYear(), paymentgateway, "1");


        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }

    /**
     * Sends the same report with status "2" and trailing argument "1", taking the reference id as
     * a parameter.
     */
    public void updateonlineTrancationCanclled(String orderId, String refrenceId) {
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new java.util.Date());

        mGetMultiProductInfo = mAPIPlaceHolder.getUpdateonlineTrancation(AppUtils.G_SCHOOLCODE, orderId, AppUtils.G_USERID, AppUtils.G_CLASSID, getFrequencyId(),
                getTAmount(), refrenceId, date, "2", mAcademicYearBean.getAcademicYear(), paymentgateway, "1");


        mGetMultiProductInfo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.d(TAG, response.raw().request().url().toString());
                if (!response.isSuccessful()) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                hideProgressDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to fee details, please try again.");
            }
        });

    }

    /**
     * Acts only on OK results that carry paymentRequestCode; a cancelled or other result leaves
     * the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == paymentRequestCode && resultCode == RESULT_OK) {
            String orderId = data.getStringExtra("orderId");
            String pgTrnRefNo = data.getStringExtra("PgMeTrnRefNo");
            String rrn = data.getStringExtra("RRN");
            String statusCode = data.getStringExtra("statusCode");
            String statusDesc = data.getStringExtra("statusDescription");
            String transactionAmount = data.getStringExtra("transactionAmount");
            String trnReqDate = data.getStringExtra("TrnReqDate");
            String authNStatus = data.getStringExtra("authNStatus");
            String authZStatus = data.getStringExtra("authZStatus");
            String captureStatus = data.getStringExtra("captureStatus");
            String pgRefReqId = data.getStringExtra("PgRefCancelReqId");
            String refundAmt = data.getStringExtra("RefundAmt");
            String additionalField1 = data.getStringExtra("addlField_1");
            String additionalField2 = data.getStringExtra("addlField_2");
            String additionalField3 = data.getStringExtra("addlField_3");
            String additionalField4 = data.getStringExtra("addlField_4");
            String additionalField5 = data.getStringExtra("addlField_5");
            String additionalField6 = data.getStringExtra("addlField_6");
            String additionalField7 = data.getStringExtra("addlField_7");
            String additionalField8 = data.getStringExtra("addlField_8");
            String additionalField9 = data.getStringExtra("addField_9");

            // The SDK's order id is stored as payUMoneyId and its PgMeTrnRefNo as the orderId
            // field. this.orderId is needed because the local orderId shadows the field.
            payUMoneyId = orderId;
            this.orderId = pgTrnRefNo;

            // Only status code "S" posts the payment through callCollectFeeDetails. Any other code
            // shows the failure alert and posts nothing.
            if (statusCode.equals("S")) {
                /*callCollectFeeDetails when payment process success*/
                callCollectFeeDetails();
            } else {
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Trancation Failed");
            }
        }

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_now) {
            // Pay Now needs at least one selected term. This guard keeps getFrequencyId and the
            // totals from running on an empty selection.
            if (mAdapter != null && mAdapter.selectedDataList != null && mAdapter.selectedDataList.size() > 0) {
                // A blank father phone or name opens the contact-update dialog instead of paying.
                // After a successful update the user has to tap Pay Now again.
                if(AppUtils.G_FATHER_PHONE_NUMBER.equals("") || AppUtils.G_FATHER_NAME.equals("")){
                    showEmailPhoneNumberUpdateDialog();
                } else{
                    // A blank grade category blocks payment with an alert.
                    if(AppUtils.G_GRADE_CATEGORY.equals("")){
                        AppUtils.showAlert(mContext, "Alert", "Please contact your school inorder to process the payment and update the Grade Category");
                    } else {
                        callGetPaymentGatewayInfo();
                    }
                }
            } else {
                Toast.makeText(this, "Please select the amount to pay.", Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.btn_pay_partial && mAcademicYearBean != null) {
            // Partial payment runs in ActivityPartialPayment with the selected year, year id and
            // class id. This branch is skipped until a year has been selected.
            Intent intent = new Intent(mContext, ActivityPartialPayment.class);
            intent.putExtra("academic_year", mAcademicYearBean.getAcademicYear());
            intent.putExtra("academic_year_id", mAcademicYearBean.getAcademicYearId());
            intent.putExtra("class_id", mAcYearClassId);
            startActivity(intent);
        } else if (v.getId() == R.id.textViewPaymentInstruction || v.getId() == R.id.textViewReadMore){
            // Tapping the instruction text or the read-more link opens the full instructions in a
            // dialog.
            AppUtils.showPaymentInstructionDialog(mContext, "Payment Instruction", mStrPaymentInstruction);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; the progress dialog shown by the request takes its
        // place.
        mSwipeRefreshLayout.setRefreshing(false);

        if (AppUtils.isOnline(mContext)) {
            callGetFeeDueAcademicYear();
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
            mLytPayment.setVisibility(View.GONE);
            mTvNoPaymentData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Runs for each selection the spinner reports. The selected bean is stored first because
        // callGetAcYearClassId and every later request read it.
        positionOfCurrentYearSelection = i;
        mAcademicYearBean = (FeeDueAcademicYearBean) adapterView.getAdapter().getItem(i);

        if (AppUtils.isOnline(mContext)) {
            callGetAcYearClassId();
        } else {
            // When offline, the class id is blanked so that no earlier year's id is used.
            mAcYearClassId = "";
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Collects the father's email and phone and sends them with the global school code and user
     * id. The Update button acts as Cancel while the request runs. On status "02" the phone number
     * goes into the local user record, both values go into the globals and the default
     * SharedPreferences, and the dialog closes.
     */
    private void showEmailPhoneNumberUpdateDialog(){
        Dialog dialogUpdateEmailPhone = new Dialog(mContext);
        dialogUpdateEmailPhone.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUpdateEmailPhone.setContentView(R.layout.dialog_update_email_phone);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // getWindow() can be null, so the width and background are set only when it exists. A
        // MATCH_PARENT width makes the dialog span the screen.
        if(dialogUpdateEmailPhone.getWindow() != null) {

            lp.copyFrom(dialogUpdateEmailPhone.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogUpdateEmailPhone.getWindow().setAttributes(lp);
            dialogUpdateEmailPhone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside taps do not close the dialog; only the toolbar arrow or a
        // successful update does.
        dialogUpdateEmailPhone.setCancelable(false);

        Toolbar toolbar = dialogUpdateEmailPhone.findViewById(R.id.toolbarUpdate);

        final EditText editTextEmail = dialogUpdateEmailPhone.findViewById(R.id.editTextEmail);
        final EditText editTextPhoneNumber = dialogUpdateEmailPhone.findViewById(R.id.editTextNumber);

        final ProgressBar progressBar = dialogUpdateEmailPhone.findViewById(R.id.progressBar);
        final Button buttonUpdate = dialogUpdateEmailPhone.findViewById(R.id.buttonUpdate);

        editTextEmail.setText(AppUtils.G_FATHER_EMAIL);
        editTextPhoneNumber.setText(AppUtils.G_FATHER_PHONE_NUMBER);

        progressBar.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUpdateEmailPhone.dismiss();
            }
        });

        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap while a request runs cancels it. The flag is cleared in onFailure,
                // which Retrofit calls for a cancelled call, and the isCanceled check there
                // suppresses the failure alert.
                if(mIsUpdatingEmailPhone){
                    if(mGetUpdateEmailPhoneNumber != null){
                        mGetUpdateEmailPhoneNumber.cancel();
                    }
                    buttonUpdate.setText("Update");
                    return;
                }
                final String emailId = editTextEmail.getText().toString().trim();
                final String phoneNumber = editTextPhoneNumber.getText().toString().trim();

                // The email must match Android's EMAIL_ADDRESS pattern; the phone is only checked
                // for being non-blank after trimming.
                if(!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()){
                    editTextEmail.setError("* Please enter valid email id");
                    return;
                }

                if(phoneNumber.equals("")){
                    editTextPhoneNumber.setError("* Please enter valid Phone number");
                    return;
                }

                if(!AppUtils.isOnline(mContext)){
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No Internet Connection");
                    return;
                }
                // The state is switched before the request is sent, so a second tap cancels it
                // instead of sending again.
                mIsUpdatingEmailPhone = true;
                buttonUpdate.setText("Cancel");
                progressBar.setVisibility(View.VISIBLE);

                mGetUpdateEmailPhoneNumber = mAPIPlaceHolder.updateEmailPhoneNumber(AppUtils.G_SCHOOLCODE,
                        AppUtils.G_USERID, emailId, phoneNumber);

                mGetUpdateEmailPhoneNumber.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        // A body without STATUS, or with an empty STATUS array, throws
                        // JSONException and takes the failure branch.
                        if(response.isSuccessful()){

                            try {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                JSONArray jsonArray = jsonObject.getJSONArray("STATUS");
                                JSONObject jsonObjectStatus = jsonArray.getJSONObject(0);
                                String status = jsonObjectStatus.getString("Status");

                                // Status "02" counts as success here. Any other value shows the
                                // failure alert and keeps the dialog open.
                                if(status.equals("02")){

                                    AppUserHelper userHelper = new AppUserHelper(mContext);

                                    // Only the mobile number is written to the local user record;
                                    // the email is kept in the globals and the preferences.
                                    UserClass userClass = userHelper.getUserDetail(AppUtils.G_USERID);
                                    userClass.setFatherMobileNumber(phoneNumber);

                                    userHelper.updateUser(AppUtils.G_USERID, userClass);

                                    AppUtils.G_FATHER_EMAIL = emailId;
                                    AppUtils.G_FATHER_PHONE_NUMBER = phoneNumber;

                                    // The values are stored under the keys "father email" and
                                    // "father phone number", and apply() writes them in the
                                    // background.
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                    editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                    editor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER + "");
                                    editor.apply();

                                    progressBar.setVisibility(View.GONE);
                                    dialogUpdateEmailPhone.dismiss();
                                    Toast.makeText(mContext, "Updated successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                                }

                                buttonUpdate.setText("Update");
                                mIsUpdatingEmailPhone = false;

                            } catch (JSONException e) {
                                buttonUpdate.setText("Update");
                                mIsUpdatingEmailPhone = false;
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                            }
                        } else {
                            mIsUpdatingEmailPhone = false;
                            buttonUpdate.setText("Update");
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        buttonUpdate.setText("Update");
                        mIsUpdatingEmailPhone = false;
                        progressBar.setVisibility(View.GONE);
                        if(!call.isCanceled()){
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to update details");
                        }
                    }
                });
            }
        });

        dialogUpdateEmailPhone.show();
    }

    /**
     * Shows an alert whose OK button dismisses it and, when paymentSuccessfull is true, posts the
     * payment through callCollectFeeDetails.
     */
    private void showDialogMessage(String message, final boolean paymentSuccessfull){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(this.getString(R.string.app_name));
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(paymentSuccessfull){
                    callCollectFeeDetails();
                }
            }
        });
        alertBuilder.show();
    }

    /**
     * Reads the theme index from the default SharedPreferences. Indices 1 to 10 pick a style; a
     * missing key or any other value keeps the current theme.
     */
    private void setTheme() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (mPreferences.contains("theme")) {
            int theme_index = mPreferences.getInt("theme", 3);
            if (theme_index == 1) {
                setTheme(R.style.AppThemeRed);
            } else if (theme_index == 2) {
                setTheme(R.style.AppThemeOrange);
            } else if (theme_index == 3) {
                setTheme(R.style.AppTheme);
            } else if (theme_index == 4) {
                setTheme(R.style.AppThemeBlue);
            } else if (theme_index == 5) {
                setTheme(R.style.AppThemeBlueDark);
            } else if (theme_index == 6) {
                setTheme(R.style.AppThemePurple);
            } else if (theme_index == 7) {
                setTheme(R.style.AppThemeLavondor);
            } else if (theme_index == 8) {
                setTheme(R.style.AppThemePink);
            } else if (theme_index == 9) {
                setTheme(R.style.AppThemeRose);
            } else if (theme_index == 10) {
                setTheme(R.style.AppThemeBrown);
            }
        }
    }

    /**
     * Each call builds and shows a new dialog and overwrites mDialog. Callers therefore hide the
     * current dialog before starting the next request, because an earlier dialog left showing
     * could no longer be dismissed through hideProgressDialog.
     */
    private void showProgressDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        // Back dismisses the dialog without reaching the activity, while the request itself keeps
        // running. Returning true consumes every key while the dialog shows.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        mDialog.show();
    }

    /**
     * Dismisses only the dialog last stored by showProgressDialog, and only if it is showing, so
     * extra calls do nothing.
     */
    private void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
