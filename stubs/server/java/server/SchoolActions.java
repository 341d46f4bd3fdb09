/*
 * Part of the back-end stand-in (see BackendServer): the Actions of the school area, the course
 * table (23603, 23610, http/WorkInfoManages; the class circle's homework publishing sends 23610
 * too), complaints (9203, 9205) and proposals (9213, 9215, 9218), class details and students
 * (23200, 23220, http/SchoolDistrictManages), and the reference files that the reference page
 * offers for download. Kinds: SchoolClasses (a class keyed by ClassID, the classInstance_id of
 * 23200/23220; ClubID ties it to its class circle), SchoolStudents, CourseTable, Complaints,
 * Proposals, ReferenceFiles. A course-table entry is seeded with DayOffset (days from today) and
 * gets its Date at start, so the current month always has courses. The reference files and the
 * students' head photos are written to the file folder at start: <url>/files/<File>.
 */
package server;

import static server.Store.obj;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class SchoolActions implements BackendServer.Area {

    @Override
    public void register(Map<Integer, BackendServer.Handler> a, Store db) {
        a.put(23603, this::monthCourses);
        a.put(23610, this::dayCourses);
        a.put(9203, q -> send(q, "Complaints"));
        a.put(9205, q -> reports(q, q.db.where("Complaints", "UserID", q.str("UserID"))));
        a.put(9213, q -> send(q, "Proposals"));
        a.put(9215, q -> reports(q, q.db.list("Proposals")));
        a.put(9218, q -> reports(q, q.db.where("Proposals", "UserID", q.str("UserID"))));
        a.put(23200, this::classDetails);
        a.put(23220, this::classStudents);
        LocalDate today = LocalDate.now();
        for (JsonObject c : db.list("CourseTable")) {
            String start = s(c, "TimeString").split("-")[0].trim();
            c.addProperty("Date", today.plusDays(Store.i(c, "DayOffset")) + " " + start + ":00");
        }
        try {
            for (JsonObject st : db.list("SchoolStudents")) {
                Path p = db.files.resolve(photo(st));
                if (!Files.exists(p)) MediaActions.placeholder(p, 120, 120, s(st, "StuID"));
            }
            for (JsonObject f : db.list("ReferenceFiles")) {
                String name = s(f, "File");
                Path p = db.files.resolve(name);
                if (name.endsWith(".png")) MediaActions.placeholder(p, Store.i(f, "Width"), Store.i(f, "Height"), name);
                else if (name.endsWith(".pdf")) Files.write(p, pdf(s(f, "Text")));
                else Files.write(p, s(f, "Text").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- course table

    /** 23603: the days of month YM (yyyymm) on which class ClassID has courses. */
    private JsonObject monthCourses(Req q) {
        int ym = q.num("YM");
        String prefix = String.format("%04d-%02d-", ym / 100, ym % 100);
        Map<Integer, Integer> days = new TreeMap<>();
        for (JsonObject c : courses(q.db, q.str("ClassID"), prefix)) {
            days.merge(Integer.parseInt(s(c, "Date").substring(8, 10)), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        days.forEach((day, n) -> list.add(obj("Day", day, "IsHavePlan", n, "LevelItem", "")));
        return obj("DayList", list);
    }

    /** 23610: the courses of class ClassID on day YMD (yyyymmdd), by start time. */
    private JsonObject dayCourses(Req q) {
        String ymd = q.str("YMD").replaceAll("\\D", "");
        if (ymd.length() != 8) throw Req.fail(10007, "YMD is not yyyymmdd");
        String day = ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6) + " ";
        List<JsonObject> l = courses(q.db, q.str("ClassID"), day);
        l.sort(Comparator.comparing(c -> s(c, "Date")));
        return obj("CourseTableList", Store.arr(l, c -> courseView(q.db, c)));
    }

    private static List<JsonObject> courses(Store db, String classId, String datePrefix) {
        return db.where("CourseTable", c -> s(c, "ClassID").equals(classId) && s(c, "Date").startsWith(datePrefix));
    }

    /** A course-table entry as WorkCourseModel; its course name comes from its class's courses. */
    static JsonObject courseView(Store db, JsonObject c) {
        JsonObject cls = db.find("SchoolClasses", "ClassID", s(c, "ClassID"));
        String name = "";
        for (JsonObject course : list(cls, "Courses")) {
            if (s(course, "courseID").equals(s(c, "CourseID"))) name = s(course, "courseName");
        }
        String room = s(c, "ClassRoomName").isEmpty() ? s(cls, "room_name") : s(c, "ClassRoomName");
        return obj("ID", s(c, "ID"), "Name", name, "Date", s(c, "Date"), "teach_hour", s(c, "teach_hour"),
                "TimeString", s(c, "TimeString"), "ClassRoomName", room, "ClassName", s(cls, "class_name"),
                "TeacherName", userName(db, s(c, "TeacherID")), "Assist_TeacherName", userName(db, s(c, "AssistTeacherID")),
                "remarks", s(c, "remarks"));
    }

    // ---- complaints and proposals

    /** 9203 / 9213: stores the text of UserID as a new complaint or proposal, not yet replied. */
    private JsonObject send(Req q, String kind) {
        String userId = s(q.db.needUser(q.str("UserID")), "UserID");
        q.db.add(kind, obj("ID", Store.id(), "UserID", userId, "Info", q.need("Info"), "CreateDate", Store.now(),
                "IsReplied", 0, "Reply", ""));
        return null;
    }

    /** 9205 / 9215 / 9218: a page of these, newest first, as ProposalModel. */
    private JsonObject reports(Req q, List<JsonObject> l) {
        return obj("ReportList", Store.arr(q.page(Store.newestFirst(l, "CreateDate")), r -> obj("ID", s(r, "ID"),
                "Info", s(r, "Info"), "CreateDate", s(r, "CreateDate"), "IsReplied", Store.i(r, "IsReplied"),
                "Reply", s(r, "Reply"))));
    }

    // ---- class details and students

    /** 23200: the class classInstance_id as SchoolClassDeatilsModel. */
    private JsonObject classDetails(Req q) {
        JsonObject c = q.db.get("SchoolClasses", "ClassID", q.str("classInstance_id"));
        JsonArray courses = new JsonArray();
        for (JsonObject course : list(c, "Courses")) courses.add(obj("courseID", s(course, "courseID"), "courseName", s(course, "courseName")));
        return obj("class_name", s(c, "class_name"), "start_date", s(c, "start_date"), "CreateDate", s(c, "CreateDate"),
                "head_teacher_UserID", s(c, "head_teacher_UserID"), "head_teacher_Name", userName(q.db, s(c, "head_teacher_UserID")),
                "apply_count", String.valueOf(students(q.db, c, 0).size()), "apply_max_count", s(c, "apply_max_count"),
                "room_id", Store.i(c, "room_id"), "room_name", s(c, "room_name"), "CreateUserID", s(c, "CreateUserID"),
                "CreateUserName", userName(q.db, s(c, "CreateUserID")), "State", Store.i(c, "State"),
                "TeacherList", teachers(q.db, c, "Teachers"), "assist_TeacherList", teachers(q.db, c, "AssistTeachers"),
                "courseList", courses);
    }

    /** 23220: the class's current (Former 0) and former (Former 1) students as SchoolDistrictListModel. */
    private JsonObject classStudents(Req q) {
        JsonObject c = q.db.get("SchoolClasses", "ClassID", q.str("classInstance_id"));
        List<JsonObject> now = students(q.db, c, 0), old = students(q.db, c, 1);
        return obj("Count", now.size(), "OldCount", old.size(), "StuList", Store.arr(now, st -> studentView(q.db, st)),
                "OldStuList", Store.arr(old, st -> studentView(q.db, st)));
    }

    private static List<JsonObject> students(Store db, JsonObject cls, int former) {
        return db.where("SchoolStudents", st -> s(st, "ClassID").equals(s(cls, "ClassID")) && Store.i(st, "Former") == former);
    }

    private static JsonObject studentView(Store db, JsonObject st) {
        return obj("HeadPhotoUrl", db.fileUrl(photo(st)), "StuName", s(st, "StuName"), "StuID", s(st, "StuID"));
    }

    private static String photo(JsonObject st) {
        return "head-" + s(st, "StuID") + ".png";
    }

    private static JsonArray teachers(Store db, JsonObject cls, String key) {
        JsonArray a = new JsonArray();
        for (String id : Store.strings(cls, key)) a.add(obj("TeacherID", id, "TeacherName", userName(db, id)));
        return a;
    }

    private static String userName(Store db, String userId) {
        return userId.isEmpty() ? "" : s(db.user(userId), "UserName");
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.getAsJsonArray(key) != null) o.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    // ---- reference files

    /** A one-page PDF that shows text (ASCII) in Helvetica. */
    static byte[] pdf(String text) {
        String content = "BT /F1 14 Tf 40 780 Td (" + text.replaceAll("([\\\\()])", "\\\\$1") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int k = 0; k < objs.length; k++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
