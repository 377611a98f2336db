/*
 * Preference screen for one forum module's settings, where the signature is stored under a key
 * specific to that module. onCreate reads the module id before super.onCreate and finishes the
 * activity when the arguments lack it. After inflating the XML preferences, it re-keys the
 * signature preference with the module id. The theme is reapplied on every resume and
 * configuration change.
 */
package com.wellaren.forum.profile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ErrorLogger;
import com.wellaren.helper.ThemeUtils;
import com.reverse.phone.number.lookup.verify.R;

public final class ForumSettingsFragment extends PreferenceFragment {

	private ApplicationContext appContext;
	protected long moduleId;
	private EditTextPreference signaturePref;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the theme so that views recreated after the change keep the app's colours.
		ThemeUtils.apply(getActivity());
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		appContext = (ApplicationContext) getActivity().getApplicationContext();
		try {
			Bundle args = getArguments();
			// Without any arguments, moduleId stays 0 and the signature key ends in "_0".
			if (args != null) {
				if (args.containsKey("ARG_MODULE_ID")) {
					moduleId = args.getLong("ARG_MODULE_ID");
				} else {
					getActivity().finish();
				}
			}
		} catch (Exception ex) {

			ErrorLogger.log(ex);

		}

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.forum_settings);

		// Give the signature setting a key of its own per module
		signaturePref = (EditTextPreference) findPreference("FORUM_SETTINGS_SIGNATURE");
		// For example, moduleId 42 gives the key "FORUM_SETTINGS_SIGNATURE_42", so edits are saved
		// under that key.
		signaturePref.setKey("FORUM_SETTINGS_SIGNATURE_" + moduleId);
		// The value was loaded under the shared key; show the one stored for this module.
		signaturePref.setText(signaturePref.getSharedPreferences().getString(signaturePref.getKey(), null));
	}

	@Override
	public void onResume() {
		// The theme is applied before super.onResume so that the resumed screen is drawn with it.
		ThemeUtils.apply(getActivity());
		super.onResume();
	}
}
