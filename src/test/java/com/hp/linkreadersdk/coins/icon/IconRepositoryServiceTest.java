/*
 * Runs IconRepositoryService inside an SDK process under Robolectric, with the stub server
 * answering its fetches. One test looks up a known icon and then checks the newest SetupInfo row
 * that the fetch left in the database. The other test shows two things: an id missing from the
 * repository is refused while the version stays the same, and it is found once the stub data
 * carries a higher version with that icon added. The server starts once per class and the SDK once
 * per test, and the stub.data property is put back after each test.
 */
package com.hp.linkreadersdk.coins.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.SdkProcess;
import com.hp.linkreadersdk.scan.SetupInfo;
import com.reactiveandroid.query.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * The icon repository that coins take their icons from, against the icons server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IconRepositoryServiceTest {

    /**
     * This is the stub data directory as it stood when the class loaded. restoreData writes it
     * back so that the test which points stub.data at changed data does not carry over into later
     * tests.
     */
    private static final String DATA = System.getProperty("stub.data");

    private IconRepositoryService service;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void startSdk() throws Exception {
        SdkProcess.start();
        // The graph lookup comes after SdkProcess.start, so each test uses the service of a
        // freshly started SDK.
        service = Injector.getObjectGraph().get(IconRepositoryService.class);
    }

    @After
    public void restoreData() {
        System.setProperty("stub.data", DATA);
    }

    @Test
    public void iconByIdComesFromTheRepositoryAndTheFetchIsRecorded() {
        // This first lookup fetches the repository from the stub server.
        Icon icon = service.getIconById("phone");

        assertEquals("https://www.linkcreationstudio.com/icons/phone.png", icon.getUrl());
        // Ordering by id DESC picks the row this fetch wrote. Version 7 matches the "version": 7
        // text that the second test rewrites in icons.json. An empty error and a positive request
        // time mark a fetch that succeeded.
        SetupInfo setupInfo = Select.from(SetupInfo.class).orderBy("id DESC").fetchSingle();
        assertEquals(7, setupInfo.getRepositoryVersion());
        assertEquals("", setupInfo.getError());
        assertTrue(setupInfo.getRequestTime() > 0);
    }

    @Test
    public void unknownIdIsRefusedWhileTheRepositoryIsUnchangedAndFoundOnceItChanged() throws Exception {
        // This loads the repository at version 7. The main looper is then idled so that anything
        // the load posted there runs before the refused lookup.
        service.getIconById("phone");
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The id print is absent from the stub's icons, and with the version unchanged the
            // service throws IllegalStateException.
            service.getIconById("print");
            fail("an id the unchanged repository lacks was accepted");
        } catch (IllegalStateException expected) {
        }
        // the refusal also started a refresh of the repository: let it end
        Field refresh = IconRepositoryService.class.getDeclaredField("retrieveRepositoryTask");
        // The refresh task is a private field, so it is read by reflection. Its get() blocks until
        // the background refresh ends, and the idle that follows runs whatever the refresh posted
        // to the main thread. Both must finish before the stub data changes.
        refresh.setAccessible(true);
        ((AsyncTask<?, ?, ?>) refresh.get(service)).get();
        shadowOf(Looper.getMainLooper()).idle();

        // This builds a temporary copy of icons.json with the same sdk/ layout. The copy raises
        // version 7 to 8 and inserts a print icon as the first array entry. The replace calls only
        // take effect if the file contains the exact texts "version": 7 and "icons": [; otherwise
        // the copy stays the same and the last assertion fails.
        Path changed = Files.createTempDirectory("stub-data");
        Files.createDirectories(changed.resolve("sdk"));
        String icons = new String(Files.readAllBytes(Paths.get(DATA, "sdk", "icons.json")), StandardCharsets.UTF_8);
        Files.write(changed.resolve("sdk/icons.json"), icons.replace("\"version\": 7", "\"version\": 8").replace("\"icons\": [",
                "\"icons\": [\n    {\"id\": \"print\", \"url\": \"https://www.linkcreationstudio.com/icons/print.png\"},")
                .getBytes(StandardCharsets.UTF_8));
        // From this point the stub server reads the changed copy.
        System.setProperty("stub.data", changed.toString());

        // The print icon can only be found through a new fetch that sees version 8.
        assertEquals("https://www.linkcreationstudio.com/icons/print.png", service.getIconById("print").getUrl());
    }
}
