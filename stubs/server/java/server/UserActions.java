/*
 * Part of the back-end stand-in (see BackendServer): the Actions of the start, "my" and contacts screens
 * (http/UserInfoManages), the state check 1850 (util/UserUtils) and the version check 9900
 * (http/VersionManager). Kinds used: Users, Departments, JobPositions, Schools, Roles, ContactGroups,
 * ChatGroups, ChatLogs, Photos, Images, Messages, Clubs, Dynamics, Feedback, SmsCodes, PcLogins.
 */
package server;

import static server.Store.obj;
import static server.Store.s;
import static server.Store.i;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers numbered Actions against the in-memory Store: register maps each Action code to a
 * handler, and each handler reads request fields through Req, looks up or edits the stored JSON
 * objects of users, contact groups, chat groups, messages and other kinds in place, and returns a
 * JSON object or null, throwing Req.fail with a numeric Code on failure. register also writes the
 * update file that the version Action links to in the Store's files folder. Login puts a fresh
 * WebToken, the Device and the LoginHash on the user, and the QR-code login later needs that same
 * token and device. SMS codes are kept per phone, refused within 60 seconds of the previous one,
 * and accepted once by password recovery within ten minutes. Member and read lists are rewritten
 * on the stored objects themselves, so later reads see the changes at once.
 */
class UserActions implements BackendServer.Area {

