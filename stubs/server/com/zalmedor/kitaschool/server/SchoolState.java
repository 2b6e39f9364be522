/*
 * Stand-in for the school's backend data and logic (the REST calls of shared api.md), behind
 * SchoolServer. State lives in memory, seeded from seed.json beside this file ("@DAY", "@DAY-3",
 * "@DAY+7" there become dates counted from today). Subscriptions, trials and payments stay as the
 * seed and the school leave them: a payment the app sends is recorded as submitted, never as paid.
 */
package com.zalmedor.kitaschool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * handle is the entry and is synchronized. It answers login, sign-up and recovery itself, and
 * otherwise looks up the account by the request's email. It then passes down call, money and
 * billing, each switch falling through to the next, and billing returns null for an unknown path.
 * Tables are JsonArrays of JsonObjects in db, read through s and n, which turn missing values into
 * "" and 0. Access goes through may, new ids are the column's maximum plus one, and notify logs
 * each socket message before handing it to notifier.
 */
public class SchoolState {

    static final int PAGE = 10;

    /** Every table of the seed (accounts, students, children, classes, pickups, ...), changed by the calls. */
    public final JsonObject db;
    /** The last token or code "mailed" to each address by register and recovery_password. */
    private final Map<String, String> mail = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    /** Where messages the server sends to an account go (SchoolServer hands them to the socket clients). */
    Consumer<JsonObject> notifier = env -> { };
    /** The server's address (Fin.ENDPOINT), for the full photo URLs of comments. */
    String base = "";

