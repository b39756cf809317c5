package com.pelsatro.media2cl;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import host.ApiServer;
import host.AppDriver;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the stand-in API server and the app up to its homepage before each test.
 */
public abstract class StartedApp {

    protected HttpServer server;
    protected AppDriver driver;
    protected Activity home;

    @Before
    public void startHomepage() throws Exception {
        // Started before launch, so the splash finds the feeds.
        server = ApiServer.start();
        driver = new AppDriver();
        driver.launch();
        // follow returns the screen that the splash opens.
        home = driver.follow();
    }

    @After
    public void stopServer() {
        // Stops with no delay, so the next test can start its own server.
        server.stop(0);
    }
}
