/*
 * Drives the side menu's account dialogs, the avatar upload, the menu rows, Settings and the about
 * page in Robolectric, against one stub server per class that ScreenKit.reset resets before each
 * test. Tests log in through ScreenKit, open activities and tap dialog buttons by their text. They
 * then check the screen and also the server's or UserManager's copy of the user info. Network
 * answers arrive asynchronously, so each check that follows a request waits through
 * ScreenKit.waitFor. A small content provider registered under the media store authority answers
 * the image picker's query with a picture file the test writes.
 */
package com.mivotro.newton.moudles.start

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.mivotro.newton.H5Url
import com.mivotro.newton.R
import com.mivotro.newton.manager.UserManager
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.network.RetrofitRequest
import com.mivotro.newton.moudles.start.ScreenKit.dialogRoot
import com.mivotro.newton.moudles.start.ScreenKit.find
import com.mivotro.newton.moudles.start.ScreenKit.logIn
import com.mivotro.newton.moudles.start.ScreenKit.nextStarted
import com.mivotro.newton.moudles.start.ScreenKit.open
import com.mivotro.newton.moudles.start.ScreenKit.tap
import com.mivotro.newton.moudles.start.ScreenKit.waitFor
import com.mivotro.newton.ui.image.picker.ImageGridActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.simple.eventbus.EventBus
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The menu's account jobs (nickname, avatar, inviter's code), support, Settings and the about page. */
@RunWith(RobolectricTestRunner::class)
class MenuAndSettingsTest {

    /**
     * One server is shared by all tests of the class; it is started before the first test and
     * stopped after the last.
     */
    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ScreenKit.startServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun setUp() = ScreenKit.reset(server)

    @Test
    fun editTheNickname() {
        logIn(server, "13700000031")
        val main = open(MainActivity::class.java)
        val name = main.findViewById<TextView>(R.id.userNameTv)
        name.performClick()
        // The dialog is reached through dialogRoot and confirmed by tapping the button with that
        // text.
        dialogRoot().findViewById<EditText>(R.id.nicknameEt).setText("Neo_2")
        tap(dialogRoot(), "确定")
        waitFor("the new name") { name.text.toString() == "Neo_2" }
        // Both the server and UserManager's cached user must hold the new name.
        assertEquals("Neo_2", HttpRequest.getUserInfo().blockingFirst().data!!.nickname)
        assertEquals("Neo_2", UserManager.getUserInfo()!!.nickname)

        // the dialog answers on the main thread, where its caller updates views
        var onMain: Boolean? = null
        // Built directly with a starting name and a callback, outside the menu, so only the
        // dialog's own threading is checked; onMain stays null until the callback runs.
        EditNicknameDialog(main, "Neo_3") { onMain = Looper.myLooper() == Looper.getMainLooper() }.show()
        tap(dialogRoot(), "确定")
        waitFor("the dialog's answer") { onMain != null }
        assertTrue(onMain!!)
    }

    @Test
    fun bindAnInvitersCodeOnlyOnce() {
        logIn(server, "13700000032")
        val main = open(MainActivity::class.java)
        val row = main.findViewById<View>(R.id.inviteCodeBtn)
        // A user who has not bound a code yet sees the row.
        assertEquals(View.VISIBLE, row.visibility)

        row.performClick()
        dialogRoot().findViewById<EditText>(R.id.inviteCodeEt).setText("NOPE99")
        tap(dialogRoot(), "确定")
        // A code the server does not know is refused with the server's message, and the row stays
        // visible.
        waitFor("the server's refusal") { ShadowToast.getTextOfLatestToast() == "邀请码不存在" }
        assertEquals(View.VISIBLE, row.visibility)

        row.performClick()
        dialogRoot().findViewById<EditText>(R.id.inviteCodeEt).setText("DEMO01")
        tap(dialogRoot(), "确定")
        // Binding hides the row; user info refreshed afterwards must have invited set.
        waitFor("the binding") { row.visibility == View.GONE }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        waitFor("the refreshed user info") { UserManager.getUserInfo()!!.invited }
    }

