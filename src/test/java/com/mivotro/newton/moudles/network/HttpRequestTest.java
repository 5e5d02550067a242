package com.mivotro.newton.moudles.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivotro.newton.bean.GetVerifyCodeResponseData;
import com.mivotro.newton.bean.LoginResponseData;
import com.mivotro.newton.bean.ResponseEntity;
import com.mivotro.newton.bean.UserInfo;
import com.mivotro.newton.manager.UserManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * The app's network layer (HttpRequest, RetrofitRequest with its interceptors, the beans) against
 * the stub server on a loopback port.
 * <p>
 * Base URL: MyApplication passes Config.BASE_URL (the system property newton.baseUrl) to
 * RetrofitRequest.setBaseURL when it starts. Config is read once per Robolectric sandbox, and an
 * earlier test class may already have fixed it to another server, so each test makes that same
 * setBaseURL call with this class's server. The property is set as well, for a Config read later.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private static StubServer server;

    private Application app;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("newton.baseUrl", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RetrofitRequest.setBaseURL(server.getBaseUrl());
        UserManager.INSTANCE.saveLoginResponseDataToFile(app, null);
    }

    /**
     * As LoginActivity does it: SMS code, login, the login data kept by UserManager, then the
     * user's assets, which the server only gives for the token header.
     */
    @Test
    public void loginThenReadAssetsWithTheToken() {
        String phone = "13912345678";
        ResponseEntity<GetVerifyCodeResponseData> sent = HttpRequest.getVerifyCode(phone, 0).blockingFirst();
        assertEquals(1, sent.getCode());

        ResponseEntity<LoginResponseData> login = HttpRequest.login(phone, server.getLastSmsCode(phone), "").blockingFirst();
        assertEquals(1, login.getCode());
        UserManager.INSTANCE.saveLoginResponseDataToFile(app, login.getData());

        ResponseEntity<UserInfo> assets = HttpRequest.getUserInfo().blockingFirst();
        assertEquals(1, assets.getCode());
        assertEquals(phone, assets.getData().getMobile());
    }

    /**
     * The envelope CommonHttpRequestCallback.filter decides on: an unknown (expired) token comes
     * back as a session code in 103-107 with no data, a refused request as another code with the
     * server's message.
     */
    @Test
    public void envelopeCarriesSessionCodesAndServerMessages() {
        UserManager.INSTANCE.saveLoginResponseDataToFile(app, new LoginResponseData("", "salt", "expired-token"));
        ResponseEntity<UserInfo> expired = HttpRequest.getUserInfo().blockingFirst();
        assertTrue(expired.getCode() >= 103 && expired.getCode() <= 107);
        assertNull(expired.getData());

        String phone = "13912345679";
        HttpRequest.getVerifyCode(phone, 0).blockingFirst();
        String wrongCode = "000000".equals(server.getLastSmsCode(phone)) ? "111111" : "000000";
        ResponseEntity<LoginResponseData> refused = HttpRequest.login(phone, wrongCode, "").blockingFirst();
        assertNotEquals(1, refused.getCode());
        assertFalse(refused.getMessage().isEmpty());
        assertNull(refused.getData());
    }

    /**
     * The update download emits its record and completes. A file uploaded by its path goes out as
     * form field "file" with its name (a local server shows the multipart body).
     */
    @Test
    public void downloadCompletesAndPathUploadNamesItsPart() throws Exception {
        File apk = new File(app.getCacheDir(), "update.apk");
        HttpRequest.downloadAsync(server.getBaseUrl() + "img/update.png", apk).test()
                .awaitDone(10, TimeUnit.SECONDS).assertValueCount(1).assertComplete();
        assertTrue(apk.length() > 0);

        String[] sent = new String[1];
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", exchange -> {
            sent[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] answer = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        capture.start();
        try {
            RetrofitRequest.setBaseURL("http://127.0.0.1:" + capture.getAddress().getPort() + "/");
            assertEquals(1, HttpRequest.uploadFile(apk.getPath()).blockingFirst().getCode());
            assertTrue(sent[0].contains("name=\"file\"; filename=\"update.apk\""));
        } finally {
            capture.stop(0);
        }
    }

    /** The sign interceptor's JSON helper reads a body longer than one okio segment whole. */
    @Test
    public void signHelperReadsALongJsonBodyWhole() {
        String json = "{\"nickname\":\"" + new String(new char[9000]).replace('\0', 'a') + "\"}";
        assertEquals(json, URLSignInterceptor.getRequestBodyJSONStr(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json)));
    }
}
