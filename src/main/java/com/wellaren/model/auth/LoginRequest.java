/*
 * AuthManager.Client.login sends each field as JSON, with appId in its string form.
 */
package com.wellaren.model.auth;

import java.util.UUID;

/**
 * A sign-in with an outside provider's token, sent to the app's sign-in backend.
 */
public final class LoginRequest {
    public UUID appId;
    public String provider;
    public String token;
    public String name;
    public String email;
    public String clientId;
}
