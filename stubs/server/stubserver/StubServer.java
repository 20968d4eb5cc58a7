// Stand-in for the servers the app talks to (data file hosts, the file host's download pages and API, the store page,
// the channel page, media): a small HTTP server on loopback that serves a data folder.
// Run: java stubs/server/stubserver/StubServer.java [dataFolder] [port]   (defaults: stubs/data, 8080)
// The app goes to it when the JVM property pokemonvoices.server is http://127.0.0.1:PORT (see apiUtility/Urls.kt).
//
// The data folder:
//   files/          every data and media file, served at any path whose last segment is its name ({server} in .json
//                   and .html files is replaced by this server's address); /download/NAME always sends the length;
//                   .../file/ID/NAME/file is NAME's download page, a path with photos.app.goo... its share page
//   nolength.txt    names of files sent without a length (chunked), so the app falls back to the download page
//   slow.txt        names of files sent in two halves two seconds apart, so a download is seen in progress
//   generations.txt "fileName count" lines: generation files made on request with that many entries
//   pages/          HTML pages served at their path (pages/official.html for /official)
//   accounts.json   the file host's accounts: [{"logUsername": .., "logUserpass": .., "workspace": ..}]
//   filehost.json   the file host's file ids: {"id": "fileName"}
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final String[] TYPES = {"Dragon", "Flying", "Ground", "Fire", "Water", "Grass"};

    private final Path data;
    private final HttpServer http;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final String address;

    public StubServer(Path data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // Each request on its own thread, so a slow one holds up no other.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        address = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.endsWith("/dgb_user_login_post_fn/")) {
                send(ex, login(body).getBytes(StandardCharsets.UTF_8), true);
            } else if (path.endsWith("/dgb_file_overview_fn/")) {
                send(ex, overview(ex.getRequestHeaders().getFirst("authorization"), body).getBytes(StandardCharsets.UTF_8), true);
            } else if (path.matches(".*/file/[^/]+/[^/]+/file")) {
                String[] parts = path.split("/");
                String page = "<html><body><a aria-label=\"Download file\" href=\"" + address + "/download/"
                        + parts[parts.length - 2] + "\">Download</a></body></html>";
                send(ex, page.getBytes(StandardCharsets.UTF_8), false);
            } else if (path.contains("photos.app.goo")) {
                String page = "<html><head><meta property=\"og:image\" content=\"" + address + "/download/"
                        + path.substring(path.lastIndexOf('/') + 1) + "?sz=w600-h315\"></head></html>";
                send(ex, page.getBytes(StandardCharsets.UTF_8), false);
            } else if (Files.isRegularFile(data.resolve("pages" + path + ".html"))) {
                send(ex, text(data.resolve("pages" + path + ".html")), false);
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] file = file(name);
                if (file == null) {
                    ex.sendResponseHeaders(404, -1);
                } else if (lines("slow.txt").contains(name)) {
                    ex.sendResponseHeaders(200, file.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(file, 0, file.length / 2);
                        out.flush();
                        Thread.sleep(2000);
                        out.write(file, file.length / 2, file.length - file.length / 2);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                } else {
                    send(ex, file, path.startsWith("/download/") || !lines("nolength.txt").contains(name));
                }
            }
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, byte[] bytes, boolean withLength) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(200, head ? -1 : withLength ? bytes.length : 0);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private byte[] file(String name) throws IOException {
        Path path = data.resolve("files").resolve(name);
        if (Files.isRegularFile(path)) {
            return name.endsWith(".json") || name.endsWith(".html") ? text(path) : Files.readAllBytes(path);
        }
        for (String line : lines("generations.txt")) {
            String[] parts = line.split("\\s+");
            if (parts[0].equals(name)) {
                return generation(name, Integer.parseInt(parts[1])).getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private byte[] text(Path path) throws IOException {
        return Files.readString(path).replace("{server}", address).getBytes(StandardCharsets.UTF_8);
    }

    private java.util.List<String> lines(String name) throws IOException {
        Path path = data.resolve(name);
        return Files.exists(path) ? Files.readAllLines(path).stream().map(String::trim).filter(l -> !l.isEmpty()).toList()
                : java.util.List.of();
    }

    /**
     * A generation file of count entries, numbered from 1, whose images are on this server and voices at the file host
     * (generation 2's behind a download page).
     */
    private String generation(String name, int count) {
        String gen = name.replaceAll("\\D", "");
        String voice = gen.equals("2") ? "https://www.mediafire.com/file/voice/voice.wav/file"
                : "https://app.digiboxx.com/file-info?id=voice";
        StringBuilder out = new StringBuilder("{\"generation\":{\"rank\":[");
        for (int i = 1; i <= count; i++) {
            String creature = "Creature " + gen + "-" + i;
            out.append(i > 1 ? "," : "").append("{\"about\":\"").append(creature).append(" of generation ").append(gen)
                    .append(".\",\"img\":\"").append(address).append("/download/creature.png\",\"name\":\"")
                    .append(creature).append("\",\"rank\":\"").append(i).append("\",\"type1\":\"")
                    .append(TYPES[i % TYPES.length]).append("\",\"type2\":\"").append(TYPES[(i + 1) % TYPES.length])
                    .append("\",\"type3\":\"\",\"voice\":\"").append(voice).append("\",\"weakness1\":\"")
                    .append(TYPES[(i + 2) % TYPES.length]).append("\",\"weakness2\":\"\",\"weakness3\":\"\"}");
        }
        return out.append("]}}").toString();
    }

    private String login(String body) throws IOException {
        String accounts = Files.readString(data.resolve("accounts.json"));
        String user = field(body, "logUsername"), pass = field(body, "logUserpass"), space = field(body, "workspace");
        Matcher m = Pattern.compile("\\{[^}]*}").matcher(accounts);
        while (m.find()) {
            String account = m.group();
            if (user != null && user.equals(field(account, "logUsername")) && pass != null
                    && pass.equals(field(account, "logUserpass")) && space != null
                    && space.equals(field(account, "workspace"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return "{\"status\":\"success\",\"token\":\"" + token + "\"}";
            }
        }
        return "{\"status\":\"fail\",\"token\":\"\"}";
    }

    private String overview(String token, String body) throws IOException {
        String name = field(Files.readString(data.resolve("filehost.json")), field(body, "file_id"));
        // The app sends the login's token as "Bearer <token>".
        if (token == null || !tokens.contains(token.replaceFirst("^Bearer ", "")) || name == null) {
            return "{\"status\":\"fail\",\"data\":[]}";
        }
        return "{\"status\":\"success\",\"data\":[{\"created_by_id\":1,\"created_datetime\":\"\",\"file_description\":\"\","
                + "\"file_name\":\"" + name + "\",\"file_title\":\"" + name + "\",\"file_type\":\"\",\"folder_id\":1,"
                + "\"height\":0,\"is_downloadable\":1,\"is_resource\":0,\"modified_datetime\":\"\",\"organization_id\":\"\","
                + "\"path_location\":\"" + address + "/download/" + name + "\",\"size\":0,\"width\":0}]}";
    }

    /** The string value of a key in a flat JSON object (the request bodies and the folder's small files). */
    static String field(String json, String key) {
        if (key == null) {
            return null;
        }
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"?([^\",}]*)\"?").matcher(json);
        return m.find() ? m.group(1).trim() : null;
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/data").toAbsolutePath();
        StubServer server = new StubServer(data, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + data + " at " + server.address);
    }
}
