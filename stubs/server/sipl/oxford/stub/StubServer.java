package sipl.oxford.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the courier company's server, used by the tests and by a user running the app
 * here. Serves the endpoints of the app's contract over in-memory state loaded from a seed file
 * (system property "oxford.seed", default stubs/server/seed.txt).
 */
public class StubServer {

    /** Columns of a "docket" seed line after the tag; a docket is a map of these (plus "OnPDA"). */
    private static final List<String> DOCKET_COLUMNS = List.of("DocketNo", "EmpCode", "Consignee", "Consignor",
            "BookingDate", "Destination", "Origin", "RunSheetNo", "Pincode", "Phone", "Address", "Status",
            "InvoiceValue", "PaymentMode", "OTPNo");

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final HttpServer server;
    private State state;

    private StubServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on the loopback address. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Reloads the seed file, dropping every recorded change. */
    public synchronized void reset() throws IOException {
        state = State.load(Path.of(System.getProperty("oxford.seed", "stubs/server/seed.txt")));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Decoded bytes of the last image uploaded for a docket, or null. */
    public synchronized byte[] uploadedImage(String docketNo) {
        return state.images.get(docketNo);
    }

    /** Current packet status name of a docket ("" while pending), or null when unknown. */
    public synchronized String docketStatus(String docketNo) {
        Map<String, String> d = state.dockets.get(docketNo);
        return d == null ? null : d.get("Status");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18085;
        StubServer stub = start(port);
        System.out.println("Stub server listening on http://localhost:" + stub.server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String body;
            synchronized (this) {
                body = answer(ex.getRequestURI().getPath().substring(1), p);
            }
            reply(ex, 200, body);
        } catch (RuntimeException e) {
            reply(ex, 500, failed(e.toString()));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** Builds the reply for one endpoint. */
    private String answer(String path, Map<String, String> p) {
        State s = state;
        if ("DeliveryFromSave".equals(path) && p.containsKey("AccessKey")) {
            return saveFromService(s, p);
        }
        String emp = p.getOrDefault("EmpCode", "");
        switch (path) {
            case "GetCurrentAndroidVersion":
                String version = p.getOrDefault("AndroidVersion", "");
                return s.versions.contains(version)
                        ? obj("Status", "SUCCESS", "Message", "Version " + version + " is up to date.")
                        : failed("Please update the app to version " + s.versions.get(s.versions.size() - 1) + ".");
            case "Login":
                String password = s.passwords.get(emp);
                if (password == null || !password.equals(p.get("Password"))) {
                    return failed("Invalid UserID or Password.");
                }
                return obj("Status", "SUCCESS", "Message", "Logged in Successfully.",
                        "UserID", emp, "EmpName", s.names.get(emp), "Password", password);
            case "ChangePassword":
                return changePassword(s, emp, p);
            case "GetAwbNoDetails":
                Map<String, String> d = s.dockets.get(p.get("DocketNo"));
                if (d == null) {
                    return failed("Docket No. Not Found.");
                }
                return success("GetAWBNoDetail", List.of(obj("DocketNo", d.get("DocketNo"),
                        "ConsigneeName", d.get("Consignee"), "ConsignorName", d.get("Consignor"),
                        "BookingDate", d.get("BookingDate"), "DestinationName", d.get("Destination"),
                        "Origin", d.get("Origin"), "Status", d.get("Status"), "RunSheetNo", d.get("RunSheetNo"),
                        "Pincode", d.get("Pincode"))));
            case "PendingList":
            case "DeliveryList":
            case "UnDeliveryList":
                String wanted = path.equals("PendingList") ? "" : path.equals("DeliveryList") ? "DLVRD" : "UNDLVRD";
                List<String> rows = new ArrayList<>();
                for (Map<String, String> k : s.dockets.values()) {
                    if (k.get("EmpCode").equals(emp) && k.get("Status").equals(wanted)) {
                        rows.add(wanted.isEmpty()
                                ? obj("DocketNo", k.get("DocketNo"), "ConsigneeName", k.get("Consignee"),
                                        "DestinationName", k.get("Destination"), "RunSheetNo", k.get("RunSheetNo"),
                                        "BookingDate", k.get("BookingDate"), "Pincode", k.get("Pincode"))
                                : obj("DocketNo", k.get("DocketNo"), "ConsigneeName", k.get("Consignee"),
                                        "DestinationName", k.get("Destination"), "BookingDate", k.get("BookingDate")));
                    }
                }
                return success(wanted.isEmpty() ? "AWBNoDetail" : "AWBNoDetails", rows);
            case "PKTStatus":
                return success("PacketStatusDetails", codeNames(s.statuses, "PacketStatusCode", "PacketStatusName"));
            case "RCRelation":
                return success("RcRelationDetails", codeNames(s.relations, "RcRelationCode", "RcRelationName"));
            case "RCName":
                List<String> names = new ArrayList<>();
                s.rcNames.forEach(n -> names.add(obj("RCName", n)));
                return success("RcNameDetails", names);
            case "DeliveryFromSave":
                String error = record(s, p.get("DocketNo"), p.get("PacketStatus"));
                return error != null ? failed(error)
                        : obj("Status", "SUCCESS", "Message", "Record Saved Successfully On Live.");
            case "UploadPOD":
                return upload(s, p);
            default: // Service
                return service(s, p);
        }
    }

    private static String changePassword(State s, String emp, Map<String, String> p) {
        String newPassword = p.get("NewPassword");
        if (!s.passwords.get(emp).equals(p.get("OldPassword"))) {
            return failed("Old Password is incorrect.");
        } else if (!newPassword.equals(p.get("ConfirmPassword"))) {
            return failed("New Password and Confirm Password do not match.");
        }
        s.passwords.put(emp, newPassword);
        return obj("Status", "SUCCESS", "Message", "Password Changed Successfully.");
    }

    /** Records a packet status; returns the error message, or null when saved. */
    private static String record(State s, String docketNo, String status) {
        Map<String, String> d = s.dockets.get(docketNo);
        if (d == null) {
            return "Docket No. Not Found.";
        }
        d.put("Status", status);
        d.put("OnPDA", "1");
        return null;
    }

    /** The UpdateRecordOnLive form of DeliveryFromSave, answered in the "Table" shape. */
    private static String saveFromService(State s, Map<String, String> p) {
        String error = record(s, p.get("AwbNo"), p.get("Delivery_Status"));
        return "{\"Table\":" + arr(List.of(obj("Msg", error == null ? "UPD" : error))) + "}";
    }

    /** Keeps the image, sent as Base64 with line breaks. */
    private static String upload(State s, Map<String, String> p) {
        String docketNo = p.get("DocketNo");
        if (!s.dockets.containsKey(docketNo)) {
            return failed("Docket No. Not Found.");
        }
        s.images.put(docketNo, Base64.getMimeDecoder().decode(p.get("PODImage")));
        return obj("Status", "SUCCESS", "Message", "POD Uploaded Successfully.");
    }

    private static String service(State s, Map<String, String> p) {
        String emp = s.devices.get(p.getOrDefault("@IEMINo", ""));
        String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
        List<String> rows = new ArrayList<>();
        for (Map<String, String> d : s.dockets.values()) {
            if (d.get("EmpCode").equals(emp) && !d.get("Status").isEmpty()) {
                rows.add(obj("AwbNo", d.get("DocketNo"), "Consignee", d.get("Consignee"),
                        "Invoice_Value", d.get("InvoiceValue"), "PaymentMode", d.get("PaymentMode"),
                        "Address", d.get("Address"), "Phone", d.get("Phone"), "IsDownonPDA", d.get("OnPDA"),
                        "RunsheetDate", d.get("BookingDate"), "ServerDate", now, "RunSheet", d.get("RunSheetNo"),
                        "BranchAddress", s.branchAddress, "DeliveryStatus", s.serviceNames.get(d.get("Status")),
                        "ECode", emp, "OTPNo", d.get("OTPNo")));
            }
        }
        return arr(rows.isEmpty() ? List.of(obj("Error", "No Record Found")) : rows);
    }

    private static List<String> codeNames(Map<String, String> map, String codeKey, String nameKey) {
        List<String> rows = new ArrayList<>();
        map.forEach((code, name) -> rows.add(obj(codeKey, code, nameKey, name)));
        return rows;
    }

    private static String failed(String message) {
        return obj("Status", "FAILED", "Message", message);
    }

    private static String success(String listKey, List<String> rows) {
        return "{\"Status\":\"SUCCESS\",\"" + esc(listKey) + "\":" + arr(rows) + "}";
    }

    /** A JSON object of string values from key, value pairs. */
    static String obj(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "\"" : ",\"").append(esc(kv[i])).append("\":\"").append(esc(kv[i + 1])).append('"');
        }
        return sb.append('}').toString();
    }

    /** A JSON array of already built JSON values. */
    static String arr(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    static String esc(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : (value == null ? "" : value).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Everything the server knows, as loaded from the seed and changed by requests. */
    static class State {
        String branchAddress = "";
        final List<String> versions = new ArrayList<>();
        final Map<String, String> passwords = new HashMap<>();          // emp code -> password
        final Map<String, String> names = new HashMap<>();              // emp code -> name
        final Map<String, Map<String, String>> dockets = new LinkedHashMap<>();
        final Map<String, String> statuses = new LinkedHashMap<>();      // code -> name
        final Map<String, String> serviceNames = new HashMap<>();       // name -> Service name
        final Map<String, String> relations = new LinkedHashMap<>();
        final List<String> rcNames = new ArrayList<>();
        final Map<String, String> devices = new HashMap<>();            // device id -> emp code
        final Map<String, byte[]> images = new HashMap<>();

        static State load(Path seed) throws IOException {
            State s = new State();
            for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.trim().startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                switch (f[0].trim()) {
                    case "version" -> s.versions.add(f[1]);
                    case "branch" -> s.branchAddress = f[1];
                    case "employee" -> {
                        s.passwords.put(f[1], f[2]);
                        s.names.put(f[1], f[3]);
                    }
                    case "status" -> {
                        s.statuses.put(f[1], f[2]);
                        s.serviceNames.put(f[2], f[3]);
                    }
                    case "relation" -> s.relations.put(f[1], f[2]);
                    case "rcname" -> s.rcNames.add(f[1]);
                    case "device" -> s.devices.put(f[1], f[2]);
                    case "docket" -> s.dockets.put(f[1], docket(f));
                    default -> throw new IOException("Unknown seed line: " + line);
                }
            }
            return s;
        }

        private static Map<String, String> docket(String[] f) {
            Map<String, String> d = new HashMap<>();
            for (int i = 0; i < DOCKET_COLUMNS.size(); i++) {
                d.put(DOCKET_COLUMNS.get(i), f[i + 1]);
            }
            d.put("OnPDA", "0");
            return d;
        }
    }
}
