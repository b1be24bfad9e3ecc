/*
 * Stand-in for two outside servers that the payment pages talk to and that can't be had here:
 * the pay server (a billing service, https://pay.wallet.example, asked by BlankAct through
 * PayRequest) and the user-centre server (a sign-in service, https://login.user.example, asked by
 * UserConnection for an rd token). One small HTTP server on 127.0.0.1 (a free port) answers the
 * paths of both from an account state that its caller sets and from each request. Point the
 * settings "qcoinpay.pay.server" and "qcoinpay.uc.server" at url().
 *
 * Pay answers: {"result_code":"0","result_msg":..,"show_content":..,"record":{..}}; any other
 * result_code is a failure. User-centre answers: {"errno":0,"errmsg":..,"rd":..}; a non-zero errno
 * is a failure.
 */
package com.zentero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class PayServer {
    /** The pay server's answer to a request without the session cookies. */
    public static final String CODE_NO_SESSION = "4010";
    /** The pay server's answer to an order with an empty amount. */
    public static final String CODE_EMPTY_AMOUNT = "4020";
    /** The user centre's answer to cookies that it does not know. */
    public static final int ERRNO_UNKNOWN_SESSION = 1021;

    private static final List<String> PAY_PATHS = Arrays.asList("/YaMobi/openPhonePwd",
            "/yaMobi/getUserInfo", "/YaMobi/hasPasswd", "/YaMobi/addOrderByMobi");

    private final HttpServer server;

    private String tCookie;
    private String qCookie;
    private String mobile;
    private String mail;
    private String ucPage;
    private boolean hasMobilePwd;
    private boolean hold;
    private int orderCount;
    private final List<String> paths = new ArrayList<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Set<String> rds = new HashSet<>();

    /** Starts the server on 127.0.0.1 at a free port. */
    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to set the pay and user-centre settings to, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        holdAnswers(false);
        server.stop(0);
    }

    /** The session cookies of the signed-in account: the user centre knows these. */
    public synchronized void setSession(String tCookie, String qCookie) {
        this.tCookie = tCookie;
        this.qCookie = qCookie;
    }

    /** The mobile bound to the account (null: none). */
    public synchronized void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** The mail bound to the account (null: none). */
    public synchronized void setMail(String mail) {
        this.mail = mail;
    }

    /** The web page where the account binds a mobile (null: none). */
    public synchronized void setUcPage(String ucPage) {
        this.ucPage = ucPage;
    }

    public synchronized void setHasMobilePwd(boolean hasMobilePwd) {
        this.hasMobilePwd = hasMobilePwd;
    }

    /** While held, requests are taken but answered only once the hold is lifted. */
    public synchronized void holdAnswers(boolean hold) {
        this.hold = hold;
        notifyAll();
    }

    /** The paths of the requests taken so far, in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    /** The parameters of the order with this trade id, or null. */
    public synchronized Map<String, String> getOrder(String tradeId) {
        return orders.get(tradeId);
    }

    /** Whether the user centre gave out this rd. */
    public synchronized boolean knowsRd(String rd) {
        return rds.contains(rd);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8), "&", true);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Map<String, String> cookies = parse(cookie == null ? "" : cookie, ";", false);
        JSONObject answer;
        synchronized (this) {
            paths.add(path);
            while (hold) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
            try {
                answer = "/user/rd".equals(path) ? answerRd(cookies)
                        : answerPay(path, cookies, params);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answerRd(Map<String, String> cookies) throws JSONException {
        if (tCookie == null || !tCookie.equals(cookies.get("T"))
                || !Objects.equals(qCookie, cookies.get("Q"))) {
            return new JSONObject().put("errno", ERRNO_UNKNOWN_SESSION)
                    .put("errmsg", "登录状态已失效，请重新登录");
        }
        String rd = UUID.randomUUID().toString().replace("-", "");
        rds.add(rd);
        return new JSONObject().put("errno", 0).put("errmsg", "").put("rd", rd);
    }

    private JSONObject answerPay(String path, Map<String, String> cookies,
            Map<String, String> params) throws JSONException {
        if (!PAY_PATHS.contains(path)) {
            return null;
        }
        if (isEmpty(cookies.get("T")) || isEmpty(cookies.get("Q"))) {
            return failure(CODE_NO_SESSION, "no session cookies", "请先登录");
        }
        JSONObject record = new JSONObject();
        switch (path) {
            case "/YaMobi/openPhonePwd":
                // put drops a null value, so only what the account has is answered
                record.put("case", mobile != null ? "mobile" : mail != null ? "mail" : "none")
                        .put("mobile", mobile).put("uc_page", ucPage);
                break;
            case "/yaMobi/getUserInfo":
                record.put("has_ucmobile", mobile != null ? "Y" : "N")
                        .put("has_ucemail", mail != null ? "Y" : "N").put("ucpage", ucPage);
                break;
            case "/YaMobi/hasPasswd":
                record.put("yaphonepwd", hasMobilePwd ? "Y" : "N");
                break;
            default:
                if (isEmpty(params.get("pay_amount")) || isEmpty(params.get("order_amount"))) {
                    return failure(CODE_EMPTY_AMOUNT, "amount is empty", "金额不能为空");
                }
                String tradeId = String.format("%tY%<tm%<td%06d", new Date(), ++orderCount);
                orders.put(tradeId, params);
                record.put("trade_id", tradeId);
        }
        return new JSONObject().put("result_code", "0").put("result_msg", "ok")
                .put("show_content", "").put("record", record);
    }

    private static JSONObject failure(String code, String msg, String show) throws JSONException {
        return new JSONObject().put("result_code", code).put("result_msg", msg)
                .put("show_content", show);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** name=value pairs split by sep, each side URL-decoded where decode is true. */
    private static Map<String, String> parse(String text, String sep, boolean decode) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split(sep)) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String name = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                map.put(decode ? URLDecoder.decode(name, StandardCharsets.UTF_8) : name,
                        decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        return map;
    }
}
