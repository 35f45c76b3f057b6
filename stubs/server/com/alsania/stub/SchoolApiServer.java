/*
 * Stand-in for the school's web API server: own code, not the real server. It serves the app's
 * APIPlaceHolder calls (GET /api/<callName>?<query params>) on 127.0.0.1 from the JSON data file
 * beside it (class path resource /school-data.json), and keeps in memory what the calls change:
 * fees paid, online transaction updates, the father's email and phone. Each start reloads the file.
 */
package com.alsania.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SchoolApiServer {

    private static final String[] GATEWAY_KEYS = {"PID", "MERCHANT_ID", "MERCHANT_KEY", "SALT", "PAYU_BASE_URL", "TYPE",
            "PRODUCTID", "CLIENTCODE", "CUSTOMERACCOUNTNO", "HASHREQUESTKEY", "HASHRESPONSEKEY", "HASMULTIACCOUNT"};
    private static final String[] SUBJECT_KEYS = {"ExamDate", "Subject", "Duration", "Session", "ACTIVITY"};
    private static final String[] TRANSACTION_KEYS = {"SchoolCode", "OrderId", "StudentId", "ClassId", "FrequencyIds",
            "Amount", "ReferenceId", "Date", "Status", "AcademicYear", "PaymentGateway", "Type"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject schools;                                  // the data, changed in place
    private final List<JsonObject> transactions = new ArrayList<>();   // online transaction updates, oldest first
    private final Map<String, Long> collectedAt = new HashMap<>();     // school|student|year|term -> seq of its collection
    private long seq;
    private final HttpServer http;
    private final ExecutorService executor;

    private SchoolApiServer(JsonObject data, int port) throws IOException {
        schools = data.getAsJsonObject("schools");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "school-api-stub");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Loads /school-data.json afresh and serves it on 127.0.0.1:port. */
    public static SchoolApiServer start(int port) {
        try (InputStream in = SchoolApiServer.class.getResourceAsStream("/school-data.json")) {
            if (in == null) throw new IllegalStateException("/school-data.json is not on the class path");
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            SchoolApiServer server = new SchoolApiServer(data, port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** A student's stored field (e.g. "FatherMobileNumber"), or null for an unknown student or key. */
    public synchronized String studentField(String studentId, String key) {
        for (String code : schools.keySet()) {
            JsonObject st = student(schools.getAsJsonObject(code), studentId);
            if (st != null) return st.has(key) ? st.get(key).getAsString() : null;
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JsonElement body = "GET".equals(ex.getRequestMethod()) && path.startsWith("/api/")
                    ? dispatch(path.substring(5), query(ex.getRequestURI().getRawQuery())) : null;
            byte[] bytes = GSON.toJson(body != null ? body : obj("error", "unknown call " + path))
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized JsonElement dispatch(String call, Map<String, String> q) {
        JsonObject school = schools.has(p(q, "SchoolCode")) ? schools.getAsJsonObject(p(q, "SchoolCode")) : null;
        JsonObject student = school == null ? null : student(school, p(q, "StudentId"));
        JsonObject year = student == null ? null : feeYear(school, p(q, "StudentId"), p(q, "AcademicYear"));
        // the calls that name a class with a year mean that year's class
        JsonObject classYear = year != null && str(year, "ClassId").equals(p(q, "ClassId")) ? year : null;
        switch (call) {
            case "getCBSEExamTimetable": return examTimetable(school, p(q, "ClassId"), p(q, "Flag"));
            case "getFeeDueAcademicYear": return feeDueYears(school, student, p(q, "StudentId"));
            case "getAcYearClassId":
                return obj("ClassPaymentdetails", arr(year == null ? obj("Status Code", "02")
                        : obj("Status Code", "01", "ClassId", str(year, "ClassId"))));
            case "getACYearFeeDetailsOnlinePayment": return feeDetails(q, classYear);
            case "getPaymentGatewayDetails": {
                JsonObject gw = gateway(school, classYear);
                if (gw == null) return obj("ClassPaymentdetails", arr(obj("Status Code", "02")));
                JsonObject row = obj("Status Code", "01", "PAYMENTINSTRUCTION", str(school, "PaymentInstruction"));
                for (String k : GATEWAY_KEYS) row.addProperty(k, str(gw, k));
                row.addProperty("GRADECATEGORY", str(student, "GradeCategory"));
                return obj("ClassPaymentdetails", arr(row));
            }
            case "getAtomMultiProductInfo": return multiProductInfo(q, gateway(school, classYear), classYear);
            case "getUpdateonlineTrancation": {
                if (student == null) return obj("TransactionResult", arr(obj("Status", "02")));
                JsonObject t = new JsonObject();
                for (String k : TRANSACTION_KEYS) t.addProperty(k, p(q, k));
                t.addProperty("seq", ++seq);
                transactions.removeIf(o -> str(o, "SchoolCode").equals(p(q, "SchoolCode")) && str(o, "OrderId").equals(p(q, "OrderId")));
                transactions.add(t);
                return obj("TransactionResult", arr(obj("Status", "01")));
            }
            case "collectionFeeDetails": return obj("TransactionResult", arr(obj("Status", collect(q, school, student, year) ? "01" : "02")));
            case "updateEmailPhoneNumber":
                if (student == null) return obj("STATUS", arr(obj("Status", "01")));
                student.addProperty("FatherEmailID", p(q, "Email"));
                student.addProperty("FatherMobileNumber", p(q, "PhoneNumber"));
                return obj("STATUS", arr(obj("Status", "02")));   // the app reads "02" as success
            default: return null;
        }
    }

    private JsonObject examTimetable(JsonObject school, String classId, String flag) {
        JsonObject byClass = school == null ? null : child(school.getAsJsonObject("ExamTimetables"), classId);
        JsonArray exams = byClass != null && byClass.has(flag) ? byClass.getAsJsonArray(flag) : null;
        if (exams == null || exams.size() == 0) return obj("Status Code", "02");
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        JsonArray out = new JsonArray();
        for (JsonElement e : exams) {
            JsonArray subjects = new JsonArray();
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("Subjects")) {
                JsonObject row = new JsonObject();
                for (String k : SUBJECT_KEYS) row.addProperty(k, str(s.getAsJsonObject(), k));
                row.addProperty("TodayDate", today);
                subjects.add(row);
            }
            out.add(obj("ExamName", str(e.getAsJsonObject(), "ExamName"), "Subjects", subjects));
        }
        return obj("Status Code", "01", "CBSEExamTimeTable", out);
    }

    private JsonObject feeDueYears(JsonObject school, JsonObject student, String studentId) {
        JsonArray years = new JsonArray(), credentials = new JsonArray();
        if (student != null) {
            boolean earlierDue = false;   // an earlier year still owing: this year carries previous dues
            for (JsonElement y : school.getAsJsonArray("AcademicYears")) {
                JsonObject fy = feeYear(school, studentId, str(y.getAsJsonObject(), "ACYEAR"));
                if (fy == null || terms(fy).stream().allMatch(t -> yetToPay(t) <= 0)) continue;
                years.add(obj("ACADEMICYEARID", str(y.getAsJsonObject(), "ACADEMICYEARID"),
                        "ACYEAR", str(fy, "AcademicYear"), "STARTYEAR", earlierDue ? "1" : "0"));
                earlierDue = true;
            }
            credentials.add(school.getAsJsonObject("FeeCredential").deepCopy());
        }
        return obj("FeeDueAcademicyear", years, "FeeCredential", credentials);
    }

    private JsonObject feeDetails(Map<String, String> q, JsonObject year) {
        JsonArray rows = new JsonArray(), pending = new JsonArray();
        if (year == null) {
            rows.add(obj("Status Code", "02"));
        } else {
            for (JsonObject t : terms(year)) {
                double due = yetToPay(t);
                rows.add(obj("Status Code", "01", "FREQUENCYID", str(t, "FREQUENCYID"), "TERM NAME", str(t, "TERM NAME"),
                        "STUDENTID", p(q, "StudentId"), "TOTAL AMOUNT", money(num(t, "TOTAL")), "DISCOUNT", money(num(t, "DISCOUNT")),
                        "PAID", money(num(t, "PAID")), "LATEFINE", money(num(t, "LATEFINE")), "YETTOPAY", money(due),
                        "PAIDSTATUS", due <= 0 ? "1" : "0"));
            }
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject t : transactions) {
                if (!str(t, "SchoolCode").equals(p(q, "SchoolCode")) || !str(t, "StudentId").equals(p(q, "StudentId"))
                        || !str(t, "AcademicYear").equals(p(q, "AcademicYear"))) continue;
                for (String f : str(t, "FrequencyIds").split(",")) {
                    Long collected = collectedAt.get(key(q, f.trim()));
                    if (term(year, f.trim()) != null && (collected == null || collected < t.get("seq").getAsLong())) ids.add(f.trim());
                }
            }
            for (String f : ids) pending.add(obj("FREQUENCYID", f));
        }
        return obj("AcademicyearFeeDetails", rows, "OnlinePendingPayment", pending);
    }

    private JsonObject multiProductInfo(Map<String, String> q, JsonObject gw, JsonObject year) {
        JsonObject refused = obj("Status Code", "02");
        if (gw == null || !str(gw, "PID").equals(p(q, "PgId")) || !"1".equals(str(gw, "HASMULTIACCOUNT"))) return refused;
        Map<String, Double> byProduct = new LinkedHashMap<>();
        for (String f : p(q, "FrequencyIds").split(",")) {
            JsonObject t = term(year, f.trim());
            if (t == null || !t.has("Heads")) return refused;
            double due = yetToPay(t), heads = 0, shared = 0;
            if (due <= 0) continue;
            JsonArray list = t.getAsJsonArray("Heads");
            for (JsonElement h : list) heads += num(h.getAsJsonObject(), "AMOUNT");
            for (int i = 0; i < list.size(); i++) {   // the amount still due split over the heads, the last one taking the rest
                JsonObject h = list.get(i).getAsJsonObject();
                double share = i == list.size() - 1 ? round(due - shared) : round(due * num(h, "AMOUNT") / heads);
                shared += share;
                byProduct.merge(str(h, "PRODUCTID"), share, Double::sum);
            }
        }
        if (byProduct.isEmpty()) return refused;
        JsonArray products = new JsonArray();
        byProduct.forEach((id, amount) -> { if (round(amount) > 0) products.add(obj("PRODUCTID", id, "AMOUNT", money(amount))); });
        return obj("Status Code", "01", "StudentMultiFeeDetail", products);
    }

    /** Marks the listed terms paid when everything checks out; changes nothing otherwise. */
    private boolean collect(Map<String, String> q, JsonObject school, JsonObject student, JsonObject year) {
        if (year == null) return false;
        String classId = p(q, "ClassId");
        if (!classId.equals(str(student, "ClassId")) && !classId.equals(str(year, "ClassId"))) return false;
        boolean yearIdKnown = false;
        for (JsonElement y : school.getAsJsonArray("AcademicYears"))
            yearIdKnown |= str(y.getAsJsonObject(), "ACYEAR").equals(p(q, "AcademicYear"))
                    && str(y.getAsJsonObject(), "ACADEMICYEARID").equals(p(q, "AcademicYearId"));
        if (!yearIdKnown) return false;
        Map<String, JsonObject> chosen = new LinkedHashMap<>();
        double due = 0;
        for (String f : p(q, "FrequencyIds").split(",")) {
            JsonObject t = term(year, f.trim());
            if (t == null || yetToPay(t) <= 0 || chosen.put(f.trim(), t) != null) return false;
            due += yetToPay(t);
        }
        double amount;
        try {
            amount = Double.parseDouble(p(q, "Amount"));
        } catch (NumberFormatException e) {
            return false;
        }
        if (Math.abs(amount - due) > 0.005) return false;
        long now = ++seq;
        chosen.forEach((f, t) -> {
            t.addProperty("PAID", round(num(t, "PAID") + yetToPay(t)));
            collectedAt.put(key(q, f), now);
        });
        return true;
    }

    private static JsonObject student(JsonObject school, String id) {
        for (JsonElement e : school.getAsJsonArray("Students"))
            if (str(e.getAsJsonObject(), "UserId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject feeYear(JsonObject school, String studentId, String academicYear) {
        JsonObject fees = school.getAsJsonObject("Fees");
        if (!fees.has(studentId)) return null;
        for (JsonElement e : fees.getAsJsonArray(studentId))
            if (str(e.getAsJsonObject(), "AcademicYear").equals(academicYear)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject gateway(JsonObject school, JsonObject year) {
        return year == null ? null : child(school.getAsJsonObject("Gateways"), str(year, "ClassId"));
    }

    private static List<JsonObject> terms(JsonObject year) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : year.getAsJsonArray("Terms")) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject term(JsonObject year, String frequencyId) {
        if (year == null) return null;
        for (JsonObject t : terms(year)) if (str(t, "FREQUENCYID").equals(frequencyId)) return t;
        return null;
    }

    private static double yetToPay(JsonObject t) {
        return Math.max(0, round(num(t, "TOTAL") - num(t, "DISCOUNT") + num(t, "LATEFINE") - num(t, "PAID")));
    }

    private static String key(Map<String, String> q, String frequencyId) {
        return p(q, "SchoolCode") + "|" + p(q, "StudentId") + "|" + p(q, "AcademicYear") + "|" + frequencyId;
    }

    private static JsonObject child(JsonObject parent, String key) {
        return parent != null && parent.has(key) && parent.get(key).isJsonObject() ? parent.getAsJsonObject(key) : null;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsDouble() : 0; }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static String p(Map<String, String> q, String name) { return q.getOrDefault(name, ""); }

    /** An object from key, value pairs; a value is a JsonElement or a String. */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive((String) v));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
