/*
 * Client for the forum server. Every request goes through call(), which posts JSON to ServerUrl +
 * "/forum/" + action together with the current session token. result() then turns each answer into
 * a ServiceResult. A successful sign-in stores the session in authToken and authKey for all later
 * calls. Per-module state (config, profile, statistics) lives in ForumModule objects that
 * getModule creates on demand. The methods throw on I/O or JSON errors, and the callers turn these
 * into failed results.
 */
package com.wellaren.service;

import com.wellaren.model.ProfileRow;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUserProfile;
import com.wellaren.service.result.ServiceResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Talks to the forum server named in the settings and keeps each forum module's loaded state. One
 * session at a time: authToken is the session, authKey the signed-in user's id.
 */
public final class ForumManager {
    /**
     * Set together, and only by a successful signIn.
     */
    public String authKey;
    public String authToken;

    private final ConfigManager configManager;
    private final ForumCredentials credentials;
    /**
     * Cache keyed by module id and filled lazily; a module object lives as long as this manager
     * does.
     */
    private final Map<Long, ForumModule> modules = new HashMap<>();

    public ForumManager(ConfigManager configManager, ForumCredentials credentials) {
        this.configManager = configManager;
        this.credentials = credentials;
    }

    /**
     * Synchronized so that two background tasks asking for a new id get the same module object.
     */
    public synchronized ForumModule getModule(long moduleId) {
        ForumModule module = modules.get(moduleId);
        if (module == null) {
            module = new ForumModule(moduleId);
            modules.put(moduleId, module);
        }
        return module;
    }

    /** Drops the module's cached forum info and statistics. */
    public void resetModule(long moduleId) {
        // Keeps the profile, so the signed-in state survives the reset.
        ForumModule module = getModule(moduleId);
        module.forumConfig = null;
        module.statistics = null;
    }

    public boolean hasSession() {
        return authToken != null;
    }

    public void loadForumInfo(long moduleId) throws IOException, JSONException {
        // The answer must carry a data object, or getJSONObject throws JSONException; absent flags
        // become null.
        JSONObject data = call("info", new JSONObject()).getJSONObject("data");
        ForumConfig config = new ForumConfig();
        config.memberListFlag = data.optString("memberList", null);
        config.registrationFlag = data.optString("registration", null);
        config.searchFlag = data.optString("search", null);
        config.restrictedFlag = data.optString("restricted", null);
        config.messagesFlag = data.optString("messages", null);
        config.conversationsFlag = data.optString("conversations", null);
        getModule(moduleId).forumConfig = config;
    }

    /** Opens a session for the name and secret; the result's message says why it failed. */
    public ServiceResult<String> signIn(String name, String secret) throws IOException, JSONException {
        JSONObject answer = call("signin", new JSONObject().put("name", name).put("password", secret));
        // When the success flag is false, authToken and authKey keep their earlier values.
        if (answer.getBoolean("success")) {
            JSONObject data = answer.getJSONObject("data");
            // A success answer without token or userId throws JSONException.
            authToken = data.getString("token");
            authKey = data.getString("userId");
        }
        // On success, the result's data is the name used to sign in.
        return result(answer, name);
    }

    /** Signs in, loads the user and, on success, stores the name and secret for the module. */
    public ServiceResult<String> signInAndRemember(long moduleId, String name, String secret) throws IOException, JSONException {
        ServiceResult<String> result = signIn(name, secret);
        if (result.success) {
            // The profile is loaded before anything is stored, so the name and secret are saved
            // only if this load does not throw. A refused profile answer still stores them, with a
            // null profile.
            loadUserProfile(moduleId);
            ForumModule module = getModule(moduleId);
            credentials.setSignInName(module, name);
            credentials.setSignInSecret(module, secret);
        }
        return result;
    }

    /** Loads the session user's profile into the module; without a session there is none. */
    public void loadUserProfile(long moduleId) throws IOException, JSONException {
        // Calling getUserProfile with both ids null asks for the session user. A failed answer
        // gives null data, which leaves the module signed out.
        getModule(moduleId).profile = hasSession() ? getUserProfile(moduleId, null, null).data : null;
    }

    public boolean signOut(long moduleId) {
        try {
            // Returns only the server's success flag; I/O and JSON errors give false instead of an
            // exception.
            return call("signout", new JSONObject()).getBoolean("success");
        } catch (IOException | JSONException ex) {
            return false;
        }
    }

    public ServiceResult<String> signUp(String name, String password, String email, String displayName) throws IOException, JSONException {
        // The result carries the name as its data on success.
        return result(call("signup", new JSONObject().put("name", name).put("password", password)
                .put("email", email).put("displayName", displayName)), name);
    }