    @Test
    fun menuRequestsThatFailShowTheirError() {
        logIn(server, "13700000034")
        val main = open(MainActivity::class.java)
        // Waiting for the unread dot lets the first loads finish before the base URL changes.
        waitFor("the unread dot") { main.findViewById<View>(R.id.tvRedDot).visibility == View.VISIBLE }
        // A server started on a free port and stopped at once leaves a base URL that refuses
        // connections.
        val down = StubServer.start(0).also { it.stop() }.baseUrl

        // the unread state asked for after a login cannot load
        RetrofitRequest.setBaseURL(down)
        var toasts = ShadowToast.shownToastCount()
        // Posting the user under the login_success tag wakes the subscribers that reload after a
        // login; with the server down, each of them fails.
        EventBus.getDefault().post(UserManager.getUserInfo()!!, "login_success")
        waitFor("the unread state's error") { ShadowToast.shownToastCount() > toasts }
        // the other answers to the login event fail too; their messages come first
        do {
            toasts = ShadowToast.shownToastCount()
            // Idles in rounds of about half a second until a round adds no toast, so late errors
            // from the login event don't count toward the check below.
            repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        } while (ShadowToast.shownToastCount() > toasts)

        // an inviter's code is bound, but the user info refresh that follows cannot load
        RetrofitRequest.setBaseURL(server.baseUrl)
        val row = main.findViewById<View>(R.id.inviteCodeBtn)
        row.performClick()
        dialogRoot().findViewById<EditText>(R.id.inviteCodeEt).setText("DEMO01")
        toasts = ShadowToast.shownToastCount()
        find(dialogRoot(), "确定")!!.performClick() // no idling: the answer must find the server down
        // The URL changes before the looper is idled; the bind is expected to reach the live
        // server, while the user info refresh after it meets the stopped one.
        RetrofitRequest.setBaseURL(down)
        // toasts + 2 allows for the bind's success toast plus at least one error toast.
        waitFor("the binding and the refresh's error") { row.visibility == View.GONE && ShadowToast.shownToastCount() >= toasts + 2 }
        assertTrue(ShadowToast.showedToast("绑定成功"))
    }

    @Test
    fun setTheAvatarFromAPickedPicture() {
        logIn(server, "13700000033")
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.filesDir, "me.png")
        // A 200 by 100 PNG in the files dir is the picture the picker will offer.
        ImageIO.write(BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picture)
        // Registers Gallery under MediaStore.AUTHORITY so that the picker's media query reaches
        // it.
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        Gallery.pictures = listOf(picture.absolutePath)
        // Granted up front, so no permission request comes between the avatar click and the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.userAvatarIv).performClick()
        val picker = open(ImageGridActivity::class.java, nextStarted(ImageGridActivity::class.java))
        val grid = find(picker.window.decorView, "拍照")!!.parent as GridView
        // Two cells: the one whose text is 拍照, found above, and the written picture.
        waitFor("the pictures") { grid.adapter.count == 2 }
        grid.performItemClick(null, 1, 1)

