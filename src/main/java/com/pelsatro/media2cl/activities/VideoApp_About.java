/*
 * Builds the about screen. If the shared app state is not initialized, it restarts and builds
 * nothing. Otherwise it shows the configured title and the installed package's version name, then
 * wires up search.
 */
package com.pelsatro.media2cl.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.pelsatro.media2cl.R;

import org.json.JSONException;

public class VideoApp_About extends BaseVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restarting skips every step below, so no layout is set on this path.
        if (!app.initialized) {
            restart();
        } else {
            setContentView(R.layout.activity_video_app__about);

            try {
                setupHeader();

                TextView title = (TextView) findViewById(R.id.about_application_title);
                title.setText(config.getString("title", "default title"));

                // If the package info is missing, the version view keeps its layout text. A
                // JSONException thrown anywhere in the outer block skips the rest of the view
                // setup, but setupSearch still runs.
                try {
                    TextView version = (TextView) findViewById(R.id.about_version_number);
                    version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    // ignore
                }
            } catch (JSONException e) {
                // ignore, do not apply configuration to views
            }

            setupSearch();
        }
    }

}