    static final String UPDATE_FILE = "update_gl.apk";
    private static final long SMS_INTERVAL = 60_000, SMS_VALID = 10 * 60_000;
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Map<Integer, BackendServer.Handler> a, Store db) {
        a.put(1011, this::login);
        a.put(1901, this::setLoginHash);
        a.put(105, this::qrCodeLogin);
        a.put(1151, this::details);
        a.put(1201, this::updateInfo);
        a.put(1027, this::changePassword);
        a.put(1005, this::smsCode);
        a.put(1028, this::findPassword);
        a.put(1040, this::photos);
        a.put(1041, this::addPhoto);
        a.put(1042, this::deletePhoto);
        a.put(2001, this::search);
        a.put(2004, this::addContact);
        a.put(2050, this::deleteContacts);
        a.put(2060, this::moveContacts);
        a.put(2105, this::createGrop);
        a.put(2110, this::changeGrop);
        a.put(2115, this::deleteGrop);
        a.put(2200, this::contactGroups);
        a.put(2230, this::clubGroups);
        a.put(2400, this::department);
        a.put(2500, this::chatGroups);
        a.put(2502, q -> groupView(q.db, chatGroup(q), q.str("UserID")));
        a.put(2503, this::createChatGroup);
        a.put(2506, this::chatGroupMembers);
        a.put(2510, this::addMembers);
        a.put(2515, this::removeMembers);
        a.put(2530, this::dissolve);
        a.put(2535, this::renameChatGroup);
        a.put(2650, q -> chatLogs(q, o -> "PERSON".equals(s(o, "channelType")) && between(o, q.str("UID1"), q.str("UID2"))));
        a.put(2660, q -> chatLogs(q, o -> "GROUP".equals(s(o, "channelType")) && s(o, "toUserId").equals(q.str("TID"))));
        a.put(1805, this::systemMessages);
        a.put(1850, this::newsState);
        a.put(9002, this::feedback);
        a.put(9700, this::roles);
        a.put(9900, this::version);
        try {
            Files.write(db.files.resolve(UPDATE_FILE), ("update package stand-in, version "
                    + s(db.settings(), "VersionCode") + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- login and account

    private JsonObject login(Req q) {
        JsonObject u = q.db.find("Users", "Phone", q.str("Phone"));
        if (u == null) throw Req.fail(10009, "user does not exist");
        if (!s(u, "PassWord").equalsIgnoreCase(q.str("PassWord"))) throw Req.fail(10006, "wrong password");
        checkMayLogIn(u);
        String id = s(u, "UserID"), webToken = Store.id();
        u.addProperty("WebToken", webToken);
        u.addProperty("Device", q.str("Device"));
        u.addProperty("LoginHash", q.str("LoginHash"));
        return obj("UserID", id, "WebToken", webToken, "RongToken", rongToken(id, q.field("Timestamp")),
                "UserType", i(u, "UserType"));
    }

    private static void checkMayLogIn(JsonObject u) {
        if (i(u, "State") == 0) throw Req.fail(10020, "user disabled");
        if (i(u, "ManageLogin") == 0) throw Req.fail(10013, "may not log in to the management app");
    }

    /**
     * The chat token "rongtoken:<UserID>", AES/CBC/PKCS5 and Base64, key "xyy"+md5(UserID)[0,13),
     * iv = decimal text of 9999999999999999 - Timestamp of the 1011 request (UserUtils.loginIMDecode).
     */
    static String rongToken(String userId, String timestamp) {
        try {
            String key = "xyy" + Store.md5(userId).substring(0, 13);
            String iv = new BigInteger("9999999999999999").subtract(new BigInteger(timestamp.trim())).toString();
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(("rongtoken:" + userId).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw Req.fail(10003, "Timestamp gives no 16-digit iv");
        }
    }

    private JsonObject setLoginHash(Req q) {
        JsonObject u = q.db.needUser(q.str("UserID"));
        checkMayLogIn(u);
        u.addProperty("LoginHash", q.str("LoginHash"));
        return null;
    }

    /** 105: a PC login confirmed by scanning its QR code; each code is good for one login. */
    private JsonObject qrCodeLogin(Req q) {
        String token = q.str("Token");
        JsonObject u = token.isEmpty() ? null : q.db.find("Users", "WebToken", token);
        if (u == null || !s(u, "Device").equals(q.str("Device"))) throw Req.fail(10088, "login info outdated");
        String code = q.need("QRCodeParam");
        if (q.db.find("PcLogins", "QRCodeParam", code) != null) throw Req.fail(30002, "QR code used up");
        q.db.add("PcLogins", obj("QRCodeParam", code, "UserID", s(u, "UserID"), "CreateDate", Store.now()));
        return null;
    }

    private JsonObject details(Req q) {
        return q.db.userView(q.db.needUser(q.str("UserID")), q.str("ReadUserID"));
    }

    private JsonObject updateInfo(Req q) {
        JsonObject u = q.db.needUser(q.str("UserID"));
        if (!q.str("ImageID").isEmpty()) u.addProperty("HeadImageID", s(q.db.get("Images", "ImageID", q.str("ImageID")), "ImageID"));
        if (!q.str("UserName").trim().isEmpty()) u.addProperty("UserName", q.str("UserName").trim());
        if (q.has("MyMsg")) u.addProperty("MyMsg", q.str("MyMsg"));
        return null;
    }

    /** A digest counts as empty input when it is missing or the digest of "". */
    private static boolean blank(String digest) {
        return digest.trim().isEmpty() || digest.equalsIgnoreCase(Store.md5(""));
    }

    private JsonObject changePassword(Req q) {
        String old = q.str("OldPassword"), now = q.str("NewPassword");
        if (blank(old) || blank(now)) throw Req.fail(10007, "empty input");
        JsonObject u = q.db.needUser(q.str("UserID"));
        if (!s(u, "PassWord").equalsIgnoreCase(old)) throw Req.fail(10006, "old password wrong");
        u.addProperty("PassWord", now.toLowerCase());
        return null;
    }

    /** 1005: makes an SMS code, keeps it and prints it (there is no SMS here). */
    private JsonObject smsCode(Req q) {
        String phone = q.need("Phone");
        if (q.db.find("Users", "Phone", phone) == null) throw Req.fail(10009, "phone not registered");
        JsonObject last = q.db.find("SmsCodes", "Phone", phone);
        long now = System.currentTimeMillis();
        if (last != null && now - Store.l(last, "Time") < SMS_INTERVAL) throw Req.fail(12000, "SMS codes sent too often");
        if (last != null) q.db.remove("SmsCodes", last);
        String code = String.format("%06d", random.nextInt(1_000_000));
        q.db.add("SmsCodes", obj("Phone", phone, "Code", code, "Time", now));
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return obj("CodeIsPush", 1);
    }

    private JsonObject findPassword(Req q) {
        String phone = q.need("Phone"), code = q.need("MSMCode"), pwd = q.str("NewPassWord");
        if (blank(pwd)) throw Req.fail(10007, "empty input");
        JsonObject u = q.db.find("Users", "Phone", phone);
        if (u == null) throw Req.fail(10009, "phone not registered");
        JsonObject sms = q.db.find("SmsCodes", "Phone", phone);
        if (sms == null || !s(sms, "Code").equals(code) || System.currentTimeMillis() - Store.l(sms, "Time") > SMS_VALID) {
            throw Req.fail(10004, "wrong SMS code");
        }
        q.db.remove("SmsCodes", sms);
        u.addProperty("PassWord", pwd.toLowerCase());
        return null;
    }

    // ---- album

    private JsonObject photos(Req q) {
        List<JsonObject> l = Store.newestFirst(q.db.where("Photos", "UserID", q.str("UserID")), "Createdate");
        return obj("PhotoList", Store.arr(q.page(l), ph -> {
            String url = q.db.imageUrl(s(ph, "ImageID"));
            return obj("PhotoAlID", s(ph, "PhotoAlID"), "Createdate", s(ph, "Createdate"), "Path", url, "ThumPath", url);
        }));
    }

    private JsonObject addPhoto(Req q) {
        String userId = s(q.db.needUser(q.str("UserID")), "UserID");
        String imageId = s(q.db.get("Images", "ImageID", q.str("ImageID")), "ImageID");
        String id = Store.id();
        q.db.add("Photos", obj("PhotoAlID", id, "UserID", userId, "ImageID", imageId, "Createdate", Store.now()));
        return obj("PhotoAlID", id);
    }

    private JsonObject deletePhoto(Req q) {
        JsonObject ph = q.db.get("Photos", "PhotoAlID", q.str("PhotoAlID"));
        if (!s(ph, "UserID").equals(q.str("UserID"))) throw Req.fail(10010, "not your photo");
        q.db.remove("Photos", ph);
        return null;
    }

    // ---- users and contacts

    private JsonObject search(Req q) {
        String key = q.str("SearchKey").trim();
        List<JsonObject> l = q.db.where("Users", u -> (s(u, "UserName").contains(key) || s(u, "Phone").contains(key))
                && (q.num("IsUseUserType") != 1 || i(u, "UserType") == q.num("UserType")));
        return obj("UserList", Store.arr(q.page(l), u -> q.db.userView(u, null)));
    }

    /** The contact groups of a user, in their index order. */
    private static List<JsonObject> gropsOf(Store db, String owner) {
        List<JsonObject> l = db.where("ContactGroups", "UserID", owner);
        l.sort(Comparator.comparingInt(g -> i(g, "index")));
        return l;
    }

    private static JsonObject ownGrop(Req q) {
        JsonObject g = q.db.get("ContactGroups", "GropID", q.str("GropID"));
        if (!s(g, "UserID").equals(q.str("UserID"))) throw Req.fail(10010, "not your contact group");
        return g;
    }

    /** Adds a text to an array key unless it is there. */
    private static void addTo(JsonObject o, String key, String value) {
        List<String> m = Store.strings(o, key);
        if (!m.contains(value)) m.add(value);
        Store.putStrings(o, key, m);
    }

    private static void removeMembers(JsonObject o, List<String> userIds) {
        List<String> m = Store.strings(o, "Members");
        m.removeAll(userIds);
        Store.putStrings(o, "Members", m);
    }

    /** 2004: straight into the first contact group (made when there is none); 15004 for a contact. */
    private JsonObject addContact(Req q) {
        String me = s(q.db.needUser(q.str("UserID")), "UserID");
        String to = s(q.db.needUser(q.str("ToUserID")), "UserID");
        if (q.db.isFriend(me, to)) throw Req.fail(15004, "already a contact");
        List<JsonObject> grops = gropsOf(q.db, me);
        JsonObject g = !grops.isEmpty() ? grops.get(0) : q.db.add("ContactGroups",
                obj("GropID", Store.id(), "UserID", me, "GropName", "我的好友", "index", 0, "Members", new JsonArray()));
        addTo(g, "Members", to);
        return null;
    }

    private JsonObject deleteContacts(Req q) {
        List<String> ids = Store.ids(q.str("ToUserIDItem"));
        for (JsonObject g : gropsOf(q.db, q.str("UserID"))) removeMembers(g, ids);
        return null;
    }

    private JsonObject moveContacts(Req q) {
        JsonObject target = ownGrop(q);
        List<String> ids = Store.ids(q.str("ToUserIDItem"));
        for (JsonObject g : gropsOf(q.db, q.str("UserID"))) removeMembers(g, ids);
        for (String id : ids) addTo(target, "Members", id);
        return null;
    }

    private JsonObject createGrop(Req q) {
        String owner = s(q.db.needUser(q.str("UserID")), "UserID"), id = Store.id();
        q.db.add("ContactGroups", obj("GropID", id, "UserID", owner, "GropName", q.need("GropName"),
                "index", q.num("Index"), "Members", new JsonArray()));
        return obj("GropID", id);
    }

    private JsonObject changeGrop(Req q) {
        JsonObject g = ownGrop(q);
        g.addProperty("GropName", q.need("GropName"));
        if (q.has("Index")) g.addProperty("index", q.num("Index"));
        return null;
    }

    /** 2115: the members of a deleted group move to the first group that remains. */
    private JsonObject deleteGrop(Req q) {
        JsonObject g = ownGrop(q);
        q.db.remove("ContactGroups", g);
        List<JsonObject> rest = gropsOf(q.db, q.str("UserID"));
        if (!rest.isEmpty()) for (String id : Store.strings(g, "Members")) addTo(rest.get(0), "Members", id);
        return null;
    }

    private static JsonObject gropView(Store db, String gropId, String name, int index, List<String> members, String viewer) {
        JsonArray users = new JsonArray();
        for (String id : members) {
            JsonObject u = db.user(id);
            if (u != null) users.add(db.userView(u, viewer));
        }
        return obj("GropID", gropId, "GropName", name, "index", index, "FriendsCount", users.size(), "UserList", users);
    }

    private JsonObject contactGroups(Req q) {
        String me = q.str("UserID");
        return obj("GropList", Store.arr(gropsOf(q.db, me),
                g -> gropView(q.db, s(g, "GropID"), s(g, "GropName"), i(g, "index"), Store.strings(g, "Members"), me)));
    }

    /** 2230: one group per club (class) that the user belongs to, with its other members. */
    private JsonObject clubGroups(Req q) {
        String me = q.str("UserID");
        JsonArray out = new JsonArray();
        for (JsonObject c : q.db.where("Clubs", c -> Store.strings(c, "Members").contains(me))) {
            List<String> others = new ArrayList<>(Store.strings(c, "Members"));
            others.remove(me);
            out.add(gropView(q.db, s(c, "ClubID"), s(c, "ClubName"), out.size(), others, me));
        }
        return obj("GropList", out);
    }

    private JsonObject department(Req q) {
        String dept = q.str("DeptID");
        List<JsonObject> l = dept.isEmpty() ? List.of() : q.db.where("Users", "DeptID", dept);
        return obj("UserList", Store.arr(l, u -> q.db.userView(u, q.str("UserID"))));
    }

    // ---- chat groups

    private static JsonObject chatGroup(Req q) {
        return q.db.get("ChatGroups", "TID", q.str("TID"));
    }

    private static JsonObject groupView(Store db, JsonObject g, String viewer) {
        return obj("TID", s(g, "TID"), "HeadPath", db.imageUrl(s(g, "HeadImageID")), "Name", s(g, "Name"),
                "IsManager", s(g, "CreateUserID").equals(viewer) ? 1 : 0, "CreateUserID", s(g, "CreateUserID"),
                "CreateDate", s(g, "CreateDate"), "UserCount", String.valueOf(Store.strings(g, "Members").size()));
    }

    private JsonObject chatGroups(Req q) {
        String me = q.str("UserID");
        List<JsonObject> l = q.db.where("ChatGroups", g -> Store.strings(g, "Members").contains(me));
        return obj("TList", Store.arr(l, g -> groupView(q.db, g, me)));
    }

    /** The existing users among a comma list of IDs. */
    private static List<String> knownUsers(Req q, String key) {
        List<String> out = new ArrayList<>();
        for (String id : Store.ids(q.str(key))) if (q.db.user(id) != null) out.add(id);
        return out;
    }

    /** 2503: the owner is a member and the manager; an empty name becomes the first members' names. */
    private JsonObject createChatGroup(Req q) {
        String owner = s(q.db.needUser(q.str("UserID")), "UserID");
        List<String> members = new ArrayList<>(List.of(owner));
        for (String id : knownUsers(q, "UserIdItem")) if (!members.contains(id)) members.add(id);
        String name = q.str("Name").trim();
        if (name.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (String id : members.subList(0, Math.min(3, members.size()))) names.add(s(q.db.user(id), "UserName"));
            name = String.join("、", names);
        }
        JsonObject g = obj("TID", Store.id(), "Name", name, "HeadImageID", "", "CreateUserID", owner, "CreateDate", Store.now());
        Store.putStrings(g, "Members", members);
        q.db.add("ChatGroups", g);
        return obj("TID", s(g, "TID"));
    }

    private JsonObject chatGroupMembers(Req q) {
        JsonObject g = chatGroup(q);
        List<JsonObject> users = new ArrayList<>();
        for (String id : Store.strings(g, "Members")) if (q.db.user(id) != null) users.add(q.db.user(id));
        return obj("UserList", Store.arr(q.page(users), u -> {
            JsonObject v = q.db.userView(u, null);
            v.addProperty("IsManager", s(u, "UserID").equals(s(g, "CreateUserID")) ? 1 : 0);
            return v;
        }));
    }

    private JsonObject addMembers(Req q) {
        JsonObject g = chatGroup(q);
        for (String id : knownUsers(q, "UserIdItem")) addTo(g, "Members", id);
        return null;
    }

    /** 2515: removing or leaving; an empty group is gone, and a leaving owner hands the group on. */
    private JsonObject removeMembers(Req q) {
        JsonObject g = chatGroup(q);
        removeMembers(g, Store.ids(q.str("UserIdItem")));
        List<String> rest = Store.strings(g, "Members");
        if (rest.isEmpty()) q.db.remove("ChatGroups", g);
        else if (!rest.contains(s(g, "CreateUserID"))) g.addProperty("CreateUserID", rest.get(0));
        return null;
    }

    private static JsonObject managedGroup(Req q) {
        JsonObject g = chatGroup(q);
        if (!s(g, "CreateUserID").equals(q.str("UserID"))) throw Req.fail(10010, "only the group owner may do this");
        return g;
    }

    private JsonObject dissolve(Req q) {
        q.db.remove("ChatGroups", managedGroup(q));
        return null;
    }

    private JsonObject renameChatGroup(Req q) {
        JsonObject g = managedGroup(q);
        g.addProperty("Name", q.need("Name"));
        return null;
    }

    private static boolean between(JsonObject log, String a, String b) {
        String from = s(log, "fromUserId"), to = s(log, "toUserId");
        return from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a);
    }

    /** 2650/2660: newest first; content goes out as JSON text, with the sender filled in. */
    private JsonObject chatLogs(Req q, Predicate<JsonObject> test) {
        List<JsonObject> l = q.db.where("ChatLogs", test);
        l.sort(Comparator.comparingLong((JsonObject o) -> Store.l(o, "msgTimestamp")).reversed());
        return obj("ChatLogList", Store.arr(q.page(l), o -> {
            JsonObject v = o.deepCopy();
            JsonObject content = o.get("content") != null && o.get("content").isJsonObject()
                    ? o.getAsJsonObject("content").deepCopy() : new JsonObject();
            if (!content.has("user")) {
                JsonObject from = q.db.user(s(o, "fromUserId"));
                content.add("user", obj("id", s(o, "fromUserId"), "name", s(from, "UserName"),
                        "portrait", q.db.imageUrl(s(from, "HeadImageID"))));
            }
            v.addProperty("content", content.toString());
            return v;
        }));
    }

    // ---- messages, state, feedback, roles, version

    /**
     * 1805: messages to the user or to everyone (UserID ""), newest first; reading marks them read
     * for this reader (ReadBy for messages to everyone). Paths become URLs.
     */
    private JsonObject systemMessages(Req q) {
        String me = q.str("UserID");
        List<JsonObject> l = Store.newestFirst(messagesOf(q.db, me, q.num("MsgType")), "CreateDate");
        JsonArray out = Store.arr(l, m -> {
            JsonObject v = m.deepCopy();
            v.remove("ReadBy");
            v.addProperty("IsReaded", isRead(m, me) ? 1 : 0);
            if (s(m, "MsgUrl").startsWith("/")) v.addProperty("MsgUrl", q.db.base + s(m, "MsgUrl"));
            return v;
        });
        for (JsonObject m : l) {
            if (!s(m, "UserID").isEmpty()) m.addProperty("IsReaded", 1);
            else if (!isRead(m, me)) addTo(m, "ReadBy", me);
        }
        return obj("MsgList", out);
    }

    private static boolean isRead(JsonObject m, String userId) {
        return !s(m, "UserID").isEmpty() ? i(m, "IsReaded") == 1 : Store.strings(m, "ReadBy").contains(userId);
    }

    private static List<JsonObject> messagesOf(Store db, String userId, int type) {
        return db.where("Messages", m -> (s(m, "UserID").isEmpty() || s(m, "UserID").equals(userId))
                && (type == 0 || i(m, "MsgType") == type));
    }

    /** 1850: the account state and flags (1/0) for unread system messages and theme dynamics. */
    private JsonObject newsState(Req q) {
        JsonObject u = q.db.needUser(q.str("UserID"));
        String id = s(u, "UserID");
        boolean sys = messagesOf(q.db, id, 0).stream().anyMatch(m -> !isRead(m, id));
        boolean dyn = !q.db.where("Dynamics", d -> s(d, "UserID").equals(id) && i(d, "IsRead") == 0).isEmpty();
        // Friend requests (2005) are never sent by this app, so there are none to report.
        return obj("UserState", i(u, "State"), "IsHaveSysMsg", sys ? 1 : 0, "IsHaveThemeDynamic", dyn ? 1 : 0, "IsHaveNewFriendsReq", 0);
    }

    private JsonObject feedback(Req q) {
        String userId = s(q.db.needUser(q.str("UserID")), "UserID");
        q.db.add("Feedback", obj("ID", Store.id(), "UserID", userId, "ReportMsg", q.need("ReportMsg"), "CreateDate", Store.now()));
        return null;
    }

    /** 9700: the web-app addresses (paths on this server) and every role with IsCanDo for the user. */
    private JsonObject roles(Req q) {
        JsonObject u = q.db.needUser(q.str("UserID"));
        List<String> mine = Store.strings(u, "Roles");
        JsonArray list = Store.arr(q.db.list("Roles"), r -> obj("ID", s(r, "ID"), "Name", s(r, "Name"),
                "IsCanDo", mine.contains("*") || mine.contains(s(r, "ID")) ? 1 : 0));
        JsonObject set = q.db.settings();
        return obj("OASkipLoginUrl", q.db.base + s(set, "OASkipLoginUrl"),
                "ZiLiaoKuSkipLoginUrl", q.db.base + s(set, "ZiLiaoKuSkipLoginUrl"),
                "JiaoXueSkipUrl", q.db.base + s(set, "JiaoXueSkipUrl"), "RoleList", list);
    }

    /** 9900: from the system properties server.versionCode/versionInfo/updateType, else Settings. */
    private JsonObject version(Req q) {
        JsonObject set = q.db.settings();
        return obj("VersionCode", System.getProperty("server.versionCode", s(set, "VersionCode")),
                "VersionInfo", System.getProperty("server.versionInfo", s(set, "VersionInfo")),
                "UpdateType", Integer.parseInt(System.getProperty("server.updateType", String.valueOf(i(set, "UpdateType")))),
                "DownLandUrl", q.db.fileUrl(UPDATE_FILE));
    }
}
