/*
 * Uploads push tokens to the server and, after a successful upload, updates the locally cached
 * push info. The request runs on the io scheduler, and with no observeOn the result is handled
 * there too. Failures are only logged, and the cache stays unchanged.
 */
package com.mivotro.newton.utils.push.moudle

import com.mivotro.newton.log.Logger
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.utils.push.PushUtils
import com.mivotro.newton.utils.push.bean.PushCacheInfo
import com.mivotro.newton.utils.push.bean.TokensRequest
import com.mivotro.newton.utils.push.type.PushEnum

import io.reactivex.schedulers.Schedulers

/**
 * 推送token的上传
 */
object PushHelper {

    private val TAG = PushHelper::class.java.simpleName

    /**
     * Sends the tokens on the io scheduler. When the server accepts them (code 1), the cached
     * push info records the jPush token as uploaded.
     */
    fun uploadPushToken(tokens: TokensRequest) {
        HttpRequest.uploadPushToken(tokens)
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    Logger.i(TAG, "uploadPushToken() code = ${response.code}")
                    // The flag is set only when the request also carried a token of the jPush
                    // channel; a null token list counts as empty, so it never sets the flag.
                    if (response.code == 1 && tokens.tokens.orEmpty().any { it.type == PushEnum.jPush.code }) {
                        val pushCacheInfo = PushUtils.getPushCacheInfo() ?: PushCacheInfo()
                        pushCacheInfo.setJgTokenUpload(true)
                        PushUtils.setPushCacheInfo(pushCacheInfo)
                    }
                }, { Logger.e(TAG, "uploadPushToken()", it) })
    }
}
