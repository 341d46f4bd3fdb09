/*
 * Part of the back-end stand-in (see BackendServer): the student leads (CRM) of the work area's consult
 * screens in http/WorkInfoManages: lists by tab with filters and search, details, call-back records, state
 * and principal, and the code tables and choice lists they use. Kinds: CrmStudents, CrmCallBacks,
 * CrmCodes (Table, ID, Name; the tables item_* are answered by 21001, "Subject" names the subjects and
 * "SignInWay" the sign-in events of 20500), SourceChannels (a tree by ParentID), SignUpSchools.
 */
package server;

import static server.Store.i;
import static server.Store.obj;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LeadActions implements BackendServer.Area {

    static final String STATES = "item_Stuste_select", SIGNED_UP = "1";

    @Override
    public void register(Map<Integer, BackendServer.Handler> a, Store db) {
        WorkActions.resolveDates(db, "CrmStudents", "CrmCallBacks");
        a.put(22550, this::leads);
        a.put(22520, this::lead);
        a.put(22560, this::callBacks);
        a.put(22570, this::addCallBack);
        a.put(22580, this::setState);
        a.put(22585, this::setPrincipal);
        a.put(21001, this::codeTables);
        a.put(21015, q -> obj("ItemList", channels(q.db, "")));
        a.put(20100, q -> obj("SchoolList", Store.arr(q.db.list("SignUpSchools"),
                o -> obj("ID", s(o, "ID"), "DeptID", s(o, "DeptID"), "Name", s(o, "Name")))));
    }

    /** One code table as CrmCodeTableModel items. */
    static JsonArray table(Store db, String table) {
        return Store.arr(db.where("CrmCodes", "Table", table), c -> obj("ID", s(c, "ID"), "Name", s(c, "Name")));
    }

    /** The name of a code ("" for an unknown one). */
    static String code(Store db, String table, String id) {
        List<JsonObject> l = db.where("CrmCodes", o -> s(o, "Table").equals(table) && s(o, "ID").equals(id));
        return l.isEmpty() ? "" : s(l.get(0), "Name");
    }

    private JsonObject codeTables(Req q) {
        JsonObject out = new JsonObject();
        for (JsonObject c : q.db.list("CrmCodes")) {
            String t = s(c, "Table");
            if (t.startsWith("item_") && !out.has(t)) out.add(t, table(q.db, t));
        }
        return out;
    }

    /** The channels under parentId, each with its ItemList (an empty array for a leaf). */
    private static JsonArray channels(Store db, String parentId) {
        return Store.arr(db.where("SourceChannels", "ParentID", parentId),
                c -> obj("ID", s(c, "ID"), "Name", s(c, "Name"), "ItemList", channels(db, s(c, "ID"))));
    }

    /** A channel and all channels below it. */
    private static List<String> channelAndBelow(Store db, String id) {
        List<String> out = new ArrayList<>(List.of(id));
        for (int k = 0; k < out.size(); k++) {
            for (JsonObject c : db.where("SourceChannels", "ParentID", out.get(k))) out.add(s(c, "ID"));
        }
        return out;
    }

    private static JsonObject student(Store db, String id) {
        return db.get("CrmStudents", "ID", id);
    }

    /** A lead as StuManagerDetailsModel. */
    private static JsonObject leadView(Store db, JsonObject o) {
        return obj("ID", s(o, "ID"), "Name", s(o, "Name"), "UserName", WorkActions.userName(db, s(o, "PrincipalUserID")),
                "studentTypeId", i(o, "StudentTypeId"), "HeadPhotoUrl", db.imageUrl(s(o, "HeadImageID")),
                "SchoolName", s(db.find("CultureSchools", "ID", s(o, "OrgID")), "org_Name"),
                "SubjectName", code(db, "Subject", s(o, "SubjectID")), "StateName", code(db, STATES, s(o, "State")),
                "SignDate", s(o, "SignDate"), "Phone", s(o, "Phone"), "Sex", i(o, "Sex"));
    }

    /** A date filter: the day part of value lies between from and to ("" = open). */
    private static boolean between(String value, String from, String to) {
        String day = WorkActions.day(value);
        if (from.isEmpty() && to.isEmpty()) return true;
        return !day.isEmpty() && (from.isEmpty() || day.compareTo(WorkActions.day(from)) >= 0)
                && (to.isEmpty() || day.compareTo(WorkActions.day(to)) <= 0);
    }

    /**
     * 22550: the leads of the user and the users below. Type (the tab) 1 = whose principal they are,
     * 2 = entered by them, 3 = of either kind and signed up; SearchKey matches name or phone; the
     * filters are the entry date (Create*), the sign-up date (Put*), orgID (culture school), source
     * (a channel, with the channels below), SchoolID (sign-up school), SubjectID and State.
     */
    private JsonObject leads(Req q) {
        List<String> scope = WorkActions.scope(q.db, q.str("UserID"));
        int type = q.num("Type");
        String key = q.str("SearchKey").trim(), org = q.str("orgID"), school = q.str("SchoolID"),
                subject = q.str("SubjectID"), state = q.str("State");
        List<String> sources = q.str("source").isEmpty() ? null : channelAndBelow(q.db, q.str("source"));
        List<JsonObject> l = Store.newestFirst(q.db.where("CrmStudents", o -> {
            boolean mine = scope.contains(s(o, "PrincipalUserID")), entered = scope.contains(s(o, "CreateUserID"));
            boolean tab = type == 2 ? entered : type == 3 ? (mine || entered) && SIGNED_UP.equals(s(o, "State")) : mine;
            return tab && (key.isEmpty() || s(o, "Name").contains(key) || s(o, "Phone").contains(key))
                    && between(s(o, "CreateDate"), q.str("CreateStartDate"), q.str("CreateEndDate"))
                    && between(s(o, "SignDate"), q.str("PutStartDate"), q.str("PutEndDate"))
                    && (org.isEmpty() || s(o, "OrgID").equals(org)) && (school.isEmpty() || s(o, "SchoolID").equals(school))
                    && (subject.isEmpty() || s(o, "SubjectID").equals(subject)) && (state.isEmpty() || s(o, "State").equals(state))
                    && (sources == null || sources.contains(s(o, "SourceID")));
        }), "CreateDate");
        return obj("StuList", Store.arr(q.page(l), o -> leadView(q.db, o)));
    }

    private JsonObject lead(Req q) {
        JsonObject o = student(q.db, q.str("id"));
        return obj("student_name", s(o, "Name"), "StateName", code(q.db, STATES, s(o, "State")),
                "CreateUserName", WorkActions.userName(q.db, s(o, "CreateUserID")),
                "principal_userName", WorkActions.userName(q.db, s(o, "PrincipalUserID")), "NextDate", s(o, "NextDate"),
                "HeadPhotoUrl", q.db.imageUrl(s(o, "HeadImageID")), "principal_user", s(o, "PrincipalUserID"),
                "SelfPhone", s(o, "Phone"));
    }

    private JsonObject callBacks(Req q) {
        String id = s(student(q.db, q.str("ID")), "ID");
        List<JsonObject> l = Store.newestFirst(q.db.where("CrmCallBacks", "StudentID", id), "CreateDate");
        return obj("CallBackList", Store.arr(q.page(l), c -> obj("ID", s(c, "ID"), "StudentID", id,
                "CallBackTypeName", code(q.db, "item_CallbackType_type", s(c, "CallBackType")),
                "contact_wayTypeName", code(q.db, "item_ContactWay_type", s(c, "contact_way")),
                "directionName", i(c, "direction") == 0 ? "我对对方" : "对方对我", "resultName", i(c, "result") == 0 ? "无效" : "有效",
                "text", s(c, "text"), "CreateDate", s(c, "CreateDate"), "MediaType", i(c, "MediaType"),
                "MediaList", WorkActions.mediaList(q.db, c))));
    }

    /** 22570: a record by UserID; an empty CreateDate (a call whose start time was not passed) is now. */
    private JsonObject addCallBack(Req q) {
        String studentId = s(student(q.db, q.str("StudentID")), "ID");
        String userId = s(q.db.needUser(q.str("UserID")), "UserID"), id = Store.id();
        String date = q.str("CreateDate").trim();
        q.db.add("CrmCallBacks", obj("ID", id, "StudentID", studentId, "UserID", userId, "CallBackType", q.str("CallBackType"),
                "contact_way", q.str("contact_way"), "direction", q.num("direction"), "result", q.num("result"),
                "text", q.str("text"), "CreateDate", date.isEmpty() ? Store.now() : date, "MediaType", q.num("MediaType"),
                "MediaIDs", WorkActions.mediaIds(q.db, q.str("MediaIDItem"))));
        return obj("ID", id);
    }

    /** 22580: State is a code of item_Stuste_select; signing up (1) sets the sign-up date once. */
    private JsonObject setState(Req q) {
        JsonObject o = student(q.db, q.str("StudentID"));
        q.db.needUser(q.str("UserID"));
        String state = q.str("State");
        if (code(q.db, STATES, state).isEmpty()) throw Req.fail(10007, "unknown State " + state);
        o.addProperty("State", state);
        o.addProperty("StateNote", q.str("Note"));
        if (SIGNED_UP.equals(state) && s(o, "SignDate").isEmpty()) o.addProperty("SignDate", Store.now());
        return null;
    }

    /** 22585: the principal or a user above the principal hands the lead to ToUserID. */
    private JsonObject setPrincipal(Req q) {
        JsonObject o = student(q.db, q.str("StudentID"));
        if (!WorkActions.scope(q.db, q.str("UserID")).contains(s(o, "PrincipalUserID"))) {
            throw Req.fail(10010, "not the principal of this student");
        }
        o.addProperty("PrincipalUserID", s(q.db.needUser(q.str("ToUserID")), "UserID"));
        return null;
    }
}
