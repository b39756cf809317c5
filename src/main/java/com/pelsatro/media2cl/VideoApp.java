package com.pelsatro.media2cl;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.pelsatro.media2cl.data.FavoritesDao;
import com.pelsatro.media2cl.model.Video;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * Keeps track of the shared state that is independent from the activity lifecycle.
 * Initializes the FavoritesDao.
 */
public class VideoApp extends Application {

    // keep track of this application object
    private static VideoApp instance = null;

    // videos favorites list
    public FavoritesDao favoritesDao;

    // asset-backed store, created on first use
    private com.config.AssetStore assetStore = null;

    /**
     * Set and read by callers, not by this class; null until they fill it.
     */
    public ArrayList<Video> videos = null;
    public boolean initialized = false;
    public String loadedCount = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // start the bundled SDK kit
        Fabric.with(this, new Crashlytics());
        // videos favorites list
        favoritesDao = new FavoritesDao(this);
        favoritesDao.open();

        // The static instance is only assigned after the favorites store is open.
        instance = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on real devices, so the database may stay open until
        // the process dies.
        favoritesDao.close();
    }

    // lazily creates and initializes the asset store
    public com.config.AssetStore getAssetStore() {
        // Not synchronized, so this lazy creation assumes calls come from one thread.
        if (assetStore == null) {
            assetStore = new com.config.AssetStore(getAssets());
            assetStore.load();
        }
        return assetStore;
    }

    public com.config.AssetStore resolveAssetStore(boolean createIfMissing) {
        // With false this may return null if the store was never created or set.
        return createIfMissing ? getAssetStore() : assetStore;
    }

    public void setAssetStore(com.config.AssetStore store) {
        this.assetStore = store;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }
}
