/*
 * Stand-in for the forum's server and for the app's sign-in backend, which cannot be had here: one
 * small HTTP server on this machine that holds a forum in memory, loaded from a data file
 * (stubs/forum-data.json), and computes every answer from it. Each request is a POST of a JSON
 * object; the forum answers {"success", "message", "data"}, the sign-in backend {"status",
 * "accessToken"}.
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ForumServer {
    private final HttpServer http;
    private final JSONObject forum;
    private final JSONArray users;
    private final JSONArray threads;
    private final JSONArray messages;
    private final JSONArray conversations;
    /** Open sessions: token to user name. */
    private final Map<String, String> sessions = new HashMap<>();

    /** Loads the forum from the data file and serves it on 127.0.0.1 (port 0 picks a free one). */
    public ForumServer(String dataFile, int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        forum = data.getJSONObject("forum");
        users = data.getJSONArray("users");
        threads = data.getJSONArray("threads");
        messages = data.getJSONArray("messages");
        conversations = data.getJSONArray("conversations");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject request = new JSONObject(body.toString("UTF-8"));
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), request).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException ex) {
            answer = ("{\"success\":false,\"message\":\"Bad request\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        String session = sessions.get(request.optString("token"));
        switch (path) {
            case "/auth/login":
                boolean granted = "GOOGLE".equals(request.optString("provider")) && !request.optString("token").isEmpty();
                return granted ? new JSONObject().put("status", "SUCCESS").put("accessToken", UUID.randomUUID().toString())
                        : new JSONObject().put("status", "DENIED");
            case "/forum/info":
                return ok(new JSONObject(forum.toString()));
            case "/forum/signin": {
                JSONObject user = find(users, "name", request.optString("name"));
                if (user == null || !user.getString("password").equals(request.optString("password"))) {
                    return failure("Wrong name or password");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, user.getString("name"));
                return ok(new JSONObject().put("token", token).put("userId", user.getString("id")));
            }
            case "/forum/signout":
                return sessions.remove(request.optString("token")) != null ? ok(null) : failure("Not signed in");
            case "/forum/signup":
                return signUp(request);
            case "/forum/reset":
                return find(users, "email", request.optString("email")) != null ? ok(null) : failure("No account has this email");
            case "/forum/profile": {
                JSONObject user = user(request, session);
                return user == null ? failure("No such user") : ok(profile(user));
            }
            case "/forum/statistics":
                return ok(statistics());
            case "/forum/list":
                return list(request, session);
            default:
                return failure("Unknown request " + path);
        }
    }

    private JSONObject signUp(JSONObject request) throws JSONException {
        String name = request.optString("name");
        if (name.isEmpty() || find(users, "name", name) != null) {
            return failure("The name " + name + " is taken");
        }
        users.put(new JSONObject().put("id", String.valueOf(users.length() + 1)).put("name", name)
                .put("password", request.optString("password")).put("email", request.optString("email"))
                .put("displayName", request.optString("displayName")).put("registered", Instant.now().toString())
                .put("following", new JSONArray()).put("fields", new JSONObject()));
        return ok(null);
    }

    /** The user named in the request, else the one with its id, else the session user. */
    private JSONObject user(JSONObject request, String session) throws JSONException {
        if (request.has("name")) {
            return find(users, "name", request.getString("name"));
        }
        if (request.has("id")) {
            return find(users, "id", request.getString("id"));
        }
        return session == null ? null : find(users, "name", session);
    }

    private JSONObject profile(JSONObject user) throws JSONException {
        String name = user.getString("name");
        int posts = 0;
        for (int t = 0; t < threads.length(); t++) {
            JSONArray threadPosts = threads.getJSONObject(t).getJSONArray("posts");
            for (int p = 0; p < threadPosts.length(); p++) {
                posts += name.equals(threadPosts.getJSONObject(p).getString("author")) ? 1 : 0;
            }
        }
        int followers = 0;
        for (int u = 0; u < users.length(); u++) {
            followers += contains(users.getJSONObject(u).getJSONArray("following"), name) ? 1 : 0;
        }
        JSONObject profile = new JSONObject().put("id", user.getString("id")).put("name", name)
                .put("displayName", user.optString("displayName")).put("online", sessions.containsValue(name))
                .put("posts", posts).put("following", user.getJSONArray("following").length())
                .put("followers", followers).put("fields", user.getJSONObject("fields"))
                .put("registered", Instant.parse(user.getString("registered")).toEpochMilli());
        if (user.has("lastActivity")) {
            profile.put("lastActivity", Instant.parse(user.getString("lastActivity")).toEpochMilli());
        }
        return profile;
    }

    private JSONObject statistics() throws JSONException {
        int posts = 0;
        Set<String> authors = new LinkedHashSet<>();
        for (int t = 0; t < threads.length(); t++) {
            JSONArray threadPosts = threads.getJSONObject(t).getJSONArray("posts");
            posts += threadPosts.length();
            for (int p = 0; p < threadPosts.length(); p++) {
                authors.add(threadPosts.getJSONObject(p).getString("author"));
            }
        }
        return new JSONObject().put("threads", threads.length()).put("posts", posts).put("members", users.length())
                .put("activeMembers", authors.size()).put("online", new LinkedHashSet<>(sessions.values()).size())
                .put("guests", forum.getInt("guestsOnline"));
    }

    private JSONObject list(JSONObject request, String session) throws JSONException {
        String list = request.optString("list");
        JSONArray items = new JSONArray();
        if (list.equals("People")) {
            for (int u = 0; u < users.length(); u++) {
                items.put(users.getJSONObject(u).getString("name"));
            }
        } else if (list.equals("Messages") || list.equals("Conversations")) {
            if (session == null) {
                return failure("Sign in to see your " + list.toLowerCase());
            }
            JSONArray all = list.equals("Messages") ? messages : conversations;
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (list.equals("Messages") ? session.equals(item.getString("to")) : contains(item.getJSONArray("members"), session)) {
                    items.put(item.getString(list.equals("Messages") ? "subject" : "title"));
                }
            }
        } else if (list.equals("Search")) {
            String query = request.optString("query").toLowerCase();
            for (int t = 0; t < threads.length(); t++) {
                JSONObject thread = threads.getJSONObject(t);
                boolean match = thread.getString("title").toLowerCase().contains(query);
                JSONArray threadPosts = thread.getJSONArray("posts");
                for (int p = 0; p < threadPosts.length() && !match; p++) {
                    match = threadPosts.getJSONObject(p).getString("text").toLowerCase().contains(query);
                }
                if (match && !query.isEmpty()) {
                    items.put(thread.getString("title"));
                }
            }
        } else if (list.equals("StartedBy") || list.equals("RepliedBy")) {
            JSONObject user = user(request, session);
            if (user == null) {
                return failure("No such user");
            }
            for (int t = 0; t < threads.length(); t++) {
                JSONArray threadPosts = threads.getJSONObject(t).getJSONArray("posts");
                boolean match = false;
                for (int p = 0; p < threadPosts.length(); p++) {
                    boolean own = user.getString("name").equals(threadPosts.getJSONObject(p).getString("author"));
                    match |= own && (p == 0) == list.equals("StartedBy");
                }
                if (match) {
                    items.put(threads.getJSONObject(t).getString("title"));
                }
            }
        } else {
            return failure("Unknown list " + list);
        }
        return ok(items);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data);
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }
}
