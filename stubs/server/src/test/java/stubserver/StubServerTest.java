package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StubServerTest {
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static JsonObject post(String path, String token, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path + "?ts=1&sign=xxx").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("_t", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject login(String mobile, String code) throws IOException {
        return post("user/login.json", null, "{\"mobile\":\"" + mobile + "\",\"verificationCode\":\"" + code + "\",\"invitedCode\":\"\"}");
    }

    @Test
    public void loginIssuesTokensWithAFixedSaltAndSingleUseCodes() throws IOException {
        assertEquals(103, post("transaction/getUserTotalAssets.json", null, "").get("code").getAsInt());
        assertEquals(104, post("transaction/getUserTotalAssets.json", "unknown", "").get("code").getAsInt());

        String mobile = "13500000001";
        JsonObject sent = post("user/sendVrificationCode.json", null, "{\"mobile\":\"" + mobile + "\"}");
        assertEquals(true, sent.getAsJsonObject("data").get("newUser").getAsBoolean());
        String code = server.getLastSmsCode(mobile);
        assertNotEquals(1, login(mobile, code.equals("000000") ? "111111" : "000000").get("code").getAsInt());
        JsonObject first = login(mobile, code).getAsJsonObject("data");
        assertNotEquals(1, login(mobile, code).get("code").getAsInt());

        JsonObject info = post("transaction/getUserTotalAssets.json", first.get("token").getAsString(), "");
        assertEquals(1, info.get("code").getAsInt());
        assertEquals(mobile, info.getAsJsonObject("data").get("mobile").getAsString());

        post("user/sendVrificationCode.json", null, "{\"mobile\":\"" + mobile + "\"}");
        JsonObject second = login(mobile, server.getLastSmsCode(mobile)).getAsJsonObject("data");
        assertEquals(first.get("salt"), second.get("salt"));
        assertNotEquals(first.get("token"), second.get("token"));
    }

    @Test
    public void payPasswordGuardAnswers1200Then1201ThenLocks() throws IOException {
        String mobile = "13500000002";
        post("user/sendVrificationCode.json", null, "{\"mobile\":\"" + mobile + "\"}");
        JsonObject data = login(mobile, server.getLastSmsCode(mobile)).getAsJsonObject("data");
        String token = data.get("token").getAsString(), hash = Store.md5("123456" + data.get("salt").getAsString());
        String buy = "{\"skuId\":1,\"price\":250,\"num\":1,\"type\":1,\"payPassword\":\"%s\"}";

        assertEquals(1200, post("transaction/apply.json", token, String.format(buy, hash)).get("code").getAsInt());
        assertEquals(1, post("user/setPayPassword.json", token, "{\"payPassword\":\"" + hash + "\"}").get("code").getAsInt());
        for (int i = 0; i < 5; i++) {
            assertEquals(1201, post("transaction/apply.json", token, String.format(buy, "wrong")).get("code").getAsInt());
        }
        JsonObject locked = post("transaction/apply.json", token, String.format(buy, hash.toUpperCase()));
        assertEquals(1104, locked.get("code").getAsInt());
        assertEquals(30, locked.getAsJsonObject("data").get("time").getAsInt());
    }
}
