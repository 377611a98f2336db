/*
 * Filled by AuthManager.Client.login; accessToken stays null when the answer has none.
 */
package com.wellaren.model.auth;

/**
 * The sign-in backend's answer: status "SUCCESS" comes with an access token.
 */
public final class LoginResult {
    public String status;
    public String accessToken;
}
