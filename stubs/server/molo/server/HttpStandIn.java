// Stand-in for the app's HTTP servers (file, avatar, sticker and photo paste server; version,
// parameter, news and game list server; password reset and feedback pages; Google's geocode and
// place search web APIs), all on one loopback port. Uploads are kept in memory and served back;
// everything else comes from the files under stubs/server/data. The app is pointed here with the
// system property molo.http (see gs.molo.moloapp.communication.ServerAddress.http).
package molo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpStandIn {
    /** The chat server's accounts, which a password reset looks up and changes. */
    public interface Accounts {
        boolean hasPhone(String countryCode, String phone);

        boolean setPassword(String countryCode, String phone, String password);
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final byte[] HEAD_END = {13, 10, 13, 10};

    private final File data;
    private HttpServer server;
    private ExecutorService executor;
    private volatile Accounts accounts;
    /** Uploaded chat files (photos, video, voice, files) by the name the upload returned. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Avatars: "P" + a member's key, "G" + a group id. */
    private final Map<String, byte[]> profiles = new ConcurrentHashMap<>();
    /** Photo pastes by member key + "/" + timestamp. */
    private final Map<String, byte[]> pastes = new ConcurrentHashMap<>();
    /** Password resets waiting for their SMS code, by reset token: country code, phone, password, code. */
    private final Map<String, String[]> resets = new ConcurrentHashMap<>();
    private final AtomicLong names = new AtomicLong(System.currentTimeMillis());
    private final SecureRandom random = new SecureRandom();
    private volatile String lastSms;
    /** Texts served in place of files under www, by path (a newer release of the file). */
    private final Map<String, byte[]> replaced = new ConcurrentHashMap<>();

    public HttpStandIn(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpStandIn standIn = new HttpStandIn(new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("HTTP stand-in on http://127.0.0.1:" + standIn.start(port));
    }

    /** Starts serving on the loopback port (0 picks a free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public void setAccounts(Accounts accounts) {
        this.accounts = accounts;
    }

    /** An uploaded chat file by the name that its upload was given, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** Serves the text for GET path in place of its file under www; null serves the file again. */
    public void replace(String path, String text) {
        if (text == null) {
            replaced.remove(path);
        } else {
            replaced.put(path, text(text));
        }
    }

    /** The text of the last SMS the password reset would have sent. */
    public String lastSms() {
        return lastSms;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = read(exchange.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                reply(exchange, form(parts(type, body)));
            } else if (path.endsWith("/forgetAPI.ashx")) {
                reply(exchange, text(passwordReset(query)));
            } else if (path.endsWith("/errorresponse.aspx")) {
                System.out.println("Feedback from " + query.get("Responser") + ": " + query.get("Content"));
                reply(exchange, text("1"));
            } else if (path.endsWith("/treasureClear.aspx")) {
                reply(exchange, new byte[0]);
            } else if (path.endsWith("/QueryForMobile")) {
                // news by ?local=, game list by &country=; a place with none has an empty list
                String place = query.containsKey("local") ? query.get("local") : query.get("country");
                String kind = path.substring(1, path.lastIndexOf('/'));
                File list = new File(data, kind + "/" + place + ".json");
                reply(exchange, plain(kind) && plain(place) && list.isFile() ? Files.readAllBytes(list.toPath()) : text("[]"));
            } else if (path.startsWith("/maps/api/")) {
                reply(exchange, text(places(path, query)));
            } else if (replaced.containsKey(path)) {
                reply(exchange, replaced.get(path));
            } else {
                File file = new File(data, "www" + path);
                reply(exchange, !path.contains("..") && file.isFile() ? Files.readAllBytes(file.toPath()) : null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, null);
        }
    }

    /** The multipart posts of the file server: molotype (or action, for photo pastes) names the job. */
    private byte[] form(Map<String, byte[]> form) throws IOException {
        String job = field(form, form.containsKey("molotype") ? "molotype" : "action");
        byte[] upload = form.get("uploadedfile");
        switch (job) {
            case "putfile":
                String name = String.valueOf(names.incrementAndGet());
                files.put(name, upload);
                return text("{\"resultCode\":1,\"newname\":\"" + name + "\"}");
            case "getfile":
                return files.get(field(form, "filename"));
            case "putpersonprofile":
                profiles.put("P" + field(form, "molokey"), upload);
                return text("{\"resultCode\":1}");
            case "getpersonprofile":
                return profiles.get("P" + field(form, "molokey"));
            case "putgroupprofile":
                profiles.put("G" + field(form, "groupid"), upload);
                return text("{\"resultCode\":1}");
            case "getgroupprofile":
                return profiles.get("G" + field(form, "groupid"));
            case "add":
                pastes.put(field(form, "molokey") + "/" + field(form, "timestamp"), upload);
                return text("{\"resultCode\":1}");
            case "geticon":
                return pastes.get(field(form, "molokey") + "/" + field(form, "timestamp"));
            case "getimage":
                String pack = field(form, "stickerid");
                String number = field(form, "stickernum");
                File sticker = new File(data, "sticker/" + pack + "/" + number + ".png");
                return plain(pack) && plain(number) && sticker.isFile() ? Files.readAllBytes(sticker.toPath()) : null;
            default:
                return null;
        }
    }

    /**
     * forgetAPI.ashx: Prechange keeps the new password under a reset token, VerifySMS and
     * reVerifySMS send the code (printed here instead), changePW sets the password when the code
     * matches. Answers are "status\tcode" as the app's reset callbacks split them.
     */
    private String passwordReset(Map<String, String> query) {
        String what = String.valueOf(query.get("dowhat"));
        String countryCode = query.get("conutryCode");
        String phone = query.get("phone");
        if (what.equals("Prechange")) {
            Accounts members = accounts;
            if (members == null || !members.hasPhone(countryCode, phone)) {
                return "0\t24";
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            resets.put(token, new String[] {countryCode, phone, query.get("newcode"), null});
            return "1\t" + token;
        }
        if (what.equals("VerifySMS") || what.equals("reVerifySMS")) {
            for (String[] reset : resets.values()) {
                if (reset[0].equals(countryCode) && reset[1].equals(phone)) {
                    reset[3] = String.valueOf(1000 + random.nextInt(9000));
                    lastSms = "moLo Verification number " + reset[3];
                    System.out.println("SMS to +" + countryCode + " " + phone + ": " + lastSms);
                    return "1\t0";
                }
            }
            return "0\t24";
        }
        if (what.equals("changePW")) {
            String[] reset = resets.get(String.valueOf(query.get("key")));
            if (reset == null || reset[3] == null) {
                return "0\t63";
            }
            if (!reset[3].equals(query.get("verifyKey"))) {
                return "0\t62";
            }
            resets.remove(query.get("key"));
            return accounts.setPassword(reset[0], reset[1], reset[2]) ? "1\t0" : "0\t24";
        }
        return "0\t09";
    }

    /**
     * Google's reverse geocode, nearby search and text search over data/places.txt (latitude,
     * longitude, types, name, address), nearest first: the text or keyword must be in the name,
     * address or types, and a given type and radius must fit.
     */
    private String places(String path, Map<String, String> query) throws IOException {
        boolean geocode = path.contains("/geocode/");
        // No key parameter is checked here. Google's web services answer a request without a valid
        // key with status REQUEST_DENIED instead of results.
        String[] at = query.get(geocode ? "latlng" : "location").split(",");
        // A missing or malformed latlng or location throws here, and handle then answers 404.
        // Google answers such a request with status INVALID_REQUEST in a JSON body.
        double latitude = Double.parseDouble(at[0]);
        double longitude = Double.parseDouble(at[1]);
        String words = geocode ? "" : query.containsKey("keyword") ? query.get("keyword") : query.get("query");
        double radius = query.containsKey("radius") ? Double.parseDouble(query.get("radius")) : Double.MAX_VALUE;
        List<Object[]> found = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, "places.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] place = line.split("\t");
            if (line.startsWith("#") || place.length < 5) {
                continue;
            }
            double distance = distance(latitude, longitude, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
            boolean typed = !query.containsKey("types") || Arrays.asList(place[2].split(",")).contains(query.get("types"));
            if (typed && distance <= radius && (place[3] + " " + place[4] + " " + place[2]).toLowerCase().contains(words.toLowerCase())) {
                found.add(new Object[] {distance, place});
            }
        }
        // Results here always come nearest first. Google's nearby search ranks by prominence
        // unless rankby=distance is given, and its text search ranks by relevance.
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        StringBuilder json = new StringBuilder("{\"results\":[");
        // Every match goes into one answer. Google gives at most 20 results per page and a
        // next_page_token for the rest, which this stub never sends.
        for (Object[] item : found) {
            String[] place = (String[]) item[1];
            // Each result has only these fields. Google's results also carry a place_id.
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"name\":").append(quote(place[3]))
                    .append(",\"formatted_address\":").append(quote(place[4]))
                    .append(",\"vicinity\":").append(quote(place[4]))
                    .append(",\"geometry\":{\"location\":{\"lat\":").append(place[0]).append(",\"lng\":").append(place[1])
                    .append("}},\"types\":[\"").append(place[2].replace(",", "\",\"")).append("\"]}");
        }
        return json.append("],\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}").toString();
    }

    /** Metres between two points on the earth. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A name fit for a data file name: letters, digits and _ only. */
    private static boolean plain(String name) {
        return name != null && name.matches("\\w+");
    }

    private static String field(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> parts(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int head = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, head);
            int headEnd = indexOf(body, HEAD_END, head);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            Matcher name = PART_NAME.matcher(new String(body, head, headEnd - head, StandardCharsets.UTF_8));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8").trim(), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Sends body with its length (the app's downloads check it), or 404 when body is null. */
    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }
}
