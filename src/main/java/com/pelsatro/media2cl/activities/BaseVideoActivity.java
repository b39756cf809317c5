/*
 * Base screen for the video app's pages: it builds the shared header (title, colours, favorites,
 * categories and back buttons, optional search box), the options menu for help, sharing, about and
 * more-apps, and an ad that is preloaded and shown on request. onCreate must run before the other
 * methods, since it fills the app and config fields they read. Subclasses call setupHeader and, on
 * layouts with a search box, setupSearch; onResume then refills the search box from the intent. A
 * search starts VideoApp_Search with the keywords as an extra, which that screen's onResume puts
 * back into its own box.
 */
package com.pelsatro.media2cl.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.AssetStore;
import com.pelsatro.media2cl.R;
import com.pelsatro.media2cl.VideoApp;
import com.startapp.android.publish.StartAppAd;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseVideoActivity extends Activity {
    protected VideoApp app = null;
    protected AssetStore config = null;
    /**
     * Built with this activity as the context at construction time, before onCreate, so it can be
     * loaded in onCreate and shown from the menu later.
     */
    protected StartAppAd ads = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object is cast to VideoApp; config comes from it and is read by every
        // later method and by subclasses after they call super.onCreate.
        app = (VideoApp) getApplication();
        config = app.getAssetStore();

        // Preload an ad
        ads.loadAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Populate previous search text in search box
        final EditText searchInput = (EditText) findViewById(R.id.search_input);
        // Only layouts that contain a search box are refilled; on every resume the box is reset to
        // the intent's keywords, or to empty text when there are none.
        if (searchInput != null) {
            Intent intent = getIntent();
            String previousSearch = intent.getStringExtra("SEARCH_KEYWORDS");
            previousSearch = previousSearch == null ? "" : previousSearch;

            searchInput.setText(previousSearch);
        }

        // Start App
        ads.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    // CREATE MENU IN HEADER
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_video_app__global, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Help opens a mail app with recipient and subject filled from config; each part goes
            // through Uri.encode so spaces or symbols do not break the mailto URI.
            case R.id.menu_help:
                Intent intentHelp = new Intent(android.content.Intent.ACTION_SENDTO); // it's not ACTION_SEND

                // Specify recipient and subject so that you don't have
                // to do it in the generated email client.
                intentHelp.setData(Uri.parse("mailto:" + Uri.encode(config.getString("support_email_to", "default email")) + "?subject=" + Uri.encode(config.getString("support_email_subject", "default subject"))));

                startActivity(intentHelp);

                return true;
            // The shared link is the store URL followed by "?id=" and this package name; only the
            // store URL itself passes through Uri.encode, the "?id=" and package name are added as
            // they are.
            case R.id.menu_share_email:
                Intent intentEmailShare = new Intent(android.content.Intent.ACTION_SENDTO); // it's not ACTION_SEND

                // Specify recipient and subject so that you don't have
                // to do it in the generated email client.
                intentEmailShare.setData(Uri.parse("mailto:?subject=" + Uri.encode(config.getString("title", "default title")) + "&body=" + Uri.encode(getString(R.string.playstore_url)) + "?id=" + getApplicationContext().getPackageName()));

                startActivity(intentEmailShare);

                return true;
            case R.id.menu_share_facebook:
                Intent intentFacebook = new Intent(Intent.ACTION_VIEW);
                // Here the whole store link, including "?id=" and the package name, is encoded as
                // one value, so its "?" and "=" become %3F and %3D inside the u parameter; the
                // title goes in t.
                String facebookURL = getString(R.string.share_facebook_url) + "?u=" + Uri.encode(getString(R.string.playstore_url) + "?id=" + getApplicationContext().getPackageName()) + "&t=" + Uri.encode(config.getString("title", "default title"));

                intentFacebook.setData(Uri.parse(facebookURL));
                startActivity(intentFacebook);

                return true;
            case R.id.menu_share_twitter:
                Intent intentTwitter = new Intent(Intent.ACTION_VIEW);
                // Built the same way as the Facebook link, with the parameters named url and text.
                String tweetUrl = getString(R.string.share_twitter_url) + "?url="+ Uri.encode(getString(R.string.playstore_url) + "?id=" + getApplicationContext().getPackageName()) + "&text=" + Uri.encode(config.getString("title", "default title"));

                intentTwitter.setData(Uri.parse(tweetUrl));
                startActivity(intentTwitter);

                return true;
            case R.id.menu_about:
                Intent intentAbout = new Intent(this, VideoApp_About.class);
                startActivity(intentAbout);

                return true;
            case R.id.menu_more_apps:
                // After an ad is shown, a new one is loaded at once so the next tap has an ad
                // ready.
                ads.showAd();
                ads.loadAd();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The title is set before the colour block, so it shows even when the colours are missing.
     */
    protected void setupHeader() throws JSONException {
        ((TextView) findViewById(R.id.top_menu_title)).setText(config.getString("title", "default title"));

        try {
            // Set colors
            JSONObject colors = config.getJSONObject("colors", new JSONObject());

            int[] colorPalette = new int[]{
                    Color.parseColor(colors.getString("header_gradient_start")),
                    Color.parseColor(colors.getString("header_gradient_end"))
            };

            GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorPalette);
            // Moves the gradient's centre point to 15% of the height.
            bgDrawable.setGradientCenter(0f, 0.15f);

            ((RelativeLayout) findViewById(R.id.top_menu_wrapper)).setBackgroundDrawable(bgDrawable);
            ((TextView) findViewById(R.id.top_menu_title)).setTextColor(Color.parseColor(colors.getString("header_text")));
        } catch (JSONException e) {

        }
        
        // Add search box if needed
        final EditText searchInput = (EditText) findViewById(R.id.search_input);
        if (searchInput != null) {
            searchInput.setHint(config.getString("search_default_text", "default search text"));

            // The delete button is assumed to exist wherever the search box does; clearing also
            // drops focus from the box.
            View deleteBtn = findViewById(R.id.delete_btn);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText("");
                    searchInput.clearFocus();
                }
            });
        }

        // Favorites Button
        View favBtn = findViewById(R.id.favorites_btn);
        // The check compares exact class names, so only VideoApp_Favorites itself, not a subclass,
        // gets the active icon, and there the button has no click listener.
        if (getClass().getName().equals(VideoApp_Favorites.class.getName())) {
            ((ImageView) favBtn).setImageResource(R.drawable.favorites_active);
        } else {
            favBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseVideoActivity.this, VideoApp_Favorites.class);
                    startActivity(intent);
                }
            });
        }

        // Categories button
        View catBtn = findViewById(R.id.categories_btn);
        // The categories button is hidden when the config has no "categories" array or an empty
        // one; otherwise it is marked active on VideoApp_Category or opens it elsewhere.
        if (config.getArray("categories") == null || config.getArray("categories").length() == 0) {
            catBtn.setVisibility(View.GONE);
        } else {
            if (getClass().getName().equals(VideoApp_Category.class.getName())) {
                ((ImageView) catBtn).setImageResource(R.drawable.options_active);
            } else {
                catBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaseVideoActivity.this, VideoApp_Category.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // Back Button
        if (!getClass().getName().equals(VideoApp_Homepage.class.getName())) {
            View backBtn = findViewById(R.id.back_btn);

            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Needs a layout with search_button, search_input and delete_btn.
     */
    protected void setupSearch() {
        // Search Button
        Button search_button = (Button) findViewById(R.id.search_button);
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText searchInputEl = (EditText) findViewById(R.id.search_input);
                // The button fires the box's own editor action with IME_ACTION_SEND and no key
                // event, so both paths share the single listener below.
                searchInputEl.onEditorAction(EditorInfo.IME_ACTION_SEND);
            }
        });

        EditText searchInputEl = (EditText) findViewById(R.id.search_input);
        searchInputEl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                EditText input = (EditText) v;
                String keywords = input.getText().toString();

                // A search starts for the send action or for any key event, such as a hardware
                // Enter, but only on its key-down, so one press starts one search. Empty text is
                // refused, and returning false leaves the action to the default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEND
                    || keyEvent != null)
                    && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    && keywords.length() > 0
                ) {
                    input.clearFocus();

                    Intent intent = new Intent(BaseVideoActivity.this, VideoApp_Search.class);
                    intent.putExtra("SEARCH_KEYWORDS", keywords);
                    startActivity(intent);

                    // True marks the action as handled; the search screen opens with the typed
                    // keywords.
                    return true;
                }

                return false;
            }
        });
        searchInputEl.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                EditText searchInputEl = (EditText) findViewById(R.id.search_input);

                if (searchInputEl.getText().toString().length() > 0) {
                    findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.delete_btn).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The count of redirects travels with the intent: with no "redirects" extra the count reads 0
     * and the splash screen gets 1, and a screen opened with 1 passes on 2.
     */
    public static void redirectToSplash(Activity act) {
        // Restart through the splash screen, counting the redirects
        int redirects = act.getIntent().getIntExtra("redirects", 0);

        Log.i("redirect", "from restore with count " + act.getIntent().getIntExtra("redirects", 0));
        Intent splashIntent = new Intent(act, VideoApp_SplashScreen.class);

        splashIntent.putExtra("redirects", redirects + 1);
        act.startActivity(splashIntent);
        // Finishing removes the current screen so the splash screen replaces it rather than
        // stacking on top.
        act.finish();
    }

    public void restart() {
        // Instance shortcut that restarts this activity through the splash screen.
        redirectToSplash(this);
    }
}
