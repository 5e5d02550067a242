/*
 * Runs the app's start in Robolectric against a stub server that is started once for the class on
 * a free port. The server's URL goes into the newton.baseUrl property and, before each test, into
 * RetrofitRequest, so requests reach it whichever is read. launch and the guide test expect a
 * first run to land on GuideActivity, a run marked as later lands on MainActivity, and the update
 * test starts a second server with an edited seed.
 */
package com.mivotro.newton

import android.support.v7.app.AlertDialog
import com.mivotro.newton.manager.SettingManager
import com.mivotro.newton.moudles.network.RetrofitRequest
import com.mivotro.newton.moudles.start.GuideActivity
import com.mivotro.newton.moudles.start.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File
import java.nio.file.Files

/**
 * The start, from the manifest's launcher against the stub server. `launch` is also the README's
 * start command: it prints the screen the app lands on and writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("newton.baseUrl", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointAtServer() = RetrofitRequest.setBaseURL(server.baseUrl)

    @Test
    fun launch() {
        val landed = AppStart.run()
        AppStart.report(landed, File("target/start-screen.png"))
        assertEquals(GuideActivity::class.java, landed.javaClass)
    }

    @Test
    fun firstRunShowsTheGuideWhoseOverlayOpensTheMainScreen() {
        val guide = AppStart.run()
        assertEquals(GuideActivity::class.java, guide.javaClass)
        ShadowLooper.idleMainLooper()
        // The overlay is the last view the guide adds to its content.
        val content = guide.findViewById<android.view.ViewGroup>(android.R.id.content)
        // Clicking the overlay should start the main screen; waitForNextStarted only picks up that
        // intent and does not run it.
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(MainActivity::class.java.name, AppStart.waitForNextStarted()!!.component!!.className)
    }

    @Test
    fun laterRunGoesStraightToTheMainScreen() {
        // Marks the app as already run before the start, so it skips the guide.
        SettingManager.setIsNotFirstRun(RuntimeEnvironment.getApplication())
        assertEquals(MainActivity::class.java, AppStart.run().javaClass)
    }

    @Test
    fun updateOfTypeTwoIsPromptedOncePerVersion() {
        // Replaces the seed's update object with an optional update of type 2 for version 9.9; the
        // regex ends at the first closing brace, so the object must hold no nested braces.
        val seed = String(javaClass.getResourceAsStream("/stubserver/seed.json")!!.readBytes())
                .replace(Regex("\"update\": \\{[^}]*\\}"), "\"update\": {\"type\": \"2\", \"version\": \"9.9\", \"url\": \"\", \"content\": \"新版本\"}")
        val file = Files.createTempFile("seed", ".json").also { Files.write(it, seed.toByteArray()) }
        val updating = StubServer.start(0, file)
        try {
            RetrofitRequest.setBaseURL(updating.baseUrl)
            assertNotNull(openMainAndWaitForDialog())
            // Clearing the recorded dialogs makes a second prompt detectable, and the second main
            // screen must then show none for the same version.
            ShadowDialog.reset()
            assertNull(openMainAndWaitForDialog())
        } finally {
            updating.stop()
        }
    }

    private fun openMainAndWaitForDialog(): android.app.Dialog? {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Polls the main looper every 50 ms for up to 3 s, because the update check answers
        // asynchronously; null means no AlertDialog appeared.
        val until = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }
}
