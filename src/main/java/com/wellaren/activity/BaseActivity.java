/*
 * Base for every screen activity: onCreate fetches the application object into appContext and
 * colours the action bar, and show() puts one fragment into the activity's root content view.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ThemeUtils;

/**
 * An activity in the app's theme that shows one screen (fragment).
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected ApplicationContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before a subclass's onCreate body runs, because subclasses call super first and then
        // read appContext.
        appContext = (ApplicationContext) getApplicationContext();
        ThemeUtils.apply(this);
    }

    /** Shows the fragment with the given arguments in place of the current one. */
    protected void show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
