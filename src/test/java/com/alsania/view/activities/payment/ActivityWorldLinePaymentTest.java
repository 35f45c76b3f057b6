/*
 * Robolectric tests of ActivityWorldLinePayment, each reaching it the way a user does.
 * ActivityHome starts for a registered student, the dashboard's Payment tile is clicked, and the
 * payment screen is built from the intent it started, against the rule's SchoolApiServer. Helpers
 * wait for the chosen year's terms, bind rows through the list adapter, read the latest alert, and
 * pull the gateway request from the activities started for a result. answer runs PaymentStandard
 * on that request and feeds its result back, covering the cycle from ticking a term to posting the
 * collection. The tests cover loading fee years, the offline, empty and failed cases, checks
 * before paying, the request's amount and additional fields, the phone update dialog, partial
 * payment, theme, refresh and transaction updates.
 */
package com.alsania.view.activities.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsania.AppTestSupport;
import com.alsania.R;
import com.alsania.adapters.AcademicYearFeeInfoAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.AcademicYearFeeInfo;
import com.alsania.models.FeeDueAcademicYearBean;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.worldline.in.ipg.PaymentStandard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.alsania.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityWorldLinePaymentTest {

    /**
     * The rule starts a new server before each test and stops it afterwards, so no test sees
     * payments recorded by another.
     */
    @Rule
    public final AppTestSupport support = new AppTestSupport();

    /** Opens the payment screen from the dashboard's Payment tile. */
    private static ActivityWorldLinePayment open(String userId, String... prefs) {
        // Robolectric only records the activity the tile click starts. The payment screen is then
        // built by hand from that recorded intent, so it gets exactly the extras the dashboard
        // sends.
        ActivityHome home = startHome(userId, prefs);
        tile(home, "Payment").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityWorldLinePayment.class, intent).setup().get();
    }

    /** Waits for the chosen year's fee terms and payment instruction. */
    private static AcademicYearFeeInfoAdapter terms(Activity pay) {
        ListView list = pay.findViewById(R.id.listview);
        // Waits for both a non-empty terms adapter and the visible instruction, so callers can use
        // either one straight away.
        waitUntil(() -> list.getAdapter() instanceof AcademicYearFeeInfoAdapter && list.getAdapter().getCount() > 0
                && pay.findViewById(R.id.textViewPaymentInstruction).getVisibility() == View.VISIBLE);
        return (AcademicYearFeeInfoAdapter) list.getAdapter();
    }

    private static View row(Activity pay, int position) {
        ListView list = pay.findViewById(R.id.listview);
        // Each call binds a new row view, so clicking its checkbox reaches the listener that
        // getView attached for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has appeared yet, so callers can compare it directly
        // against expected text.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The gateway request (request code 1) that the screen started, or null. */
    private static Intent gatewayRequest(Activity pay) {
        // Consumes the started-for-result intents in order, skipping those with another request
        // code. Consumed entries are gone, so a later call only sees starts made after this one.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(pay).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode == 1) {
                return next.intent;
            }
        }
        return null;
    }

    private static Intent payNow(Activity pay) {
        pay.findViewById(R.id.btn_pay_now).performClick();
        Intent[] request = new Intent[1];
        // The one-element array lets the lambda hand the found intent out, because a lambda may
        // only capture effectively final locals.
        waitUntil(() -> (request[0] = gatewayRequest(pay)) != null);
        return request[0];
    }

    /** Runs the gateway stand-in on the request and hands its answer back to the payment screen. */
    private static void answer(Activity pay, Intent request) {
        Activity gateway = Robolectric.buildActivity(PaymentStandard.class, request).setup().get();
        // The gateway activity sets its result during setup. receiveResult then delivers that
        // result code and data to the payment screen as if the gateway had just finished.
        shadowOf(pay).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    @Test
    public void opensWithTheFeeDueYearsAndMerchantCredentials() {
        Activity pay = open("1201");
        terms(pay);
        Spinner years = pay.findViewById(R.id.sp_academic_year);
        // Student 1201 has two fee-due years. The spinner's items are beans, and the row view the
        // spinner binds shows the year as text.
        assertEquals(2, years.getAdapter().getCount());
        assertEquals("2025-2026", ((FeeDueAcademicYearBean) years.getAdapter().getItem(0)).getAcademicYear());
        assertEquals("2026-2027", ((TextView) years.getAdapter().getView(1, null, years)).getText().toString());
        // Loading the screen also stores the merchant id from the server's answer in the static
        // AppUtils.MERCHANT_ID.
        assertEquals("TEST-MID-LORETO", AppUtils.MERCHANT_ID);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.lyt_atom_payment).getVisibility());
    }

    @Test
    public void offlineOrNoDueYearsShowsNoPaymentData() {
        ActivityHome home = startHome("1201");
        tile(home, "Payment").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Going offline after the tile click but before the payment screen is built means only the
        // payment screen's own check sees the lost network.
        setOffline();
        Activity pay = Robolectric.buildActivity(ActivityWorldLinePayment.class, intent).setup().get();
        assertEquals("No Internet Connection", latestAlert());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_payment_data).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.lyt_atom_payment).getVisibility());
    }

    @Test
    public void studentWithNothingDueSeesNoData() {
        Activity pay = open("1203");
        // Student 1203 has no fee-due year. The screen reports this with a toast and shows the
        // no-data view.
        waitUntil(() -> "No fee due year details available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_payment_data).getVisibility());
    }

    @Test
    public void choosingAYearLoadsItsTermsAndInstruction() {
        Activity pay = open("1201");
        AcademicYearFeeInfoAdapter terms = terms(pay);
        // The first year has three terms; row 0's checkbox is disabled and row 2's is enabled.
        assertEquals(3, terms.getCount());
        assertEquals("Term II", ((TextView) row(pay, 1).findViewById(R.id.cb_term)).getText().toString());
        assertEquals("Yet to pay : 6200.00", ((TextView) row(pay, 1).findViewById(R.id.tv_yet_to_pay)).getText().toString());
        assertFalse(row(pay, 0).findViewById(R.id.cb_term).isEnabled());
        assertTrue(row(pay, 2).findViewById(R.id.cb_term).isEnabled());

        pay.findViewById(R.id.textViewReadMore).performClick();
        assertTrue(latestAlert().startsWith("Payment instructions"));

        ((Spinner) pay.findViewById(R.id.sp_academic_year)).setSelection(1);
        ListView list = pay.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("Annual Charges", ((AcademicYearFeeInfo) list.getAdapter().getItem(3)).getmTermName());
    }

    @Test
    public void payNowChecksSelectionAndGradeCategory() {
        // The empty "grade category" override is written after registration, so it replaces
        // whatever the student's data stored under that key.
        Activity pay = open("1201", "grade category", "");
        terms(pay);
        // With nothing ticked, the screen stops at a toast. Once a term is ticked, the empty grade
        // category stops it at an alert, and no gateway request is started.
        pay.findViewById(R.id.btn_pay_now).performClick();
        assertEquals("Please select the amount to pay.", ShadowToast.getTextOfLatestToast());

        row(pay, 2).findViewById(R.id.cb_term).performClick();
        pay.findViewById(R.id.btn_pay_now).performClick();
        assertEquals("Please contact your school inorder to process the payment and update the Grade Category", latestAlert());
        assertNull(gatewayRequest(pay));
    }

    @Test
    public void paidAnswerPostsTheCollectionAndTermShowsPaidOnReload() {
        Activity pay = open("1201");
        terms(pay);
        row(pay, 2).findViewById(R.id.cb_term).performClick();
        Intent request = payNow(pay);
        assertEquals(PaymentStandard.class.getName(), request.getComponent().getClassName());
        // transactionAmount is the rupee amount times 100, written with two decimals. addlField_3
        // joins the year, the ticked term's frequency id, a code and the student id with $.
        assertEquals("1200000.00", request.getStringExtra("transactionAmount"));
        assertEquals("2025-2026$103$LORETO$1201", request.getStringExtra("addlField_3"));
        assertEquals("", request.getStringExtra("addlField_2"));

        // After this call the next PaymentStandard run returns a paid result. Without it the
        // gateway answers unpaid, which unpaidAnswerShowsFailure relies on.
        PaymentStandard.answerNextPaid();
        answer(pay, request);
        waitUntil(() -> "Transaction successful".equals(latestAlert()));
        // Confirming the success alert finishes the payment screen and starts ActivityHome.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(pay.isFinishing());
        assertEquals(ActivityHome.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // Reopening fetches the terms again from the server, which now holds the collection, so
        // row 2 reports paid status "1" and its checkbox is disabled.
        Activity again = open("1201");
        assertEquals("1", terms(again).getItem(2).getmPaidStatus());
        assertFalse(row(again, 2).findViewById(R.id.cb_term).isEnabled());
    }

    @Test
    public void eachYearCarryingDuesIsFlaggedAndALakhGoesInPlainPaise() {
        Activity pay = open("1204");
        terms(pay);
        Spinner years = pay.findViewById(R.id.sp_academic_year);
        boolean[] pending = new boolean[years.getAdapter().getCount()];
        for (int i = 0; i < pending.length; i++) {
            pending[i] = ((FeeDueAcademicYearBean) years.getAdapter().getItem(i)).isHasPendingAmount();
        }
        // Student 1204 has three fee-due years, and only the later two carry pending amounts.
        assertArrayEquals(new boolean[]{false, true, true}, pending);

        row(pay, 0).findViewById(R.id.cb_term).performClick();
        // 125000 rupees is sent as 12500000.00, a plain decimal string with no grouping
        // separators.
        assertEquals("12500000.00", payNow(pay).getStringExtra("transactionAmount"));
    }

    @Test
    public void payButtonsBeforeAnyFeesLoadedStartNothing() {
        ActivityHome home = startHome("1201");
        tile(home, "Payment").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Stopping the server before the screen is built makes the fee request fail, so no terms
        // are ever loaded. Pay Now then only shows its toast, and Pay Partial starts no activity.
        support.server.stop();
        Activity pay = Robolectric.buildActivity(ActivityWorldLinePayment.class, intent).setup().get();
        waitUntil(() -> "Failed to fee details, please try again.".equals(latestAlert()));

        pay.findViewById(R.id.btn_pay_now).performClick();
        assertEquals("Please select the amount to pay.", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.btn_pay_partial).performClick();
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void unpaidAnswerShowsFailure() {
        Activity pay = open("1201");
        terms(pay);
        row(pay, 1).findViewById(R.id.cb_term).performClick();
        answer(pay, payNow(pay));
        assertEquals("Trancation Failed", latestAlert());
    }

    @Test
    public void severalAccountsGoThroughTheMultiProductInfo() {
        // With a phone number supplied, Pay Now goes straight to the gateway; without one, the
        // next test shows the update dialog opening instead.
        Activity pay = open("1202", "father phone number", "9000000003");
        terms(pay);
        row(pay, 1).findViewById(R.id.cb_term).performClick();
        row(pay, 2).findViewById(R.id.cb_term).performClick();
        Intent request = payNow(pay);
        assertEquals("2850000.00", request.getStringExtra("transactionAmount"));
        // Two terms give comma-joined frequency ids. addlField_7 splits the total into products
        // whose amounts add up to 28500.00, which times 100 is the transactionAmount of
        // 2850000.00.
        assertEquals("2026-2027$122,123$LORETO$1202", request.getStringExtra("addlField_3"));
        assertEquals("<products><product><id>1</id><name>LCS-TUITION</name><amount>20900.00</amount></product>"
                + "<product><id>2</id><name>LCS-TRANSPORT</name><amount>5700.00</amount></product>"
                + "<product><id>3</id><name>LCS-ACTIVITY</name><amount>1900.00</amount></product></products>",
                request.getStringExtra("addlField_7"));
    }

    @Test
    public void missingPhoneOpensUpdateDialogWhichChecksPostsAndSaves() {
        Activity pay = open("1202");
        terms(pay);
        row(pay, 0).findViewById(R.id.cb_term).performClick();
        pay.findViewById(R.id.btn_pay_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.editTextEmail);
        EditText phone = dialog.findViewById(R.id.editTextNumber);
        Button update = dialog.findViewById(R.id.buttonUpdate);

        // The dialog checks the email first and the phone second, putting an error on the first
        // field that fails and posting nothing.
        email.setText("not-an-email");
        update.performClick();
        assertEquals("* Please enter valid email id", email.getError().toString());
        email.setText("Oswin.Quillon@mail.example-school.co.in");
        update.performClick();
        assertEquals("* Please enter valid Phone number", phone.getError().toString());

        phone.setText("9000000009");
        update.performClick();
        // A valid form turns the button into Cancel. Clicking it again turns it back to Update and
        // leaves the dialog open, and only the next click posts the update and closes the dialog.
        assertEquals("Cancel", update.getText().toString());
        update.performClick();
        assertEquals("Update", update.getText().toString());
        idle();
        assertTrue(dialog.isShowing());

        update.performClick();
        waitUntil(() -> !dialog.isShowing());
        // A successful update is saved on the server, in the local AppUserHelper row and in
        // AppUtils; the email is saved in preferences.
        assertEquals("9000000009", support.server.studentField("1202", "FatherMobileNumber"));
        assertEquals("9000000009", new AppUserHelper(app()).getUserDetail("1202").getFatherMobileNumber());
        assertEquals("9000000009", AppUtils.G_FATHER_PHONE_NUMBER);
        assertEquals("Oswin.Quillon@mail.example-school.co.in",
                PreferenceManager.getDefaultSharedPreferences(app()).getString("father email", ""));
    }

    @Test
    public void payPartialOpensPartialPaymentWithTheYear() {
        Activity pay = open("1201");
        terms(pay);
        pay.findViewById(R.id.btn_pay_partial).performClick();
        Intent intent = shadowOf(pay).getNextStartedActivity();
        assertEquals(ActivityPartialPayment.class.getName(), intent.getComponent().getClassName());
        // The partial payment screen gets the selected year, its id and the class id as string
        // extras.
        assertEquals("2025-2026", intent.getStringExtra("academic_year"));
        assertEquals("24", intent.getStringExtra("academic_year_id"));
        assertEquals("300", intent.getStringExtra("class_id"));
    }

    @Test
    public void savedThemeRefreshAndBackArrow() {
        // Theme 1 is saved before the screen opens, and the screen's colorPrimary then resolves to
        // red_primary.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("theme", 1).commit();
        ActivityWorldLinePayment pay = open("1201");
        TypedValue primary = new TypedValue();
        pay.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(pay.getColor(R.color.red_primary), primary.data);

        terms(pay);
        setOffline();
        // onRefresh is called directly. With no network it shows the same alert and no-data view
        // as opening the screen offline.
        pay.onRefresh();
        assertEquals("No Internet Connection", latestAlert());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_payment_data).getVisibility());

        // The toolbar's navigation arrow finishes the payment screen.
        clickNavigation(pay.findViewById(R.id.toolbar));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void transactionUpdatesArePostedToTheSchool() {
        ActivityWorldLinePayment pay = open("1201");
        terms(pay);
        row(pay, 2).findViewById(R.id.cb_term).performClick();
        APIPlaceHolder api = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        Runnable[] updates = {() -> pay.updateonlineTrancation("ORD-7", "REF-7"),
                () -> pay.updateonlineTrancationFaild("ORD-8"), () -> pay.updateonlineTrancationCanclled("ORD-9", "REF-9")};
        for (Runnable update : updates) {
            // after() and then before() restart the server, so its pending list starts empty and
            // each update is checked on its own.
            support.after();
            support.before();
            assertEquals("[]", pending(api));
            update.run();
            // Each update, for success, failure or cancellation, adds the ticked term's frequency
            // id 103 to the year's OnlinePendingPayment list on the server.
            waitUntil(() -> pending(api).equals("[{\"FREQUENCYID\":\"103\"}]"));
        }
    }

    private static String pending(APIPlaceHolder api) {
        try {
            // Calls the API synchronously through the app's own Retrofit client and returns the
            // OnlinePendingPayment member as JSON text. execute() runs on the test thread, so it
            // does not wait on the main-thread callback executor.
            return api.getACYearFeeDetailsOnlinePayment("LORETO", "1201", "2025-2026", "300").execute().body()
                    .getAsJsonObject().get("OnlinePendingPayment").toString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