    public SchoolState() {
        try (InputStream in = SchoolState.class.getResourceAsStream("seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("@DAY([+-]\\d+)?").matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(sb, LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))).toString());
            }
            db = new JsonParser().parse(m.appendTail(sb).toString()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The token or code last sent to this address, as the mail would show it. */
    public String mailed(String email) {
        return mail.get(email);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(t)) out.add(e.getAsJsonObject());
        return out;
    }

    public List<JsonObject> where(String t, String key, Object value) {
        return rows(t).stream().filter(r -> s(r, key).equals(String.valueOf(value))).collect(Collectors.toList());
    }

    public JsonObject one(String t, String key, Object value) {
        List<JsonObject> l = where(t, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    // ---- protocol encoding: the same scheme as Fin.encodeData / decodeData ----

    static String encode(String text) {
        String b = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        return "FIN" + b.substring(b.length() - 4) + b.substring(4, b.length() - 4) + b.substring(0, 4) + "SPOT";
    }

    static JsonObject decode(String data) {
        try {
            String t = data.trim();
            t = t.substring(3, t.length() - 4);
            String b = t.substring(t.length() - 4) + t.substring(4, t.length() - 4) + t.substring(0, 4);
            return new JsonParser().parse(new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    byte[] file(String name) {
        int dot = name.lastIndexOf('.');
        return files.get(dot < 0 ? name : name.substring(0, dot));
    }

    // ---- small helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** Ids sent as "1,2" or kept as ["1","2"]. */
    static List<String> ids(String text) {
        return Arrays.stream(text.replaceAll("[\\[\\]\"]", "").split(",")).map(String::trim)
                .filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static JsonObject ok() {
        return obj("success", true);
    }

    static JsonObject fail(String code) {
        return obj("success", false, "error_code", code);
    }

    int nextId(String t, String key) {
        return rows(t).stream().mapToInt(r -> n(r, key)).max().orElse(0) + 1;
    }

    JsonObject add(String t, JsonObject row) {
        table(t).add(row);
        return row;
    }

    /** {total_data, total_page, data} for the asked page (first page 1). */
    static JsonObject paged(List<JsonObject> items, JsonObject q) {
        return obj("success", true, "total_data", items.size(), "total_page", (items.size() + PAGE - 1) / PAGE, "data", page(items, q));
    }

    static List<JsonObject> page(List<JsonObject> items, JsonObject q) {
        return items.stream().skip((long) (Math.max(1, n(q, "page")) - 1) * PAGE).limit(PAGE).collect(Collectors.toList());
    }

    String saveFile(String base64) {
        if (base64 == null || base64.trim().isEmpty()) return "";
        String name = "f" + (files.size() + 1) + "_" + Integer.toHexString(random.nextInt());
        files.put(name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // ---- who is what ----

    /** Source 1 = a school student, 4 = a child added by a parent, else a teacher account. */
    JsonObject subject(int source, String id) {
        return source == 1 ? one("students", "student_id", id) : source == 4 ? one("children", "child_id", id)
                : one("accounts", "apk_login_id", id);
    }

    static String nameOf(JsonObject subject) {
        return subject.has("student_name") ? s(subject, "student_name") : s(subject, "full_name");
    }

    List<JsonObject> classesOf(String teacherId) {
        return rows("classes").stream().filter(c -> s(c, "homeroom_teacher").equals(teacherId)
                || s(c, "homeroom_teacher2").equals(teacherId)).collect(Collectors.toList());
    }

    /** Whether the account may see and act for this subject. */
    boolean may(JsonObject me, int source, String id) {
        JsonObject subject = subject(source, id);
        if (subject == null) return false;
        String my = s(me, "apk_login_id");
        switch (s(me, "role")) {
            case "teacher":
                return source == 1 ? classesOf(my).stream().anyMatch(c -> s(c, "class_id").equals(s(subject, "class_id")))
                        : source != 4 && my.equals(id);
            case "picker":
                return source == 1 ? ids(s(me, "as_picker_arr")).contains(id)
                        : source == 4 && ids(s(me, "as_picker_child_arr")).contains(id);
            default:
                return (source == 1 || source == 4) && s(subject, "parent_id").equals(my);
        }
    }

    JsonObject attendanceOn(int source, String id, String date) {
        return rows("attendance").stream().filter(a -> n(a, "source") == source && s(a, "source_id").equals(id)
                && s(a, "date").equals(date)).findFirst().orElse(null);
    }

    /** One entry of get_menu / get_menu_pickup (ChooseData). */
    JsonObject choose(int source, JsonObject subject, JsonObject cls) {
        JsonObject school = db.getAsJsonObject("school");
        String id = s(subject, source == 1 ? "student_id" : source == 4 ? "child_id" : "apk_login_id");
        JsonObject scan = attendanceOn(source, id, today());
        JsonObject o = obj("source", source, "source_id", Integer.parseInt(id),
                "account_id", n(cls, "account_id"), "class_id", n(cls, "class_id"), "class_name", s(cls, "class_name"),
                "name", nameOf(subject), "photo", s(subject, "photo"), "gender", n(subject, "gender"),
                "address", s(subject, "address"), "nis", s(subject, "nis"), "nisn", s(subject, "nisn"),
                "nationality", s(subject, "nationality"),
                "status_berlangganan", s(subject, "status_berlangganan").equals("true"),
                "schedule", List.of(obj("work_time_in", s(school, "work_time_in"), "work_time_out", s(school, "work_time_out"),
                        "scan_in", scan == null ? "-" : s(scan, "scan_in"), "scan_out", scan == null ? "-" : s(scan, "scan_out"))));
        if (cls != null) {
            for (String k : new String[]{"school_name", "school_address", "school_city", "school_phone", "school_email", "logo"}) {
                o.add(k, school.get(k));
            }
        }
        if (source == 1) o.addProperty("student_id", id);
        return o;
    }

    List<JsonObject> menu(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        String my = s(me, "apk_login_id");
        if (s(me, "role").equals("teacher")) {
            for (JsonObject c : classesOf(my)) out.add(choose(2, me, c));
            return out;
        }
        for (JsonObject st : rows("students")) {
            if (may(me, 1, s(st, "student_id"))) out.add(choose(1, st, one("classes", "class_id", s(st, "class_id"))));
        }
        for (JsonObject ch : rows("children")) {
            if (may(me, 4, s(ch, "child_id"))) out.add(choose(4, ch, null));
        }
        return out;
    }

    /** The login / create_account reply, kept by the app as its login info. */
    JsonObject loginInfo(JsonObject me) {
        List<JsonObject> child = new ArrayList<>(), teacher = new ArrayList<>(), picker = new ArrayList<>();
        String my = s(me, "apk_login_id");
        switch (s(me, "role")) {
            case "teacher":
                teacher.add(obj("teacher_id", Integer.parseInt(my), "teacher_name", s(me, "full_name")));
                break;
            case "picker":
                picker.add(pickerData(me));
                break;
            default:
                String school = s(db.getAsJsonObject("school"), "school_name");
                for (JsonObject st : where("students", "parent_id", my)) {
                    child.add(obj("student_id", n(st, "student_id"), "student_name", s(st, "student_name"),
                            "gender", n(st, "gender"), "photo", s(st, "photo"), "school_name", school));
                }
                for (JsonObject ch : where("children", "parent_id", my)) {
                    child.add(obj("student_id", n(ch, "child_id"), "student_name", s(ch, "full_name"),
                            "gender", n(ch, "gender"), "photo", s(ch, "photo")));
                }
        }
        return obj("success", true, "email", s(me, "email"), "apk_login_id", Integer.parseInt(my),
                "data", obj("picker", picker, "child", child, "teacher", teacher));
    }

    JsonObject pickerData(JsonObject a) {
        return obj("apk_login_id", n(a, "apk_login_id"), "other_people_id", n(a, "other_people_id"),
                "full_name", s(a, "full_name"), "email", s(a, "email"), "telp", s(a, "telp"), "nik", s(a, "nik"),
                "identity_type", n(a, "identity_type"), "relationship", n(a, "relationship"), "gender", n(a, "gender"),
                "status", n(a, "status"), "photo", s(a, "photo"), "due_date", s(a, "due_date"),
                "as_picker_arr", s(a, "as_picker_arr"), "as_picker_child_arr", s(a, "as_picker_child_arr"));
    }

    /** A pickup row as PickupData. */
    JsonObject pick(JsonObject p) {
        int source = n(p, "source");
        JsonObject subject = subject(source, s(p, "source_id"));
        JsonObject cls = source == 1 ? one("classes", "class_id", s(subject, "class_id")) : null;
        JsonObject person = one("accounts", "apk_login_id", s(p, "person_id"));
        JsonObject o = p.deepCopy();
        o.addProperty("student_id", n(p, "source_id"));
        if (source == 4) o.addProperty("child_id", n(p, "source_id"));
        o.addProperty("student_name", nameOf(subject));
        o.addProperty("account_id", n(cls, "account_id"));
        o.addProperty("class_id", n(cls, "class_id"));
        o.addProperty("picker_name", s(person, "full_name"));
        o.addProperty("picker_photo", s(person, "photo"));
        o.addProperty("nik", s(person, "nik"));
        o.addProperty("identity_type", s(person, "identity_type"));
        o.addProperty("hp", s(person, "telp"));
        return o;
    }

    List<JsonObject> pickupsToday(int source, String id) {
        return rows("pickups").stream().filter(p -> n(p, "source") == source && s(p, "source_id").equals(id)
                && s(p, "date").equals(today())).collect(Collectors.toList());
    }

    /** Records a pickup status report: the person's row of today for that child, or a new one. */
    JsonObject report(JsonObject q, JsonObject person, int source, String id, int personType) {
        JsonObject row = pickupsToday(source, id).stream().filter(p -> s(p, "person_id").equals(s(person, "apk_login_id")))
                .findFirst().orElse(null);
        if (row == null) {
            row = add("pickups", obj("pickup_id", nextId("pickups", "pickup_id"), "source", source, "source_id", Integer.parseInt(id),
                    "date", today(), "person_type", personType, "person_id", n(person, "apk_login_id"), "approved_by", 0,
                    "created_at", now(), "start_pick_time", now(), "duration_picking", "2"));
        }
        row.addProperty("status", n(q, "status"));
        row.addProperty("message", s(q, "message"));
        if (q.has("latitude")) {
            row.add("last_latitude", row.has("latitude") ? row.get("latitude") : q.get("latitude"));
            row.add("last_longitude", row.has("longitude") ? row.get("longitude") : q.get("longitude"));
            row.add("latitude", q.get("latitude"));
            row.add("longitude", q.get("longitude"));
        }
        return row;
    }

    JsonObject studentData(JsonObject st) {
        return obj("student_id", s(st, "student_id"), "student_name", s(st, "student_name"), "address", s(st, "address"),
                "created_at", s(st, "created_at"), "photo", s(st, "photo"), "gender", s(st, "gender"));
    }

    int balance(String studentId, String type, boolean todayOnly) {
        return where("mutations", "student_id", studentId).stream()
                .filter(m -> (type == null || s(m, "type").equals(type)) && (!todayOnly || s(m, "created_at").startsWith(today())))
                .mapToInt(m -> (type == null && s(m, "type").equals("2") ? -1 : 1) * n(m, "nominal")).sum();
    }

    JsonObject mutationData(JsonObject st, String type) {
        JsonObject cls = one("classes", "class_id", s(st, "class_id"));
        String sid = s(st, "student_id");
        String desc = where("mutations", "student_id", sid).stream().filter(m -> s(m, "type").equals(type)
                && s(m, "created_at").startsWith(today())).map(m -> s(m, "desc")).reduce("", (a, b) -> b);
        return obj("student_id", sid, "student_name", s(st, "student_name"), "gender", s(st, "gender"),
                "national_student_id", s(st, "nisn"), "photo", s(st, "photo"), "class_name", s(cls, "class_name"),
                "balance", String.valueOf(balance(sid, null, false)), "balance_in", String.valueOf(balance(sid, "1", true)),
                "balance_out", String.valueOf(balance(sid, "2", true)), "desc", desc);
    }

    /** Attendance counts of a period, as get_report shows them. */
    JsonObject counts(List<JsonObject> days) {
        String[][] keys = {{"sick", "sick"}, {"leave", "permit"}, {"absent", "alpha"}, {"late_1", "late"},
                {"late_2", "permit_late"}, {"home_early_1", "home_early"}, {"home_early_2", "permit_home_early"}};
        JsonObject o = new JsonObject();
        for (String[] k : keys) o.addProperty(k[0], days.stream().filter(a -> s(a, k[1]).equals("1")).count());
        return o;
    }

    JsonObject rincian(JsonObject a) {
        JsonObject school = db.getAsJsonObject("school");
        JsonObject subject = subject(n(a, "source"), s(a, "source_id"));
        JsonObject o = obj("student_id", s(a, "source_id"), "clock_in", s(school, "work_time_in"), "clock_out", s(school, "work_time_out"),
                "class_name", s(one("classes", "class_id", s(subject, "class_id")), "class_name"), "desc", "", "approval", "0",
                "scan_in", "", "scan_out", "");
        for (String k : new String[]{"present", "holiday", "sick", "permit", "event", "alpha", "late", "home_early", "permit_late", "permit_home_early"}) {
            o.addProperty(k, "0");
        }
        for (Map.Entry<String, JsonElement> e : a.entrySet()) o.add(e.getKey(), e.getValue());
        // Here a missing scan is empty (the menu's schedule says "-").
        for (String k : new String[]{"scan_in", "scan_out"}) if (s(o, k).equals("-")) o.addProperty(k, "");
        return o;
    }

    /** The announcements a subject sees: its class's (or every class's), and to it when targeted. */
    List<JsonObject> newsFor(JsonObject st) {
        return rows("staff_news").stream().filter(x -> (n(x, "class_id") == 0 || s(x, "class_id").equals(s(st, "class_id")))
                && (s(x, "target_news").isEmpty() || ids(s(x, "target_news")).contains(s(st, "student_id"))))
                .sorted(Comparator.comparingInt((JsonObject x) -> n(x, "staff_news_id")).reversed()).collect(Collectors.toList());
    }

    JsonObject readBy(String newsId, String sourceId) {
        return where("reads", "staff_news_id", newsId).stream().filter(r -> s(r, "source_id").equals(sourceId)).findFirst().orElse(null);
    }

    JsonObject answerBy(String newsId, String sourceId) {
        return where("answers", "staff_news_id", newsId).stream().filter(r -> s(r, "source_id").equals(sourceId)).findFirst().orElse(null);
    }

    JsonObject invoiceOut(JsonObject inv) {
        JsonObject o = inv.deepCopy();
        o.addProperty("note", inv.get("note").toString());
        return o;
    }

    JsonObject newsMessage(JsonObject x, String command, JsonObject from, String toSource, int toSourceId, boolean subscribed) {
        JsonObject o = obj("staff_news_id", s(x, "staff_news_id"), "title", s(x, "title"), "desc", s(x, "desc"), "command", command,
                "name", s(from, "full_name"), "to_source", toSource, "to_source_id", toSourceId, "show_detail", subscribed,
                "school_name", s(db.getAsJsonObject("school"), "school_name"), "date", s(x, "date"));
        // A new announcement (no comment) carries no "command" key: the app's announcement-day reminder looks for those.
        if (command == null) o.remove("command");
        return o;
    }

    /** A C2 message about an announcement (or a teacher's comment on it) to the parents it is for. */
    void newsToParents(JsonObject x, String command, JsonObject from) {
        for (JsonObject st : where("students", "class_id", s(x, "class_id"))) {
            if (n(st, "parent_id") != 0 && newsFor(st).contains(x)) {
                notify(s(st, "parent_id"), "ORTU", "C2", newsMessage(x, command, from, "1", n(st, "student_id"),
                        s(st, "status_berlangganan").equals("true")));
            }
        }
    }

    /** Sends a socket message from the school (SYS) to an account. */
    void notify(String toId, String to, String cmd, JsonObject data) {
        JsonObject env = obj("trans_id", "TRANS-0-" + System.currentTimeMillis(), "from", "SYS", "from_id", 0, "from_imei", "-",
                "to", to, "to_id", Integer.parseInt(toId), "to_imei", "-", "cmd_type", cmd, "data", data);
        add("notifications", env);
        notifier.accept(env);
    }

    /** The Sails socket's client/connect. */
    synchronized JsonObject connect(String email) {
        JsonObject me = one("accounts", "email", email);
        return me == null ? fail("KS_SER_2") : obj("success", true, "apk_login_id", s(me, "apk_login_id"));
    }

    // ---- the REST calls ----

    public synchronized JsonObject handle(String path, JsonObject q) {
        if (q == null) return fail("KS_SER_1");
        String email = s(q, "email");
        JsonObject acc = one("accounts", "email", email);
        switch (path) {
            case "check_version_code":
                return obj("success", true, "data", obj("version_code", db.get("version_code")));
            case "login":
                if (acc == null) return fail("KS_SER_2");
                if (!s(acc, "password").equals(s(q, "password"))) return fail("KS_SER_1");
                acc.add("imei", q.get("imei"));
                acc.add("fcm_token", q.get("fcm_token"));
                return loginInfo(acc);
            case "register":
                if (acc != null) return fail("KS_SER_17");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("KS_SER_2");
                mail.put(email, code());
                return ok();
            case "verify_register":
            case "create_account":
                if (acc != null) return fail("KS_SER_17");
                if (mail.get(email) == null || !mail.get(email).equals(s(q, "token"))) return fail("KS_SER_3");
                if (path.equals("verify_register")) return ok();
                if (s(q, "password").isEmpty()) return fail("KS_SER_4");
                mail.remove(email);
                return loginInfo(add("accounts", obj("apk_login_id", nextId("accounts", "apk_login_id"), "email", email,
                        "password", s(q, "password"), "role", "parent", "full_name", email.substring(0, email.indexOf('@')),
                        "telp", "", "photo", "", "gender", 1, "imei", q.get("imei"), "fcm_token", q.get("fcm_token"),
                        "status_berlangganan", false)));
            case "recovery_password":
                if (acc == null) return fail("KS_SER_2");
                mail.put(email, code());
                return ok();
            case "recovery_password_store":
                if (acc == null) return fail("KS_SER_2");
                if (mail.get(email) == null || !mail.get(email).equals(s(q, "code"))) return fail("KS_SER_16");
                if (s(q, "password").isEmpty()) return fail("KS_SER_1");
                mail.remove(email);
                acc.addProperty("password", s(q, "password"));
                return ok();
        }
        if (acc == null) return fail("KS_SER_4");
        return call(path, q, acc);
    }

    JsonObject call(String path, JsonObject q, JsonObject me) {
        String my = s(me, "apk_login_id");
        int source = n(q, "source");
        String sid = s(q, q.has("source_id") ? "source_id" : "child_id");
        Predicate<Integer> denied = src -> !may(me, src, sid);
        switch (path) {
            // ---- account and profile ----
            case "get_profile":
                return obj("success", true, "data", obj("photo", s(me, "photo"), "full_name", s(me, "full_name"),
                        "email", s(me, "email"), "telp", s(me, "telp")));
            case "edit_profile":
                if (s(q, "full_name").trim().isEmpty()) return fail("KS_SER_1");
                me.addProperty("full_name", s(q, "full_name"));
                me.addProperty("telp", s(q, "telp"));
                if (!s(q, "photo").isEmpty()) me.addProperty("photo", saveFile(s(q, "photo")));
                return ok();
            case "change_password":
                if (!s(me, "password").equals(s(q, "old_password"))) return fail("KS_SER_1");
                if (s(q, "password").isEmpty()) return fail("KS_SER_4");
                me.addProperty("password", s(q, "password"));
                return ok();
            case "logout":
                me.add("imei", JsonNull.INSTANCE);
                return ok();
            case "contact_us_add":
                JsonObject msg = q.deepCopy();
                msg.addProperty("created_at", now());
                add("messages", msg);
                return ok();
            case "get_menu":
            case "get_menu_pickup": {
                List<JsonObject> out = menu(me);
                for (JsonObject c : out) {
                    JsonObject subject = n(c, "source") == 1 || n(c, "source") == 4 ? subject(n(c, "source"), s(c, "source_id")) : me;
                    c.addProperty("due_date", s(subject, "due_date"));
                    c.addProperty("trial", s(subject, "trial").isEmpty() ? "0" : s(subject, "trial"));
                    if (path.equals("get_menu_pickup")) c.add("pickup", json(pickupsToday(n(c, "source"), s(c, "source_id")).stream().map(this::pick).collect(Collectors.toList())));
                }
                return obj("success", true, "data", out);
            }
            case "child_store": {
                if (s(q, "full_name").trim().isEmpty()) return fail("KS_SER_1");
                add("children", obj("child_id", nextId("children", "child_id"), "full_name", s(q, "full_name"),
                        "nick_name", s(q, "nick_name"), "gender", n(q, "gender"), "photo", saveFile(s(q, "photo")),
                        "parent_id", Integer.parseInt(my), "status_berlangganan", false, "due_date", "0000-00-00", "trial", "0"));
                return ok();
            }
            case "get_list": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject i : where("information", "apk_login_id", my)) {
                    JsonObject st = subject(n(i, "source"), s(i, "source_id"));
                    JsonObject o = i.deepCopy();
                    o.add("detail_person", json(List.of(obj("name", nameOf(st), "gender", n(st, "gender"), "photo", s(st, "photo"),
                            "school_student_id", s(st, "nis"), "national_student_id", s(st, "nisn")))));
                    out.add(0, o);
                }
                return paged(out, q);
            }

            // ---- pickups ----
            case "pickup_list": {
                if (!q.has("page")) {
                    if (denied.test(source)) return fail("KS_SER_5");
                    return obj("success", true, "data", pickupsToday(source, sid).stream().map(this::pick).collect(Collectors.toList()));
                }
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : classesOf(sid.equals(my) ? my : "")) {
                    List<JsonObject> pickups = new ArrayList<>(), none = new ArrayList<>();
                    for (JsonObject st : where("students", "class_id", s(c, "class_id"))) {
                        List<JsonObject> l = pickupsToday(1, s(st, "student_id"));
                        if (l.isEmpty()) none.add(studentData(st));
                        for (JsonObject p : l) pickups.add(pick(p));
                    }
                    out.add(obj("category", c, "data", pickups, "data_no_status", none));
                }
                return paged(out, q);
            }
            case "child_pickup_list":
                if (denied.test(4)) return fail("KS_SER_5");
                return obj("success", true, "data", pickupsToday(4, sid).stream().map(this::pick).collect(Collectors.toList()));
            case "pickup_add": {
                String id = s(q, "student_id");
                JsonObject st = one("students", "student_id", id);
                if (st == null) return fail("KS_SER_1");
                JsonObject row;
                if (s(me, "role").equals("teacher")) {
                    if (!may(me, 1, id)) return fail("KS_SER_11");
                    List<JsonObject> l = pickupsToday(1, id);
                    JsonObject person = one("accounts", "apk_login_id", s(q, "apk_login_id"));
                    row = l.isEmpty() ? report(q, person == null ? me : person, 1, id, 1) : l.get(l.size() - 1);
                    row.addProperty("status", n(q, "status"));
                    row.addProperty("approved_by", n(q, "approved_by"));
                } else {
                    if (!may(me, 1, id)) return fail(s(me, "role").equals("picker") ? "KS_SER_12" : "KS_SER_11");
                    row = report(q, me, 1, id, s(me, "role").equals("picker") ? 4 : 1);
                }
                JsonObject cls = one("classes", "class_id", s(st, "class_id"));
                return obj("success", true, "data", obj("student_id", id, "homeroom_teacher", s(cls, "homeroom_teacher"),
                        "homeroom_teacher2", s(cls, "homeroom_teacher2"),
                        "ortu", List.of(obj("apk_login_id", n(st, "parent_id"))), "pickup", List.of(pick(row))));
            }
            case "child_pickup_store": {
                JsonObject ch = one("children", "child_id", sid);
                if (ch == null) return fail("KS_SER_1");
                if (!may(me, 4, sid)) return fail(s(me, "role").equals("picker") ? "KS_SER_12" : "KS_SER_11");
                JsonObject row = report(q, me, 4, sid, n(q, "person_type") == 0 ? 1 : n(q, "person_type"));
                return obj("success", true, "data", obj("child_source", List.of(obj("apk_login_id", n(ch, "parent_id"))),
                        "pickup", List.of(pick(row))));
            }
            case "broadcast_picker_no_status": {
                int sent = 0;
                for (String id : ids(s(q, "student_id"))) {
                    JsonObject st = one("students", "student_id", id);
                    if (st == null || !may(me, 1, id) || n(st, "parent_id") == 0) continue;
                    notify(s(st, "parent_id"), "ORTU", "C3", obj("title", s(st, "student_name"),
                            "desc", "No one has reported picking up " + s(st, "student_name") + " yet."));
                    sent++;
                }
                return sent == 0 ? fail("KS_SER_1") : ok();
            }

            // ---- pickers ----
            case "picker_list": {
                List<String> students = ids(s(q, "student_id")), children = ids(s(q, "child_id"));
                return obj("success", true, "data", rows("accounts").stream().filter(a -> s(a, "role").equals("picker")
                        && (s(a, "parent_id").equals(my) || ids(s(a, "as_picker_arr")).stream().anyMatch(students::contains)
                        || ids(s(a, "as_picker_child_arr")).stream().anyMatch(children::contains)))
                        .map(this::pickerData).collect(Collectors.toList()));
            }
            case "picker_add":
            case "picker_edit": {
                JsonObject p;
                if (path.equals("picker_add")) {
                    if (one("accounts", "email", s(q, "picker_email")) != null) return fail("KS_SER_10");
                    if (s(q, "picker_email").isEmpty() || s(q, "password").isEmpty()) return fail("KS_SER_1");
                    p = add("accounts", obj("apk_login_id", nextId("accounts", "apk_login_id"),
                            "other_people_id", nextId("accounts", "other_people_id"), "email", s(q, "picker_email"),
                            "password", s(q, "password"), "role", "picker", "parent_id", Integer.parseInt(my),
                            "due_date", "0000-00-00", "trial", "0", "status_berlangganan", false));
                } else {
                    p = one("accounts", "apk_login_id", s(q, "picker_apk_login_id"));
                    if (p == null || !s(p, "parent_id").equals(my)) return fail("KS_SER_1");
                }
                for (String id : ids(s(q, "student_id"))) if (!may(me, 1, id)) return fail("KS_SER_5");
                for (String id : ids(s(q, "child_id"))) if (!may(me, 4, id)) return fail("KS_SER_5");
                p.addProperty("full_name", s(q, "picker_name"));
                p.addProperty("nick_name", s(q, "picker_nickname"));
                p.addProperty("gender", n(q, "picker_gender"));
                p.addProperty("relationship", n(q, "relation"));
                p.addProperty("identity_type", n(q, "picker_identity_type"));
                p.addProperty("nik", s(q, "picker_identity_number"));
                p.addProperty("telp", s(q, "picker_phone"));
                p.addProperty("status", n(q, "picker_status"));
                p.addProperty("as_picker_arr", json(ids(s(q, "student_id"))).toString());
                p.addProperty("as_picker_child_arr", json(ids(s(q, "child_id"))).toString());
                if (!s(q, "picker_photo").isEmpty()) p.addProperty("photo", saveFile(s(q, "picker_photo")));
                if (!s(q, "picker_photo_ktp").isEmpty()) p.addProperty("photo_ktp", saveFile(s(q, "picker_photo_ktp")));
                return ok();
            }

            // ---- news, leave, attendance ----
            case "news": {
                if (denied.test(source)) return fail("KS_SER_5");
                String cls = s(q, "class_id");
                return paged(rows("events").stream().filter(e -> n(e, "class_id") == 0 || s(e, "class_id").equals(cls))
                        .sorted(Comparator.comparing((JsonObject e) -> s(e, "date")).reversed()).collect(Collectors.toList()), q);
            }
            case "permit_list": {
                if (denied.test(source)) return fail("KS_SER_5");
                List<String> classes = classesOf(sid.equals(my) ? my : "").stream().map(c -> s(c, "class_id")).collect(Collectors.toList());
                return paged(rows("permits").stream().filter(p -> source == 1 || source == 4
                        ? n(p, "source") == source && s(p, "source_id").equals(sid)
                        : n(p, "source") == 1 && classes.contains(s(subject(1, s(p, "source_id")), "class_id")))
                        .map(p -> { JsonObject o = p.deepCopy(); o.addProperty("student_name", nameOf(subject(n(p, "source"), s(p, "source_id")))); return o; })
                        .sorted(Comparator.comparing((JsonObject p) -> s(p, "date")).reversed()).collect(Collectors.toList()), q);
            }
            case "permit_add":
                if (denied.test(source)) return fail("KS_SER_5");
                if (!s(q, "date").matches("\\d{4}-\\d{2}-\\d{2}") || s(q, "permit_type").isEmpty()) return fail("KS_SER_1");
                add("permits", obj("permit_id", nextId("permits", "permit_id"), "source", source, "source_id", Integer.parseInt(sid),
                        "account_id", n(q, "account_id"), "permit_type", s(q, "permit_type"), "date", s(q, "date"),
                        "desc", s(q, "desc"), "photo", saveFile(s(q, "photo")), "created_at", now()));
                return ok();
            case "get_report": {
                if (denied.test(source)) return fail("KS_SER_5");
                JsonObject school = db.getAsJsonObject("school");
                List<JsonObject> days = rows("attendance").stream().filter(a -> n(a, "source") == source
                        && s(a, "source_id").equals(sid)).collect(Collectors.toList());
                LocalDate d = LocalDate.now(), last = d.minusMonths(1);
                int sem = d.getMonthValue() <= 6 ? 2 : 1, year = sem == 1 ? d.getYear() : d.getYear() - 1;
                String semStart = sem == 1 ? year + "-07-01" : (year + 1) + "-01-01", lastStart = sem == 1 ? year + "-01-01" : year + "-07-01";
                Predicate<String> inLast = x -> x.compareTo(lastStart) >= 0 && x.compareTo(semStart) < 0;
                JsonObject scan = attendanceOn(source, sid, today());
                JsonObject cur = counts(days.stream().filter(a -> s(a, "date").startsWith(d.toString().substring(0, 7))).collect(Collectors.toList()));
                cur.addProperty("month", d.getMonth().toString().charAt(0) + d.getMonth().toString().substring(1).toLowerCase() + " " + d.getYear());
                JsonObject semCur = counts(days.stream().filter(a -> s(a, "date").compareTo(semStart) >= 0).collect(Collectors.toList()));
                semCur.addProperty("semester_name", "Semester " + sem + " " + year + "/" + (year + 1));
                return obj("success", true, "data", obj("date", today(),
                        "work_time", obj("in", s(school, "work_time_in"), "out", s(school, "work_time_out")),
                        "scan", obj("in", scan == null ? "-" : s(scan, "scan_in"), "out", scan == null ? "-" : s(scan, "scan_out")),
                        "report_current_month", cur,
                        "report_last_month", counts(days.stream().filter(a -> s(a, "date").startsWith(last.toString().substring(0, 7))).collect(Collectors.toList())),
                        "report_current_semester", semCur,
                        "report_last_semester", counts(days.stream().filter(a -> inLast.test(s(a, "date"))).collect(Collectors.toList()))));
            }
            case "report_detail":
                if (denied.test(source)) return fail("KS_SER_5");
                return paged(rows("attendance").stream().filter(a -> n(a, "source") == source && s(a, "source_id").equals(sid))
                        .sorted(Comparator.comparing((JsonObject a) -> s(a, "date")).reversed()).map(this::rincian).collect(Collectors.toList()), q);
            case "get_student_by_class":
                if (classesOf(my).stream().noneMatch(c -> s(c, "class_id").equals(s(q, "class_id")))) return fail("KS_SER_5");
                return obj("success", true, "data", where("students", "class_id", s(q, "class_id")).stream().map(this::studentData).collect(Collectors.toList()));
        }
        return money(path, q, me);
    }

    JsonObject money(String path, JsonObject q, JsonObject me) {
        String my = s(me, "apk_login_id");
        int source = n(q, "source");
        String sid = s(q, "source_id");
        String newsId = s(q, "staff_news_id");
        JsonObject news = one("staff_news", "staff_news_id", newsId);
        switch (path) {
            // ---- announcements ----
            case "staff_news_list": {
                if (!may(me, source, sid)) return fail("KS_SER_5");
                List<JsonObject> out = new ArrayList<>();
                if (source == 1) {
                    JsonObject st = subject(1, sid);
                                        Map<String, List<JsonObject>> byAuthor = new java.util.LinkedHashMap<>();
                    for (JsonObject x : page(newsFor(st), q)) {
                        JsonObject o = x.deepCopy();
                        JsonObject read = readBy(s(x, "staff_news_id"), sid);
                        o.addProperty("status_action", read == null ? 0 : n(read, "action"));
                        o.addProperty("questioner_act", answerBy(s(x, "staff_news_id"), sid) == null ? 0 : 1);
                        byAuthor.computeIfAbsent(s(x, "created_by"), k -> new ArrayList<>()).add(o);
                    }
                    byAuthor.forEach((author, l) -> {
                        JsonObject a = one("accounts", "apk_login_id", author);
                        out.add(obj("category", List.of(obj("teacher_name", s(a, "role").equals("teacher") ? s(a, "full_name") : null,
                                "staff_name", s(a, "full_name"), "address", s(a, "address"), "photo", s(a, "photo"),
                                "gender", s(a, "gender"))), "news", l));
                    });
                    return obj("success", true, "data", out);
                }
                for (JsonObject c : classesOf(source == 4 ? "" : sid)) {
                    List<JsonObject> l = new ArrayList<>();
                    List<JsonObject> studs = where("students", "class_id", s(c, "class_id"));
                    for (JsonObject x : rows("staff_news")) {
                        if (!s(x, "class_id").equals(s(c, "class_id"))) continue;
                        JsonObject o = x.deepCopy();
                        o.addProperty("total_murid", s(x, "target_news").isEmpty() ? studs.size() : ids(s(x, "target_news")).size());
                        o.addProperty("total_read", where("reads", "staff_news_id", s(x, "staff_news_id")).size());
                        l.add(0, o);
                    }
                    if (!page(l, q).isEmpty()) out.add(obj("category", c, "news", page(l, q)));
                }
                return obj("success", true, "data", out);
            }
            case "staff_news_add": {
                if (classesOf(my).stream().noneMatch(c -> s(c, "class_id").equals(s(q, "class_id")))) return fail("KS_SER_5");
                if (s(q, "title").trim().isEmpty() || n(q, "news_type") < 1 || n(q, "news_type") > 5) return fail("KS_SER_1");
                JsonObject x = obj("staff_news_id", nextId("staff_news", "staff_news_id"), "created_at", now(),
                        "created_by", Integer.parseInt(my), "created_source", 2);
                for (String k : new String[]{"class_id", "news_type", "allow_chat", "limit_chat", "optional_type", "optional_reason", "optional_reason_requirement"}) {
                    x.addProperty(k, n(q, k));
                }
                for (String k : new String[]{"title", "desc", "date", "time", "respon_expired", "title_optional", "optional", "target_news"}) {
                    x.addProperty(k, s(q, k));
                }
                add("staff_news", x);
                newsToParents(x, null, me);
                return ok();
            }
            case "staff_news_action": {
                if (news == null) return fail("KS_SER_1");
                if (!may(me, source, sid)) return fail("KS_SER_5");
                JsonObject read = readBy(newsId, sid);
                if (read == null) read = add("reads", obj("staff_news_id", n(news, "staff_news_id"), "source", source,
                        "source_id", Integer.parseInt(sid), "apk_login_id", Integer.parseInt(my)));
                read.addProperty("action", n(q, "action"));
                return ok();
            }
            case "staff_news_action_list": {
                if (news == null) return fail("KS_SER_1");
                List<JsonObject> read = new ArrayList<>(), unread = new ArrayList<>();
                for (JsonObject st : where("students", "class_id", s(news, "class_id"))) {
                    if (!newsFor(st).contains(news)) continue;
                    JsonObject parent = one("accounts", "apk_login_id", s(st, "parent_id"));
                    (readBy(newsId, s(st, "student_id")) == null ? unread : read).add(obj("student_name", s(st, "student_name"),
                            "student_id", n(st, "student_id"), "school_student_id", s(st, "nis"), "national_student_id", s(st, "nisn"),
                            "student_photo", s(st, "photo"), "ortu_name", s(parent, "full_name"), "ortu_photo", s(parent, "photo"),
                            "apk_login_id", n(st, "parent_id")));
                }
                return obj("success", true, "read", read, "un_read", unread);
            }
            case "staff_news_command": {
                if (news == null) return fail("KS_SER_1");
                List<JsonObject> l = where("comments", "staff_news_id", newsId);
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : l) {
                    JsonObject a = one("accounts", "apk_login_id", s(c, "apk_login_id"));
                    JsonObject subject = subject(n(c, "source"), s(c, "source_id"));
                    int kind = s(a, "role").equals("teacher") ? 2 : s(a, "role").equals("picker") ? 3 : 1;
                    out.add(0, obj("title_1", s(a, "full_name"), "title_2", kind == 2 ? s(one("classes", "class_id", s(news, "class_id")), "class_name")
                            : subject == null ? "" : nameOf(subject), "command", s(c, "command"), "created_at", s(c, "created_at"),
                            "photo", s(a, "photo").isEmpty() ? "" : base + "file/" + s(a, "photo"),
                            "source", kind, "apk_login_id", s(c, "apk_login_id")));
                }
                JsonObject o = paged(out, q);
                // The asker's own replies, which limit_chat counts (staff_news_command_add).
                o.addProperty("total_chat", l.stream().filter(c -> s(c, "apk_login_id").equals(my)).count());
                return o;
            }
            case "staff_news_command_add": {
                if (news == null) return fail("KS_SER_1");
                boolean teacher = s(me, "role").equals("teacher");
                if (!teacher && !may(me, source, sid)) return fail("KS_SER_5");
                if (s(q, "command").trim().isEmpty()) return fail("KS_SER_1");
                long mine = where("comments", "staff_news_id", newsId).stream().filter(c -> s(c, "apk_login_id").equals(my)).count();
                if (!teacher && (n(news, "allow_chat") == 0 || n(news, "limit_chat") > 0 && mine >= n(news, "limit_chat"))) return fail("KS_SER_5");
                add("comments", obj("staff_news_id", n(news, "staff_news_id"), "apk_login_id", Integer.parseInt(my), "source", source,
                        "source_id", n(q, "source_id"), "command", s(q, "command"), "created_at", now()));
                if (teacher) {
                    newsToParents(news, s(q, "command"), me);
                } else {
                    notify(s(news, "created_by"), "TEACHER", "C2", newsMessage(news, s(q, "command"), me, "2", n(news, "created_by"),
                            s(one("accounts", "apk_login_id", s(news, "created_by")), "status_berlangganan").equals("true")));
                }
                return ok();
            }
            case "staff_news_questioner_add": {
                if (news == null || n(news, "news_type") != 4) return fail("KS_SER_1");
                if (!may(me, source, sid)) return fail("KS_SER_5");
                int options = new JsonParser().parse(s(news, "optional")).getAsJsonArray().size();
                List<String> picked = ids(s(q, "index"));
                if (picked.isEmpty() || picked.stream().anyMatch(i -> !i.matches("\\d+") || Integer.parseInt(i) >= options)) return fail("KS_SER_1");
                if (n(news, "optional_reason_requirement") == 1 && s(q, "reason").trim().isEmpty()) return fail("KS_SER_1");
                if (!s(news, "respon_expired").isEmpty() && s(news, "respon_expired").compareTo(today()) < 0) return fail("KS_SER_5");
                JsonObject a = answerBy(newsId, sid);
                if (a == null) a = add("answers", obj("staff_news_id", n(news, "staff_news_id"), "source", source,
                        "source_id", Integer.parseInt(sid)));
                a.addProperty("apk_login_id", Integer.parseInt(my));
                a.addProperty("index", String.join(",", picked));
                a.addProperty("reason", s(q, "reason"));
                a.addProperty("created_at", now());
                return ok();
            }
            case "staff_news_questioner_list":
            case "staff_news_questioner_detail": {
                if (news == null || n(news, "news_type") != 4) return fail("KS_SER_1");
                JsonArray options = new JsonParser().parse(s(news, "optional")).getAsJsonArray();
                List<JsonObject> answers = where("answers", "staff_news_id", newsId);
                List<JsonObject> out = new ArrayList<>();
                if (path.equals("staff_news_questioner_list")) {
                    for (int i = 0; i < options.size(); i++) {
                        String idx = String.valueOf(i);
                        out.add(obj("index", i, "option", options.get(i).getAsString(),
                                "total", answers.stream().filter(a -> ids(s(a, "index")).contains(idx)).count()));
                    }
                } else {
                    for (JsonObject a : answers) {
                        if (!ids(s(a, "index")).contains(s(q, "index"))) continue;
                        JsonObject st = subject(n(a, "source"), s(a, "source_id"));
                        out.add(obj("student_name", nameOf(st), "full_name", s(one("accounts", "apk_login_id", s(a, "apk_login_id")), "full_name"),
                                "reason", s(a, "reason"), "student_photo", s(st, "photo"), "source", n(a, "source"), "student_gender", s(st, "gender")));
                    }
                }
                return obj("success", true, "data", out);
            }

            // ---- savings ----
            case "combo_class":
                return obj("success", true, "data", classesOf(my).stream().map(c -> obj("class_id", n(c, "class_id"),
                        "class_name", s(c, "class_name"), "academic_year_id", s(c, "academic_year_id"))).collect(Collectors.toList()));
            case "mutation_list":
            case "balance_student_list": {
                if (classesOf(my).stream().noneMatch(c -> s(c, "class_id").equals(s(q, "class_id")))) return fail("KS_SER_5");
                String type = path.equals("mutation_list") ? s(q, "type") : "1";
                return obj("success", true, "data", where("students", "class_id", s(q, "class_id")).stream()
                        .map(st -> mutationData(st, type)).collect(Collectors.toList()));
            }
            case "mutation_store": {
                if (classesOf(my).stream().noneMatch(c -> s(c, "class_id").equals(s(q, "class_id")))) return fail("KS_SER_5");
                String type = n(q, "type") == 2 ? "2" : "1";
                List<JsonObject> failed = new ArrayList<>();
                JsonArray data = q.has("data") && q.get("data").isJsonArray() ? q.getAsJsonArray("data") : new JsonArray();
                for (JsonElement e : data) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject st = one("students", "student_id", s(r, "student_id"));
                    int amount = n(r, "kredit");
                    if (st == null || amount <= 0 || !s(st, "class_id").equals(s(q, "class_id"))) continue;
                    if (type.equals("2") && amount > balance(s(st, "student_id"), null, false)) {
                        failed.add(obj("student_id", s(st, "student_id"), "student_name", s(st, "student_name")));
                        continue;
                    }
                    add("mutations", obj("mutation_id", nextId("mutations", "mutation_id"), "student_id", s(st, "student_id"),
                            "type", type, "nominal", String.valueOf(amount), "desc", s(r, "desc"), "created_at", now(),
                            "class_id", s(q, "class_id"), "academic_year_id", s(q, "academic_year_id")));
                    if (type.equals("2") && n(st, "parent_id") != 0) {
                        notify(s(st, "parent_id"), "ORTU", "C5", obj("student_name", s(st, "student_name"), "desc", s(r, "desc"),
                                "nominal", amount, "created_at", now(), "show_detail", s(st, "status_berlangganan").equals("true")));
                    }
                }
                return obj("success", true, "data_failed", failed);
            }
            case "balance_student_list_detail":
            case "savings": {
                String id = path.equals("savings") ? sid : s(q, "student_id");
                if (!may(me, 1, id)) return fail("KS_SER_5");
                List<JsonObject> l = where("mutations", "student_id", id).stream().map(m -> obj("created_at", s(m, "created_at"),
                        "type", s(m, "type"), "nominal", (s(m, "type").equals("2") ? "-" : "") + s(m, "nominal"), "desc", s(m, "desc")))
                        .collect(Collectors.toList());
                java.util.Collections.reverse(l);
                return obj("success", true, "student_name", s(one("students", "student_id", id), "student_name"),
                        "balance", String.valueOf(balance(id, null, false)), "data", l);
            }
            case "balance_class_list": {
                List<String> mine = classesOf(my).stream().map(c -> s(c, "class_id")).collect(Collectors.toList());
                return obj("success", true, "data", ids(s(q, "class_id")).stream().filter(mine::contains).map(id -> obj("class_id", id,
                        "class_name", s(one("classes", "class_id", id), "class_name"), "balance", String.valueOf(where("students", "class_id", id)
                                .stream().mapToInt(st -> balance(s(st, "student_id"), null, false)).sum()))).collect(Collectors.toList()));
            }

            // ---- fee notices ----
            case "payment_notify_list":
                if (!may(me, 1, sid)) return fail("KS_SER_5");
                return paged(where("fees", "student_id", sid).stream().sorted(Comparator.comparing((JsonObject f) -> s(f, "payment_due_date")).reversed())
                        .collect(Collectors.toList()), q);
            case "payment_notify_confirm": {
                JsonObject fee = one("fees", "payment_id", s(q, "payment_id"));
                if (fee == null || !s(fee, "student_id").equals(sid)) return fail("KS_SER_1");
                if (!may(me, 1, sid)) return fail("KS_SER_5");
                fee.addProperty("submitted_at", now());
                fee.addProperty("submitted_by", Integer.parseInt(my));
                return ok();
            }
        }
        return billing(path, q, me);
    }

    JsonObject billing(String path, JsonObject q, JsonObject me) {
        String my = s(me, "apk_login_id");
        JsonObject inv = one("invoices", "invoice_id", s(q, "invoice_id"));
        if (inv != null && !s(inv, "apk_login_id").equals(my)) inv = null;
        JsonObject school = db.getAsJsonObject("school");
        switch (path) {
            case "billing/get_invoice":
                return obj("success", true, "data", where("invoices", "apk_login_id", my).stream().map(this::invoiceOut).collect(Collectors.toList()));
            case "billing/get_invoice_detail":
                if (inv == null) return fail("KS_SER_1");
                return obj("success", true, "data", invoiceOut(inv), "price_list", db.get("prices"));
            case "billing/get_bank":
                if (inv == null) return fail("KS_SER_1");
                return obj("success", true, "data", db.get("banks"));
            case "billing/make_payment": {
                List<JsonObject> kid = new ArrayList<>(), kid2 = new ArrayList<>(), picker = new ArrayList<>();
                for (JsonObject st : where("students", "parent_id", my)) {
                    if (s(st, "status_berlangganan").equals("true")) continue;
                    kid.add(obj("student_id", s(st, "student_id"), "student_name", s(st, "student_name"), "name", s(st, "student_name"),
                            "school_name", s(school, "school_name"), "photo", s(st, "photo"), "gender", s(st, "gender"),
                            "voucher_method", s(st, "voucher_method").isEmpty() ? "0" : s(st, "voucher_method")));
                }
                for (JsonObject ch : where("children", "parent_id", my)) {
                    if (!s(ch, "status_berlangganan").equals("true")) {
                        kid2.add(obj("child_id", s(ch, "child_id"), "full_name", s(ch, "full_name"), "gender", s(ch, "gender")));
                    }
                }
                for (JsonObject p : where("accounts", "parent_id", my)) {
                    if (s(p, "due_date").compareTo(today()) < 0) {
                        picker.add(obj("id", s(p, "apk_login_id"), "name", s(p, "full_name"), "telp", s(p, "telp"),
                                "photo", s(p, "photo"), "voucher_method", "0"));
                    }
                }
                return obj("success", true, "data", obj("item_to_pay", obj("kid", kid, "kid2", kid2, "picker", picker)),
                        "tenor", db.get("tenors"), "price_list", db.get("prices"));
            }
            case "billing/pay_with_voucher":
                if (s(q, "voucher_code").trim().isEmpty()) return fail("KS_SER_13");
                if (n(q, "picker") != 0 && !s(one("accounts", "apk_login_id", s(q, "picker")), "parent_id").equals(my)
                        || n(q, "kids") != 0 && !may(me, 1, s(q, "kids")) && !may(me, 4, s(q, "kids"))) return fail("KS_SER_14");
                add("vouchers", obj("voucher_code", s(q, "voucher_code"), "apk_login_id", Integer.parseInt(my), "picker", s(q, "picker"),
                        "kids", s(q, "kids"), "status", "submitted", "created_at", now()));
                return ok();
            case "billing/make_payment_get_nominal": {
                int tenor = n(q, "tenor");
                if (!db.getAsJsonArray("tenors").contains(new JsonPrimitive(tenor))) return fail("KS_SER_13");
                List<JsonObject> kids = new ArrayList<>(), kids2 = new ArrayList<>(), pickers = new ArrayList<>();
                for (String id : ids(s(q, "kids"))) {
                    JsonObject st = one("students", "student_id", id);
                    if (st == null || !s(st, "parent_id").equals(my)) return fail("KS_SER_14");
                    kids.add(obj("student_id", id, "name", s(st, "student_name"), "school_name", s(school, "school_name"),
                            "photo", s(st, "photo"), "gender", s(st, "gender")));
                }
                for (String id : ids(s(q, "kids2"))) {
                    JsonObject ch = one("children", "child_id", id);
                    if (ch == null || !s(ch, "parent_id").equals(my)) return fail("KS_SER_14");
                    kids2.add(obj("child_id", id, "full_name", s(ch, "full_name"), "gender", s(ch, "gender")));
                }
                for (String id : ids(s(q, "picker"))) {
                    JsonObject p = one("accounts", "apk_login_id", id);
                    if (p == null || !s(p, "parent_id").equals(my)) return fail("KS_SER_14");
                    pickers.add(obj("id", id, "name", s(p, "full_name"), "telp", s(p, "telp"), "photo", s(p, "photo")));
                }
                if (kids.size() + kids2.size() + pickers.size() == 0) return fail("KS_SER_15");
                JsonArray prices = db.getAsJsonArray("prices");
                int total = tenor * ((kids.size() + kids2.size()) * n(prices.get(0).getAsJsonObject(), "price")
                        + pickers.size() * n(prices.get(1).getAsJsonObject(), "price"));
                JsonObject created = add("invoices", obj("invoice_id", "INV-" + (table("invoices").size() + 1) + "-" + my,
                        "apk_login_id", Integer.parseInt(my), "note", obj("title", "Subscription, " + tenor + " month(s)",
                                "kids", kids, "kids2", kids2, "picker", pickers),
                        "total_bill", String.valueOf(total), "current_due_date", LocalDate.now().plusDays(3).toString(),
                        "tenor", String.valueOf(tenor), "payment_date", "", "no_rek_customer_name", "", "no_rek_customer", "",
                        "method_payment", "1", "payment_status", "0", "created_at", now()));
                return obj("success", true, "data", invoiceOut(created));
            }
            case "billing/pay_invoice":
                if (inv == null) return fail("KS_SER_1");
                if (s(q, "no_rek_payment").isEmpty() || s(q, "name").isEmpty()) return fail("KS_SER_4");
                inv.addProperty("payment_status", "1");
                inv.addProperty("payment_date", s(q, "date"));
                inv.addProperty("no_rek_customer_name", s(q, "name"));
                inv.addProperty("no_rek_customer", s(q, "no_rek"));
                inv.addProperty("no_rek_payment", s(q, "no_rek_payment"));
                inv.addProperty("proof_photo", saveFile(s(q, "photo")));
                return ok();
            case "billing/getMakePayment":
                if (inv == null) return fail("KS_SER_1");
                return obj("success", true, "data", inv.getAsJsonObject("note").get("kids"));
        }
        return null;
    }
}
