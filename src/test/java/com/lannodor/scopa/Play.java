package com.lannodor.scopa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.lannodor.scopa.android.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lwjgl.system.Configuration;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

import java.io.File;
import java.nio.file.Files;

/**
 * The game in a 480x800 window: AndroidLauncher starts under Robolectric as in the tests, and an
 * LWJGL3 window stands in for the GL surface Robolectric cannot show. Not a test: run it by name,
 * {@code xvfb-run -a -s "-screen 0 1280x1024x24" mvn -q test -Dtest=Play}.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        // LWJGL's natives load once per class loader, and each sandbox has its own.
        Configuration.SHARED_LIBRARY_EXTRACT_PATH.set(new File("target/lwjgl/"
                + Integer.toHexString(System.identityHashCode(getClass().getClassLoader()))).getAbsolutePath());
        // Robolectric gives the app a new data dir each run: its preferences and files live on in target/play-data.
        File data = RuntimeEnvironment.getApplication().getDataDir();
        for (String dir : new String[] {"shared_prefs", "files"}) {
            File kept = new File("target/play-data", dir).getAbsoluteFile();
            kept.mkdirs();
            Files.deleteIfExists(new File(data, dir).toPath());
            Files.createSymbolicLink(new File(data, dir).toPath(), kept.toPath());
        }

        StandInServer.start();
        AndroidLauncher launcher = GameHarness.launch().launcher;
        com.badlogic.gdx.Files files = Gdx.files;
        Net net = Gdx.net;
        Audio audio = Gdx.audio;

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Scopa");
        config.setWindowedMode(480, 800);
        config.setForegroundFPS(60);
        config.disableAudio(true);
        config.setWindowListener(new Lwjgl3WindowAdapter() {
            @Override
            public void created(Lwjgl3Window window) {
                // Before the game's create(): the window gives graphics and input, the rest stays the launcher's.
                Gdx.files = files;
                Gdx.net = net;
                Gdx.audio = audio;
                window.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Each frame, before render: Android's main looper, the back key, then the sign-in
                        // result Android would deliver (Robolectric delivers none).
                        shadowOf(Looper.getMainLooper()).idle();
                        // The keyboard's Escape is the device's back key.
                        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
                            Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
                        }
                        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
                        if (started != null && started.requestCode == AndroidLauncher.RC_SIGN_IN) {
                            shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
                        }
                        window.postRunnable(this);
                    }
                });
            }
        });
        // The game itself is the listener: its screens read it back from Gdx.app.
        new Lwjgl3Application(launcher.getMyGdxGame(), config);
    }
}
