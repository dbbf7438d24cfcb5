/*
 * Sends POST requests to the licence server, with JSON or form bodies that both go through one
 * private post. The base address is read from the license.server.url property on every call, so
 * setting or clearing it takes effect at once.
 */
package coldfusion.license.UsageAnalytics.utils;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Posts to the licence server whose base address is the system property license.server.url; with
 * no address set there is no server. Each post returns the reply's body on a 2xx answer and null
 * otherwise.
 */
public class LicenseServerClient {

    public String postJson(String path, JSONObject body) {
        return post(path, "application/json", body.toString());
    }

    public String postParams(String path, Map<String, String> params) {
        // Null params give an empty body. Each key and value is URL-encoded as UTF-8 and the pairs
        // are joined with &, so {a: "x y"} becomes a=x+y.
        String form = params == null ? "" : params.entrySet().stream()
                .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        return post(path, "application/x-www-form-urlencoded", form);
    }

    private String post(String path, String contentType, String body) {
        String base = System.getProperty("license.server.url");
        if (base == null || base.isBlank())
            return null;
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(base.replaceAll("/+$", "") + "/" + path))
                    .timeout(Duration.ofSeconds(30))
                    .header("Content-Type", contentType)
                    .POST(HttpRequest.BodyPublishers.ofString(body)).build();
            // A new client is built for each call, with 10 seconds to connect and 30 for the whole
            // request.
            HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build()
                    .send(request, HttpResponse.BodyHandlers.ofString());
            // Integer division keeps the hundreds digit: 204 gives 2 and returns the body, while
            // 403 gives 4 and returns null.
            return response.statusCode() / 100 == 2 ? response.body() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
