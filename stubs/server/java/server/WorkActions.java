/*
 * Part of the back-end stand-in (see BackendServer): the Actions of the work area's plans, subordinates,
 * field sign-ins and workflows (http/WorkInfoManages), and the helpers that LeadActions and
 * BazaarActions share. Kinds: WorkPlans, WorkPlanComments, OuterSignIns, WorkFlows (and Users' SuperiorID
 * for subordinates). Seeded dates of the work kinds are written relative to the start: "@-3 09:30" = three
 * days before today at 09:30, "@-90m" = 90 minutes ago; they become real dates when the server starts.
 */
package server;

import static server.Store.i;
import static server.Store.obj;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WorkActions implements BackendServer.Area {

    private static final Pattern RELATIVE = Pattern.compile("@([+-]?\\d+)(?: (\\d{1,2}:\\d{2})(:\\d{2})?)?");
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    @Override
    public void register(Map<Integer, BackendServer.Handler> a, Store db) {
        resolveDates(db, "WorkPlans", "WorkPlanComments", "OuterSignIns", "WorkFlows");
        a.put(1505, this::addPlan);
        a.put(1508, this::deletePlan);
        a.put(1520, this::monthPlans);
        a.put(1525, this::dayPlans);
        a.put(1535, this::comments);
        a.put(1540, this::addComment);
        a.put(1545, this::deleteComment);
        a.put(5025, q -> obj("UserList", Store.arr(q.page(subordinates(q.db, q.str("UserID"))), u -> q.db.userView(u, q.str("UserID")))));
        a.put(5030, this::searchSubordinates);
        a.put(20500, q -> obj("ItemList", LeadActions.table(q.db, "SignInWay")));
        a.put(20501, this::signIn);
        a.put(20520, this::signIns);
        a.put(20525, this::monthSignIns);
        a.put(20540, this::signOut);
        a.put(8001, this::workflows);
    }

    // ---- shared helpers

    /** Turns the "@<days> HH:mm" texts of these kinds into "yyyy-MM-dd HH:mm:ss" counted from today. */
    static void resolveDates(Store db, String... kinds) {
        for (String kind : kinds) {
            for (JsonObject o : db.list(kind)) {
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) continue;
                    Matcher m = RELATIVE.matcher(v.getAsString());
                    Calendar c = Calendar.getInstance();
                    if (v.getAsString().matches("@[+-]\\d+m")) {
                        c.add(Calendar.MINUTE, Integer.parseInt(v.getAsString().substring(1, v.getAsString().length() - 1).replace("+", "")));
                        e.setValue(new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime())));
                    }
                    if (!m.matches()) continue;
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
                    String time = m.group(2) == null ? "00:00" : m.group(2);
                    String text = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " "
                            + (time.length() < 5 ? "0" + time : time) + (m.group(3) == null ? ":00" : m.group(3));
                    e.setValue(new JsonPrimitive(text));
                }
            }
        }
    }

    /** All users below this one (SuperiorID chains), nearest first. */
    static List<JsonObject> subordinates(Store db, String userId) {
        List<JsonObject> out = new ArrayList<>();
        Deque<String> todo = new ArrayDeque<>(List.of(userId));
        while (!todo.isEmpty()) {
            String boss = todo.poll();
            for (JsonObject u : db.where("Users", "SuperiorID", boss)) {
                if (boss.isEmpty() || out.contains(u) || s(u, "UserID").equals(userId)) continue;
                out.add(u);
                todo.add(s(u, "UserID"));
            }
        }
        return out;
    }

    /** The user and everyone below: whose data this user sees. */
    static List<String> scope(Store db, String userId) {
        List<String> ids = new ArrayList<>(List.of(userId));
        for (JsonObject u : subordinates(db, userId)) ids.add(s(u, "UserID"));
        return ids;
    }

    static String userName(Store db, String userId) {
        return s(db.user(userId), "UserName");
    }

    /** The date part "yyyy-MM-dd" of a date text. */
    static String day(String date) {
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    /** A date text with seconds, minutes or the day only; null when it is none of them. */
    static Date parse(String date) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(date.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** The stored media among a comma list of IDs (the app sends "null" for text-only records). */
    static JsonArray mediaIds(Store db, String item) {
        JsonArray ids = new JsonArray();
        for (String id : Store.ids(item)) if (db.mediaInfo(id) != null) ids.add(id);
        return ids;
    }

    /** MediaList (MediaInfoMode items) of a record's MediaIDs. */
    static JsonArray mediaList(Store db, JsonObject o) {
        JsonArray out = new JsonArray();
        for (String id : Store.strings(o, "MediaIDs")) {
            JsonObject m = db.mediaInfo(id);
            if (m != null) out.add(m);
        }
        return out;
    }

    // ---- plans

    private JsonObject plan(Req q) {
        return q.db.get("WorkPlans", "PlanID", q.str("PlanID"));
    }

    private JsonObject planView(Store db, JsonObject p) {
        JsonObject voice = db.find("Voices", "VoiceID", s(p, "VoiceID"));
        return obj("PlanID", s(p, "PlanID"), "PlanName", s(p, "PlanName"), "PlanType", i(p, "PlanType"),
                "StartDate", s(p, "StartDate"), "EndDate", s(p, "EndDate"), "Level", i(p, "Level"),
                "IsVoice", i(p, "IsVoice"), "VoiceUrl", db.fileUrl(s(voice, "File")), "MediaLength", Store.l(voice, "MediaLength"));
    }

    /** The user's plans that cover the day "yyyy-MM-dd" (from the start day to the end day). */
    private static List<JsonObject> plansOn(Store db, String userId, String day) {
        List<JsonObject> l = db.where("WorkPlans", p -> s(p, "UserID").equals(userId) && day(s(p, "StartDate")).compareTo(day) <= 0
                && (day(s(p, "EndDate")).compareTo(day) >= 0 || day(s(p, "StartDate")).equals(day)));
        l.sort((x, y) -> s(x, "StartDate").compareTo(s(y, "StartDate")));
        return l;
    }

    private JsonObject addPlan(Req q) {
        String userId = s(q.db.needUser(q.str("UserID")), "UserID");
        boolean voice = q.num("IsVoice") == 1;
        String name = voice ? q.str("PlanName") : q.need("PlanName");
        String voiceId = voice ? s(q.db.get("Voices", "VoiceID", q.str("VoiceID")), "VoiceID") : "";
        String start = q.need("StartDate"), end = q.need("EndDate");
        if (parse(start) == null || parse(end) == null) throw Req.fail(10007, "StartDate or EndDate is no date");
        String id = Store.id();
        q.db.add("WorkPlans", obj("PlanID", id, "UserID", userId, "PlanName", name, "PlanType", q.num("PlanType"),
                "StartDate", start, "EndDate", end, "Level", q.num("Level"), "IsVoice", voice ? 1 : 0, "VoiceID", voiceId,
                "CreateDate", Store.now()));
        return obj("PlanID", id);
    }

    private JsonObject deletePlan(Req q) {
        JsonObject p = plan(q);
        if (!s(p, "UserID").equals(q.str("UserID"))) throw Req.fail(10010, "not your plan");
        q.db.remove("WorkPlans", p);
        for (JsonObject c : q.db.where("WorkPlanComments", "PlanID", s(p, "PlanID"))) q.db.remove("WorkPlanComments", c);
        return null;
    }

    /** 1520: every day of the month YM (yyyymm) with IsHavePlan and the levels of its plans ("1,3"). */
    private JsonObject monthPlans(Req q) {
        int ym = q.num("YM"), year = ym / 100, month = ym % 100;
        if (month < 1 || month > 12) throw Req.fail(10007, "YM is no month");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        JsonArray days = new JsonArray();
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            List<JsonObject> plans = plansOn(q.db, q.str("UserID"), String.format("%04d-%02d-%02d", year, month, d));
            TreeSet<Integer> levels = new TreeSet<>();
            for (JsonObject p : plans) levels.add(i(p, "Level"));
            List<String> texts = new ArrayList<>();
            for (int level : levels) texts.add(String.valueOf(level));
            days.add(obj("Day", d, "IsHavePlan", plans.isEmpty() ? 0 : 1, "LevelItem", String.join(",", texts)));
        }
        return obj("DayList", days);
    }

    private JsonObject dayPlans(Req q) {
        String ymd = q.str("YMD");
        if (!ymd.matches("\\d{8}")) throw Req.fail(10007, "YMD is no day");
        String day = ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6);
        return obj("PlanList", Store.arr(plansOn(q.db, q.str("UserID"), day), p -> planView(q.db, p)));
    }

    private JsonObject comments(Req q) {
        List<JsonObject> l = Store.newestFirst(q.db.where("WorkPlanComments", "PlanID", s(plan(q), "PlanID")), "CreateDate");
        return obj("CommList", Store.arr(q.page(l), c -> obj("CommID", s(c, "CommID"), "UserID", s(c, "UserID"),
                "Name", userName(q.db, s(c, "UserID")), "Content", s(c, "Content"), "CreateDate", s(c, "CreateDate"))));
    }

    private JsonObject addComment(Req q) {
        String userId = s(q.db.needUser(q.str("UserID")), "UserID"), id = Store.id();
        q.db.add("WorkPlanComments", obj("CommID", id, "PlanID", s(plan(q), "PlanID"), "UserID", userId,
                "Content", q.need("Content"), "CreateDate", Store.now()));
        return obj("CommID", id);
    }

    private JsonObject deleteComment(Req q) {
        JsonObject c = q.db.get("WorkPlanComments", "CommID", q.str("CommID"));
        if (!s(c, "UserID").equals(q.str("UserID"))) throw Req.fail(10010, "not your comment");
        q.db.remove("WorkPlanComments", c);
        return null;
    }

    private JsonObject searchSubordinates(Req q) {
        String key = q.str("SearchKey").trim();
        List<JsonObject> l = subordinates(q.db, q.str("UserID"));
        l.removeIf(u -> !s(u, "UserName").contains(key) && !s(u, "Phone").contains(key));
        return obj("UserList", Store.arr(q.page(l), u -> q.db.userView(u, q.str("UserID"))));
    }

    // ---- field sign-ins

    /** A sign-in as SubordinateSignDetailsModel; VisitToType 0 student lead, 1 culture school, 2 teacher. */
    private static JsonObject signView(Store db, JsonObject o) {
        String to = s(o, "VisitToID");
        String name = switch (s(o, "VisitToType")) {
            case "0" -> s(db.find("CrmStudents", "ID", to), "Name");
            case "1" -> s(db.find("CultureSchools", "ID", to), "org_Name");
            case "2" -> s(db.find("CultureTeachers", "ID", to), "Name");
            default -> "";
        };
        Date start = parse(s(o, "CreateDate")), end = parse(s(o, "EndDate"));
        String spent = "";
        if (i(o, "IsEnd") == 1 && start != null && end != null) {
            long min = Math.max(0, (end.getTime() - start.getTime()) / 60_000);
            spent = (min >= 60 ? min / 60 + "小时" : "") + min % 60 + "分钟";
        }
        String week = "";
        if (start != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            week = WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        }
        return obj("ID", s(o, "ID"), "UserID", s(o, "UserID"), "latitude", s(o, "latitude"), "longitude", s(o, "longitude"),
                "Address", s(o, "Address"), "SignType", s(o, "SignType"), "VisitToType", s(o, "VisitToType"), "VisitToID", to,
                "VisitToName", name, "Note", s(o, "Note"), "CreateDate", s(o, "CreateDate"), "IsEnd", i(o, "IsEnd"),
                "EndDate", s(o, "EndDate"), "TimeDifference", spent, "WeekNum", week, "MediaList", mediaList(db, o));
    }

    private static List<JsonObject> signInsOf(Store db, String userId, Predicate<JsonObject> test) {
        return Store.newestFirst(db.where("OuterSignIns", o -> s(o, "UserID").equals(userId) && test.test(o)), "CreateDate");
    }

    private JsonObject signIn(Req q) {
        String userId = s(q.db.needUser(q.str("UserID")), "UserID"), id = Store.id();
        JsonObject o = obj("ID", id, "UserID", userId, "latitude", q.str("latitude"), "longitude", q.str("longitude"),
                "Address", q.str("Address"), "SignType", q.str("SignType"), "VisitToType", q.str("VisitToType"),
                "VisitToID", q.str("VisitToID"), "Note", q.str("Note"), "MediaType", q.num("MediaType"),
                "MediaIDs", mediaIds(q.db, q.str("MediaIDItem")), "CreateDate", Store.now(), "IsEnd", 0, "EndDate", "");
        q.db.add("OuterSignIns", o);
        return obj("ID", id);
    }

    /** 20520: the user's sign-ins grouped by month (YM "yyyy年MM月"), newest first; a page holds months. */
    private JsonObject signIns(Req q) {
        List<JsonObject> months = new ArrayList<>();
        JsonObject month = null;
        for (JsonObject o : signInsOf(q.db, q.str("UserID"), o -> true)) {
            String date = s(o, "CreateDate"), ym = date.length() >= 7 ? date.substring(0, 4) + "年" + date.substring(5, 7) + "月" : "";
            if (month == null || !s(month, "YM").equals(ym)) months.add(month = obj("YM", ym, "FieldPersonnelList", new JsonArray()));
            month.getAsJsonArray("FieldPersonnelList").add(signView(q.db, o));
        }
        JsonArray out = new JsonArray();
        q.page(months).forEach(out::add);
        return obj("ALLList", out);
    }

    private JsonObject monthSignIns(Req q) {
        String ym = String.format("%04d-%02d", q.num("Year"), q.num("Mon"));
        return obj("FieldPersonnelList", Store.arr(signInsOf(q.db, q.str("UserID"), o -> s(o, "CreateDate").startsWith(ym)),
                o -> signView(q.db, o)));
    }

    private JsonObject signOut(Req q) {
        JsonObject o = q.db.get("OuterSignIns", "ID", q.str("ID"));
        if (!s(o, "UserID").equals(q.str("UserID"))) throw Req.fail(10010, "not your sign-in");
        if (i(o, "IsEnd") == 1) throw Req.fail(10011, "already signed out");
        o.addProperty("IsEnd", 1);
        o.addProperty("EndDate", Store.now());
        return null;
    }

    // ---- workflows

    /**
     * 8001: the flows the user started or must act on. Type 0 all, 1 人事, 2 公文; State -1 all, 0 not
     * finished (State 0), 1 finished (passed or rejected); Year and Month (0 = all) of the start date.
     */
    private JsonObject workflows(Req q) {
        String me = q.str("UserID");
        int type = q.num("Type"), state = q.has("State") ? q.num("State") : -1, year = q.num("Year"), month = q.num("Month");
        List<JsonObject> l = Store.newestFirst(q.db.where("WorkFlows", f -> (s(f, "UserID").equals(me) || s(f, "NodeUserID").equals(me))
                && (type == 0 || i(f, "Type") == type)
                && (state == -1 || (state == 0) == (i(f, "State") == 0))
                && (year == 0 || s(f, "CreateDate").startsWith(String.format("%04d-", year)))
                && (month == 0 || s(f, "CreateDate").startsWith(String.format("-%02d-", month), 4))), "CreateDate");
        return obj("WordFlowList", Store.arr(q.page(l), f -> obj("SerialNum", s(f, "SerialNum"), "Name", s(f, "Name"),
                "State", i(f, "State"), "NodeUserName", userName(q.db, s(f, "NodeUserID")), "NodeDate", s(f, "NodeDate"))));
    }
}
