/*
 * Stand-in for the long-term-care business server, which can't be had here (not the real service).
 * A small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 only:
 *   POST /nhisna/MagicKey.do   key exchange, plain reply "sessionKey^serverCert^version"
 *   POST /nhisna/Send.do       business requests (form S,H,D,F1..Fn), reply {"H","D"} encrypted
 *                              with the key derived from the cert issued for session S, the same
 *                              scheme as app.network.CryptoHelper
 *   POST /nhisna/hyWeb/*.do    plain HTML page showing what the WebView posted
 *   POST /pis2/push/api/checkPushMessage   push read check, recorded
 * It keeps state (sessions, registered phones and PINs, services started and finished) and
 * computes every reply from the request. Its only fixed data is a small set of agencies,
 * recipients, tags and one course (the server's own master data).
 * Start by hand: java -cp target/test-classes stubs.server.LtcServer [port [version]]
 * then point the app's server-address setting at http://127.0.0.1:<port>/nhisna
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LtcServer {

    /**
     * Version sent in the key exchange and in every header: the setting ltc.server.version (4+ digits),
     * read at each reply; by default 00000, never newer than the app.
     */
    static String version() {
        return System.getProperty("ltc.server.version", "00000");
    }

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HHmm");

    // Result codes of this server (anything but "00" is an error for the app).
    static final String OK = "00";
    static final String E_BAD_REQUEST = "90";
    static final String E_NOT_REGISTERED = "10";
    static final String E_WRONG_PIN = "11";
    static final String E_LOCKED = "12";
    static final String E_WRONG_CODE = "13";
    static final String E_UNKNOWN_TAG = "21";
    static final String E_NO_SERVICE = "22";
    static final String E_BUSY = "23";
    static final String E_UNKNOWN_AGENCY = "24";
    static final String E_UNKNOWN_QR = "31";
    static final String E_UNKNOWN_BIZ = "99";

    static final int MAX_FAILS = 5;

    // ---------------------------------------------------------------- master data (fixture)

    record Agency(String code, String enc, String name, Map<String, String> staff) { }

    /** svcAgencies: service code (001 care, 002 bath, 003 nurse) to agency codes. */
    record Recipient(String no, String enc, String name, String grade, boolean care24,
                     String cognitive, String carNum, Map<String, List<String>> svcAgencies) { }

    final Map<String, Agency> agencies = new LinkedHashMap<>();
    final Map<String, Recipient> recipients = new LinkedHashMap<>();
    /** Tag id to recipient number. */
    final Map<String, String> tags = new LinkedHashMap<>();
    /** Course QR text to course title. */
    final Map<String, String> courses = new LinkedHashMap<>();

    // ---------------------------------------------------------------- state

    static final class Member {
        final String phone;
        String birthday = "";
        String pin = "";
        int failCnt;
        String terms = "";
        String push = "Y";
        String fcmToken = "";
        String qualification = "1000000000";
        final List<String> agencyCodes = new ArrayList<>();
        final Map<String, Integer> attendance = new LinkedHashMap<>();

        Member(String phone) {
            this.phone = phone;
        }
    }

    static final class Service {
        String approvalNum;
        String phone;
        String tagId;
        Recipient recipient;
        String svcCode;
        String agencyCode;
        String tagType;
        LocalDateTime start;
        LocalDateTime finish;
        long totalMin;
        boolean care24;
        String status = "";
        int signatures;
        String formFields = "";
    }

    /** A start granted by tag request 10, waiting for request 11/15. */
    record PendingStart(String phone, String tagId, String tagType, LocalDateTime start) { }

    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();
    final List<Service> services = new ArrayList<>();
    final Map<String, PendingStart> pending = new LinkedHashMap<>();
    final List<String> pushReads = new ArrayList<>();
    private int approvalSeq;

    /** The server's clock; tests may replace it to move time on. */
    public volatile Clock clock = Clock.systemDefaultZone();

    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    LtcServer() {
        Agency a1 = new Agency("31111000001", "AG01", "Haessal Visiting Care Center", new LinkedHashMap<>());
        a1.staff().put("S0101", "Lee Soonja");
        a1.staff().put("S0102", "Choi Minsu");
        Agency a2 = new Agency("31111000002", "AG02", "Neulbom Home Care Center", new LinkedHashMap<>());
        a2.staff().put("S0201", "Jung Mikyung");
        agencies.put(a1.code(), a1);
        agencies.put(a2.code(), a2);

        Map<String, List<String>> s1 = new LinkedHashMap<>();
        s1.put("001", List.of(a1.code()));
        s1.put("002", List.of(a2.code()));
        s1.put("003", List.of());
        recipients.put("L1000000001", new Recipient("L1000000001", "RC01", "Kim Younghee", "3", false, "N", "", s1));
        Map<String, List<String>> s2 = new LinkedHashMap<>();
        s2.put("001", List.of(a1.code(), a2.code()));
        s2.put("002", List.of(a1.code()));
        s2.put("003", List.of(a2.code()));
        recipients.put("L1000000002", new Recipient("L1000000002", "RC02", "Park Cheolsu", "2", true, "Y", "12A3456", s2));
        // ids as NfcTagReader reads them: a 5-byte card (type 01) and a 7-byte one (type 02)
        tags.put("0A0B0C0D01", "L1000000001");
        tags.put("04112233445566", "L1000000002");
        courses.put("EDU-2026-001", "New caregiver training");
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static LtcServer start(int port) throws IOException {
        LtcServer server = new LtcServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ltc-stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for EndpointConfig.prefix. */
    public String prefix() {
        return "http://127.0.0.1:" + port() + "/nhisna";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            System.setProperty("ltc.server.version", args[1]);
        }
        LtcServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8002);
        System.out.println("LTC stand-in server at " + server.prefix());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = parseForm(readBody(ex.getRequestBody()));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                form.putAll(parseForm(query));
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only");
            } else if (path.equals("/nhisna/MagicKey.do")) {
                send(ex, 200, "text/plain", magicKey(form));
            } else if (path.equals("/nhisna/Send.do")) {
                send(ex, 200, "application/json", sendDo(form));
            } else if (path.startsWith("/nhisna/hyWeb/") && path.endsWith(".do") || path.equals("/nhisna")
                    || path.equals("/nhisna/")) {
                send(ex, 200, "text/html; charset=UTF-8", webPage(path, form));
            } else if (path.equals("/pis2/push/api/checkPushMessage")) {
                send(ex, 200, "application/json", pushReadCheck(form));
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- crypto (as CryptoHelper)

    static SecretKeySpec keyOf(String cert) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    String encrypt(String cert, String plain) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(cert), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    static String decrypt(String cert, String encoded) throws Exception {
        if (encoded == null || encoded.isEmpty()) {
            return "";
        }
        byte[] in = Base64.getDecoder().decode(encoded);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(cert), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---------------------------------------------------------------- key exchange

    /** A known session keeps its key and cert; otherwise a new session and cert are issued. */
    String magicKey(Map<String, String> form) {
        String key = form.getOrDefault("S", "");
        String data = form.getOrDefault("D", "");
        if (!data.startsWith("A^")) {
            return "";
        }
        String cert = sessions.get(key);
        if (cert == null) {
            key = randomToken(18);
            cert = "CERT-" + randomToken(24);
            sessions.put(key, cert);
        }
        return key + "^" + cert + "^" + version();
    }

    // ---------------------------------------------------------------- Send.do

    /** One reply: K0 biz code, K1 result, K4 message, and the plain data. */
    record Reply(String biz, String result, String msg, String data) {
        static Reply ok(String biz, String data) {
            return new Reply(biz, OK, "", data);
        }

        static Reply error(String biz, String result, String msg) {
            return new Reply(biz, result, msg, "");
        }
    }

    String sendDo(Map<String, String> form) {
        String session = form.getOrDefault("S", "");
        String cert = sessions.get(session);
        if (cert == null) {
            // Session error: plain, the app clears its key and closes.
            return json("ZZ^" + E_BAD_REQUEST + "^" + now().format(TS) + "^" + version()
                    + "^Session expired.^", "");
        }
        Reply reply;
        String biz = "";
        try {
            String header = decrypt(cert, form.get("H"));
            String data = decrypt(cert, form.getOrDefault("D", ""));
            String[] h = header.split("\\^", -1);
            biz = h[0].trim();
            if (h.length < 9) {
                reply = Reply.error(biz, E_BAD_REQUEST, "Bad request.");
            } else {
                synchronized (this) {
                    reply = handle(biz, h, data, form, session);
                }
            }
        } catch (Exception e) {
            reply = Reply.error(biz, E_BAD_REQUEST, "Bad request.");
        }
        try {
            String h = reply.biz() + "^" + reply.result() + "^" + now().format(TS) + "^" + version()
                    + "^" + reply.msg() + "^";
            return json(encrypt(cert, h), encrypt(cert, reply.data()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(String h, String d) {
        return "{\"H\":\"" + jsonEscape(h) + "\",\"D\":\"" + jsonEscape(d) + "\"}";
    }

    private static String jsonEscape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    LocalDateTime now() {
        return LocalDateTime.now(clock).withNano(0);
    }

    /** Header fields: biz^carrier^userType^userCode^phone^model^A^os^appVersion^. */
    Reply handle(String biz, String[] h, String data, Map<String, String> form, String session) {
        String phone = h[4].trim();
        String[] d = data.split("\\^", -1);
        switch (biz) {
            case "34": return smsCode(phone);
            case "01": return smsConfirm(phone, d);
            case "05":
                sessions.remove(session);
                return Reply.ok("05", "");
            default:
                break;
        }
        if (phone.isEmpty()) {
            return Reply.error(biz, E_NOT_REGISTERED, "No phone number.");
        }
        if ("98".equals(biz)) {
            return masterLogin(d);
        }
        Member m = members.get(phone);
        if (m == null) {
            return Reply.error(biz, E_NOT_REGISTERED, "Phone number not registered.");
        }
        switch (biz) {
            case "03": return setPin(m, d);
            case "04": return changePin(m, d);
            case "02": return signTerms(m, data, form);
            case "06": return login(m, d);
            case "81": return agencyInfo(m);
            case "86": return contractorInfo(m);
            case "10": return tag(m, d);
            case "07": return agencyList(d);
            case "18": return staffList(d);
            case "11":
            case "15": return startService(m, biz, d);
            case "91":
            case "23": return finishService(m, biz, d, form);
            case "31": return closeUnfinished(m, d);
            case "43": return continueCare24(m, d);
            case "96": return Reply.ok("96", m.push + "^");
            case "97": return setPush(m, d);
            case "62": return educationInfo(m);
            case "63": return educationQr(d);
            case "64": return educationSign(m, d);
            case "71": return schedule(m, d);
            case "44":
            case "45": return scheduleDates(m, biz, d);
            case "72": return history(m, d);
            case "78": return agencyHistory(d);
            default: return Reply.error(biz, E_UNKNOWN_BIZ, "Unknown business code.");
        }
    }

    // ---------------------------------------------------------------- registration and login

    Reply smsCode(String phone) {
        if (phone.isEmpty()) {
            return Reply.error("34", E_NOT_REGISTERED, "No phone number.");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        return Reply.ok("34", code + "^");
    }

    /** code^Y|N: the code sent by 34; the phone becomes a member (kept if already one). */
    Reply smsConfirm(String phone, String[] d) {
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(d[0].trim())) {
            return Reply.error("01", E_WRONG_CODE, "Wrong verification code.");
        }
        smsCodes.remove(phone);
        members.computeIfAbsent(phone, p -> {
            Member m = new Member(p);
            m.agencyCodes.add(agencies.keySet().iterator().next());
            return m;
        });
        return Reply.ok("01", "");
    }

    /** birthday^newPin^: the first call sets the birthday, later ones must match it. */
    Reply setPin(Member m, String[] d) {
        if (d.length < 2 || !d[0].trim().matches("\\d{8}") || !d[1].trim().matches("\\d{6}")) {
            return Reply.error("03", E_BAD_REQUEST, "Invalid birthday or password format.");
        }
        if (!m.birthday.isEmpty() && !m.birthday.equals(d[0].trim())) {
            return Reply.error("03", E_WRONG_PIN, "Birthday does not match.");
        }
        m.birthday = d[0].trim();
        m.pin = d[1].trim();
        m.failCnt = 0;
        return Reply.ok("03", "");
    }

    Reply changePin(Member m, String[] d) {
        if (d.length < 2 || !d[1].trim().matches("\\d{6}")) {
            return Reply.error("04", E_BAD_REQUEST, "Invalid password format.");
        }
        if (m.pin.isEmpty() || !m.pin.equals(d[0].trim())) {
            return Reply.error("04", E_WRONG_PIN, "Current password is wrong.");
        }
        m.pin = d[1].trim();
        return Reply.ok("04", "");
    }

    /** D = one Y/N per term (all must be Y), F1 = the signature. */
    Reply signTerms(Member m, String data, Map<String, String> form) {
        String terms = data.replace("^", "").trim();
        if (terms.isEmpty() || !terms.matches("Y+") || form.getOrDefault("F1", "").isEmpty()) {
            return Reply.error("02", E_BAD_REQUEST, "All terms must be agreed and signed.");
        }
        m.terms = terms;
        return Reply.ok("02", "");
    }

    /** LoginResp: changePwd^failCnt^qualStatus^qualification^addTerms^. */
    static String loginData(Member m) {
        return (m.pin.isEmpty() ? "Y" : "N") + "^" + m.failCnt + "^Y^" + m.qualification + "^"
                + (m.terms.isEmpty() ? "" : "Y") + "^";
    }

    /** pin^id^fcmToken^. */
    Reply login(Member m, String[] d) {
        if (m.failCnt >= MAX_FAILS) {
            return new Reply("06", E_LOCKED, "Too many wrong passwords.", loginData(m));
        }
        if (m.pin.isEmpty() || !m.pin.equals(d[0].trim())) {
            m.failCnt++;
            return new Reply("06", m.failCnt >= MAX_FAILS ? E_LOCKED : E_WRONG_PIN,
                    "Wrong password. (" + m.failCnt + "/" + MAX_FAILS + ")", loginData(m));
        }
        m.failCnt = 0;
        if (d.length > 2) {
            m.fcmToken = d[2].trim();
        }
        return Reply.ok("06", loginData(m));
    }

    /** phone^fcmToken^: log in as the registered phone given in the data. */
    Reply masterLogin(String[] d) {
        Member target = members.get(d[0].trim());
        if (target == null) {
            return Reply.error("06", E_NOT_REGISTERED, "Phone number not registered.");
        }
        return Reply.ok("06", loginData(target));
    }

    Reply setPush(Member m, String[] d) {
        String v = d[0].trim();
        if (!v.equals("Y") && !v.equals("N")) {
            return Reply.error("97", E_BAD_REQUEST, "Bad request.");
        }
        m.push = v;
        return Reply.ok("97", "");
    }

    // ---------------------------------------------------------------- agencies and recipients

    Reply agencyInfo(Member m) {
        StringBuilder b = new StringBuilder();
        for (String code : m.agencyCodes) {
            Agency a = agencies.get(code);
            append(b, a.enc() + "^" + a.code() + "^" + a.name() + "^");
        }
        return Reply.ok("81", b.toString());
    }

    /** Recipients served by the member's agencies: enc^no^name^agencyCode^agencyName^. */
    Reply contractorInfo(Member m) {
        StringBuilder b = new StringBuilder();
        for (Recipient r : recipients.values()) {
            for (String code : m.agencyCodes) {
                if (r.svcAgencies().values().stream().anyMatch(l -> l.contains(code))) {
                    Agency a = agencies.get(code);
                    append(b, r.enc() + "^" + r.no() + "^" + r.name() + "^" + a.code() + "^" + a.name() + "^");
                    break;
                }
            }
        }
        return Reply.ok("86", b.toString());
    }

    /** tagId^svcCode^: agencies serving the tag's recipient with that service. */
    Reply agencyList(String[] d) {
        Recipient r = recipientOfTag(d[0]);
        if (r == null) {
            return Reply.error("07", E_UNKNOWN_TAG, "Unknown tag.");
        }
        List<String> codes = d.length > 1 ? r.svcAgencies().get(d[1].trim()) : null;
        if (codes == null) {
            return Reply.error("07", E_BAD_REQUEST, "Invalid service type.");
        }
        StringBuilder b = new StringBuilder();
        for (String code : codes) {
            Agency a = agencies.get(code);
            append(b, a.enc() + "^" + a.code() + "^" + a.name() + "^");
        }
        return Reply.ok("07", b.toString());
    }

    /** tagId^tagType^agencyCode^: the agency's staff, staffCode^staffName. */
    Reply staffList(String[] d) {
        if (recipientOfTag(d[0]) == null) {
            return Reply.error("18", E_UNKNOWN_TAG, "Unknown tag.");
        }
        Agency a = d.length > 2 ? agencies.get(d[2].trim()) : null;
        if (a == null) {
            return Reply.error("18", E_UNKNOWN_AGENCY, "Unknown agency.");
        }
        StringBuilder b = new StringBuilder();
        a.staff().forEach((code, name) -> append(b, code + "^" + name));
        return Reply.ok("18", b.toString());
    }

    Recipient recipientOfTag(String tagId) {
        String no = tags.get(tagId.trim());
        return no == null ? null : recipients.get(no);
    }

    private static void append(StringBuilder b, String row) {
        if (b.length() > 0) {
            b.append('|');
        }
        b.append(row);
    }

    // ---------------------------------------------------------------- tagging and services

    static int minimumMinutes(String svc) {
        return switch (svc) {
            case "002" -> 40;
            case "003" -> 15;
            default -> 30;
        };
    }

    static int plannedMinutes(String svc) {
        return switch (svc) {
            case "002" -> 60;
            case "003" -> 30;
            default -> 120;
        };
    }

    static String minimumCode(String svc) {
        return switch (svc) {
            case "002" -> "61";
            case "003" -> "42";
            default -> "41";
        };
    }

    static int pricePerMinute(String svc) {
        return switch (svc) {
            case "002" -> 1100;
            case "003" -> 1300;
            default -> 420;
        };
    }

    Service openService(String phone) {
        for (Service s : services) {
            if (s.phone.equals(phone) && s.finish == null) {
                return s;
            }
        }
        return null;
    }

    Service byApproval(String num) {
        for (Service s : services) {
            if (s.approvalNum.equals(num.trim())) {
                return s;
            }
        }
        return null;
    }

    /**
     * tagId^tagType^: the start of a service (11/15), its finish (91/23), a reminder of an
     * unfinished service elsewhere (31), the minimum-time notices (41/61/42) or a repeated read
     * within a minute (51).
     */
    Reply tag(Member m, String[] d) {
        String tagId = d[0].trim();
        String tagType = d.length > 1 ? d[1].trim() : "";
        Recipient r = recipientOfTag(tagId);
        if (r == null) {
            return Reply.error("10", E_UNKNOWN_TAG, "Unknown tag.");
        }
        LocalDateTime now = now();
        boolean beacon = "05".equals(tagType);
        Service open = openService(m.phone);
        if (open != null && !open.tagId.equals(tagId)) {
            return Reply.ok("31", open.tagId + "^" + open.recipient.name() + "^" + open.svcCode + "^"
                    + open.start.format(TS) + "^" + open.approvalNum + "^");
        }
        if (open != null) {
            long min = Duration.between(open.start, now).toMinutes();
            if (min < 1) {
                return Reply.ok("51", "");
            }
            if (min < minimumMinutes(open.svcCode)) {
                return Reply.ok(minimumCode(open.svcCode), "");
            }
            String pastPlan = min >= plannedMinutes(open.svcCode) ? "Y" : "N";
            return Reply.ok(beacon ? "23" : "91", tagId + "^" + r.name() + "^" + open.svcCode + "^"
                    + open.start.format(TS) + "^" + now.format(TS) + "^" + min + "^" + open.approvalNum + "^"
                    + r.grade() + "^" + r.carNum() + "^" + pastPlan + "^" + r.cognitive() + "^");
        }
        String approval = nextApproval(now);
        pending.put(approval, new PendingStart(m.phone, tagId, tagType, now));
        StringBuilder b = new StringBuilder();
        b.append(tagId).append('^').append(r.name()).append('^').append(tagType).append('^')
                .append(now.format(TS)).append('^');
        for (String svc : List.of("001", "002", "003")) {
            List<String> codes = r.svcAgencies().get(svc);
            Agency first = codes.isEmpty() ? null : agencies.get(codes.get(0));
            b.append(codes.size()).append('^').append(first == null ? "" : first.code()).append('^')
                    .append(first == null ? "" : first.name()).append('^');
        }
        boolean careWithin2h = false;
        boolean bathToday = false;
        for (Service s : services) {
            if (s.recipient == r && s.finish != null) {
                careWithin2h |= "001".equals(s.svcCode) && Duration.between(s.finish, now).toMinutes() < 120;
                bathToday |= "002".equals(s.svcCode) && s.start.toLocalDate().equals(now.toLocalDate());
            }
        }
        b.append(r.care24() ? "Y" : "N").append('^').append(careWithin2h ? "Y" : "N").append('^')
                .append(bathToday ? "Y" : "N").append('^').append(approval).append("^0^");
        return Reply.ok(beacon ? "15" : "11", b.toString());
    }

    private String nextApproval(LocalDateTime now) {
        return now.format(DAY) + String.format("%06d", ++approvalSeq);
    }

    /**
     * tagId^tagType^svcCode^startTime^agencyCode^lat^lon^status^care24^approvalNum^20190612^:
     * records the service that tag request 10 granted.
     */
    Reply startService(Member m, String biz, String[] d) {
        String resp = "11".equals(biz) ? "12" : "16";
        if (d.length < 10) {
            return Reply.error(resp, E_BAD_REQUEST, "Bad request.");
        }
        PendingStart p = pending.get(d[9].trim());
        if (p == null || !p.phone().equals(m.phone) || !p.tagId().equals(d[0].trim())) {
            return Reply.error(resp, E_NO_SERVICE, "No tag read for this start. Tag again.");
        }
        if (openService(m.phone) != null) {
            return Reply.error(resp, E_BUSY, "A service is still open.");
        }
        Recipient r = recipientOfTag(p.tagId());
        String svc = d[2].trim();
        List<String> codes = r.svcAgencies().get(svc);
        if (codes == null || !codes.contains(d[4].trim())) {
            return Reply.error(resp, E_UNKNOWN_AGENCY, "The agency does not provide this service.");
        }
        pending.remove(d[9].trim());
        Service s = new Service();
        s.approvalNum = d[9].trim();
        s.phone = m.phone;
        s.tagId = p.tagId();
        s.tagType = p.tagType();
        s.recipient = r;
        s.svcCode = svc;
        s.agencyCode = d[4].trim();
        s.start = p.start();
        s.status = d[7].trim();
        s.care24 = "Y".equals(d[8].trim());
        services.add(s);
        return Reply.ok(resp, s.tagId + "^" + s.approvalNum + "^");
    }

    /**
     * tagId^finishTime^approvalNum^... with F1..Fn signatures: finishes the service, reply
     * name^totalMinutes^ and a Y when 24-hour care may follow.
     */
    Reply finishService(Member m, String biz, String[] d, Map<String, String> form) {
        String resp = "91".equals(biz) ? "92" : "24";
        if (d.length < 3) {
            return Reply.error(resp, E_BAD_REQUEST, "Bad request.");
        }
        Service s = byApproval(d[2]);
        if (s == null || !s.phone.equals(m.phone) || s.finish != null || !s.tagId.equals(d[0].trim())) {
            return Reply.error(resp, E_NO_SERVICE, "No service in progress.");
        }
        LocalDateTime finish;
        try {
            finish = LocalDateTime.parse(d[1].trim(), TS);
        } catch (RuntimeException e) {
            return Reply.error(resp, E_BAD_REQUEST, "Invalid finish time.");
        }
        if (finish.isBefore(s.start)) {
            return Reply.error(resp, E_BAD_REQUEST, "Finish time is before the start.");
        }
        s.finish = finish;
        s.totalMin = Duration.between(s.start, finish).toMinutes();
        s.formFields = String.join("^", java.util.Arrays.copyOfRange(d, 3, d.length));
        for (int i = 1; form.containsKey("F" + i); i++) {
            if (!form.get("F" + i).isEmpty()) {
                s.signatures++;
            }
        }
        return Reply.ok(resp, s.recipient.name() + "^" + s.totalMin + "^" + (s.care24 ? "Y^" : ""));
    }

    /** The 31 reply less the name: tagId^svcCode^start^approvalNum^ closes it at its plan. */
    Reply closeUnfinished(Member m, String[] d) {
        Service s = d.length > 3 ? byApproval(d[3]) : null;
        if (s == null || !s.phone.equals(m.phone) || s.finish != null) {
            return Reply.error("32", E_NO_SERVICE, "No service in progress.");
        }
        s.finish = s.start.plusMinutes(plannedMinutes(s.svcCode));
        s.totalMin = plannedMinutes(s.svcCode);
        return Reply.ok("32", "");
    }

    /** approvalNum of a finished 24-hour care: the next care period starts at its finish. */
    Reply continueCare24(Member m, String[] d) {
        Service prev = byApproval(d[0]);
        if (prev == null || !prev.phone.equals(m.phone) || prev.finish == null || !prev.care24) {
            return Reply.error("12", E_NO_SERVICE, "No 24-hour care service to continue.");
        }
        if (openService(m.phone) != null) {
            return Reply.error("12", E_BUSY, "A service is still open.");
        }
        Service s = new Service();
        s.approvalNum = nextApproval(now());
        s.phone = m.phone;
        s.tagId = prev.tagId;
        s.tagType = prev.tagType;
        s.recipient = prev.recipient;
        s.svcCode = prev.svcCode;
        s.agencyCode = prev.agencyCode;
        s.start = prev.finish;
        s.care24 = true;
        services.add(s);
        return Reply.ok("12", s.tagId + "^" + s.approvalNum + "^");
    }

    // ---------------------------------------------------------------- schedules and history

    /**
     * The plan of a day: each service recorded on or before it repeats weekly, so a day holds the
     * services of the same weekday (one per recipient, service and start time).
     */
    List<Service> planFor(LocalDate day, java.util.function.Predicate<Service> who) {
        Map<String, Service> plan = new LinkedHashMap<>();
        for (Service s : services) {
            LocalDate d0 = s.start.toLocalDate();
            if (who.test(s) && !d0.isAfter(day) && d0.getDayOfWeek() == day.getDayOfWeek()) {
                plan.put(s.recipient.no() + s.svcCode + s.start.format(HM), s);
            }
        }
        return new ArrayList<>(plan.values());
    }

    /** yyyyMMdd^: startHHmm^finishHHmm^name^number^svcCode^center^ rows. */
    Reply schedule(Member m, String[] d) {
        LocalDate day = parseDay(d[0]);
        if (day == null) {
            return Reply.error("71", E_BAD_REQUEST, "Invalid date.");
        }
        StringBuilder b = new StringBuilder();
        for (Service s : planFor(day, s -> s.phone.equals(m.phone))) {
            LocalDateTime end = s.finish != null ? s.finish : s.start.plusMinutes(plannedMinutes(s.svcCode));
            append(b, s.start.format(HM) + "^" + end.format(HM) + "^" + s.recipient.name() + "^"
                    + s.recipient.no() + "^" + s.svcCode + "^" + agencies.get(s.agencyCode).name() + "^");
        }
        return Reply.ok("71", b.toString());
    }

    /** 44 yyyyMM^ (own plan) or 45 orgNo^regNo^yyyyMM^ (agency plan): days with a plan. */
    Reply scheduleDates(Member m, String biz, String[] d) {
        String month = "44".equals(biz) ? d[0].trim() : d.length > 2 ? d[2].trim() : "";
        String org = "45".equals(biz) ? d[0].trim() : "";
        YearMonth ym;
        try {
            ym = YearMonth.parse(month, MONTH);
        } catch (RuntimeException e) {
            return Reply.error(biz, E_BAD_REQUEST, "Invalid month.");
        }
        if ("45".equals(biz) && !agencies.containsKey(org)) {
            return Reply.error(biz, E_UNKNOWN_AGENCY, "Unknown agency.");
        }
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= ym.lengthOfMonth(); i++) {
            LocalDate day = ym.atDay(i);
            boolean any = !planFor(day, s -> "44".equals(biz) ? s.phone.equals(m.phone) : s.agencyCode.equals(org)).isEmpty();
            if (any) {
                days.add(day.format(DAY));
            }
        }
        return Reply.ok(biz, String.join("|", days) + "^");
    }

    /** yyyyMMdd^: own finished services of the day. */
    Reply history(Member m, String[] d) {
        LocalDate day = parseDay(d[0]);
        if (day == null) {
            return Reply.error("72", E_BAD_REQUEST, "Invalid date.");
        }
        return Reply.ok("72", historyRows(day, s -> s.phone.equals(m.phone)));
    }

    /** yyyyMMdd^agencyEnc^agencyCode^: the agency's finished services of the day. */
    Reply agencyHistory(String[] d) {
        LocalDate day = parseDay(d[0]);
        Agency a = d.length > 2 ? agencies.get(d[2].trim()) : null;
        if (day == null || a == null) {
            return Reply.error("78", a == null ? E_UNKNOWN_AGENCY : E_BAD_REQUEST, "Invalid query.");
        }
        return Reply.ok("78", historyRows(day, s -> s.agencyCode.equals(a.code())));
    }

    /** name^number^start^finish^totalMin^svcCode^price^center^ rows. */
    String historyRows(LocalDate day, java.util.function.Predicate<Service> who) {
        StringBuilder b = new StringBuilder();
        for (Service s : services) {
            if (s.finish != null && s.start.toLocalDate().equals(day) && who.test(s)) {
                append(b, s.recipient.name() + "^" + s.recipient.no() + "^" + s.start.format(TS) + "^"
                        + s.finish.format(TS) + "^" + s.totalMin + "^" + s.svcCode + "^"
                        + s.totalMin * pricePerMinute(s.svcCode) + "^" + agencies.get(s.agencyCode).name() + "^");
            }
        }
        return b.toString();
    }

    static LocalDate parseDay(String s) {
        try {
            return LocalDate.parse(s.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- education (students)

    /** title^regNo^firstDone^secondDone of the course the student last attended. */
    Reply educationInfo(Member m) {
        if (m.attendance.isEmpty()) {
            return Reply.error("62", E_UNKNOWN_QR, "No course attended.");
        }
        String qr = new ArrayList<>(m.attendance.keySet()).get(m.attendance.size() - 1);
        int n = m.attendance.get(qr);
        return Reply.ok("62", courses.get(qr) + "^" + "EDU" + m.phone.replaceAll("\\D", "") + "^"
                + (n >= 1 ? "1" : "0") + "^" + (n >= 2 ? "1" : "0"));
    }

    Reply educationQr(String[] d) {
        String qr = d[0].trim();
        if (!courses.containsKey(qr)) {
            return Reply.error("63", E_UNKNOWN_QR, "Unknown course QR.");
        }
        return Reply.ok("63", qr);
    }

    /** qr^signature: one attendance per call, two per day at most. */
    Reply educationSign(Member m, String[] d) {
        String qr = d[0].trim();
        if (!courses.containsKey(qr) || d.length < 2 || d[1].trim().isEmpty()) {
            return Reply.error("64", E_UNKNOWN_QR, "Unknown course QR or no signature.");
        }
        int n = m.attendance.getOrDefault(qr, 0);
        if (n >= 2) {
            return Reply.error("64", E_BUSY, "Attendance already complete.");
        }
        m.attendance.put(qr, n + 1);
        return Reply.ok("64", courses.get(qr) + " #" + (n + 1) + ": attendance checked.^");
    }

    // ---------------------------------------------------------------- web pages and push check

    String webPage(String path, Map<String, String> form) {
        String cert = sessions.get(form.getOrDefault("S", ""));
        String header = "";
        if (cert != null) {
            try {
                header = decrypt(cert, form.getOrDefault("H", ""));
            } catch (Exception e) {
                header = "(cannot decrypt)";
            }
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
                .append(esc(path)).append("</title></head><body><h1>").append(esc(path)).append("</h1>");
        b.append("<p>session: ").append(cert == null ? "unknown" : "valid").append("</p><dl>");
        b.append("<dt>H</dt><dd>").append(esc(header)).append("</dd>");
        form.forEach((k, v) -> {
            if (!k.equals("S") && !k.equals("H")) {
                b.append("<dt>").append(esc(k)).append("</dt><dd>").append(esc(v)).append("</dd>");
            }
        });
        b.append("</dl>");
        String[] h = header.split("\\^", -1);
        Member m;
        synchronized (this) {
            m = h.length > 4 ? members.get(h[4].trim()) : null;
            if (m != null) {
                b.append("<h2>").append(esc(m.phone)).append("</h2><ul>");
                for (Service s : services) {
                    if (s.phone.equals(m.phone)) {
                        b.append("<li>").append(esc(s.recipient.name())).append(' ').append(s.svcCode).append(' ')
                                .append(s.start.format(TS)).append(" - ")
                                .append(s.finish == null ? "" : s.finish.format(TS)).append("</li>");
                    }
                }
                b.append("</ul>");
            }
        }
        return b.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    String pushReadCheck(Map<String, String> form) {
        String id = form.getOrDefault("pushId", "").trim();
        if (id.isEmpty()) {
            return "{\"result\":\"" + E_BAD_REQUEST + "\"}";
        }
        synchronized (this) {
            pushReads.add(id);
            long n = pushReads.stream().filter(id::equals).count();
            return "{\"result\":\"00\",\"pushId\":\"" + jsonEscape(id) + "\",\"readCount\":" + n + "}";
        }
    }
}