        waitFor("the upload") { ShadowToast.getTextOfLatestToast() == "头像设置成功" }
        val url = HttpRequest.getUserInfo().blockingFirst().data!!.picUrl
        // The uploaded file is served by the stub server under files/, and UserManager holds the
        // same URL.
        assertTrue(url, url.startsWith(server.baseUrl + "files/"))
        assertEquals(url, UserManager.getUserInfo()!!.picUrl)
    }

    @Test
    fun menuRowsOpenTheirScreensForAUser() {
        logIn(server, "13800000001")
        val main = open(MainActivity::class.java)
        // The seeded user's balance is shown with two decimals.
        assertEquals("黑猫币:10000.00", main.findViewById<TextView>(R.id.totalAssetsTv).text.toString())
        // Each menu row is clicked in turn, and ScreenKit.nextStarted is called with that row's
        // screen class.
        mapOf(R.id.messageListBtn to MessageActivity::class.java, R.id.settingBtn to SettingActivity::class.java,
                R.id.myBookBtn to MyBookProjectListActivity::class.java, R.id.myTradeBtn to MyTradeActivity::class.java,
                R.id.myCouponBtn to MyCouponListActivity::class.java, R.id.assetsManageBtn to AssetsManageActivity::class.java,
                R.id.llIntegral to IntegralDetailActivity::class.java, R.id.llMyInviteCode to InviteGiftActivity::class.java
        ).forEach { (row, screen) ->
            main.findViewById<View>(row).performClick()
            nextStarted(screen)
        }
    }

    @Test
    fun settingsPagesAndClearingTheCache() {
        logIn(server, "13800000001")
        val app = RuntimeEnvironment.getApplication()
        // A 4096-byte file in the cache dir, so the shown cache size is not 0KB.
        val cached = File(app.cacheDir, "page.dat").apply { writeBytes(ByteArray(4096)) }

        val settings = open(SettingActivity::class.java)
        val size = settings.findViewById<TextView>(R.id.cacheTv)
        assertNotEquals("0KB", size.text.toString())
        settings.findViewById<View>(R.id.clearCacheBtn).performClick()
        tap(dialogRoot(), "清除")
        // Checked straight after the tap with no wait, and the file must be gone as well.
        assertEquals("0KB", size.text.toString())
        assertTrue(!cached.exists())

        settings.findViewById<View>(R.id.agreementBtn).performClick()
        assertEquals(H5Url.maimaixieyiUrl, nextStarted(WebViewActivity::class.java).getStringExtra("url"))
        settings.findViewById<View>(R.id.aboutUsBtn).performClick()
        // The about page link adds a query beginning with v= to the about URL.
        assertTrue(nextStarted(WebViewActivity::class.java).getStringExtra("url")!!.startsWith(H5Url.aboutUrl + "?v="))
    }

    @Test
    fun menuSupportHelpAndTheGuestsLoginTip() {
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.consumerServiceBtn).performClick()
        assertNotNull(find(dialogRoot(), "客服邮箱：service@mail.example"))
        tap(dialogRoot(), "发送邮件")
        // The mail intent is read from the application's shadow rather than an activity's.
        val mail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:service@mail.example", mail.dataString)

        main.findViewById<View>(R.id.helpBtn).performClick()
        assertEquals(H5Url.bangzhuUrl, nextStarted(WebViewActivity::class.java).getStringExtra("url"))

        // a guest's account item asks to log in first
        main.findViewById<View>(R.id.settingBtn).performClick()
        tap(dialogRoot(), "去登录")
        nextStarted(LoginActivity::class.java)
    }

    @Test
    fun aboutShowsTheVersionAndLinksTheAboutPage() {
        val about = open(AboutActivity::class.java)
        assertTrue(about.findViewById<TextView>(R.id.versionNameTv).text.startsWith("当前版本"))
        about.findViewById<View>(R.id.linkTv).performClick()
        assertEquals(H5Url.aboutUrl, nextStarted(WebViewActivity::class.java).getStringExtra("url"))
    }

    /** The device's media store as far as the picker reads it: the paths of its pictures. */
    class Gallery : ContentProvider() {
        companion object {
            /**
             * Kept in the companion so the test can set the list without holding the provider
             * instance that Robolectric creates.
             */
            var pictures = listOf<String>()
        }

        /**
         * Every query, whatever its uri, projection or selection, returns a single DATA column
         * with one row per path in pictures.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { pictures.forEach { addRow(arrayOf(it)) } }

        /**
         * Returning true marks the provider as loaded.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        /**
         * Only query is used by the picker; the write methods change nothing and return null or 0
         * rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
