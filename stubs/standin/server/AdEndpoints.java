/*
 * Part of the stand-in server (see StandInServer): the endpoints of the ad hosts. It stands in for the ad,
 * V-coin and activation-code service at http://coins.example/ and serves the ad images (small generated
 * PNGs) from img.example. Its ads are what a test hands it (addAd, addNotice); each answer is computed from
 * the request: only the slots asked for, within their time window; a V-coin claim made twice is a repeat.
 */
package standin.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdEndpoints {

    static final String HOST = "coins.example";
    static final String IMAGES = "img.example";

    /** One ad or rich-text notice as the service keeps it; a test may change the fields after adding it. */
    public static final class Ad {
        public final String id;
        public final String slot;
        public final long startTime;
        public final long endTime;
        public int styleType;
        public String clickUrl;
        /** Slots 5 and 7: the number of recommended apps in the grid. */
        public int apps = 3;
        /** styleType 1: the V-coins a claim grants. */
        public int vcoins = 10;
        /** Notices only: title, HTML content and button text (null: no button). */
        String title, html, button;

        Ad(String id, String slot, long startTime, long endTime) {
            this.id = id;
            this.slot = slot;
            this.startTime = startTime;
            this.endTime = endTime;
            this.clickUrl = "http://www.example/ad/" + id;
        }
    }

    private static final List<Ad> ads = new CopyOnWriteArrayList<>();
    private static final Set<String> claims = ConcurrentHashMap.newKeySet();
    /** The notice ids whose showing the SDK reported, in order. */
    public static final List<String> noticeViews = new CopyOnWriteArrayList<>();

    private AdEndpoints() {
    }

    static void register(StandInServer server) {
        ads.clear();
        claims.clear();
        noticeViews.clear();
        server.on(HOST, "/mobile_adword.xhtml", AdEndpoints::adwords);
        server.on(HOST, "/mobile_adword_one.xhtml", request -> {
            noticeViews.add(request.param("noticeWordId"));
            return StandInServer.Reply.json("{\"code\":0}");
        });
        server.on(HOST, "/vb_code_bind.xhtml", request -> claim(server, request));
        server.on(HOST, "/activation_code_bind.xhtml", request -> activationCode(server, request));
    }

    /** An image ad in the slot ("1" splash, "2" login, "5"/"7" exit grid, "6" single-player photo). */
    public static Ad addAd(StandInServer server, String slot, int styleType, long startTime, long endTime) {
        Ad ad = new Ad(String.valueOf(ads.size() + 1), slot, startTime, endTime);
        ad.styleType = styleType;
        ads.add(ad);
        serveImage(server, ad.id);
        for (int i = 0; i < 10; i++) {
            serveImage(server, ad.id + "_" + i);
        }
        return ad;
    }

    /** A rich-text notice in the slot; button null for none. */
    public static Ad addNotice(StandInServer server, String slot, long startTime, long endTime,
            String title, String html, String button) {
        Ad ad = new Ad("n" + (ads.size() + 1), slot, startTime, endTime);
        ad.title = title;
        ad.html = html;
        ad.button = button;
        ads.add(ad);
        return ad;
    }

    /** Version "3" asks for the rich-text notices, any other for the image ads. */
    private static StandInServer.Reply adwords(StandInServer.Request request) throws IOException {
        List<String> slots = Arrays.asList(String.valueOf(request.param("adwordid")).split("-"));
        boolean notices = "3".equals(request.param("version"));
        long now = System.currentTimeMillis();
        try {
            JSONArray items = new JSONArray();
            for (Ad ad : ads) {
                if (slots.contains(ad.slot) && (ad.html != null) == notices && live(ad, now)) {
                    items.put(notices ? notice(ad) : imageAd(ad));
                }
            }
            return StandInServer.Reply.json(new JSONObject().put("code", 0).put("needShow", 3)
                    .put("items", items).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject imageAd(Ad ad) throws JSONException {
        JSONObject o = common(ad).put("contentId", ad.id).put("version", "1").put("styleType", ad.styleType)
                .put("imageUrl", imageUrl(ad.id)).put("expireDate", "vb" + ad.id);
        if ("5".equals(ad.slot) || "7".equals(ad.slot)) {
            JSONArray apps = new JSONArray();
            for (int i = 0; i < ad.apps; i++) {
                apps.put(new JSONObject().put("imageUrl", imageUrl(ad.id + "_" + i)).put("name", "App " + (i + 1))
                        .put("clickUrl", "http://www.example/app/" + ad.id + "_" + i));
            }
            o.put("itemList", apps.toString());
        }
        return o;
    }

    private static JSONObject notice(Ad ad) throws JSONException {
        JSONObject o = common(ad).put("channel", ad.title).put("displayDate", ad.html)
                .put("enabled", ad.button != null ? "1" : "0");
        return ad.button != null ? o.put("title", ad.button) : o;
    }

    private static JSONObject common(Ad ad) throws JSONException {
        return new JSONObject().put("adSlot", ad.slot).put("itemId", ad.id).put("clickUrl", ad.clickUrl)
                .put("startTime", ad.startTime).put("endTime", ad.endTime);
    }

    private static boolean live(Ad ad, long now) {
        return ad.startTime <= now && now < ad.endTime;
    }

    /** The ad of this id and style that is running now, or null. */
    private static Ad running(String id, int styleType) {
        for (Ad ad : ads) {
            if (ad.id.equals(id) && ad.html == null && ad.styleType == styleType
                    && live(ad, System.currentTimeMillis())) {
                return ad;
            }
        }
        return null;
    }

    /** code 0 with the amount; 1 for a repeated claim; 2 for an unknown ticket or ad. */
    private static StandInServer.Reply claim(StandInServer server, StandInServer.Request request) {
        String user = server.stUsers.get(String.valueOf(request.param("authName")));
        Ad ad = running(request.param("appAdwordId"), 1);
        if (user == null || ad == null || !("vb" + ad.id).equals(request.param("vbActivityId"))) {
            return StandInServer.Reply.json("{\"code\":2}");
        }
        if (!claims.add(user + "/" + ad.id)) {
            return StandInServer.Reply.json("{\"code\":1}");
        }
        return StandInServer.Reply.json("{\"code\":0,\"amount\":\"" + ad.vcoins + "\"}");
    }

    /** code 0 with the user's code for the ad (the same on every call); 2 for an unknown ticket or ad. */
    private static StandInServer.Reply activationCode(StandInServer server, StandInServer.Request request) {
        String user = server.stUsers.get(String.valueOf(request.param("authName")));
        Ad ad = running(request.param("appAdwordId"), 2);
        if (user == null || ad == null) {
            return StandInServer.Reply.json("{\"code\":2}");
        }
        String code = String.format("%08X", (user + "/" + ad.id).hashCode());
        return StandInServer.Reply.json("{\"code\":0,\"activationCode\":\"" + code + "\"}");
    }

    static String imageUrl(String name) {
        return "http://" + IMAGES + "/ad/" + name + ".png";
    }

    /** A 64x40 PNG of one colour, a different one for each name. */
    private static void serveImage(StandInServer server, String name) {
        server.on(IMAGES, "/ad/" + name + ".png", request -> {
            BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.7f, 0.9f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 40; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StandInServer.Reply(200, "image/png", png.toByteArray());
        });
    }
}
