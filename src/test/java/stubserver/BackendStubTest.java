package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;

/**
 * The stand-in answers a host the app names, over TLS that the test JVM trusts, and keeps what an
 * upload sent.
 */
public class BackendStubTest {

    @Test
    public void keepsAGzippedUploadToANamedHost() throws Exception {
        BackendStub stub = BackendStub.start();
        String url = "https://log.example/user_behavior/behavior/saveUserBehaviorInfoV4";
        String event = "{\"param\":[{\"widget_id\":\"w1\"}],\"resEncr\":\"1\"}";

        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(event.getBytes(StandardCharsets.UTF_8));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(zipped.toByteArray());
        }

        assertEquals(200, connection.getResponseCode());
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("\"code\":\"0\""));
        assertTrue(stub.received(url).contains(event));
    }
}
