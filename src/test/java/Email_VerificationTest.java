/*
 * Tests the address check, the code check and the email filling against one local HTTP server that
 * stands in for both the validation API and the template host. The server starts once before all
 * tests. Tests choose an outcome by pointing email.validation.url or email.template.url at one of
 * its paths. run_main drives Main with swapped standard input and output and returns what Main
 * printed.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class Email_VerificationTest {
    static String base;

    // Answers /deliverable/ and /undeliverable/ as the validation API, /error/ with HTTP 404,
    // and /uploads/NAME with the resource NAME (404 when missing).
    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // substring(8) keeps the leading slash, so /uploads/NAME becomes /NAME and the
            // resource is looked up from the classpath root; other paths get no file.
            InputStream file = path.startsWith("/uploads/") ? Main.class.getResourceAsStream(path.substring(8)) : null;
            // Without a file, the body is JSON whose deliverability is the path with its slashes
            // removed and upper-cased, so /deliverable/ answers DELIVERABLE.
            byte[] body = file != null ? file.readAllBytes()
                    : ("{\"deliverability\":\"" + path.replace("/", "").toUpperCase() + "\"}").getBytes();
            // && binds before ||, so 404 goes to /error/ or to a missing upload, and everything
            // else gets 200.
            exchange.sendResponseHeaders(path.equals("/error/") || path.startsWith("/uploads/") && file == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("email.template.url", base + "/uploads/Email_Verification_Code.html");
    }

    static String run_main(String api_path, String email, String typed) throws Exception {
        System.setProperty("email.validation.url", base + api_path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is swapped so that the printed email and results can be returned, and the
        // typed text becomes standard input.
        System.setOut(new PrintStream(out, true));
        System.setIn(new ByteArrayInputStream(typed.getBytes()));
        try {
            Main.main(new String[] {email, "Ann Lee", "key"});
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    void main_prints_filled_email_then_answers_typed_codes() throws Exception {
        String out = run_main("/deliverable/", "ann@example.com", "wrong\n");
        // After the filled email, the single wrong line yields one 100, then the input ends and
        // the loop stops.
        assertTrue(out.matches("(?s).*Hello Ann Lee,.*<b>\\d{6}</b>.*\\R100\\R"), out);
        // An undeliverable answer ends main before any input is read.
        assertTrue(run_main("/undeliverable/", "ann", "").contains("not deliverable"));
    }

    @Test
    void isValidEmail_is_true_only_for_deliverable() throws Exception {
        System.setProperty("email.validation.url", base + "/deliverable/");
        assertTrue(EmailCheck.isValidEmail("ann@example.com", "key"));
        System.setProperty("email.validation.url", base + "/undeliverable/");
        assertFalse(EmailCheck.isValidEmail("ann@example.com", "key"));
        System.setProperty("email.validation.url", base + "/error/");
        assertThrows(NeosoftEmailException.class, () -> EmailCheck.isValidEmail("ann@example.com", "key"));
    }

    @Test
    void check_answers_right_wrong_expired_and_no_code() throws Exception {
        Verification_Code verification = new Verification_Code();
        // Before Code_Init there is no code, so any input gives 102.
        assertEquals(102, verification.check_verification_code("123456"));
        String code = verification.Code_Init();
        assertTrue(code.matches("\\d{6}"), code);
        assertEquals(100, verification.check_verification_code(code + "0"));
        assertEquals(1, verification.check_verification_code(code));
        Field time = Verification_Code.class.getDeclaredField("current_time");
        time.setAccessible(true);
        // Moving the stored time back by 300001 ms makes even the right code give 101, as expired.
        time.setLong(verification, System.currentTimeMillis() - 300001);
        assertEquals(101, verification.check_verification_code(code));
    }

    @Test
    void email_content_fills_escaped_name_and_code_or_is_empty() {
        String email = new HTML_Processing().getEmail_Content("<b>Ann</b> & Lee", "042918");
        assertTrue(email.contains("Hello &lt;b&gt;Ann&lt;/b&gt; &amp; Lee,") && email.contains("<b>042918</b>"), email);
        // A missing template gets 404 and the content is empty; finally restores the real template
        // URL for the other tests.
        System.setProperty("email.template.url", base + "/uploads/missing.html");
        try {
            assertEquals("", new HTML_Processing().getEmail_Content("Ann", "042918"));
        } finally {
            System.setProperty("email.template.url", base + "/uploads/Email_Verification_Code.html");
        }
    }
}
