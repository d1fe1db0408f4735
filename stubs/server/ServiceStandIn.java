/*
 * Service stand-in: a local replacement for the app's two web services, whose hosts can't be had.
 *   https://api.calendar-service.example      settings/v1, news/channel/v1, news/channel/video/v1,
 *                                             news/feed/v1, news/detail/v1, and the article pages
 *                                             (/article/<id>.html), images (/media/image/<name>.png)
 *                                             and videos (/media/video/<name>.mp4) that its data names,
 *                                             with the 更多 menu's pages /article/user_agreement.html
 *                                             and /article/privacy_policy.html (data/pages/<id>.txt)
 *   https://weather.calendar-service.example  wtr-v3/weather/forecast/daily and /hourly
 * A one-file program on the JDK's HTTPS server, run as its own process from the project's folder:
 *     java stubs/server/ServiceStandIn.java [its folder, default stubs/server]
 * (./run.sh test and ./run.sh start do this unless 127.0.0.1:443 is already taken). It listens
 * on 127.0.0.1:443 with server.p12 (a certificate for both names); the JVM settings
 * -Djdk.net.hosts.file=stubs/server/hosts and -Djavax.net.ssl.trustStore=stubs/server/truststore.p12
 * lead a client to it. Its data are the plain files under stubs/server/data/ (see their headers).
 *
 * news/feed/v1 sends no page parameter: the app repeats the same URL (same trace_id) for refresh
 * and load-more, so the n-th request of a channel with one trace_id gets page n of that channel.
 * Document ids are <channel_id>-<trace>-<n>, n counting the channel's documents from 0; document n
 * is row n % rows of data/feed/<channel_id>.tsv, and news/detail/v1 reads it back from the id.
 * An unknown channel, document or location is answered 404 with an envelope whose data is null.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServiceStandIn {

    static final String API = "https://api.calendar-service.example";
    static final int PAGE_SIZE = 6;
    static final int RELATED = 4;
    static final int MAX_DAYS = 15;
    static final char[] PASSWORD = "changeit".toCharArray();

    /** list ("news" or "video") and id, name, ui_style of each channel, in file order. */
    static final List<String[]> channels = new ArrayList<>();
    /** channel id: the rows of data/feed/<id>.tsv. */
    static final Map<String, List<String[]>> feeds = new HashMap<>();
    /** settings.tsv: "calendarShowType" and the slide/detail cards. */
    static final List<String[]> settings = new ArrayList<>();
    /** locationKey: the rows of its data/weather file. */
    static final Map<String, List<String[]>> places = new HashMap<>();
    static final Map<String, String[]> images = new HashMap<>();
    /** page id: the lines of data/pages/<id>.txt, the title first. */
    static final Map<String, List<String[]>> menuPages = new HashMap<>();
    static final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    /** channel|trace: the next page to give. */
    static final Map<String, AtomicInteger> pages = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args.length > 0 ? args[0] : "stubs/server");
        Path data = base.resolve("data");
        channels.addAll(rows(data.resolve("channels.tsv")));
        for (String[] c : channels) {
            feeds.put(c[1], rows(data.resolve("feed").resolve(c[1] + ".tsv")));
        }
        settings.addAll(rows(data.resolve("settings.tsv")));
        for (String[] i : rows(data.resolve("images.tsv"))) {
            images.put(i[0], i);
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(data.resolve("weather"), "*.tsv")) {
            for (Path f : files) {
                List<String[]> place = rows(f);
                places.put(field(place, "key")[1], place);
            }
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(data.resolve("pages"), "*.txt")) {
            for (Path f : files) {
                String name = f.getFileName().toString();
                menuPages.put(name.substring(0, name.length() - 4), rows(f));
            }
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(base.resolve("server.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ServiceStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Service stand-in: https://127.0.0.1:443, data " + data.toAbsolutePath());
    }

    // ---- requests ----

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Object[] reply; // status, content type, body bytes
        try {
            reply = answer(path, q);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        byte[] body = (byte[]) reply[2];
        ex.getResponseHeaders().set("Content-Type", (String) reply[1]);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply[0]);
    }

    static Object[] answer(String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/settings/v1":
                return ok(calendar());
            case "/news/channel/v1":
                return ok(channelList("news"));
            case "/news/channel/video/v1":
                return ok(channelList("video"));
            case "/news/feed/v1":
                return feed(q.get("channel_id"), q.get("trace_id"));
            case "/news/detail/v1":
                return detail(q.get("content_id"));
            case "/wtr-v3/weather/forecast/daily":
                return daily(q.get("locationKey"), q.get("days"));
            case "/wtr-v3/weather/forecast/hourly":
                return hourly(q.get("locationKey"));
            default:
                break;
        }
        if (path.startsWith("/article/") && path.endsWith(".html")) {
            return article(path.substring(9, path.length() - 5));
        }
        if (path.startsWith("/media/image/") && path.endsWith(".png")) {
            return image(path.substring(13, path.length() - 4));
        }
        if (path.startsWith("/media/video/") && path.endsWith(".mp4") && videoNamed(path.substring(13, path.length() - 4))) {
            return new Object[]{200, "video/mp4", mp4()};
        }
        return error(404, "unknown path " + path);
    }

    // ---- the api host ----

    static Map<String, Object> calendar() {
        List<Object> slide = new ArrayList<>();
        List<Object> detail = new ArrayList<>();
        for (String[] r : settings) {
            if (r.length < 4) {
                continue;
            }
            Map<String, Object> card = obj("icon", imageUrl(r[2]), "title", r[3], "url", articleUrl(r[1]));
            (r[0].equals("slide") ? slide : detail).add(card);
        }
        return obj("calendarShowType", field(settings, "calendarShowType")[1],
                "almanac", obj("service", obj("slide", slide, "detail", detail)));
    }

    static Map<String, Object> channelList(String list) {
        List<Object> items = new ArrayList<>();
        for (String[] c : channels) {
            if (c[0].equals(list)) {
                items.add(obj("id", c[1], "name", c[2], "subscriber", 0));
            }
        }
        return obj("channels", items);
    }

    static Object[] feed(String channel, String traceId) {
        if (channel == null || !feeds.containsKey(channel)) {
            return error(404, "unknown channel_id " + channel);
        }
        String trace = traceId == null ? "0" : traceId.replaceAll("[^0-9A-Za-z]", "");
        trace = trace.isEmpty() ? "0" : trace.substring(0, Math.min(8, trace.length()));
        int page = pages.computeIfAbsent(channel + "|" + trace, k -> new AtomicInteger()).getAndIncrement();
        List<Object> docs = new ArrayList<>();
        for (int n = page * PAGE_SIZE; n < (page + 1) * PAGE_SIZE; n++) {
            docs.add(document(channel, trace, n));
        }
        String uiStyle = null;
        for (String[] c : channels) {
            if (c[1].equals(channel)) {
                uiStyle = c[3];
            }
        }
        return ok(obj("ui_style", uiStyle, "time", System.currentTimeMillis(), "pos", page, "mtype", "",
                "documents", docs));
    }

    /** The channel, trace and number of a document id channel-trace-n, or null when there is none. */
    static String[] parseId(String id) {
        int last = id == null ? -1 : id.lastIndexOf('-');
        int mid = last <= 0 ? -1 : id.lastIndexOf('-', last - 1);
        if (mid <= 0 || !feeds.containsKey(id.substring(0, mid)) || !id.substring(last + 1).matches("\\d{1,9}")
                || !id.substring(mid + 1, last).matches("[0-9A-Za-z]+")) {
            return null;
        }
        return new String[]{id.substring(0, mid), id.substring(mid + 1, last), id.substring(last + 1)};
    }

    static String[] row(String channel, int n) {
        List<String[]> rows = feeds.get(channel);
        return rows.get(n % rows.size());
    }

    static Map<String, Object> document(String channel, String trace, int n) {
        String[] r = row(channel, n);
        String id = channel + "-" + trace + "-" + n;
        boolean video = r.length > 6;
        List<String> imgs = new ArrayList<>();
        for (String name : r[1].split(",")) {
            imgs.add(imageUrl(name));
        }
        // Each document is 35 minutes older than the one before it.
        ZonedDateTime time = ZonedDateTime.now().minusMinutes(35L * n);
        Map<String, Object> d = obj("docid", id, "feedsContentId", id, "channelId", channel, "traceid", trace,
                "title", r[2], "source", r[3], "item_style", r[0], "type", video ? "video" : "news",
                "date", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "publishTime", time.toInstant().toEpochMilli(),
                "images", imgs, "imgCount", imgs.size(),
                "url", video ? API + "/media/video/" + r[6] + ".mp4" : articleUrl(id),
                "category", Arrays.asList(r[4]), "subCategory", new ArrayList<>(), "tags", Arrays.asList(r[4], r[3]),
                "dislike_reason", Arrays.asList("不感兴趣", "内容重复", "不想看：" + r[3], "不想看：" + r[4]),
                "cp", "stand-in", "hasHtmlPage", !video);
        if (video) {
            d.put("duration", Float.parseFloat(r[7]));
            d.put("videoPlayCount", Long.parseLong(r[8]));
        }
        return d;
    }

    static Object[] detail(String contentId) {
        String[] id = parseId(contentId);
        if (id == null) {
            return error(404, "unknown content_id " + contentId);
        }
        int n = Integer.parseInt(id[2]);
        Map<String, Object> d = document(id[0], id[1], n);
        // The related documents are the ones that follow it in its channel.
        List<Object> related = new ArrayList<>();
        for (int i = 1; i <= RELATED; i++) {
            related.add(document(id[0], id[1], n + i));
        }
        Object duration = d.get("duration");
        Object plays = d.get("videoPlayCount");
        Map<String, Object> content = obj("id", contentId, "title", d.get("title"), "url", d.get("url"),
                "category", d.get("category"), "subCategory", d.get("subCategory"), "tags", d.get("tags"),
                "cp", d.get("cp"), "source", d.get("source"), "date", d.get("date"),
                "duration", duration == null ? 0 : Math.round((Float) duration), "images", d.get("images"),
                "srcFileSize", 0, "totalPlayCount", plays == null ? 0 : plays);
        return ok(obj("content", content, "related", related));
    }

    static Object[] article(String id) {
        String[] doc = parseId(id);
        String[] r = doc == null ? null : row(doc[0], Integer.parseInt(doc[2]));
        String title;
        String html;
        if (r != null && r.length <= 6) { // a news document; videos have no page
            Map<String, Object> d = document(doc[0], doc[1], Integer.parseInt(doc[2]));
            title = r[2];
            html = "<p>" + esc(r[3] + " · " + d.get("date")) + "</p>"
                    + "<img src=\"" + ((List<?>) d.get("images")).get(0) + "\" style=\"width:100%\">"
                    + "<p>" + esc(r[5]) + "</p>";
        } else if (menuPages.containsKey(id)) {
            List<String[]> lines = menuPages.get(id);
            title = lines.get(0)[0];
            StringBuilder text = new StringBuilder();
            for (String[] line : lines.subList(1, lines.size())) {
                text.append("<p>").append(esc(line[0])).append("</p>");
            }
            html = text.toString();
        } else {
            String[] card = null;
            for (String[] c : settings) {
                if (c.length > 4 && c[1].equals(id)) {
                    card = c;
                }
            }
            if (card == null) {
                return error(404, "unknown article " + id);
            }
            title = card[3];
            html = "<img src=\"" + imageUrl(card[2]) + "\" width=\"96\" height=\"96\"><p>" + esc(card[4]) + "</p>";
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>" + html + "</body></html>";
        return new Object[]{200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)};
    }

    static Object[] image(String name) throws IOException {
        String[] i = images.get(name);
        if (i == null) {
            return error(404, "unknown image " + name);
        }
        byte[] png = pngs.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(Integer.parseInt(i[2]), Integer.parseInt(i[3]), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Integer.parseInt(i[1], 16)));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            pngs.put(name, png);
        }
        return new Object[]{200, "image/png", png};
    }

    static boolean videoNamed(String name) {
        for (List<String[]> rows : feeds.values()) {
            for (String[] r : rows) {
                if (r.length > 6 && r[6].equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A placeholder video file: an MP4 file-type box and an empty free box. */
    static byte[] mp4() {
        ByteBuffer b = ByteBuffer.allocate(32);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8).put("free".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    // ---- the weather host ----

    static Object[] daily(String locationKey, String daysParam) {
        List<String[]> place = places.get(locationKey);
        if (place == null) {
            return error(404, "unknown locationKey " + locationKey);
        }
        int days = daysParam == null || !daysParam.matches("\\d{1,3}") ? MAX_DAYS
                : Math.max(1, Math.min(MAX_DAYS, Integer.parseInt(daysParam)));
        ZoneId zone = ZoneId.of(field(place, "zone")[1]);
        String[] sun = field(place, "sun");
        List<String[]> rows = rowsOf(place, "daily");
        List<Object> sunRiseSet = new ArrayList<>();
        List<Object> weather = new ArrayList<>();
        List<Object> temperature = new ArrayList<>();
        List<Object> direction = new ArrayList<>();
        List<Object> speed = new ArrayList<>();
        List<Object> aqi = new ArrayList<>();
        LocalDate today = LocalDate.now(zone);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
        for (int i = 0; i < days; i++) {
            LocalDate day = today.plusDays(i);
            String[] r = rows.get(i % rows.size());
            sunRiseSet.add(pair(ZonedDateTime.of(day, LocalTime.parse(sun[1]), zone).format(f),
                    ZonedDateTime.of(day, LocalTime.parse(sun[2]), zone).format(f)));
            weather.add(pair(r[1], r[2]));
            temperature.add(pair(r[3], r[4]));
            direction.add(pair(r[5], r[6]));
            speed.add(pair(r[7], r[8]));
            aqi.add(Integer.parseInt(r[9]));
        }
        String pubTime = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.HOURS).format(f);
        return json(200, obj("pubTime", pubTime, "status", 0,
                "sunRiseSet", obj("status", 0, "value", sunRiseSet),
                "weather", obj("status", 0, "value", weather),
                "temperature", obj("status", 0, "unit", "℃", "value", temperature),
                "wind", obj("direction", obj("status", 0, "unit", "°", "value", direction),
                        "speed", obj("status", 0, "unit", "km/h", "value", speed)),
                "aqi", obj("status", 0, "pubTime", pubTime, "value", aqi)));
    }

    static Object[] hourly(String locationKey) {
        List<String[]> place = places.get(locationKey);
        if (place == null) {
            return error(404, "unknown locationKey " + locationKey);
        }
        ZoneId zone = ZoneId.of(field(place, "zone")[1]);
        List<String[]> rows = rowsOf(place, "hourly");
        ZonedDateTime start = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.HOURS);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx");
        List<Object> temperature = new ArrayList<>();
        List<Object> weather = new ArrayList<>();
        List<Object> aqi = new ArrayList<>();
        List<Object> wind = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            ZonedDateTime t = start.plusHours(i);
            String[] r = rows.get(t.getHour() % rows.size());
            weather.add(Integer.parseInt(r[1]));
            temperature.add(Integer.parseInt(r[2]));
            aqi.add(Integer.parseInt(r[3]));
            wind.add(obj("datetime", t.format(f), "speed", r[4], "direction", r[5]));
        }
        String pubTime = start.format(f);
        return json(200, obj("status", "0", "desc", field(place, "desc")[1],
                "temperature", obj("status", 0, "unit", "℃", "pubTime", pubTime, "value", temperature),
                "weather", obj("status", 0, "pubTime", pubTime, "value", weather),
                "aqi", obj("status", 0, "pubTime", pubTime, "value", aqi),
                "wind", obj("status", "0", "value", wind)));
    }

    // ---- helpers ----

    static String imageUrl(String name) {
        return API + "/media/image/" + name + ".png";
    }

    static String articleUrl(String id) {
        return API + "/article/" + id + ".html";
    }

    static Map<String, Object> pair(Object from, Object to) {
        return obj("from", from, "to", to);
    }

    static Object[] ok(Object data) {
        return json(200, obj("code", 0, "description", "", "result", "ok", "data", data));
    }

    static Object[] error(int status, String description) {
        return json(status, obj("code", status, "description", description, "result", "error", "data", null));
    }

    static Object[] json(int status, Object body) {
        StringBuilder sb = new StringBuilder();
        write(sb, body);
        return new Object[]{status, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8)};
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static void write(StringBuilder sb, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object e : (Collection<?>) o) {
                sb.append(sep);
                write(sb, e);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** The tab-separated rows of a data file, without blank lines and # comments. */
    static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    static String[] field(List<String[]> rows, String name) {
        List<String[]> found = rowsOf(rows, name);
        return found.isEmpty() ? new String[]{name, null, null} : found.get(0);
    }

    static List<String[]> rowsOf(List<String[]> rows, String name) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : rows) {
            if (r[0].equals(name)) {
                found.add(r);
            }
        }
        return found;
    }
}
