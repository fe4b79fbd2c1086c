/*
 * Stand-in for the app's own servers: the config server (config.example), the user service
 * (userservice.example), the host of the config's own URLs (dns.example: HTTP DNS, IPsec
 * certificate, "what is my IP" page) and the VPN servers' open ports on 127.0.0.1. It speaks the
 * app's protocol (prefix + XXTEA Base64 of a JSON text, both ways) from the data files beside it
 * (config.json, ipsec.crt) and ../dns/hosts. The app reaches it through the JVM's HTTP proxy
 * settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.xxtea.XXTEA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ServerStandIn {

    /** Key and prefix of the app's Crypt. */
    private static final String KEY = "YOUR_XXTEA_KEY";
    private static final String PREFIX = "x04R6";

    public static final String HOST_CONFIG = "config.example";
    public static final String HOST_USER = "userservice.example";
    public static final String HOST_FILES = "dns.example";
    /** OpenVPN TCP and UDP ports of AppConfig and the IPsec NAT-T port. */
    public static final int[] VPN_PORTS = {591, 1195, 4500};
    /** Referred installs that remove the timer (timer/<version> "installs.total"). */
    public static final int REFERRALS_NEEDED = 3;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** What the user service knows of one device. */
    private static final class Device {
        String type = "FREE";
        String username;
        String password;
        boolean timerRemoved;
        int referrals;
        final List<String> recorded = new ArrayList<>();
    }

    private final File dir;
    private final Map<String, Device> devices = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<ServerSocket> vpnSockets = new ArrayList<>();
    private final List<Socket> vpnClients = Collections.synchronizedList(new ArrayList<Socket>());

    private ServerStandIn(File dir, HttpServer http, ExecutorService executor) {
        this.dir = dir;
        this.http = http;
        this.executor = executor;
    }

    /**
     * Binds 127.0.0.1:httpPort and the VPN ports; a VPN port that can't be bound is logged and
     * skipped. The data files are read from system property standin.dir (default stubs/standin).
     */
    public static ServerStandIn start(int httpPort) throws IOException {
        File dir = new File(System.getProperty("standin.dir", "stubs/standin"));
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "server-standin");
            thread.setDaemon(true);
            return thread;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
        final ServerStandIn server = new ServerStandIn(dir, http, executor);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        for (int port : VPN_PORTS) {
            server.listenVpn(port);
        }
        log("listening on 127.0.0.1:" + httpPort + ", data in " + dir.getAbsolutePath());
        return server;
    }

    public void stop() {
        http.stop(0);
        for (ServerSocket socket : vpnSockets) {
            closeQuietly(socket);
        }
        synchronized (vpnClients) {
            for (Socket socket : vpnClients) {
                closeQuietly(socket);
            }
        }
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        // The HTTP server's dispatcher thread keeps the JVM running until it is killed.
    }

    // ---- VPN ports: accept and hold each connection until the client closes it.

    private void listenVpn(int port) {
        final ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            log("VPN port " + port + " skipped: " + e.getMessage());
            return;
        }
        vpnSockets.add(serverSocket);
        executor.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    final Socket client = serverSocket.accept();
                    vpnClients.add(client);
                    executor.execute(() -> {
                        try (InputStream in = client.getInputStream()) {
                            byte[] buf = new byte[1024];
                            while (in.read(buf) != -1) {
                                // Nothing speaks the VPN protocol here; what comes is dropped.
                            }
                        } catch (IOException ignored) {
                            // Closed by stop() or reset by the client.
                        } finally {
                            vpnClients.remove(client);
                            closeQuietly(client);
                        }
                    });
                } catch (IOException e) {
                    // Closed by stop().
                }
            }
        });
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.replaceFirst("^/", "").split("/");
        int status;
        try {
            if (HOST_CONFIG.equals(host) && "POST".equals(method) && parts.length == 3 && "config".equals(parts[0])) {
                JsonObject request = decrypt(exchange);
                status = request == null ? reply(exchange, 400, "text/plain", "bad body")
                        : reply(exchange, 200, "text/plain", encrypt(config(request).toString()));
            } else if (HOST_USER.equals(host) && "POST".equals(method) && parts.length == 2) {
                JsonObject request = decrypt(exchange);
                status = request == null ? reply(exchange, 400, "text/plain", "bad body")
                        : userService(exchange, parts[0], request);
            } else if (HOST_FILES.equals(host) && "GET".equals(method)) {
                status = files(exchange, path);
            } else {
                status = reply(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = reply(exchange, 500, "text/plain", String.valueOf(e));
        }
        log(method + " " + host + path + " -> " + status);
    }

    private int userService(HttpExchange exchange, String endpoint, JsonObject request) throws IOException {
        String deviceId = string(request, "device_id");
        if (deviceId == null) {
            return reply(exchange, 400, "text/plain", "no device_id");
        }
        synchronized (this) {
            Device device = device(deviceId, string(request, "old_device_id"));
            switch (endpoint) {
                case "user": {
                    JsonObject user = new JsonObject();
                    user.addProperty("type", device.type);
                    user.addProperty("username", device.username);
                    user.addProperty("password", device.password);
                    return reply(exchange, 200, "text/plain", encrypt(user.toString()));
                }
                case "refer":
                case "install-referrer": {
                    String key = "refer".equals(endpoint) ? "refer" : "install_referrer";
                    String value = string(request, key);
                    boolean firstRefer = true;
                    for (String entry : device.recorded) {
                        firstRefer &= !entry.startsWith("refer=");
                    }
                    device.recorded.add(key + "=" + value);
                    // A refer names the sharing device: one more referred install for it, once.
                    if ("refer".equals(endpoint) && firstRefer && value != null && !value.equals(deviceId)) {
                        device(value, null).referrals++;
                    }
                    return reply(exchange, 200, "text/plain", "");
                }
                case "subscribe":
                    subscribe(device, request.getAsJsonArray("purchases"));
                    return reply(exchange, 200, "text/plain", "");
                case "timer": {
                    JsonObject installs = new JsonObject();
                    installs.addProperty("total", REFERRALS_NEEDED);
                    installs.addProperty("current", Math.min(device.referrals, REFERRALS_NEEDED));
                    JsonObject timer = new JsonObject();
                    timer.addProperty("enabled", timerEnabled(device));
                    timer.add("installs", installs);
                    return reply(exchange, 200, "text/plain", encrypt(timer.toString()));
                }
                default:
                    return reply(exchange, 404, "text/plain", "not found");
            }
        }
    }

    /** Known device (or the one it was known as before), else a new FREE user. */
    private Device device(String deviceId, String oldDeviceId) {
        Device device = devices.get(deviceId);
        if (device == null && oldDeviceId != null) {
            device = devices.get(oldDeviceId);
        }
        if (device == null) {
            device = new Device();
            device.username = "u" + randomText(10);
            device.password = randomText(12);
        }
        devices.put(deviceId, device);
        return device;
    }

    /** Only purchases with is_purchased true count: premium ids make PREMIUM (the trial id TRIAL). */
    private void subscribe(Device device, JsonArray purchases) throws IOException {
        if (purchases == null) {
            return;
        }
        JsonObject billing = loadConfig().getAsJsonObject("purchases");
        List<String> premiumIds = strings(billing.getAsJsonArray("premiumIds"));
        List<String> removeTimerIds = strings(billing.getAsJsonArray("removeTimerIds"));
        String trialId = string(billing, "activePremiumTrialId");
        for (JsonElement element : purchases) {
            JsonObject purchase = element.getAsJsonObject();
            String id = string(purchase, "purchase_id");
            JsonElement purchased = purchase.get("is_purchased");
            if (id == null || purchased == null || !purchased.getAsBoolean()) {
                continue;
            }
            if (removeTimerIds.contains(id)) {
                device.timerRemoved = true;
            } else if (id.equals(trialId)) {
                if ("FREE".equals(device.type)) {
                    device.type = "TRIAL";
                }
            } else if (premiumIds.contains(id)) {
                device.type = "PREMIUM";
            }
        }
    }

    private boolean timerEnabled(Device device) {
        return !device.timerRemoved && device.referrals < REFERRALS_NEEDED;
    }

    /** The config of config.json; a device that removed its timer gets it off. */
    private JsonObject config(JsonObject request) throws IOException {
        JsonObject config = loadConfig();
        String deviceId = string(request, "device_id");
        synchronized (this) {
            Device device = deviceId == null ? null : devices.get(deviceId);
            if (device != null && !timerEnabled(device)) {
                config.getAsJsonObject("timer").addProperty("enable", false);
            }
        }
        return config;
    }

    private JsonObject loadConfig() throws IOException {
        JsonObject config = JsonParser.parseString(read(new File(dir, "server/config.json"))).getAsJsonObject();
        config.remove("_comment");
        return config;
    }

    private int files(HttpExchange exchange, String path) throws IOException {
        switch (path) {
            case "/resolve": {
                String name = queryParameter(exchange, "name");
                JsonArray answer = new JsonArray();
                for (String line : read(new File(dir, "dns/hosts")).split("\n")) {
                    String[] fields = line.replaceFirst("#.*", "").trim().split("\\s+");
                    for (int i = 1; i < fields.length; i++) {
                        if (fields[i].equalsIgnoreCase(name)) {
                            JsonObject record = new JsonObject();
                            record.addProperty("name", name);
                            record.addProperty("type", 1);
                            record.addProperty("data", fields[0]);
                            answer.add(record);
                        }
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("Status", answer.size() > 0 ? 0 : 3);
                if (answer.size() > 0) {
                    result.add("Answer", answer);
                }
                return reply(exchange, answer.size() > 0 ? 200 : 404, "application/json", result.toString());
            }
            case "/ipsec.crt":
                return reply(exchange, 200, "application/x-pem-file", read(new File(dir, "server/ipsec.crt")));
            case "/ip": {
                // While connected the app sends data=<encrypted "ip=..&code=..&timestamp=..">.
                String data = queryParameter(exchange, "data");
                String shown = exchange.getRemoteAddress().getAddress().getHostAddress();
                if (data != null) {
                    String query = decryptText(data);
                    shown = query == null ? "unknown" : query.replace("&", ", ");
                }
                return reply(exchange, 200, "text/html",
                        "<html><head><title>What is my IP</title></head><body><h1>Your IP address</h1><p>"
                                + shown.replace("<", "&lt;") + "</p></body></html>");
            }
            default:
                return reply(exchange, 404, "text/plain", "not found");
        }
    }

    // ---- helpers

    private static String encrypt(String text) {
        return PREFIX + XXTEA.encryptToBase64String(text, KEY);
    }

    private static String decryptText(String text) {
        try {
            return XXTEA.decryptBase64StringToString(text.startsWith(PREFIX) ? text.substring(PREFIX.length()) : text, KEY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject decrypt(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            text = decryptText(new String(out.toByteArray(), StandardCharsets.UTF_8).trim());
        }
        try {
            return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    private static String queryParameter(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    private static String randomText(int length) {
        String chars = "abcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return builder.toString();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }

    private static void log(String message) {
        System.out.println("[server-standin] " + message);
    }
}
