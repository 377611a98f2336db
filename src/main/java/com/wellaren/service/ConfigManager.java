/*
 * Parses the raw settings.json resource once, in the constructor, into a Settings object that the
 * services and screens read afterwards.
 */
package com.wellaren.service;

import android.content.Context;

import com.reverse.phone.number.lookup.verify.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the app's settings from res/raw/settings.json.
 */
public final class ConfigManager {
    public final Settings settings;

    public ConfigManager(Context context) throws IOException, JSONException {
        // Both the stream and the scanner are closed when the block ends, even when reading fails.
        try (InputStream in = context.getResources().openRawResource(R.raw.settings);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // file. An empty file makes next() throw NoSuchElementException.
            JSONObject json = new JSONObject(scanner.next());
            settings = new Settings();
            // Every key is required: a missing one, or a ForumModuleId that cannot be read as a
            // number, throws JSONException.
            settings.PrimaryBgColor = json.getString("PrimaryBgColor");
            settings.ActionBarBgColor = json.getString("ActionBarBgColor");
            settings.ServerUrl = json.getString("ServerUrl");
            settings.ForumModuleId = json.getLong("ForumModuleId");
        }
    }

    /** Theme colours ("DARK" or another value for the light theme), the server and the forum shown. */
    public static final class Settings {
        public String PrimaryBgColor;
        public String ActionBarBgColor;
        public String ServerUrl;
        public long ForumModuleId;
    }
}
