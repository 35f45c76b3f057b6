package com.alsania.stub;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Registers students of the stand-in server's data file on the phone as the app's registration
 * leaves them: a row each in the user database, and the first one saved in the preferences as the
 * current student. Used by the start command and the tests.
 */
public final class StubRegistration {

    private StubRegistration() {
    }

    public static JsonObject student(String userId) {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                StubRegistration.class.getResourceAsStream("/school-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (var element : data.getAsJsonObject("schools").getAsJsonObject("LORETO").getAsJsonArray("Students")) {
            if (element.getAsJsonObject().get("UserId").getAsString().equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no student " + userId);
    }

    public static void register(Context context, String... userIds) {
        AppUserHelper helper = new AppUserHelper(context);
        for (String userId : userIds) {
            JsonObject s = student(userId);
            UserClass user = new UserClass(userId, s(s, "Username"), s(s, "Password"), s(s, "UserImage"), null,
                    s(s, "AdmissionNo"), s(s, "Name"), s(s, "Gender"), s(s, "Class"), s(s, "FatherName"), s(s, "MotherName"),
                    s(s, "FatherMobileNumber"), s(s, "MotherMobileNumber"), s(s, "RollNo"), s(s, "Address"), s(s, "ClassId"),
                    "", "LORETO", s(s, "AllowOnlinePayment"), s(s, "HasPendingAmount"), s(s, "ShowFeeInPortal"),
                    s(s, "SchoolWebsiteURL"));
            user.setHasMultiHeadPayment(s(s, "HasMultiHeadPayment"));
            user.setPaymentProvider(s(s, "OnlinePaymentProvider"));
            user.setMoodleUsername(("LORETO." + s(s, "Username")).toLowerCase());
            user.setMoodlePassword(s(s, "MoodlePassword"));
            user.setAllowPartialPayment(s(s, "AllowPartialOnlinePayment"));
            helper.addUser(user);
        }
        JsonObject s = student(userIds[0]);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("Shared_Username", s(s, "Username"))
                .putString("Shared_UserRoll", s(s, "ROLEID"))
                .putString("Shared_AdmissionNo", s(s, "AdmissionNo"))
                .putString("Shared_Name", s(s, "Name"))
                .putString("Shared_Password", s(s, "Password"))
                .putString("Shared_UserId", userIds[0])
                .putString("Shared_Schoolcode", "LORETO")
                .putString("Shared_ClassId", s(s, "ClassId"))
                .putString("Shared_ClassName", s(s, "Class"))
                .putString("Shared_UserImageURL", s(s, "UserImage"))
                .putString("Shared_user_pos", "0")
                .putString("Shared_user_payment", s(s, "AllowOnlinePayment"))
                .putString("Shared_user_HasPayment", s(s, "HasPendingAmount"))
                .putString("Shared_multi_head_payment", s(s, "HasMultiHeadPayment"))
                .putString("Shared_payment_history", s(s, "ShowFeeInPortal"))
                .putString("Shared_payment_provider", s(s, "OnlinePaymentProvider"))
                .putString("Shared_partial_payment", s(s, "AllowPartialOnlinePayment"))
                .putString("Shared_school_website", s(s, "SchoolWebsiteURL"))
                .putString("grade category", s(s, "GradeCategory"))
                .putString("father name", s(s, "FatherName"))
                .putString("father email", s(s, "FatherEmailID"))
                .putString("father phone number", s(s, "FatherMobileNumber"))
                .putString("moodle_username", ("LORETO." + s(s, "Username")).toLowerCase())
                .putString("moodle_password", s(s, "MoodlePassword"))
                .commit();
    }

    private static String s(JsonObject student, String key) {
        return student.get(key).getAsString();
    }
}