    public ServiceResult<String> resetPassword(String email) throws IOException, JSONException {
        // Same shape as signUp: the email comes back as the data on success.
        return result(call("reset", new JSONObject().put("email", email)), email);
    }

    /** The user named by userName or userId, or the session user when both are null. */
    public ServiceResult<ForumUserProfile> getUserProfile(long moduleId, String userName, String userId) throws IOException, JSONException {
        // JSONObject.put drops a null userName or userId from the request, so passing both as null
        // leaves only the token.
        JSONObject answer = call("profile", new JSONObject().put("name", userName).put("id", userId));
        JSONObject data = answer.optJSONObject("data");
        ForumUserProfile profile = null;
        if (data != null) {
            profile = new ForumUserProfile();
            // id and name are required in data; every other field is optional and becomes null
            // when absent.
            profile.userId = data.getString("id");
            profile.userName = data.getString("name");
            profile.displayName = data.optString("displayName", null);
            profile.avatarUrl = data.optString("avatar", null);
            profile.online = data.has("online") ? data.getBoolean("online") : null;
            // Date(long) reads each timestamp as milliseconds since the epoch.
            profile.lastActivity = data.has("lastActivity") ? new Date(data.getLong("lastActivity")) : null;
            profile.registerDate = data.has("registered") ? new Date(data.getLong("registered")) : null;
            profile.postCount = count(data, "posts");
            profile.followingCount = count(data, "following");
            profile.followerCount = count(data, "followers");
            JSONObject fields = data.optJSONObject("fields");
            if (fields != null) {
                profile.customFields = new ArrayList<>();
                for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                    String name = names.next();
                    ProfileRow row = new ProfileRow();
                    row.name = name;
                    row.value = fields.getString(name);
                    profile.customFields.add(row);
                }
            }
        }
        // A profile is built even from a failed answer that has data, but result() then returns
        // null data.
        return result(answer, profile);
    }

    /** The forum's statistics, which are also kept on the module. */
    public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
        JSONObject answer = call("statistics", new JSONObject());
        JSONObject data = answer.optJSONObject("data");
        ForumStatistics statistics = null;
        if (data != null) {
            statistics = new ForumStatistics();
            statistics.totalThreads = count(data, "threads");
            statistics.totalPosts = count(data, "posts");
            statistics.totalMembers = count(data, "members");
            statistics.activeMembers = count(data, "activeMembers");
            statistics.totalOnline = count(data, "online");
            statistics.guestOnline = count(data, "guests");
            // Cached on the module whenever data is present, whatever the answer's success flag
            // says.
            getModule(moduleId).statistics = statistics;
        }
        return result(answer, statistics);
    }

    /**
     * One line per item of a list the server keeps: "People", "Messages", "Conversations",
     * "Search" (threads matching the query), or "StartedBy" and "RepliedBy" (the threads of the
     * user named by userName or userId, or of the session user).
     */
    public ServiceResult<List<String>> getList(long moduleId, String list, String query, String userName, String userId) throws IOException, JSONException {
        // query, name and id are omitted when null, so a "People" request carries only the list
        // name and the token.
        JSONObject answer = call("list", new JSONObject().put("list", list).put("query", query)
                .put("name", userName).put("id", userId));
        JSONArray data = answer.optJSONArray("data");
        List<String> items = new ArrayList<>();
        // A missing data array gives an empty list rather than null, and each element is read with
        // getString.
        for (int i = 0; data != null && i < data.length(); i++) {
            items.add(data.getString(i));
        }
        return result(answer, items);
    }

    private JSONObject call(String action, JSONObject body) throws IOException, JSONException {
        // put adds the token to the caller's body object. With no session, authToken is null and
        // put leaves the key out.
        return ServerClient.post(configManager.settings.ServerUrl + "/forum/" + action, body.put("token", authToken));
    }

    private static Long count(JSONObject data, String name) throws JSONException {
        // An absent count gives null rather than 0; a value that cannot be read as a number throws
        // JSONException.
        return data.has(name) ? data.getLong(name) : null;
    }

    private static <T> ServiceResult<T> result(JSONObject answer, T data) {
        ServiceResult<T> result = new ServiceResult<>();
        // A missing success flag reads as false. For example, {"success":false,"message":"Wrong
        // password"} gives success false, that message and null data. {"success":true} gives the
        // passed data and a null message.
        result.success = answer.optBoolean("success");
        result.message = answer.optString("message", null);
        result.data = result.success ? data : null;
        return result;
    }
}
