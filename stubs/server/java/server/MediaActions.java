/*
 * Part of the back-end stand-in (see BackendServer): the uploads of http/MediaInfoManages (multipart
 * parts Image, Voice, Video) saved in the server's file folder, and 4120. Kinds: Images, Voices,
 * Videos. Seeded images get a plain placeholder picture at start; a video's cover (CoverImageType 2,
 * "the server makes the cover") is such a placeholder too, as this stand-in decodes no video.
 * Other areas store uploads with saveImage / saveVoice (e.g. the voice part of 3040).
 */
package server;

import static server.Store.obj;
import static server.Store.s;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

class MediaActions implements BackendServer.Area {

    @Override
    public void register(Map<Integer, BackendServer.Handler> a, Store db) {
        a.put(4001, q -> q.db.imageView(saveImage(q)));
        a.put(4205, this::attachImage);
        a.put(4005, q -> q.db.voiceView(saveVoice(q)));
        a.put(4010, this::uploadVideo);
        a.put(4120, q -> q.db.videoView(q.db.get("Videos", "VideoID", q.str("VideoID"))));
        for (JsonObject img : db.list("Images")) {
            Path p = db.files.resolve(s(img, "File"));
            if (!Files.exists(p)) placeholder(p, Store.i(img, "Width"), Store.i(img, "Height"), s(img, "ImageID"));
        }
        for (JsonObject v : db.list("Voices")) write(db.files.resolve(s(v, "File")), "#!AMR\n".getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Writes the part to the file folder under a new name; no such part gives Code 10007. */
    static String save(Req q, String part, String defaultExt) {
        Req.Upload up = q.upload(part);
        if (up == null || up.bytes().length == 0) throw Req.fail(10007, "no " + part + " file");
        String n = up.fileName(), ext = n.lastIndexOf('.') > 0 ? n.substring(n.lastIndexOf('.') + 1) : defaultExt;
        String name = Store.id() + "." + (ext.matches("[A-Za-z0-9]{1,5}") ? ext : defaultExt);
        write(q.db.files.resolve(name), up.bytes());
        return name;
    }

    /** The Image part as a new stored image of UserID (4001, 4205 and other areas' image uploads). */
    static JsonObject saveImage(Req q) {
        String file = save(q, "Image", "jpg");
        int w = 0, h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(q.upload("Image").bytes()));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (IOException ignored) {
        }
        return q.db.add("Images", obj("ImageID", Store.id(), "File", file, "Width", w, "Height", h,
                "UploadUserID", q.str("UserID"), "UploadTime", Store.now()));
    }

    /** The Voice part as a new stored voice of UserID with MediaLength (ms). */
    static JsonObject saveVoice(Req q) {
        return q.db.add("Voices", obj("VoiceID", Store.id(), "File", save(q, "Voice", "amr"),
                "UploadUserID", q.str("UserID"), "MediaLength", Store.l(q.p, "MediaLength"), "UploadTime", Store.now()));
    }

    /**
     * 4205: an image that belongs to a business object (BusinessType 1 theme, 5 theme comment); the
     * area of that object finds its images by BusinessID, and IsFinalMedia 1 marks the last one.
     */
    private JsonObject attachImage(Req q) {
        JsonObject img = saveImage(q);
        img.addProperty("BusinessType", q.num("BusinessType"));
        img.addProperty("BusinessID", q.str("BusinessID"));
        img.addProperty("IsFinalMedia", q.num("IsFinalMedia"));
        return q.db.imageView(img);
    }

    private JsonObject uploadVideo(Req q) {
        String file = save(q, "Video", "mp4");
        int w = q.num("VideoWidth"), h = q.num("VideoHeight");
        JsonObject cover = q.num("CoverImageType") == 3 ? q.db.find("Images", "ImageID", q.str("ImageID")) : null;
        if (cover == null) {
            String name = Store.id() + ".png";
            placeholder(q.db.files.resolve(name), w, h, file);
            cover = q.db.add("Images", obj("ImageID", Store.id(), "File", name, "Width", Math.max(w, 1),
                    "Height", Math.max(h, 1), "UploadUserID", q.str("UserID"), "UploadTime", Store.now()));
        }
        String id = Store.id();
        q.db.add("Videos", obj("VideoID", id, "File", file, "CoverImageID", s(cover, "ImageID"), "UploadUserID", q.str("UserID"),
                "CreateDate", Store.now(), "VideoWidth", w, "VideoHeight", h,
                "MediaLength", Store.l(q.p, "MediaLength")));
        return obj("IsUpload", 1, "MediaID", id);
    }

    /** A plain one-colour PNG of w x h, its colour taken from the seed text. */
    static void placeholder(Path p, int w, int h, String seed) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((seed.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        try {
            ImageIO.write(img, "png", p.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(Path p, byte[] bytes) {
        try {
            Files.write(p, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
