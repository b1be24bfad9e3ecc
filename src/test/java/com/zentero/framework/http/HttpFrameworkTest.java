/*
 * Tests the HTTP request layer against a JDK HttpServer bound to a free loopback port and
 * recreated for each test. The server echoes the method, the request URI, the X-T header, the
 * Content-Type and the body. It holds /slow until a latch opens, gzips the reply for /gzip and
 * answers /404 with status 404. A Rec listener records the callback names in order, and most
 * checks idle the Robolectric main looper before comparing them, because callbacks posted there
 * only run then. stopServer opens the slow gate before stopping the server, so no handler is left
 * parked.
 */
package com.zentero.framework.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicHeader;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpFrameworkTest {
    private HttpServer server;
    /**
     * slowIn opens once a /slow request reaches the handler; slowGate keeps that handler waiting
     * until stopServer opens it or 20 seconds pass.
     */
    private final CountDownLatch slowIn = new CountDownLatch(1), slowGate = new CountDownLatch(1);
    private final Context app = RuntimeEnvironment.getApplication();
    private final SyncHttpRequest sync = new SyncHttpRequest(app);

    /**
     * Events go into a CopyOnWriteArrayList because callbacks may be added from worker threads
     * while the test thread reads the list.
     */
    static class Rec extends RequestListener {
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Events raised off the main looper get a "bg:" prefix, so a test can tell which thread
         * each callback ran on.
         */
        void add(String e) { events.add(Looper.myLooper() == Looper.getMainLooper() ? e : "bg:" + e); }
        public void onStart() { add("start"); }
        public void onSuccess(Header[] h, Object body) { add("success " + body); }
        public void onFailure(int code) { add("failure " + code); }
        /**
         * Only the attempt number is kept; the exception is dropped, so tests compare retry counts
         * alone.
         */
        public void onRetry(int n, Exception e) { add("retry " + n); }
        public void onCancel() { add("cancel"); }
        public void onFinish() { add("finish"); }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets other requests be served while a /slow handler is blocked on the
        // gate.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The whole body is read before any branch, so every path, /slow included, can echo
            // it.
            String in = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if (path.equals("/slow")) {
                slowIn.countDown();
                // An interrupt ends the wait early and is ignored, so the handler still writes its
                // echo.
                try { slowGate.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            }
            // Absent headers come back as null and print as "null", so a plain GET echoes as "GET
            // /path null\nnull\n".
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("X-T")
                    + "\n" + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + in).getBytes(UTF_8);
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                // Closing the gzip stream writes its trailer, so the bytes must be taken only
                // after the try block ends.
                try (GZIPOutputStream z = new GZIPOutputStream(zipped)) { z.write(out); }
                out = zipped.toByteArray();
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // The length is that of the bytes actually sent, which are the compressed ones for
            // /gzip.
            ex.sendResponseHeaders(path.equals("/404") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Opening the gate first keeps a /slow handler from holding its thread for up to 20
        // seconds after the test.
        slowGate.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 20 s, idling the looper each time. It returns quietly on timeout
     * and leaves the next assertion to fail.
     */
    private static void await(Rec rec, String event) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !rec.events.contains(event) && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Idles first so the callbacks posted to the main looper have run before the body is read.
     */
    private static Object body(Object response) {
        idle();
        return ((SyncHttpRequest.SyncResponse) response).getBody();
    }

    @Test
    public void syncRequestGivesBodyOrFailureCode() throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("q", "a b");
        Rec rec = new Rec();
        // The space in the parameter is sent in the query as %20, and the gzip reply comes back
        // already decoded.
        String body = "GET /gzip?q=a%20b null\nnull\n";
        assertEquals(body, body(sync.get(url("/gzip"), params, rec)));
        assertEquals(List.of("start", "success " + body, "finish"), rec.events);

        rec = new Rec();
        // A 404 gives a null body and failure code 8 instead of a success.
        assertNull(body(sync.get(url("/404"), null, rec)));
        assertEquals(List.of("start", "failure 8", "finish"), rec.events);

        int deadPort;
        // The socket is closed at once, so the port is free and connections to it are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { deadPort = s.getLocalPort(); }
        rec = new Rec();
        body(sync.get("http://127.0.0.1:" + deadPort + "/", null, rec));
        // A refused connection is retried twice and then reported as failure 7.
        assertEquals(List.of("start", "retry 1", "retry 2", "failure 7", "finish"), rec.events);

        // the overall timeout still holds after the first retry
        rec = new Rec();
        new HttpRequestTask(app, new HttpGet("http://127.0.0.1:" + deadPort + "/"), rec, 20000, 3, 500, false, 800).execute();
        Thread.interrupted();
        idle();
        // Code 3 is the timeout code, the same one failureRules expects for
        // SocketTimeoutException.
        assertEquals("failure 3", rec.events.get(rec.events.size() - 1));
    }

    @Test
    public void asyncRequestReportsOnCallerLooperAndCancelsByContext() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rec rec = new Rec();
        // The asynchronous post returns null; its outcome arrives only through the listener.
        assertNull(new BaseRequest(activity).post(url("/p"), new Header[] {new BasicHeader("X-T", "h")}, null, rec));
        await(rec, "finish");
        assertEquals(List.of("start", "success POST /p h\nnull\n", "finish"), rec.events);

        Rec slow = new Rec();
        new BaseRequest(activity).get(url("/slow"), null, slow);
        // Waiting until the server holds the request makes sure the cancel hits a request that is
        // still in flight.
        assertTrue(slowIn.await(20, TimeUnit.SECONDS));
        // Cancelling by the application context leaves the activity's request alone, so only
        // "start" has been heard.
        HttpManager.cancelAll(app);
        idle();
        assertEquals(List.of("start"), slow.events);
        HttpManager.cancelAll(activity);
        // Cancelling by the activity gives "cancel" without "finish".
        await(slow, "cancel");
        assertEquals(List.of("start", "cancel"), slow.events);
    }

    @Test
    public void formAndFileParamsReachServer() throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("name", "张 三&");
        // Form encoding sends the UTF-8 bytes percent-encoded, the space as + and the & as %26.
        assertEquals("POST /f null\napplication/x-www-form-urlencoded; charset=UTF-8\nname=%E5%BC%A0+%E4%B8%89%26",
                body(sync.post(url("/f"), params, new Rec())));
        // The raw parameter value must not show up in any log message.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("张 三&")));

        File file = File.createTempFile("upload", ".bin");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) { out.write("PNGDATA".getBytes(UTF_8)); }
        // Adding a file turns the request into multipart: each field becomes a CRLF-delimited
        // part, and the text value is sent unencoded.
        params.addFile("avatar", file, "me.png", "image/png");
        String body = (String) body(sync.post(url("/f"), params, new Rec()));
        assertTrue(body, body.startsWith("POST /f null\nmultipart/form-data; boundary="));
        assertTrue(body, body.contains("form-data; name=\"name\"\r\n\r\n张 三&\r\n"));
        assertTrue(body, body.contains("name=\"avatar\"; filename=\"me.png\"\r\nContent-Type: image/png\r\n\r\nPNGDATA\r\n"));
    }

    @Test
    public void httpsToHttpServerFallsBackToHttp() {
        // Swaps the leading "http" for "https" and keeps the same host, port and path.
        String https = "https" + url("/s").substring(4);
        Rec rec = new Rec();
        assertNull(body(sync.get(https, null, rec)));
        // TLS against a plain HTTP server fails with code 6, the same code as an
        // SSLHandshakeException, and is not retried.
        assertEquals(List.of("start", "failure 6", "finish"), rec.events);

        // With fallback allowed, one retry goes over plain HTTP and succeeds.
        sync.setAllowHttpFallback(true);
        rec = new Rec();
        assertEquals("GET /s null\nnull\n", body(sync.get(https, null, rec)));
        assertEquals(List.of("start", "retry 1", "success GET /s null\nnull\n", "finish"), rec.events);
    }

    @Test
    public void systemProxyCarriesRequest() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            // The host pay.test is never resolved: the local server acts as the proxy and receives
            // the absolute URI in the request line.
            assertEquals("GET http://pay.test/p?x=1 null\nnull\n", body(sync.get("http://pay.test/p?x=1", null, new Rec())));
        } finally {
            // The properties are cleared in finally so later tests do not route through this
            // server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void failureRules() throws Exception {
        // With this policy the first timeout is retried as attempt 1, and the second one, at
        // attempt 2, is not.
        RetryPolicy policy = new RetryPolicy(1, 0);
        RetryPolicy.Decision d = policy.decide(new SocketTimeoutException());
        assertTrue(d.errorCode == 3 && d.shouldRetry && d.retryAttempt == 1);
        d = policy.decide(new ConnectTimeoutException());
        assertTrue(d.errorCode == 3 && !d.shouldRetry && d.retryAttempt == 2);
        // reset() restarts the attempt count before an unrelated exception is checked.
        policy.reset();
        d = policy.decide(new SSLHandshakeException("x"));
        assertTrue(d.errorCode == 6 && !d.shouldRetry);
        policy.reset();
        d = policy.decide(new NoHttpResponseException("x"));
        assertTrue(d.errorCode == 7 && d.shouldRetry);

        // a thread without a looper hears its messages at once
        List<String> events = new ArrayList<>();
        // On a thread without a looper, every callback runs inside get(), so the events list is
        // complete when the thread ends.
        Thread t = new Thread(() -> {
            Rec rec = new Rec();
            new SyncHttpRequest(app).get(url("/"), null, rec);
            events.addAll(rec.events);
        });
        t.start();
        // The join is bounded; if it runs out, the list is incomplete and the assertion fails.
        t.join(20000);
        assertEquals(List.of("bg:start", "bg:success GET / null\nnull\n", "bg:finish"), events);

        // no network: 7 at once
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Rec rec = new Rec();
        assertNull(body(sync.get(url("/"), null, rec)));
        // With no active network the request fails at once with 7 and never retries.
        assertEquals(List.of("start", "failure 7", "finish"), rec.events);
    }
}
