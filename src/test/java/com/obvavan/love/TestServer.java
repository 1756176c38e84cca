/*
 * start writes the given JSON to a temporary file and launches the Python stub on it. The
 * constructor then blocks until the stub's first output line says it is serving. signIn stores a
 * login whose token matches the one user() gives that account. waitFor pumps the main looper until
 * a condition holds, so the HTTP callbacks posted there can run. close stops the process, so a
 * test should use the server in try-with-resources.
 */
package com.obvavan.love;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvavan.love.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Runs stubs/server.py on port 80 with a test's own data, and waits for replies on the main looper. */
public class TestServer implements AutoCloseable {
    /** Users 1 to 5 with tokens t1 to t5; 1 knows 2 and 3, 3 knows 4; 1 and 2 are friends; 3 helps people. */
    public static final String DATA = "{\"users\": ["
            + user(1, "男", 1, "1990-05-01", 175, "北京") + "," + user(2, "女", 1, "1992-08-15", 163, "北京") + ","
            + user(3, "男", 2, "1970-01-01", 170, "上海") + "," + user(4, "女", 1, "1994-03-20", 160, "上海") + ","
            + user(5, "女", 1, "1995-11-11", 158, "广东")
            + "], \"contacts\": [[1, 2], [1, 3], [3, 4]], \"follows\": [[1, 2], [2, 1]]}";

    private final Process process;

    /**
     * Every id-based field follows one pattern: user 3 gets userid u3, password p3, token t3, nick
     * n3 and avatar 3.png. signIn relies on that pattern.
     */
    public static String user(int id, String gender, int loginType, String birthDay, int height, String province) {
        return String.format("{\"accountId\": %d, \"userid\": \"u%d\", \"password\": \"p%d\", \"token\": \"t%d\","
                        + " \"nick\": \"n%d\", \"avatar\": \"%d.png\", \"gender\": \"%s\", \"loginType\": %d,"
                        + " \"birthDay\": \"%s\", \"height\": %d, \"residenceProvince\": \"%s\", \"state\": \"未婚\"}",
                id, id, id, id, id, id, gender, loginType, birthDay, height, province);
    }

    public static TestServer start(String json) throws Exception {
        File data = File.createTempFile("love", ".json");
        // The file is removed when the JVM exits, not on close.
        data.deleteOnExit();
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Error output is merged into standard output, so a startup error becomes the first line
        // and shows in the assertion message. The script path is relative to the working
        // directory.
        return new TestServer(new ProcessBuilder("python3", "stubs/server.py", data.getPath(), "--port", "80")
                .redirectErrorStream(true).start());
    }

    private TestServer(Process process) throws Exception {
        this.process = process;
        // readLine blocks until the first line arrives or the output ends. A process that exits
        // gives null and fails the assertion.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        assertTrue("server: " + line, line != null && line.startsWith("serving"));
    }

    /** Stores a login as LoginTask would, with the server's token for that user. */
    public static void signIn(int accountId, int type) {
        // The values follow user()'s pattern, so the stored token is the one the stub expects for
        // this account.
        SharedPreferencesUtils.saveLogin(RuntimeEnvironment.getApplication(), accountId, "p" + accountId,
                "u" + accountId, accountId + ".png", "t" + accountId, type);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop polls every 20 ms for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // idle runs the tasks queued on the paused main looper, so callbacks posted there run
            // before done is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        // Reached only when done never held within the 10 seconds.
        assertTrue("timed out", false);
    }

    @Override
    public void close() throws Exception {
        // waitFor makes close return only once the process has ended, before the next test starts
        // another server on the same port.
        process.destroy();
        process.waitFor();
    }
}
