/*
 * Stand-in for the company's web server (the .php endpoints under R.string.BaseURL), which can't
 * be had here. It answers each endpoint the app calls from the tab-separated data files in
 * stubs/data (a header line, then a row a line; an empty cell leaves that field out of the
 * answer), looking up what the request posts, serves the other files of that folder (the alert
 * image) as they are, and keeps what the app writes (bilty status, new orders) in memory while it
 * runs.
 *
 * Start it by hand from the project's root (it listens where BaseURL in
 * src/main/res/values/strings.xml points):
 *     java stubs/server/standin/StandInServer.java [data folder]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** Endpoints that list rows: path, table, posted key, the table's column it matches, array name. */
    private static final String[][] LISTS = {
            {"customer/web_sub_customer.php", "sub_customers", "cust_id", "parent_id", "SubCustomer"},
            {"customer/app_sub_customer_ach.php", "achievements", "cust_parent_id", "cust_parent_id", "AppSubCustomerAch"},
            {"config/web_system_options.php", "system_options", "OptionKey", "OptionKey", "SystemOptions"},
            {"fg/web_order_fg_list.php", "fg", "dc_id", "dc_id", "OrderFGList"},
            {"bank/web_bank_list.php", "banks", "dc_id", "dc_id", "BankList"},
            {"order/web_order_list.php", "orders", "cust_id", "cust_id", "OrderList"},
            {"bilty/web_bilty_list.php", "bilty", "cust_id", "cust_id", "BiltyList"},
    };

    private final Path data;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private HttpServer server;
    private String prefix;

    /** Reads every NAME.tsv of the data folder as table NAME. */
    public StandInServer(Path data) throws IOException {
        this.data = data;
        try (var files = Files.newDirectoryStream(data, "*.tsv")) {
            for (Path file : files) {
                List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
                String[] header = lines.get(0).split("\t");
                List<Map<String, String>> rows = new ArrayList<>();
                for (String line : lines.subList(1, lines.size())) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    String[] cells = line.split("\t", -1);
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 0; i < header.length; i++) {
                        row.put(header[i], cells[i]);
                    }
                    rows.add(row);
                }
                tables.put(file.getFileName().toString().replace(".tsv", ""), rows);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        String strings = Files.readString(Paths.get("src/main/res/values/strings.xml"));
        Matcher m = Pattern.compile("name=\"BaseURL\">([^<]+)<").matcher(strings);
        m.find();
        new StandInServer(Paths.get(args.length > 0 ? args[0] : "stubs/data")).start(m.group(1));
        System.out.println("Stand-in server listening at " + m.group(1));
    }

    /** Listens at the host, port and path of baseUrl. */
    public void start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        prefix = uri.getPath();
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(prefix, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The rows of a table whose column holds value, as the server holds them now. */
    public synchronized List<Map<String, String>> rows(String table, String column, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : tables.get(table)) {
            if (row.get(column).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(prefix.length());
        if (!path.endsWith(".php")) {
            sendFile(exchange, data.resolve(path));
            return;
        }
        Map<String, List<String>> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8));
        String json = null;
        for (String[] list : LISTS) {
            if (list[0].equals(path)) {
                json = "{" + quote(list[4]) + ":" + toJson(rows(list[1], list[3], first(form, list[2]))) + "}";
            }
        }
        if (path.equals("customer/app_login.php")) {
            json = login(first(form, "username"), first(form, "password"));
        } else if (path.equals("bilty/web_bilty_submit.php")) {
            json = submitBilty(form.getOrDefault("bilty_info_id[]", Collections.emptyList()));
        } else if (path.equals("order/web_order_submit.php")) {
            json = submitOrder(form);
        }
        if (json == null) {
            send(exchange, 404, "text/plain", ("No such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String login(String username, String password) {
        for (Map<String, String> customer : rows("customers", "username", username)) {
            if (customer.get("password").equals(password)) {
                Map<String, String> answer = new LinkedHashMap<>(customer);
                answer.remove("password");
                answer.put("message", "Welcome " + customer.get("cust_name") + ".");
                return "{\"success\":1," + toJson(answer).substring(1);
            }
        }
        return "{\"success\":0,\"message\":\"Invalid username or password.\"}";
    }

    /** Marks the posted bilties as posted. */
    private String submitBilty(List<String> ids) {
        int count = 0;
        for (String id : ids) {
            for (Map<String, String> bilty : rows("bilty", "bilty_info_id", id)) {
                bilty.put("is_posted", "1");
                count++;
            }
        }
        if (count == 0) {
            return "{\"success\":0,\"message\":\"No bilty was submitted.\"}";
        }
        return "{\"success\":1,\"message\":" + quote(count + " bilty(s) submitted.") + "}";
    }

    /** Saves an order whose amount is the sum of its slips' amounts, dated today. */
    private String submitOrder(Map<String, List<String>> form) {
        List<String> amounts = form.getOrDefault("amount[]", Collections.emptyList());
        String customerId = first(form, "cust_id");
        if (amounts.isEmpty() || rows("customers", "cust_id", customerId).isEmpty()) {
            return "{\"success\":0,\"message\":\"The order was not saved.\"}";
        }
        BigDecimal total = BigDecimal.ZERO;
        for (String amount : amounts) {
            total = total.add(new BigDecimal(amount));
        }
        int orderId = 1000;
        for (Map<String, String> order : tables.get("orders")) {
            orderId = Math.max(orderId, Integer.parseInt(order.get("order_id")));
        }
        orderId++;
        Map<String, String> order = new LinkedHashMap<>();
        order.put("cust_id", customerId);
        order.put("order_id", String.valueOf(orderId));
        order.put("order_date", LocalDate.now().toString());
        order.put("total_weight", "0.00");
        order.put("total_amount", total.setScale(2).toPlainString());
        tables.get("orders").add(order);
        return "{\"success\":1,\"message\":" + quote("Order " + orderId + " has been placed.") + "}";
    }

    private void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    private static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            form.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null ? "" : values.get(0);
    }

    private static String toJson(List<Map<String, String>> rows) {
        List<String> objects = new ArrayList<>();
        for (Map<String, String> row : rows) {
            objects.add(toJson(row));
        }
        return "[" + String.join(",", objects) + "]";
    }

    private static String toJson(Map<String, String> row) {
        List<String> fields = new ArrayList<>();
        for (Map.Entry<String, String> field : row.entrySet()) {
            if (field.getValue().isEmpty()) {
                continue;
            }
            fields.add(quote(field.getKey()) + ":" + quote(field.getValue()));
        }
        return "{" + String.join(",", fields) + "}";
    }

    private static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
