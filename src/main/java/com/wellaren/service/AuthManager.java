/*
 * Sends a provider token to the sign-in backend at ServerUrl + "/auth/login" through the inner
 * Client. The Client reads the server URL from the shared ConfigManager and maps the JSON answer
 * to a LoginResult.
 */
package com.wellaren.service;

import com.wellaren.model.auth.LoginRequest;
import com.wellaren.model.auth.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The app's own sign-in with an outside provider's token, through its sign-in backend.
 */
public final class AuthManager {
    public final Client client = new Client();
    public String accessToken;

    private final ConfigManager configManager;

    public AuthManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public final class Client {
        public LoginResult login(LoginRequest request) throws IOException, JSONException {
            // String.valueOf turns a null appId into the text "null"; any other null field is
            // dropped from the JSON by put.
            JSONObject answer = ServerClient.post(configManager.settings.ServerUrl + "/auth/login", new JSONObject()
                    .put("appId", String.valueOf(request.appId)).put("provider", request.provider).put("token", request.token)
                    .put("name", request.name).put("email", request.email).put("clientId", request.clientId));
            LoginResult result = new LoginResult();
            // A missing status throws JSONException, while a missing accessToken gives null.
            result.status = answer.getString("status");
            result.accessToken = answer.optString("accessToken", null);
            return result;
        }
    }
}
