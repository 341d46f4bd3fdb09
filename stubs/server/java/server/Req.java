/*
 * Part of the back-end stand-in (see BackendServer): one request as a handler sees it, the Param
 * object, the envelope fields and the uploaded file parts, with small typed getters and paging.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class Req {

    /** A failure answer: the envelope gets this Code. */
    public static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A multipart file part as it arrived. */
    public record Upload(String fileName, byte[] bytes) {
    }

    public final Store db;
    public final JsonObject p;
    private final Map<String, String> form;
    private final Map<String, Upload> uploads;

    Req(Store db, JsonObject p, Map<String, String> form, Map<String, Upload> uploads) {
        this.db = db;
        this.p = p;
        this.form = form;
        this.uploads = uploads;
    }

    public static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    /** An envelope field, e.g. "Timestamp". */
    public String field(String name) {
        return form.getOrDefault(name, "");
    }

    /** The file part of that name (Image, Voice, Video), or null. */
    public Upload upload(String part) {
        return uploads.get(part);
    }

    /** A Param value as text ("" when absent or null). */
    public String str(String key) {
        return Store.s(p, key);
    }

    /** A Param value as int; numbers and numeric text both count, anything else is 0. */
    public int num(String key) {
        return Store.i(p, key);
    }

    /** A Param value that must not be empty (Code 10007 otherwise). */
    public String need(String key) {
        String v = str(key).trim();
        if (v.isEmpty()) throw fail(10007, key + " is empty");
        return v;
    }

    public boolean has(String key) {
        JsonElement e = p.get(key);
        return e != null && !e.isJsonNull();
    }

    /** The page PageIndex (1-based) of ShowIndexNum items; the whole list when either is missing. */
    public <T> List<T> page(List<T> all) {
        int index = num("PageIndex"), size = num("ShowIndexNum");
        if (index < 1 || size < 1) return all;
        int from = Math.min((index - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }
}
