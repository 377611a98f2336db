/*
 * Application object created before any screen. onCreate builds the services once, and every
 * screen reaches them by casting getApplicationContext().
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.service.AuthManager;
import com.wellaren.service.ConfigManager;
import com.wellaren.service.ForumCredentials;
import com.wellaren.service.ForumManager;

/**
 * The application: holds the settings and the services every screen uses.
 */
public final class ApplicationContext extends Application {
    public ConfigManager configManager;
    public AuthManager authManager;
    public ForumCredentials forumCredentials;
    public ForumManager forumManager;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Any failure while reading the settings stops the app start with
            // IllegalStateException, because every exception is caught. Such failures include a
            // missing key, bad JSON or an empty file.
            configManager = new ConfigManager(this);
        } catch (Exception ex) {
            throw new IllegalStateException("The settings file cannot be read", ex);
        }
        // Built after configManager because the managers read the server URL from it; forumManager
        // also needs forumCredentials to exist first.
        authManager = new AuthManager(configManager);
        forumCredentials = new ForumCredentials(this);
        forumManager = new ForumManager(configManager, forumCredentials);
    }

    /** The screens start activities through the application, so each one gets a task. */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
