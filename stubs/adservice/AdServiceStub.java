// Stand-in for the app's ad service, not the real service: a small HTTP server on 127.0.0.1.
// It answers getadinterstitial.php and getadexitnew.php with {"success":1,"data":[...]} from the apps
// that its data file (apps.tsv: page, app_name, app_desc, package_name) lists for that page, or with
// {"success":0} where it lists none; it counts every request, and each click that updatecount.php
// reports under "updatecount.php CLICKEDPACKAGE ADTYPE"; the apps' app_icon is its one icon.png.
// Run alone: java -cp target/classes adservice.AdServiceStub [port [data file]]
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServiceStub implements HttpHandler {

    public static final String DIR = "stubs/adservice/";
    public final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
    private final List<String> apps;
    private final HttpServer server;

    public AdServiceStub(int port, String dataFile) throws IOException {
        apps = Files.readAllLines(Paths.get(dataFile));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body;
        if (page.equals("icon.png")) {
            body = Files.readAllBytes(Paths.get(DIR + "icon.png"));
        } else if (page.equals("updatecount.php")) {
            page += " " + form.get("clickedpackagename") + " " + form.get("adtype");
            body = "{\"success\":1}".getBytes(StandardCharsets.UTF_8);
        } else {
            StringBuilder data = new StringBuilder();
            for (String line : apps) {
                String[] app = line.split("\t");
                if (app[0].equals(page)) {
                    data.append(data.length() > 0 ? "," : "").append(String.format(
                            "{\"app_name\":\"%s\",\"app_desc\":\"%s\",\"package_name\":\"%s\",\"app_icon\":\"%sicon.png\"}",
                            app[1], app[2], app[3], url()));
                }
            }
            body = (data.length() > 0 ? "{\"success\":1,\"data\":[" + data + "]}" : "{\"success\":0}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        counts.merge(page, 1, Integer::sum);
        System.out.println("ad service: " + page + " " + form);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServiceStub stub = new AdServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DIR + "apps.tsv");
        System.out.println("ad service stand-in at " + stub.url());
    }
}
