/*
 * Part of the back-end stand-in (see BackendServer): the class circle's Actions
 * (http/ClassCircleInfoManages): circles and their members, themes with praise and comments, the
 * "related to me" dynamics, homework with answers, answer comments and scores, and leave requests.
 * Kinds: Themes, ThemeComments, Dynamics (UserID = the one told of a comment; 1850 counts the
 * unread ones), Homework, HomeworkAnswers, AnswerComments, AnswerScores, LeaveRequests and
 * StudentParents. The circles are the Clubs (Members, Admins, BgImageID); a class's students are
 * its member users of UserType 1 and its SchoolStudents. Media are referenced by ID (MediaIDs);
 * the images of a theme (BusinessType 1) or of a comment (5) arrive through 4205 (MediaActions).
 * The seeds' media are listed in CircleMedia (Kind Images, Voices or Videos) and join those kinds
 * at start with placeholder files. Seeded dates are relative ("@-2 09:30", WorkActions.resolveDates).
 */
package server;

import static server.Store.i;
import static server.Store.obj;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class CircleActions implements BackendServer.Area {

    private static final String[] KINDS = {"Themes", "ThemeComments", "Dynamics", "Homework", "HomeworkAnswers",
            "AnswerComments", "AnswerScores", "LeaveRequests", "CircleMedia"};

    @Override
    public void register(Map<Integer, BackendServer.Handler> a, Store db) {
        WorkActions.resolveDates(db, KINDS);
        seedMedia(db);
        a.put(3005, this::circles);
        a.put(3058, this::setCover);
        a.put(3066, this::members);
        a.put(3080, this::parents);
        a.put(3023, q -> themes(q, t -> s(t, "ClubID").equals(q.str("ClubID"))));
        a.put(3100, q -> themes(q, t -> s(t, "UserID").equals(q.str("UserID"))));
        a.put(3033, q -> themeView(q.db, theme(q), q.str("UserID")));
        a.put(3015, this::publishTheme);
        a.put(3017, this::deleteTheme);
        a.put(3026, q -> praise(q, true));
        a.put(3027, q -> praise(q, false));
        a.put(3035, this::comments);
        a.put(3040, this::comment);
        a.put(3047, this::deleteComment);
        a.put(1350, this::dynamics);
        a.put(25401, this::publishWork);
        a.put(25402, this::closeWork);
        a.put(25410, this::works);
        a.put(25423, q -> workView(q.db, q.db.get("Homework", "WorkQID", q.str("ID"))));
        a.put(25424, this::answers);
        a.put(25426, q -> answerView(q.db, answer(q), q.str("ReadUserID")));
        a.put(25427, q -> answerComments(q, "AnswerComments", "CorrList"));
        a.put(25433, q -> answerComments(q, "AnswerScores", "MeanscoreList"));
        a.put(25428, this::commentAnswer);
        a.put(25430, this::score);
        a.put(23520, this::leaves);
        a.put(23523, q -> leaveView(q.db, q.db.get("LeaveRequests", "ID", q.str("ID"))));
        a.put(23508, this::disposeLeave);
    }

    /** Moves the seeds' media into Images, Voices and Videos and writes their files. */
    private static void seedMedia(Store db) {
        try {
            for (JsonObject m : db.list("CircleMedia")) {
                String kind = s(m, "Kind");
                m.remove("Kind");
                db.add(kind, m);
                Path p = db.files.resolve(s(m, "File"));
                if (Files.exists(p)) continue;
                if (kind.equals("Images")) MediaActions.placeholder(p, i(m, "Width"), i(m, "Height"), s(m, "ImageID"));
                else Files.write(p, (kind.equals("Voices") ? "#!AMR\n" : "video stand-in\n").getBytes(StandardCharsets.ISO_8859_1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db.data.remove("CircleMedia");
    }

    // ---- shared views

    /** Newest first by a date key; items of the same second newest-added first. */
    private static List<JsonObject> newest(List<JsonObject> l, String key) {
        Collections.reverse(l);
        l.sort(Comparator.comparing((JsonObject o) -> s(o, key)).reversed());
        return l;
    }

    private static boolean attached(JsonObject img, int businessType, String id) {
        return i(img, "BusinessType") == businessType && s(img, "BusinessID").equals(id);
    }

    /** MediaList of a record: its MediaIDs, then the images attached to it by 4205. */
    private static JsonArray media(Store db, JsonObject o, int businessType, String id) {
        JsonArray out = WorkActions.mediaList(db, o);
        for (JsonObject img : db.where("Images", img -> attached(img, businessType, id))) out.add(db.mediaInfo(s(img, "ImageID")));
        return out;
    }

    /** A person of the circles by ID: a user, a class student or a parent; Name, HeadPhotoUrl, Sex, UserType. */
    private static JsonObject person(Store db, String id) {
        JsonObject u = db.user(id);
        if (u != null) {
            return obj("Name", s(u, "UserName"), "HeadPhotoUrl", db.imageUrl(s(u, "HeadImageID")), "Sex", i(u, "Sex"),
                    "UserType", i(u, "UserType"), "Phone", s(u, "Phone"));
        }
        JsonObject st = db.find("SchoolStudents", "StuID", id);
        if (st != null) {
            String head = "head-" + id + ".png";
            return obj("Name", s(st, "StuName"), "HeadPhotoUrl", Files.exists(db.files.resolve(head)) ? db.fileUrl(head) : "",
                    "Sex", 0, "UserType", 1, "Phone", "");
        }
        JsonObject p = db.find("StudentParents", "ParentID", id);
        return obj("Name", s(p, "Name"), "HeadPhotoUrl", "", "Sex", i(p, "Sex"), "UserType", 3, "Phone", s(p, "Phone"));
    }

    /** A person as UserInfoModel (users in full, others with their name and head photo). */
    private static JsonObject userInfo(Store db, String id) {
        JsonObject u = db.user(id);
        if (u != null) return db.userView(u, "");
        JsonObject p = person(db, id);
        return obj("UserID", id, "UserName", s(p, "Name"), "Sex", i(p, "Sex"), "HeadImagePath", s(p, "HeadPhotoUrl"),
                "UserType", i(p, "UserType"), "Phone", s(p, "Phone"));
    }

    private static JsonObject memberView(Store db, JsonObject club, String id) {
        JsonObject p = person(db, id);
        return obj("ID", id, "Name", s(p, "Name"), "HeadPhotoUrl", s(p, "HeadPhotoUrl"),
                "IsAdmin", Store.strings(club, "Admins").contains(id) ? 1 : 0, "Sex", i(p, "Sex"), "UserType", i(p, "UserType"));
    }

    /** The current students of a class: member users of UserType 1 of its circles, then its SchoolStudents. */
    private static List<String> students(Store db, String classId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject club : db.where("Clubs", "ClassID", classId)) ids.addAll(ofType(db, club, 1));
        for (JsonObject st : db.where("SchoolStudents", st -> s(st, "ClassID").equals(classId) && i(st, "Former") == 0)) {
            if (!ids.contains(s(st, "StuID"))) ids.add(s(st, "StuID"));
        }
        return ids;
    }

    private static List<String> ofType(Store db, JsonObject club, int userType) {
        List<String> ids = new ArrayList<>();
        if (club == null) return ids;
        for (String id : Store.strings(club, "Members")) if (db.user(id) != null && i(db.user(id), "UserType") == userType) ids.add(id);
        return ids;
    }

    private static List<String> parentsOf(Store db, String studentId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject p : db.where("StudentParents", "StuUserID", studentId)) ids.add(s(p, "ParentID"));
        return ids;
    }

    /** Members of a circle of one type: 0 teachers, 1 students, 3 the member parents and the students' parents. */
    private static List<String> members(Store db, JsonObject club, int userType) {
        if (userType == 1) return students(db, s(club, "ClassID"));
        List<String> ids = ofType(db, club, userType);
        if (userType == 3) {
            for (String stu : students(db, s(club, "ClassID"))) {
                for (String p : parentsOf(db, stu)) if (!ids.contains(p)) ids.add(p);
            }
        }
        return ids;
    }

    /** The user UserID, who must be enabled (10020) and a member of the circle (10010). */
    private static JsonObject member(Req q, JsonObject club) {
        JsonObject u = q.db.needUser(q.str("UserID"));
        if (i(u, "State") == 0) throw Req.fail(10020, "user disabled");
        if (!Store.strings(club, "Members").contains(s(u, "UserID"))) throw Req.fail(10010, "not a member of this circle");
        return u;
    }

    // ---- circles and members

    /** 3005: the circles the user is a member of. */
    private JsonObject circles(Req q) {
        List<JsonObject> l = q.db.where("Clubs", c -> Store.strings(c, "Members").contains(q.str("UserID")));
        return obj("ClubList", Store.arr(l, c -> obj("ClubID", s(c, "ClubID"), "ClubName", s(c, "ClubName"),
                "ClubType", i(c, "ClubType"), "ClassID", s(c, "ClassID"), "BgImageUrl", q.db.imageUrl(s(c, "BgImageID")))));
    }

    /** 3058: a member sets the circle's cover to an uploaded image. */
    private JsonObject setCover(Req q) {
        JsonObject club = q.db.get("Clubs", "ClubID", q.str("ClubID"));
        member(q, club);
        club.addProperty("BgImageID", s(q.db.get("Images", "ImageID", q.str("ImageID")), "ImageID"));
        return null;
    }

    private static JsonObject memberPage(Req q, JsonObject club, List<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : q.page(ids)) list.add(memberView(q.db, club, id));
        return obj("AdminCount", Store.strings(club, "Admins").size(), "UserCount", ids.size(), "UserList", list);
    }

    /** 3066: the members of one type of circle ClubID. */
    private JsonObject members(Req q) {
        JsonObject club = q.db.get("Clubs", "ClubID", q.str("ClubID"));
        return memberPage(q, club, members(q.db, club, q.num("UserType")));
    }

    /** 3080: the parents of the student whose ID comes as UserID. */
    private JsonObject parents(Req q) {
        return memberPage(q, new JsonObject(), parentsOf(q.db, q.str("UserID")));
    }

    // ---- themes

    private static JsonObject theme(Req q) {
        return q.db.get("Themes", "ThemeID", q.str("ThemeID"));
    }

    /** A theme published with IsAsyncShow 1 shows once its last image (IsFinalMedia 1) has come. */
    private static boolean shown(Store db, JsonObject t) {
        return i(t, "IsAsyncShow") == 0 || !db.where("Images", img -> attached(img, 1, s(t, "ThemeID")) && i(img, "IsFinalMedia") == 1).isEmpty();
    }

    private JsonObject themes(Req q, Predicate<JsonObject> test) {
        List<JsonObject> l = newest(q.db.where("Themes", t -> test.test(t) && shown(q.db, t)), "SendTime");
        return obj("ThemeList", Store.arr(q.page(l), t -> themeView(q.db, t, q.str("UserID"))));
    }

    /** A theme as ThemeInfoModel with MediaList and OpusUserList; PraiseNum and IsPraise as reader sees them. */
    private static JsonObject themeView(Store db, JsonObject t, String reader) {
        String id = s(t, "ThemeID");
        JsonObject u = db.user(s(t, "UserID"));
        JsonObject club = db.find("Clubs", "ClubID", s(t, "ClubID"));
        JsonArray media = media(db, t, 1, id);
        List<String> praisers = Store.strings(t, "Praisers");
        JsonArray opus = new JsonArray();
        for (String o : Store.strings(t, "OpusUserIDs")) opus.add(memberView(db, club, o));
        return obj("ThemeID", id, "ClubID", s(t, "ClubID"), "ClubName", s(club, "ClubName"), "Address", "",
                "UserID", s(t, "UserID"), "MsgType", i(t, "MsgType"), "IsScored", 0, "Meanscore", "", "ScoredCount", 0,
                "Title", "", "Content", s(t, "Content"), "SendTime", s(t, "SendTime"), "State", "1",
                "PostUserName", s(u, "UserName"), "HeadImagePath", db.imageUrl(s(u, "HeadImageID")), "IsAttention", 0,
                "IsCollection", 0, "PraiseNum", praisers.size(), "IsPraise", praisers.contains(reader) ? 1 : 0,
                "CommNum", db.where("ThemeComments", "ThemeID", id).size(), "ShareNum", 0,
                "IsHaveMedia", media.size() > 0 ? 1 : 0, "IsOpus", i(t, "IsOpus"), "MediaType", i(t, "MediaType"),
                "MediaList", media, "OpusUserList", opus);
    }

    /** 3015: MediaType 0 text, 1 images (then 4205 each), 2 voice or 3 video (MediaIDItem uploaded before). */
    private JsonObject publishTheme(Req q) {
        JsonObject club = q.db.get("Clubs", "ClubID", q.str("ClubID"));
        JsonObject u = member(q, club);
        int type = q.num("MediaType");
        JsonArray ids = WorkActions.mediaIds(q.db, q.str("MediaIDItem"));
        if (type == 0 && q.str("Content").trim().isEmpty()) throw Req.fail(10007, "Content is empty");
        if ((type == 2 || type == 3) && ids.size() == 0) throw Req.fail(10007, "no uploaded medium in MediaIDItem");
        List<String> opus = q.num("IsOpus") == 1 ? Store.ids(q.str("OpusUserIteam")) : List.of();
        if (q.num("IsOpus") == 1 && opus.isEmpty()) throw Req.fail(10007, "OpusUserIteam is empty");
        JsonObject t = obj("ThemeID", Store.id(), "ClubID", s(club, "ClubID"), "UserID", s(u, "UserID"),
                "MsgType", q.num("MsgType"), "Content", q.str("Content"), "MediaType", type, "MediaIDs", ids,
                "IsAsyncShow", q.num("IsAsyncShow"), "IsOpus", opus.isEmpty() ? 0 : 1, "SendTime", Store.now());
        Store.putStrings(t, "OpusUserIDs", opus);
        Store.putStrings(t, "Praisers", List.of());
        q.db.add("Themes", t);
        return obj("ThemeID", s(t, "ThemeID"));
    }

    /** 3017: the author deletes a theme with its comments and their dynamics. */
    private JsonObject deleteTheme(Req q) {
        JsonObject t = theme(q);
        if (!s(t, "UserID").equals(q.str("UserID"))) throw Req.fail(10010, "not your theme");
        for (JsonObject c : q.db.where("ThemeComments", "ThemeID", s(t, "ThemeID"))) removeComment(q.db, c);
        q.db.remove("Themes", t);
        return null;
    }

    /** 3026 / 3027: UserID praises a theme or takes the praise back. */
    private JsonObject praise(Req q, boolean on) {
        JsonObject t = theme(q);
        String userId = s(q.db.needUser(q.str("UserID")), "UserID");
        List<String> praisers = Store.strings(t, "Praisers");
        praisers.remove(userId);
        if (on) praisers.add(userId);
        Store.putStrings(t, "Praisers", praisers);
        return null;
    }

    // ---- theme comments and dynamics

    /** 3035: a theme's comments and replies, newest first. */
    private JsonObject comments(Req q) {
        List<JsonObject> l = newest(q.db.where("ThemeComments", "ThemeID", s(theme(q), "ThemeID")), "CommTime");
        return obj("CommList", Store.arr(q.page(l), c -> commentView(q.db, c)));
    }

    private static JsonObject commentView(Store db, JsonObject c) {
        JsonObject u = db.user(s(c, "UserID"));
        return obj("CommID", s(c, "CommID"), "UserID", s(c, "UserID"), "ToUserID", s(c, "ToUserID"),
                "ToName", s(db.user(s(c, "ToUserID")), "UserName"), "UserType", i(u, "UserType"), "IsAttention", 0,
                "CommName", s(u, "UserName"), "HeadPhotoPath", db.imageUrl(s(u, "HeadImageID")),
                "CommContent", s(c, "CommContent"), "CommTime", s(c, "CommTime"), "MediaType", i(c, "MediaType"),
                "MediaList", media(db, c, 5, s(c, "CommID")));
    }

    /**
     * 3040: a comment (IsDownComm 0) or a reply to comment CommID (1) of text, images (then 4205
     * each) or voice (the Voice part of this request). The theme's author and the one replied to
     * are told in Dynamics.
     */
    private JsonObject comment(Req q) {
        JsonObject t = theme(q);
        String userId = s(q.db.needUser(q.str("UserID")), "UserID");
        boolean reply = q.num("IsDownComm") == 1;
        String to = "";
        if (reply) {
            JsonObject target = q.db.get("ThemeComments", "CommID", q.str("CommID"));
            to = q.str("ToUserID").isEmpty() ? s(target, "UserID") : q.str("ToUserID");
        }
        int type = q.num("MediaType");
        JsonArray ids = new JsonArray();
        String voicePath = "";
        if (q.num("IsVoice") == 1) {
            JsonObject voice = MediaActions.saveVoice(q);
            ids.add(s(voice, "VoiceID"));
            voicePath = q.db.fileUrl(s(voice, "File"));
            type = 2;
        } else if (type == 0 && q.str("CommContent").trim().isEmpty()) {
            throw Req.fail(10007, "CommContent is empty");
        }
        JsonObject c = q.db.add("ThemeComments", obj("CommID", Store.id(), "ThemeID", s(t, "ThemeID"), "UserID", userId,
                "ToUserID", to, "CommContent", type == 2 ? "" : q.str("CommContent"), "MediaType", type, "MediaIDs", ids,
                "CommTime", Store.now()));
        tell(q.db, s(t, "UserID"), c);
        tell(q.db, to, c);
        return obj("CommID", s(c, "CommID"), "IsUpload", 1, "VoicePath", voicePath);
    }

    private static void tell(Store db, String userId, JsonObject c) {
        if (userId.isEmpty() || userId.equals(s(c, "UserID"))
                || db.where("Dynamics", d -> s(d, "UserID").equals(userId) && s(d, "CommID").equals(s(c, "CommID"))).size() > 0) {
            return;
        }
        db.add("Dynamics", obj("DynamicID", Store.id(), "UserID", userId, "CommID", s(c, "CommID"), "IsRead", 0));
    }

    private static void removeComment(Store db, JsonObject c) {
        for (JsonObject d : db.where("Dynamics", "CommID", s(c, "CommID"))) db.remove("Dynamics", d);
        db.remove("ThemeComments", c);
    }

    /** 3047: deletes theme comment CommID, or answer comment ID (as AnswerCommentListAdapter sends it). */
    private JsonObject deleteComment(Req q) {
        if (q.has("CommID")) removeComment(q.db, q.db.get("ThemeComments", "CommID", q.str("CommID")));
        else q.db.remove("AnswerComments", q.db.get("AnswerComments", "ID", q.need("ID")));
        return null;
    }

    /** 1350: comments on the user's themes and replies to the user, newest first; the page sent is then read. */
    private JsonObject dynamics(Req q) {
        List<JsonObject> l = q.db.where("Dynamics", d -> s(d, "UserID").equals(q.str("UserID"))
                && q.db.find("ThemeComments", "CommID", s(d, "CommID")) != null);
        l.sort(Comparator.comparing((JsonObject d) -> s(q.db.find("ThemeComments", "CommID", s(d, "CommID")), "CommTime")).reversed());
        List<JsonObject> page = q.page(l);
        JsonArray out = Store.arr(page, d -> dynamicView(q.db, d));
        for (JsonObject d : page) d.addProperty("IsRead", 1);
        return obj("DynamicList", out);
    }

    private static JsonObject dynamicView(Store db, JsonObject d) {
        JsonObject c = db.find("ThemeComments", "CommID", s(d, "CommID"));
        JsonObject t = db.find("Themes", "ThemeID", s(c, "ThemeID"));
        JsonObject u = db.user(s(c, "UserID"));
        JsonArray tm = media(db, t, 1, s(t, "ThemeID"));
        JsonObject first = tm.size() > 0 ? tm.get(0).getAsJsonObject() : null;
        return obj("UserID", s(c, "UserID"), "Name", s(u, "UserName"), "HeadImagePath", db.imageUrl(s(u, "HeadImageID")),
                "Grade", 0, "Date", s(c, "CommTime"), "ThemeID", s(t, "ThemeID"), "ThemeContent", s(t, "Content"),
                "ThemeMediaType", first == null ? 0 : i(first, "MediaType"), "ThemeMediaUrl", s(first, "MediaUrl"),
                "ThemeMediaLength", i(first, "MediaLength"), "CommIsDown", s(c, "ToUserID").equals(s(d, "UserID")) ? 1 : 0,
                "CommContent", s(c, "CommContent"), "CommMediaType", i(c, "MediaType"),
                "CommMediaList", media(db, c, 5, s(c, "CommID")), "IsRead", i(d, "IsRead"));
    }

    // ---- homework

    /** Homework as SchoolWorkInfoModel with its course, MediaList and the students who answered (StuList). */
    private static JsonObject workView(Store db, JsonObject w) {
        JsonObject u = db.user(s(w, "UserID"));
        JsonObject entry = db.find("CourseTable", "ID", s(w, "CourseTableID"));
        JsonObject course = entry == null ? null : SchoolActions.courseView(db, entry);
        JsonArray done = new JsonArray();
        for (JsonObject a : db.where("HomeworkAnswers", "WorkQID", s(w, "WorkQID"))) done.add(userInfo(db, s(a, "UserID")));
        return obj("ID", s(w, "WorkQID"), "UserID", s(w, "UserID"), "UserName", s(u, "UserName"),
                "HeadPhotoUrl", db.imageUrl(s(u, "HeadImageID")), "Name", s(w, "Name"), "Content", s(w, "Content"),
                "WorkState", i(w, "WorkState"), "DoCount", done.size(), "Count", students(db, s(w, "ClassID")).size(),
                "CreateDate", s(w, "CreateDate"), "EndTime", s(w, "EndTime"), "MediaType", i(w, "MediaType"),
                "CourseName", s(course, "Name"), "CourseDate", s(course, "Date"), "teach_hour", s(course, "teach_hour"),
                "TimeString", s(course, "TimeString"), "courseID", s(w, "CourseTableID"),
                "MediaList", WorkActions.mediaList(db, w), "StuList", done);
    }

    /** 25401: a teacher of the class's circle assigns homework; MediaIDItem holds the media uploaded before. */
    private JsonObject publishWork(Req q) {
        JsonObject club = q.db.get("Clubs", "ClassID", q.str("ClassID"));
        JsonObject u = member(q, club);
        if (i(u, "UserType") != 0) throw Req.fail(10010, "only teachers assign homework");
        JsonObject w = q.db.add("Homework", obj("WorkQID", Store.id(), "ClassID", s(club, "ClassID"), "UserID", s(u, "UserID"),
                "Name", q.need("Name"), "Content", q.str("Content"), "EndTime", q.str("EndTime"), "MediaType", q.num("MediaType"),
                "MediaIDs", WorkActions.mediaIds(q.db, q.str("MediaIDItem")), "CourseTableID", q.str("CRM_CourseTableID"),
                "WorkState", 0, "CreateDate", Store.now()));
        return obj("WorkQID", s(w, "WorkQID"));
    }

    /** 25402: the publisher or an admin of the class's circle closes homework (WorkState 2). */
    private JsonObject closeWork(Req q) {
        JsonObject w = q.db.get("Homework", "WorkQID", q.str("WorkQID"));
        String userId = s(q.db.needUser(q.str("UserID")), "UserID");
        boolean admin = q.db.where("Clubs", "ClassID", s(w, "ClassID")).stream().anyMatch(c -> Store.strings(c, "Admins").contains(userId));
        if (!userId.equals(s(w, "UserID")) && !admin) throw Req.fail(10010, "not your homework");
        w.addProperty("WorkState", 2);
        return null;
    }

    /** 25410: the homework of class ClassID, newest first. */
    private JsonObject works(Req q) {
        List<JsonObject> l = newest(q.db.where("Homework", "ClassID", q.str("ClassID")), "CreateDate");
        return obj("WorkQList", Store.arr(q.page(l), w -> workView(q.db, w)));
    }

    private static JsonObject answer(Req q) {
        return q.db.get("HomeworkAnswers", "ID", q.str("ID"));
    }

    /** An answer as AnswerInfoModel: Meanscore is the mean of its scores ("" for none), IsScored by reader. */
    private static JsonObject answerView(Store db, JsonObject a, String reader) {
        JsonObject p = person(db, s(a, "UserID"));
        List<JsonObject> scores = db.where("AnswerScores", "AnswerID", s(a, "ID"));
        double sum = 0;
        for (JsonObject sc : scores) sum += i(sc, "Meanscore");
        double mean = scores.isEmpty() ? 0 : Math.round(sum * 10 / scores.size()) / 10.0;
        String meanText = scores.isEmpty() ? "" : mean == Math.rint(mean) ? String.valueOf((int) mean) : String.valueOf(mean);
        return obj("ID", s(a, "ID"), "UserID", s(a, "UserID"), "UserName", s(p, "Name"), "Content", s(a, "Content"),
                "Meanscore", meanText, "HeadPhotoUrl", s(p, "HeadPhotoUrl"), "CreateDate", s(a, "CreateDate"),
                "MeanscoreCount", scores.size(), "CorrCount", db.where("AnswerComments", "AnswerID", s(a, "ID")).size(),
                "IsScored", scores.stream().anyMatch(sc -> s(sc, "UserID").equals(reader)) ? 1 : 0,
                "MediaType", i(a, "MediaType"), "MediaList", WorkActions.mediaList(db, a));
    }

    /** 25424: the answers to homework ID, newest first. */
    private JsonObject answers(Req q) {
        JsonObject w = q.db.get("Homework", "WorkQID", q.str("ID"));
        List<JsonObject> l = newest(q.db.where("HomeworkAnswers", "WorkQID", s(w, "WorkQID")), "CreateDate");
        return obj("AnswerList", Store.arr(q.page(l), a -> answerView(q.db, a, q.str("ReadUserID"))));
    }

    /** 25427 / 25433: the comments or the scores given to answer ID, newest first, as AnswerCommentInfoModel. */
    private JsonObject answerComments(Req q, String kind, String key) {
        List<JsonObject> l = newest(q.db.where(kind, "AnswerID", s(answer(q), "ID")), "CreateDate");
        return obj(key, Store.arr(q.page(l), c -> {
            JsonObject p = person(q.db, s(c, "UserID"));
            return obj("ID", s(c, "ID"), "CorrInfo", s(c, "CorrInfo"), "Meanscore", s(c, "Meanscore"), "UserID", s(c, "UserID"),
                    "HeadPhotoUrl", s(p, "HeadPhotoUrl"), "Name", s(p, "Name"), "CreateDate", s(c, "CreateDate"),
                    "MediaType", i(c, "MediaType"), "MediaList", WorkActions.mediaList(q.db, c));
        }));
    }

    /** 25428: a comment on answer ID of text or of media uploaded before (MediaIDItem). */
    private JsonObject commentAnswer(Req q) {
        JsonObject a = answer(q);
        String userId = s(q.db.needUser(q.str("UserID")), "UserID");
        JsonArray ids = WorkActions.mediaIds(q.db, q.str("MediaIDItem"));
        if (q.str("Content").trim().isEmpty() && ids.size() == 0) throw Req.fail(10007, "Content is empty");
        q.db.add("AnswerComments", obj("ID", Store.id(), "AnswerID", s(a, "ID"), "UserID", userId, "CorrInfo", q.str("Content"),
                "MediaType", ids.size() == 0 ? 0 : q.num("MediaType"), "MediaIDs", ids, "CreateDate", Store.now()));
        return null;
    }

    /** 25430: UserID scores answer ID once, 60 to 100. */
    private JsonObject score(Req q) {
        JsonObject a = answer(q);
        String userId = s(q.db.needUser(q.str("UserID")), "UserID");
        int score = q.num("Meanscore");
        if (!q.str("Meanscore").trim().matches("\\d+") || score < 60 || score > 100) throw Req.fail(10007, "Meanscore must be 60-100");
        if (q.db.where("AnswerScores", sc -> s(sc, "AnswerID").equals(s(a, "ID")) && s(sc, "UserID").equals(userId)).size() > 0) {
            throw Req.fail(10011, "already scored");
        }
        q.db.add("AnswerScores", obj("ID", Store.id(), "AnswerID", s(a, "ID"), "UserID", userId, "ToUserID", s(a, "UserID"),
                "Meanscore", String.valueOf(score), "CreateDate", Store.now()));
        return null;
    }

    // ---- leave requests

    /** A leave request as LeaveInfoModel with the circle's teachers and the student's parents. */
    private static JsonObject leaveView(Store db, JsonObject l) {
        JsonObject club = db.find("Clubs", "ClubID", s(l, "ClubID"));
        JsonObject stu = person(db, s(l, "StuUserID"));
        JsonArray teachers = new JsonArray(), parents = new JsonArray();
        for (String id : ofType(db, club, 0)) teachers.add(userInfo(db, id));
        for (String id : parentsOf(db, s(l, "StuUserID"))) parents.add(userInfo(db, id));
        return obj("ID", s(l, "ID"), "StuUserID", s(l, "StuUserID"), "HeadImagePath", s(stu, "HeadPhotoUrl"),
                "UserName", s(stu, "Name"), "ClubID", s(l, "ClubID"), "ClassName", s(club, "ClubName"),
                "StartDate", s(l, "StartDate"), "EndDate", s(l, "EndDate"), "LeaveThing", s(l, "LeaveThing"),
                "CreateDate", s(l, "CreateDate"), "CheckUserID", s(l, "CheckUserID"),
                "CheckUserName", s(db.user(s(l, "CheckUserID")), "UserName"), "CheckNote", s(l, "CheckNote"),
                "CheckDate", s(l, "CheckDate"), "CheckState", i(l, "CheckState"), "ParentState", i(l, "ParentState"),
                "TeacherList", teachers, "ParentList", parents);
    }

    /** 23520: the requests of the circles where the user teaches, and those of the user or the user's children. */
    private JsonObject leaves(Req q) {
        String me = q.str("UserID");
        List<JsonObject> l = newest(q.db.where("LeaveRequests", r -> ofType(q.db, q.db.find("Clubs", "ClubID", s(r, "ClubID")), 0).contains(me)
                || s(r, "StuUserID").equals(me) || parentsOf(q.db, s(r, "StuUserID")).contains(me)), "CreateDate");
        return obj("LeaveList", Store.arr(q.page(l), r -> leaveView(q.db, r)));
    }

    /** 23508: receive a request (CheckState 3) or decide it (1 passed, 2 refused, with ParentState and CheckNote). */
    private JsonObject disposeLeave(Req q) {
        JsonObject l = q.db.get("LeaveRequests", "ID", q.str("ID"));
        String checker = s(q.db.needUser(q.str("CheckUserID")), "UserID");
        int state = q.num("CheckState");
        if (state < 1 || state > 3) throw Req.fail(10007, "CheckState must be 1, 2 or 3");
        if (i(l, "CheckState") == 1 || i(l, "CheckState") == 2) throw Req.fail(10011, "already decided");
        l.addProperty("CheckState", state);
        l.addProperty("ParentState", q.num("ParentState"));
        l.addProperty("CheckUserID", checker);
        l.addProperty("CheckNote", q.str("CheckNote"));
        l.addProperty("CheckDate", Store.now());
        return null;
    }
}
