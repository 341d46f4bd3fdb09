/*
 * Part of the back-end stand-in (see BackendServer): the data in memory, a copy of server-data.json
 * made at start. Every top-level key of that file is one entity kind holding a list of JSON objects
 * ("Users", "ContactGroups", ...), except "Settings" (one object). Generic helpers for lookups and
 * lists, plus the views that several areas share (users, stored media).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {

    final JsonObject data;
    /** The server's own address, "http://127.0.0.1:<port>". */
    public final String base;
    /** The folder of stored files, served at base + "/files/<name>". */
    public final Path files;

    Store(JsonObject seed, String base, Path files) {
        this.data = seed;
        this.base = base;
        this.files = files;
    }

    // ---- generic lists

    /** The live list of one kind (created empty when the seed has none). */
    public List<JsonObject> list(String kind) {
        JsonArray a = data.getAsJsonArray(kind);
        if (a == null) data.add(kind, a = new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    public JsonObject settings() {
        JsonObject o = data.getAsJsonObject("Settings");
        if (o == null) data.add("Settings", o = new JsonObject());
        return o;
    }

    public List<JsonObject> where(String kind, Predicate<JsonObject> test) {
        return list(kind).stream().filter(test).collect(Collectors.toList());
    }

    /** Items of a kind whose key has this text value. */
    public List<JsonObject> where(String kind, String key, String value) {
        return where(kind, o -> s(o, key).equals(value));
    }

    /** The first item whose key has this text value, or null. */
    public JsonObject find(String kind, String key, String value) {
        List<JsonObject> l = where(kind, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** As find, but a missing item fails with Code 10008. */
    public JsonObject get(String kind, String key, String value) {
        JsonObject o = find(kind, key, value);
        if (o == null) throw Req.fail(10008, kind + " " + value + " not found");
        return o;
    }

    public JsonObject add(String kind, JsonObject o) {
        list(kind);
        data.getAsJsonArray(kind).add(o);
        return o;
    }

    public boolean remove(String kind, JsonObject o) {
        list(kind);
        return data.getAsJsonArray(kind).remove(o);
    }

    /** Newest first by a "yyyy-MM-dd HH:mm:ss" (or numeric) text key. */
    public static List<JsonObject> newestFirst(List<JsonObject> l, String key) {
        l.sort(Comparator.comparing((JsonObject o) -> s(o, key)).reversed());
        return l;
    }

    public static JsonArray arr(List<JsonObject> l, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(view.apply(o));
        return a;
    }

    // ---- values

    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int i(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(s(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long l(JsonObject o, String key) {
        try {
            return new BigInteger(s(o, key).trim()).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON object from key/value pairs; values are text, numbers, booleans or JSON. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v == null ? "" : v.toString()));
        }
        return o;
    }

    /** The texts of a JSON array key (an empty list when absent). */
    public static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonArray a = o.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    public static void putStrings(JsonObject o, String key, List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        o.add(key, a);
    }

    /** The IDs of a comma list such as ToUserIDItem ("a,b,c"). */
    public static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        for (String id : commaList.split(",")) {
            if (!id.trim().isEmpty() && !out.contains(id.trim())) out.add(id.trim());
        }
        return out;
    }

    public static String id() {
        return UUID.randomUUID().toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Lowercase hex MD5 of the UTF-8 bytes (the app's MD5.getMD5). */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- shared views

    /** The URL that serves a stored file ("" for none). */
    public String fileUrl(String file) {
        return file == null || file.isEmpty() ? "" : base + "/files/" + file;
    }

    public JsonObject user(String userId) {
        return find("Users", "UserID", userId);
    }

    /** The user with this ID, or Code 10009. */
    public JsonObject needUser(String userId) {
        JsonObject u = user(userId);
        if (u == null) throw Req.fail(10009, "user " + userId + " does not exist");
        return u;
    }

    /** Whether other is in one of owner's contact groups. */
    public boolean isFriend(String owner, String other) {
        return where("ContactGroups", "UserID", owner).stream().anyMatch(g -> strings(g, "Members").contains(other));
    }

    /** A user as UserInfoModel; IsFriend is seen from viewerId. */
    public JsonObject userView(JsonObject u, String viewerId) {
        String id = s(u, "UserID");
        JsonObject dept = find("Departments", "DeptID", s(u, "DeptID"));
        JsonObject school = find("Schools", "SchoolID", s(u, "SchoolID"));
        JsonArray jobs = new JsonArray();
        for (String jobId : strings(u, "JobPositionIDs")) {
            JsonObject j = find("JobPositions", "JobPositionID", jobId);
            if (j != null) jobs.add(obj("JobPositionID", jobId, "JobPositionName", s(j, "JobPositionName")));
        }
        JsonArray phones = new JsonArray();
        for (String phone : strings(u, "MorePhones")) phones.add(obj("Phone", phone));
        JsonObject job = jobs.size() > 0 ? jobs.get(0).getAsJsonObject() : null;
        return obj("UserID", id, "UserName", s(u, "UserName"), "Sex", i(u, "Sex"),
                "HeadImagePath", imageUrl(s(u, "HeadImageID")), "Birthday", s(u, "Birthday"), "Phone", s(u, "Phone"),
                "Mail", s(u, "Mail"), "UserType", i(u, "UserType"), "GradeName", s(u, "GradeName"),
                "SubjectName", s(u, "SubjectName"), "StaffType", i(u, "StaffType"), "SchoolID", s(u, "SchoolID"),
                "SchoolName", s(school, "SchoolName"), "DeptID", s(u, "DeptID"), "DeptName", s(dept, "DeptName"),
                "JobPositionID", s(job, "JobPositionID"), "JobPositionName", s(job, "JobPositionName"),
                "MyMsg", s(u, "MyMsg"), "IsFriend", isFriend(viewerId, id) ? 1 : 0, "Ali_openim_uid", id,
                "ReqID", "", "State", i(u, "State"), "Msg", "", "CreateDate", s(u, "CreateDate"), "IsManager", 0,
                "MorePhoneNumber", phones, "JobPositionList", jobs);
    }

    /** The URL of a stored image by ImageID ("" when there is none). */
    public String imageUrl(String imageId) {
        return fileUrl(s(find("Images", "ImageID", imageId), "File"));
    }

    /** A stored image as ImageInfoModel. */
    public JsonObject imageView(JsonObject img) {
        String url = fileUrl(s(img, "File"));
        return obj("ImageID", s(img, "ImageID"), "Path", url, "ThumPath", url, "Width", i(img, "Width"),
                "Height", i(img, "Height"), "smallWidth", s(img, "Width"), "smallHeight", s(img, "Height"),
                "UploadUserID", s(img, "UploadUserID"), "UploadTime", s(img, "UploadTime"), "IsUpload", 1);
    }

    /** A stored voice as VoiceInfoModel. */
    public JsonObject voiceView(JsonObject v) {
        return obj("VoiceID", s(v, "VoiceID"), "Path", fileUrl(s(v, "File")), "UploadUserID", s(v, "UploadUserID"),
                "MediaLength", l(v, "MediaLength"), "UploadTime", s(v, "UploadTime"), "IsUpload", 1);
    }

    /** A stored video as VideoInfoModel. */
    public JsonObject videoView(JsonObject v) {
        JsonObject cover = find("Images", "ImageID", s(v, "CoverImageID"));
        return obj("VideoID", s(v, "VideoID"), "UploadUserID", s(v, "UploadUserID"), "VideoType", i(v, "VideoType"),
                "CreateDate", s(v, "CreateDate"), "CoverImagePath", fileUrl(s(cover, "File")),
                "ImageWidth", i(cover, "Width"), "ImageHeight", i(cover, "Height"), "VideoPath", fileUrl(s(v, "File")),
                "VideoWidth", i(v, "VideoWidth"), "VideoHeight", i(v, "VideoHeight"), "MediaLength", l(v, "MediaLength"));
    }

    /**
     * Any stored medium by its ID (ImageID, VoiceID or VideoID) as MediaInfoMode, the item of every
     * MediaList; null when no medium has this ID.
     */
    public JsonObject mediaInfo(String mediaId) {
        JsonObject img = find("Images", "ImageID", mediaId);
        if (img != null) {
            String url = fileUrl(s(img, "File"));
            return obj("MediaID", mediaId, "MediaType", 1, "MediaUrl", url, "ImageInfo", "", "HDImageUrl", url,
                    "Width", i(img, "Width"), "Height", i(img, "Height"), "MediaLength", 0);
        }
        JsonObject voice = find("Voices", "VoiceID", mediaId);
        if (voice != null) {
            return obj("MediaID", mediaId, "MediaType", 2, "MediaUrl", fileUrl(s(voice, "File")), "ImageInfo", "",
                    "HDImageUrl", "", "Width", 0, "Height", 0, "MediaLength", l(voice, "MediaLength"));
        }
        JsonObject video = find("Videos", "VideoID", mediaId);
        if (video == null) return null;
        String cover = imageUrl(s(video, "CoverImageID"));
        return obj("MediaID", mediaId, "MediaType", 3, "MediaUrl", cover, "ImageInfo", "", "HDImageUrl", cover,
                "Width", i(video, "VideoWidth"), "Height", i(video, "VideoHeight"), "MediaLength", l(video, "MediaLength"));
    }
}
