/*
 * Keeps the signed-in session, a LoginResponseData and a UserInfo, in memory and mirrors each to
 * its own JSON file in the app's private files directory, plus two plain-text phone strings in
 * separate files. Save methods set the in-memory field and then overwrite the file. The FromFile
 * methods load a file back into its field, so on app start they must run before hasUserLogin,
 * which checks only memory. quitLogin clears both session objects, posts the logout and blanks the
 * phone file. Every file and parse error is caught here and never reaches the caller.
 */
package com.mivotro.newton.manager

import android.content.Context

import com.mivotro.newton.bean.LoginResponseData
import com.mivotro.newton.bean.UserInfo
import com.mivotro.newton.log.Logger
import com.google.gson.Gson

import io.reactivex.disposables.Disposable

import java.io.File
import java.nio.charset.Charset

import okio.Okio

import org.simple.eventbus.EventBus

object UserManager {

    private val TAG = UserManager::class.java.simpleName

    private val refreshTokenDisposable: Disposable? = null

    //LoginResponseData是在用户登录成功后生成的，我们需要保存在内存中和文件中
    //当App重启的时候，我们需要将这个对象从文件中读取到内存中。
    var loginResponseData: LoginResponseData? = null
        /**
         * The explicit getLoginResponseData() below would clash with this getter on the JVM, so
         * the getter is renamed. The private setter means only this object's methods write the
         * field.
         */
        @JvmName("loginResponseData") get
        private set

    //UserInfo是在用户登录成功后生成的，我们需要保存在内存中和文件中
    //当App重启的时候，我们需要将这个对象从文件中读取到内存中。
    var userInfo: UserInfo? = null
        @JvmName("userInfo") get
        private set

    // Callers read these two both as properties and through getter calls.
    fun getLoginResponseData(): LoginResponseData? = loginResponseData

    fun getUserInfo(): UserInfo? = userInfo

    /**
     * Memory is assigned before the try, so a failed write still changes the in-memory session. A
     * null argument is still serialized, so the old file content is replaced.
     */
    fun saveLoginResponseDataToFile(context: Context, loginResponseData: LoginResponseData?) {
        this.loginResponseData = loginResponseData
        try {
            val content = Gson().toJson(loginResponseData)
            Okio.buffer(Okio.sink(getLoginInfoFile(context)))
                    .writeString(content, Charset.forName("UTF-8"))
                    .close()
        } catch (e: Exception) {
            Logger.e(TAG, "saveLoginResponseDataToFile()", e)
        }
    }

    fun saveUserInfoToFile(context: Context, userInfo: UserInfo?) {
        this.userInfo = userInfo
        try {
            val content = Gson().toJson(userInfo)
            Okio.buffer(Okio.sink(getUserInfoFile(context)))
                    .writeString(content, Charset.forName("UTF-8"))
                    .close()
        } catch (e: Exception) {
            Logger.e(TAG, "saveUserInfoToFile()", e)
        }
    }

    /**
     * 在APP启动时，如果用户已经登录，那么我们需要先从文件中读取用户信息
     */
    fun getUserInfoFromFile(context: Context): UserInfo? {
        val file = getUserInfoFile(context)
        // A missing file or unparsable JSON leaves the field untouched and returns its current
        // value, which is null on a fresh start.
        if (file.exists()) {
            try {
                val content = Okio.buffer(Okio.source(file)).use { it.readString(Charset.forName("UTF-8")) }
                userInfo = Gson().fromJson(content, UserInfo::class.java)
            } catch (e: Exception) {
                Logger.e(TAG, "getUserInfoFromFile()", e)
            }
        }
        return userInfo
    }

    /**
     * 在APP启动时，如果用户已经登录，那么我们需要先从文件中读取登录信息
     */
    fun getLoginResponseDataFromFile(context: Context): LoginResponseData? {
        val file = getLoginInfoFile(context)
        // This follows the same rule as getUserInfoFromFile: a missing or unreadable file returns
        // whatever is already in memory.
        if (file.exists()) {
            try {
                val content = Okio.buffer(Okio.source(file)).use { it.readString(Charset.forName("UTF-8")) }
                loginResponseData = Gson().fromJson(content, LoginResponseData::class.java)
            } catch (e: Exception) {
                Logger.e(TAG, "getUserInfoFromFile()", e)
            }
        }
        return loginResponseData
    }

    private fun getUserInfoFile(context: Context): File {
        return File(context.filesDir, "userInfo")
    }

    private fun getLoginInfoFile(context: Context): File {
        return File(context.filesDir, "loginInfo")
    }
    private fun getMobileFile(context: Context): File {
        return File(context.filesDir, "mobile")
    }

    private fun getPhoneFile(context: Context): File {
        return File(context.filesDir, "phone")
    }

    fun stopRefreshToken() {
        if (refreshTokenDisposable != null && refreshTokenDisposable?.isDisposed == false) {
            refreshTokenDisposable?.dispose()
        }
    }

    /**
     * Memory is cleared before the "loginOut" tag is posted, so subscribers already see
     * hasUserLogin() as false. The phone file is overwritten with an empty string, not deleted,
     * and the mobile file is left unchanged.
     */
    fun quitLogin(context: Context) {
        saveLoginResponseDataToFile(context, null)
        saveUserInfoToFile(context, null)
        EventBus.getDefault().post("", "loginOut")
        savePhone(context, "")
    }

    /**
     * This reads memory only, so after a restart both FromFile methods must have run first.
     */
    fun hasUserLogin(): Boolean {
        return loginResponseData != null && userInfo != null
    }

    fun saveMobile(context: Context, phone: String) {
        try {
            Okio.buffer(Okio.sink(getMobileFile(context))).writeString(phone, Charset.forName("UTF-8")).close()
        } catch (e: Exception) {
        }
    }
    fun savePhone(context: Context, phone: String) {
        try {
            Okio.buffer(Okio.sink(getPhoneFile(context))).writeString(phone, Charset.forName("UTF-8")).close()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns null if the file is absent or reading fails, otherwise the whole file as text.
     */
    fun getMoblie(context: Context): String? {
        val file = getMobileFile(context)
        var mobile: String? = null
        if (file.exists()) {
            try {
                mobile = Okio.buffer(Okio.source(file)).readString(Charset.forName("UTF-8"))
            } catch (e: Exception) {
            }
        }
        return mobile
    }

    /**
     * After quitLogin the file exists but is empty, so this returns "" rather than null.
     */
    fun getPhone(context: Context): String? {
        val file = getPhoneFile(context)
        var phone: String? = null
        if (file.exists()) {
            try {
                phone = Okio.buffer(Okio.source(file)).readString(Charset.forName("UTF-8"))
            } catch (e: Exception) {
            }
        }
        return phone
    }

}
