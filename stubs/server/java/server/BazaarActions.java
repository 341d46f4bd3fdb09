/*
 * Part of the back-end stand-in (see BackendServer): the culture schools and teachers of the work
 * area's bazaar screens in http/WorkInfoManages, with their ledgers, docking records and students.
 * Kinds: CultureSchools (OwnerUserID follows the school), CultureTeachers (OrgID, OwnerUserID),
 * SchoolLedgers (Kind 1 ledger, 2 docking), TeacherLedgers (orgTeacherId). A teacher's students are the
 * leads (CrmStudents) that name the teacher as RecommendTeacherID; the signed-up ones are his sign-ups.
 */
package server;

import static server.Store.obj;
import static server.Store.s;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class BazaarActions implements BackendServer.Area {

    @Override
    public void register(Map<Integer, BackendServer.Handler> a, Store db) {
        WorkActions.resolveDates(db, "CultureSchools", "CultureTeachers", "SchoolLedgers", "TeacherLedgers");
        a.put(22001, q -> schools(q, false));
        a.put(22003, q -> schools(q, true));
        a.put(22025, q -> obj("Org_List", Store.arr(mySchools(q, false), o -> schoolView(q.db, o))));
        a.put(22051, q -> ledgers(q, 1));
        a.put(22101, q -> ledgers(q, 2));
        a.put(22151, q -> teachers(q, t -> s(t, "OrgID").equals(s(school(q), "ID")), false));
        a.put(22153, q -> teachers(q, t -> s(t, "OrgID").equals(q.str("ID")), true));
        a.put(22155, q -> teachers(q, t -> WorkActions.scope(q.db, q.str("UserID")).contains(s(t, "OwnerUserID")), false));
        a.put(22157, q -> teachers(q, t -> WorkActions.scope(q.db, q.str("UserID")).contains(s(t, "OwnerUserID")), true));
        a.put(22171, q -> students(q, false));
        a.put(22175, q -> students(q, true));
        a.put(22201, this::teacherLedgers);
    }

    private static boolean matches(Req q, String... texts) {
        String key = q.str("SearchKey").trim();
        for (String t : texts) if (t.contains(key)) return true;
        return false;
    }

    private static JsonObject school(Req q) {
        return q.db.get("CultureSchools", "ID", q.str("ID"));
    }

    private static JsonObject teacher(Req q) {
        return q.db.get("CultureTeachers", "ID", q.str("ID"));
    }

    /** The schools that the user or a user below follows, newest first. */
    private static List<JsonObject> mySchools(Req q, boolean search) {
        List<String> scope = WorkActions.scope(q.db, q.str("UserID"));
        return Store.newestFirst(q.db.where("CultureSchools", o -> scope.contains(s(o, "OwnerUserID"))
                && (!search || matches(q, s(o, "org_Name")))), "CreateDate");
    }

    private static JsonObject schoolView(Store db, JsonObject o) {
        String id = s(o, "ID");
        return obj("ID", id, "org_Name", s(o, "org_Name"),
                "LedgerCount", db.where("SchoolLedgers", l -> s(l, "OrgID").equals(id) && Store.i(l, "Kind") == 1).size(),
                "DockingCount", db.where("SchoolLedgers", l -> s(l, "OrgID").equals(id) && Store.i(l, "Kind") == 2).size(),
                "DownTeacherCount", db.where("CultureTeachers", "OrgID", id).size());
    }

    private JsonObject schools(Req q, boolean search) {
        return obj("Org_List", Store.arr(q.page(mySchools(q, search)), o -> schoolView(q.db, o)));
    }

    /** 22051 / 22101: a school's ledger (Kind 1) or docking records (Kind 2) as CultureSchoolItemModel. */
    private JsonObject ledgers(Req q, int kind) {
        String id = s(school(q), "ID");
        List<JsonObject> l = Store.newestFirst(q.db.where("SchoolLedgers", o -> s(o, "OrgID").equals(id)
                && Store.i(o, "Kind") == kind), "CreateDate");
        return obj("LedgerList", Store.arr(q.page(l), o -> obj("ID", s(o, "ID"), "Name", s(o, "Name"), "Title", s(o, "Title"),
                "UserName", WorkActions.userName(q.db, s(o, "UserID")), "CreateDate", s(o, "CreateDate"),
                "GradeName", s(o, "GradeName"))));
    }

    private static List<JsonObject> studentsOf(Store db, String teacherId, boolean signedUp) {
        return Store.newestFirst(db.where("CrmStudents", o -> s(o, "RecommendTeacherID").equals(teacherId)
                && (!signedUp || LeadActions.SIGNED_UP.equals(s(o, "State")))), "CreateDate");
    }

    private JsonObject teachers(Req q, Predicate<JsonObject> test, boolean search) {
        List<JsonObject> l = Store.newestFirst(q.db.where("CultureTeachers", t -> test.test(t)
                && (!search || matches(q, s(t, "Name"), s(t, "Phone")))), "CreateDate");
        return obj("TeacherList", Store.arr(q.page(l), t -> {
            String id = s(t, "ID");
            return obj("ID", id, "Name", s(t, "Name"), "Sex", Store.i(t, "Sex"), "Phone", s(t, "Phone"),
                    "LedgerCount", q.db.where("TeacherLedgers", "orgTeacherId", id).size(),
                    "RecoStuCount", studentsOf(q.db, id, false).size(), "SignStuCount", studentsOf(q.db, id, true).size());
        }));
    }

    /** 22171 / 22175: the leads a teacher recommended, or those of them who signed up (CultureTeacherItemModel). */
    private JsonObject students(Req q, boolean signedUp) {
        List<JsonObject> l = studentsOf(q.db, s(teacher(q), "ID"), signedUp);
        return obj("StuList", Store.arr(q.page(l), o -> {
            String subject = LeadActions.code(q.db, "Subject", s(o, "SubjectID"));
            return obj("ID", s(o, "ID"), "Name", s(o, "Name"), "UserName", WorkActions.userName(q.db, s(o, "PrincipalUserID")),
                    "SchoolName", s(q.db.find("CultureSchools", "ID", s(o, "OrgID")), "org_Name"), "SubjectName", subject,
                    "StateName", LeadActions.code(q.db, LeadActions.STATES, s(o, "State")), "SignDate", s(o, "SignDate"),
                    "SignSchoolName", s(q.db.find("SignUpSchools", "ID", s(o, "SchoolID")), "Name"), "SignSubjectName", subject);
        }));
    }

    private JsonObject teacherLedgers(Req q) {
        String id = s(teacher(q), "ID");
        List<JsonObject> l = Store.newestFirst(q.db.where("TeacherLedgers", "orgTeacherId", id), "create_time");
        return obj("LedgerList", Store.arr(q.page(l), o -> {
            JsonObject v = o.deepCopy();
            v.addProperty("OrgTeacherName", s(teacher(q), "Name"));
            v.addProperty("create_userName", WorkActions.userName(q.db, s(o, "create_user")));
            return v;
        }));
    }
}
