package com.zeus.sdk;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Runs the SDK server stand-in (stubs/server/SdkServer.java) in its own process for the tests of
 * this JVM, until the JVM ends, and reads what it received.
 */
public final class StandInServer {
    private static Process process;

    /** Starts the stand-in unless port 443 already answers, and waits until it does. */
    public static void start() throws Exception {
        // Another test class in this JVM may already have started it; a second process could not
        // bind port 443.
        if (answers()) {
            return;
        }
        String jar = ClassLoader.getSystemResource("com/alibaba/fastjson/JSON.class").getPath();
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                jar.substring("file:".length(), jar.indexOf('!')), "stubs/server/SdkServer.java")
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/sdk-server.log"))).start();
        Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
        // Up to 300 × 100 ms = 30 s for the port to answer.
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
        assertTrue("stand-in not up, see target/sdk-server.log", answers());
    }

    /** Stops the stand-in this JVM started and waits for it to end; the next start() makes a fresh one. */
    public static void stop() {
        process.destroy();
        process.onExit().join();
    }

    private static boolean answers() {
        // Any TCP accept on 443 counts as up.
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The requests the stand-in received on paths ending with pathEnd, oldest first. */
    public static List<JSONObject> requests(String pathEnd) {
        // The request log is read over plain HTTP on port 80.
        try (InputStream in = new URL("http://127.0.0.1/yunsdk/debug/requests").openStream()) {
            return JSON.parseArray(new String(in.readAllBytes(), UTF_8), JSONObject.class).stream()
                    .filter(r -> r.getString("path").endsWith(pathEnd)).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper, where Volley delivers, until done holds: ten seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 × 20 ms = 10 s of sleep, plus the time spent idling.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
