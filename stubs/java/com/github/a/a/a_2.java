/*
 * Stand-in for a preference-fragment library class under the obfuscated name the app calls; it
 * hands on to the framework's PreferenceFragment.
 */
package com.github.a.a;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public class a_2 extends PreferenceFragment {
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return a(preferenceScreen, preference);
    }

    public boolean a(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public void a(int preferencesResId) {
        addPreferencesFromResource(preferencesResId);
    }

    public Preference a(CharSequence key) {
        return findPreference(key);
    }
}
