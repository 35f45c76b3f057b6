/*
 * Declares the school web service's GET endpoints for Retrofit; each method's annotations fix its
 * path and query names. Every call returns the raw JsonElement, so callers parse the reply
 * themselves. A Call runs once: execute or enqueue it, and clone it to retry. Retrofit leaves out
 * any query parameter whose value is null.
 */
package com.alsania.repository.retrofit;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The school's web API: one endpoint per call, named after it, its values as query parameters.
 */
public interface APIPlaceHolder {

    @GET("loginResponse")
    Call<JsonElement> loginResponse(@Query("SchoolCode") String schoolCode, @Query("Username") String username,
                                    @Query("Password") String password);

    /**
     * Flag is passed through as text; the server decides which values it accepts.
     */
    @GET("getCBSEExamTimetable")
    Call<JsonElement> getCBSEExamTimetable(@Query("SchoolCode") String schoolCode, @Query("ClassId") String classId,
                                           @Query("Flag") String flag);

    /**
     * Needs only the school and the student, unlike the year-specific calls below, which also take
     * an academic year.
     */
    @GET("getFeeDueAcademicYear")
    Call<JsonElement> getFeeDueAcademicYear(@Query("SchoolCode") String schoolCode, @Query("StudentId") String studentId);

    @GET("getAcYearClassId")
    Call<JsonElement> getAcYearClassId(@Query("SchoolCode") String schoolCode, @Query("StudentId") String studentId,
                                       @Query("AcademicYear") String academicYear);

    /**
     * Takes the same four values as getPaymentGatewayDetails, in the same order.
     */
    @GET("getACYearFeeDetailsOnlinePayment")
    Call<JsonElement> getACYearFeeDetailsOnlinePayment(@Query("SchoolCode") String schoolCode, @Query("StudentId") String studentId,
                                                       @Query("AcademicYear") String academicYear, @Query("ClassId") String classId);

    @GET("getPaymentGatewayDetails")
    Call<JsonElement> getPaymentGatewayDetails(@Query("SchoolCode") String schoolCode, @Query("StudentId") String studentId,
                                               @Query("AcademicYear") String academicYear, @Query("ClassId") String classId);

    /**
     * FrequencyIds goes as one string, so several terms must already be joined into it by the
     * caller.
     */
    @GET("getAtomMultiProductInfo")
    Call<JsonElement> getAtomMultiProductInfo(@Query("SchoolCode") String schoolCode, @Query("StudentId") String studentId,
                                              @Query("AcademicYear") String academicYear, @Query("FrequencyIds") String frequencyIds,
                                              @Query("ClassId") String classId, @Query("PgId") String pgId);

    /**
     * The amount is a double, so Retrofit sends its Java text form: 1500.0 goes as "1500.0", and
     * large values may go in exponent form, such as 1.0E7.
     */
    @GET("getUpdateonlineTrancation")
    Call<JsonElement> getUpdateonlineTrancation(@Query("SchoolCode") String schoolCode, @Query("OrderId") String orderId,
                                                @Query("StudentId") String studentId, @Query("ClassId") String classId,
                                                @Query("FrequencyIds") String frequencyIds, @Query("Amount") double amount,
                                                @Query("ReferenceId") String referenceId, @Query("Date") String date,
                                                @Query("Status") String status, @Query("AcademicYear") String academicYear,
                                                @Query("PaymentGateway") String paymentGateway, @Query("Type") String type);

    /**
     * The amount here is a string, sent exactly as the caller formats it, unlike the double in
     * getUpdateonlineTrancation.
     */
    @GET("collectionFeeDetails")
    Call<JsonElement> collectionFeeDetails(@Query("SchoolCode") String schoolCode, @Query("ClassId") String classId,
                                           @Query("StudentId") String studentId, @Query("AcademicYear") String academicYear,
                                           @Query("AcademicYearId") String academicYearId, @Query("FrequencyIds") String frequencyIds,
                                           @Query("Amount") String amount, @Query("OrderId") String orderId,
                                           @Query("PaymentId") String paymentId);

    /**
     * Sends the email and phone number as given, with no checks on this side.
     */
    @GET("updateEmailPhoneNumber")
    Call<JsonElement> updateEmailPhoneNumber(@Query("SchoolCode") String schoolCode, @Query("StudentId") String studentId,
                                             @Query("Email") String email, @Query("PhoneNumber") String phoneNumber);
}
