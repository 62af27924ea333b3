/*
 * A local replacement, for this project only, of the app's own server (net/ApiService, /sts/getsts),
 * of WeChat's OAuth web API that sign-in uses, and of the Aliyun OSS image storage the OSS SDK talks
 * to. It is not the product's server: it keeps the app's rows per group in memory (and in a JSON file
 * with --data), gives every change a new version and answers in the shapes of bean/net and
 * sync/SyncJsonObject. Billing answers unpaid. OSS objects are stored and returned as sent; request
 * signatures are not checked.
 *
 *   mvn -B -q test-compile exec:exec@server [-Dbkserver.port=8734] [-Dbkserver.ossPort=8735] [-Dbkserver.data=FILE]
 *   java -cp ... bkserver.BkServer [--port 8734] [--oss-port 8735] [--data FILE] [--res src/main/res]
 *
 * The API, /sts/getsts and WeChat's /sns/* answer on --port, OSS on --oss-port, both on 127.0.0.1.
 * New groups and books get their seed rows from the app's res/raw and res/values (--res).
 */
package bkserver;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BkServer {

    private static final ObjectMapper JSON = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /** The tables of SyncJsonObject.SyncData, in its order, with each entity's primary key property. */
    private static final Map<String, String> KEYS = new LinkedHashMap<>();
    static {
        String[] k = {"bk_user", "userId", "bk_user_extra", "userId", "bk_user_vip", "userId", "bk_group", "groupId",
                "bk_group_member", "groupId", "bk_book_set", "bookSetId", "bk_book", "bookId", "bk_project", "projectId",
                "bk_trade", "tradeId", "bk_bill_type", "billId", "bk_trader", "traderId", "bk_image", "imageName",
                "bk_recycle_bin", "recycleBinId", "bk_account", "id", "bk_transfer", "transferId", "bk_loan", "loanId",
                "bk_group_member_new", "groupMemberId"};
        for (int i = 0; i < k.length; i += 2) KEYS.put(k[i], k[i + 1]);
    }
    private static final int ADD = 0, MODIFY = 1, DELETE = 2;
    private static final int RB_TRADE = 0, RB_BOOK = 1, RB_BOOK_SET = 2, RB_PROJECT = 3;
    private static final long TOKEN_DAYS = 30;

    interface Api { Object call(Call c) throws Exception; }

    /** One request: form or query fields, and the JSON body. */
    static final class Call {
        final Map<String, String> form = new HashMap<>();
        JsonNode body;

        String p(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }
    }

    /** An answer with a code other than 200 (ApiResult) or an HTTP error status (raw answers). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** The version and time that stamp every row one request writes. */
    private static final class Change {
        final long v;
        final String time;

        Change(long v, String time) {
            this.v = v;
            this.time = time;
        }
    }

    private final Map<String, Api> api = new HashMap<>();
    private final Map<String, Api> raw = new HashMap<>();
    private final File dataFile;
    private final File resDir;
    private final Random random = new Random();
    private ObjectNode state;
    private Change change;
    /** The user whose token came with this request, if any. */
    private String caller;
    private boolean dirty;
    private HttpServer http;
    private ServerSocket ossSocket;

    public BkServer(File dataFile, File resDir) throws IOException {
        this.dataFile = dataFile;
        this.resDir = resDir;
        state = dataFile != null && dataFile.isFile() ? (ObjectNode) JSON.readTree(dataFile) : JSON.createObjectNode();
        routes();
    }

    public static void main(String[] args) throws IOException {
        int port = 8734, ossPort = 8735;
        File data = null, res = new File("src/main/res");
        for (int i = 0; i < args.length; i++) {
            String a = args[i], v = a.contains("=") ? a.substring(a.indexOf('=') + 1) : (i + 1 < args.length ? args[++i] : "");
            if (a.startsWith("--port")) port = Integer.parseInt(v);
            else if (a.startsWith("--oss-port")) ossPort = Integer.parseInt(v);
            else if (a.startsWith("--data")) data = v.isEmpty() ? null : new File(v);
            else if (a.startsWith("--res")) res = new File(v);
        }
        BkServer server = new BkServer(data, res);
        server.start(port, ossPort);
        System.out.println("bkserver: API http://127.0.0.1:" + server.port() + ", OSS http://127.0.0.1:" + server.ossPort()
                + (data != null ? ", data " + data : ""));
    }

    /** Serves the API on port and OSS on ossPort (0: any free port), both on 127.0.0.1. */
    public void start(int port, int ossPort) throws IOException {
        ExecutorService pool = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        ossSocket = new ServerSocket(ossPort, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!ossSocket.isClosed()) {
                try {
                    Socket s = ossSocket.accept();
                    pool.execute(() -> ossConnection(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int ossPort() {
        return ossSocket.getLocalPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        ossSocket.close();
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        api.put("/user/getConfig", c -> config());
        api.put("/login/wx", this::loginByWx);
        api.put("/login/logout", c -> logout(c.p("userId")));
        api.put("/token/checkExpired", c -> tokenExpired(c.p("token")));
        api.put("/user/dataClean", c -> dataClean(c.p("userId")));
        api.put("/vip/buyVip", c -> buyVip(c.p("userId"), c.p("vipType")));
        api.put("/vip/checkOrderSuccess", c -> checkOrder(c.p("orderId")));
        api.put("/group/checkUserInGroupState", c -> liveMember(c.p("groupId"), c.p("userId")) != null ? 1 : 0);
        api.put("/login/toCheckCurrGroup", c -> addJoin(c.p("userId"), currGroup(c.p("userId"))));
        api.put("/groupMember/generateDefGroupMemberNew", c -> defMember(c.p("groupId"), c.p("userId"), c.p("nickName"), c.p("icon")));
        api.put("/account/generateDefAccount", c -> defAccounts(c.p("groupId"), c.p("userId")));
        api.put("/group/addGroup", this::addGroup);
        api.put("/group/joinGroup", this::joinGroup);
        api.put("/group/getUserGroupInfo", c -> userGroupInfo(c.p("userId")));
        raw.put("/sync/syncData", this::sync);

        // add / modify of one entity that answers with the stored entity
        String[][] saves = {{"/billType/addBillType", "bk_bill_type"}, {"/billType/modifyBillType", "bk_bill_type"},
                {"/trader/addTrader", "bk_trader"}, {"/trader/updateTrader", "bk_trader"},
                {"/groupMember/addGroupMember", "bk_group_member_new"}, {"/groupMember/modifyGroupMember", "bk_group_member_new"},
                {"/group/modifyGroup", "bk_group"}, {"/userExtra/updateUserExtra", "bk_user_extra"}};
        for (String[] s : saves) api.put(s[0], c -> upsert(s[1], obj(c.body), change()));
        String[][] deletes = {{"/billType/deleteBillType", "bk_bill_type"}, {"/trader/deleteTrader", "bk_trader"},
                {"/account/deleteAccount", "bk_account"}, {"/groupMember/deleteGroupMember", "bk_group_member_new"},
                {"/group/deleteGroup", "bk_group"}};
        for (String[] s : deletes) api.put(s[0], c -> put(s[1], stored(s[1], obj(c.body)), DELETE, change()));
        String[][] orders = {{"/book/updateBookOrder", "bk_book"}, {"/project/updateProjectOrder", "bk_project"},
                {"/account/saveOrder", "bk_account"}};
        for (String[] s : orders) api.put(s[0], c -> upsertAll(s[1], c.body, change()));

        // add / modify under a same-name check: table, name property, scope property, result key, flag
        String[][] named = {{"/book/addBook", "bk_book", "name", "bookSetId", "book", "hasSameNameBook"},
                {"/book/updateBook", "bk_book", "name", "bookSetId", "book", "hasSameNameBook"},
                {"/bookSet/addBookSet", "bk_book_set", "name", null, "bookSet", "hasSameNameBookSet"},
                {"/bookSet/updateBookSet", "bk_book_set", "name", null, "bookSet", "hasSameNameBookSet"},
                {"/project/addProject", "bk_project", "projectName", "bookSetId", "project", "hasSameNameProject"},
                {"/project/updateProject", "bk_project", "projectName", "bookSetId", "project", "hasSameNameProject"},
                {"/account/addAccount", "bk_account", "name", null, "account", "hasSameNameAccount"},
                {"/account/modifyAccount", "bk_account", "name", null, "account", "hasSameNameAccount"}};
        for (String[] s : named) api.put(s[0], c -> named(s, obj(c.body), s[0].contains("/add")));

        // bodies of several rows (TradeData, LoanData, LoanSettleData, MergeBookData): property -> table
        String[] trade = {"trade", "bk_trade", "settlementTrade", "bk_trade", "imageList", "bk_image"};
        for (String p : new String[]{"/trade/addTrade", "/trade/updateTrade", "/trade/settlementTrade",
                "/loan/addPartSettleLoan", "/loan/updatePartSettleLoan"}) {
            api.put(p, c -> rows(obj(c.body), trade));
        }
        String[] loan = {"loan", "bk_loan", "loanTrade", "bk_trade", "imageList", "bk_image"};
        api.put("/loan/addLoan", c -> rows(obj(c.body), loan));
        api.put("/loan/updateLoan", c -> rows(obj(c.body), loan));
        api.put("/loan/addFinalSettleLoan", c -> rows(obj(c.body),
                "loan", "bk_loan", "moneyTrade", "bk_trade", "interestTrade", "bk_trade", "imageList", "bk_image"));
        api.put("/book/mergeBook", c -> rows(obj(c.body),
                "bookList", "bk_book", "tradeList", "bk_trade", "billTypeList", "bk_bill_type", "userExtra", "bk_user_extra"));

        api.put("/trade/deleteTrade", c -> deleteTrade(obj(c.body), true));
        api.put("/loan/deletePartSettleLoan", c -> deleteTrade(obj(c.body), false));
        api.put("/loan/deleteLoan", c -> deleteLoan(obj(c.body)));
        api.put("/transfer/addTransfer", c -> transfer(obj(c.body), ADD));
        api.put("/transfer/modifyTransfer", c -> transfer(obj(c.body), MODIFY));
        api.put("/transfer/deleteTransfer", c -> transfer(obj(c.body), DELETE));
        raw.put("/book/deleteBook", c -> deleteBook(obj(c.body)));
        raw.put("/bookSet/deleteBookSet", c -> deleteBookSet(obj(c.body)));
        raw.put("/project/deleteProject", c -> deleteProject(obj(c.body)));
        api.put("/recycleBin/deleteRecycleList", c -> {
            ArrayNode out = JSON.createArrayNode();
            for (JsonNode rb : c.body) out.add(put("bk_recycle_bin", stored("bk_recycle_bin", (ObjectNode) rb), DELETE, change()));
            return out;
        });
        api.put("/recycleBin/restoreTrade", c -> restore(c.p("recycleBinId"), RB_TRADE));
        raw.put("/recycleBin/restoreBook", c -> restore(c.p("recycleBinId"), RB_BOOK));
        raw.put("/recycleBin/restoreBookSet", c -> restore(c.p("recycleBinId"), RB_BOOK_SET));
        raw.put("/recycleBin/restoreProject", c -> restore(c.p("recycleBinId"), RB_PROJECT));

        raw.put("/sts/getsts", c -> sts());
        raw.put("/sns/oauth2/access_token", this::wxAccessToken);
        raw.put("/sns/userinfo", this::wxUserInfo);
    }

    // ------------------------------------------------------------------ http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            Api a = api.get(path), r = raw.get(path);
            if (a == null && r == null) {
                send(ex, 404, "text/plain;charset=UTF-8", ("no such route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call c = new Call();
            form(c.form, ex.getRequestURI().getRawQuery());
            byte[] in = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && in.length > 0) c.body = JSON.readTree(in);
            else form(c.form, new String(in, StandardCharsets.UTF_8));
            Object out;
            int status = 200;
            synchronized (this) {
                change = null;
                JsonNode token = state.with("tokens").get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                caller = token == null ? null : s(token, "userId");
                try {
                    Object data = (a != null ? a : r).call(c);
                    out = a != null ? result(200, "success", data) : data;
                } catch (Fail f) {
                    out = a != null ? result(f.code, f.getMessage(), null) : f.getMessage();
                    status = a != null ? 200 : f.code;
                }
                save();
            }
            byte[] body = out instanceof String ? ((String) out).getBytes(StandardCharsets.UTF_8) : JSON.writeValueAsBytes(out);
            send(ex, status, out instanceof String ? "text/plain;charset=UTF-8" : "application/json;charset=UTF-8", body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static ObjectNode result(int code, String desc, Object data) {
        ObjectNode r = JSON.createObjectNode().put("code", code).put("desc", desc);
        if (data != null) r.set("data", JSON.valueToTree(data));
        return r.put("time", now());
    }

    private static void form(Map<String, String> to, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) to.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private synchronized void save() throws IOException {
        if (dirty && dataFile != null) JSON.writeValue(dataFile, state);
        dirty = false;
    }

    // ------------------------------------------------------------------ rows

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The stamp of this request: one new version, greater than every earlier one. */
    private Change change() {
        if (change == null) {
            long v = Math.max(state.path("version").asLong() + 1, System.currentTimeMillis());
            state.put("version", v);
            change = new Change(v, now());
        }
        return change;
    }

    private ObjectNode table(String name) {
        return state.with("tables").with(name);
    }

    private static String s(JsonNode n, String field) {
        JsonNode v = n == null ? null : n.get(field);
        return v == null || v.isNull() ? "" : v.asText();
    }

    private static ObjectNode obj(JsonNode body) {
        if (body == null || !body.isObject()) throw new Fail(400, "请求数据错误");
        return (ObjectNode) body;
    }

    private static ObjectNode obj(Object... kv) {
        ObjectNode o = JSON.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) o.set((String) kv[i], JSON.valueToTree(kv[i + 1]));
        return o;
    }

    private static boolean live(JsonNode row) {
        return row != null && row.path("operatorType").asInt() != DELETE;
    }

    private ObjectNode get(String table, String key) {
        JsonNode r = table(table).get(key);
        return r == null ? null : out(r);
    }

    /** The stored live row for the key of the row sent; a row the server does not have (or has deleted) fails. */
    private ObjectNode stored(String table, ObjectNode sent) {
        ObjectNode r = get(table, s(sent, KEYS.get(table)));
        if (!live(r)) throw new Fail(404, "数据不存在");
        return r;
    }

    private static ObjectNode out(JsonNode stored) {
        ObjectNode r = stored.deepCopy();
        r.remove("_v");
        return r;
    }

    private List<ObjectNode> find(String table, Predicate<JsonNode> test) {
        List<ObjectNode> list = new ArrayList<>();
        for (Iterator<JsonNode> it = table(table).elements(); it.hasNext(); ) {
            JsonNode r = it.next();
            if (test.test(r)) list.add(out(r));
        }
        return list;
    }

    private static Predicate<JsonNode> in(String groupId) {
        return r -> groupId.equals(s(r, "groupId"));
    }

    /** Stores the row with the change's stamp and operator type; answers the row as the app stores it. */
    private ObjectNode put(String table, ObjectNode row, int op, Change c) {
        String key = s(row, KEYS.get(table));
        if (key.isEmpty()) throw new Fail(400, "缺少" + KEYS.get(table));
        ObjectNode r = row.deepCopy();
        r.remove("_v");
        JsonNode old = table(table).get(key);
        if (s(r, "addTime").isEmpty()) r.put("addTime", old != null && !s(old, "addTime").isEmpty() ? s(old, "addTime") : c.time);
        r.put("updateTime", c.time).put("operatorType", op);
        if (!table.equals("bk_user") && !table.equals("bk_user_extra") && !table.equals("bk_user_vip")) r.put("version", c.v);
        table(table).set(key, r.deepCopy().put("_v", c.v));
        dirty = true;
        return r;
    }

    private ObjectNode upsert(String table, ObjectNode row, Change c) {
        return put(table, row, table(table).has(s(row, KEYS.get(table))) ? MODIFY : ADD, c);
    }

    private ArrayNode upsertAll(String table, JsonNode list, Change c) {
        ArrayNode out = JSON.createArrayNode();
        if (list != null) for (JsonNode r : list) out.add(upsert(table, obj(r), c));
        return out;
    }

    private ArrayNode deleteAll(String table, List<ObjectNode> rows, Change c) {
        ArrayNode out = JSON.createArrayNode();
        for (ObjectNode r : rows) out.add(put(table, r, DELETE, c));
        return out;
    }

    /** Stores each property of a body of several rows in its table and answers the body's shape. */
    private ObjectNode rows(ObjectNode body, String... propTable) {
        ObjectNode out = JSON.createObjectNode();
        for (int i = 0; i < propTable.length; i += 2) {
            JsonNode v = body.get(propTable[i]);
            if (v == null || v.isNull()) continue;
            out.set(propTable[i], v.isArray() ? upsertAll(propTable[i + 1], v, change()) : upsert(propTable[i + 1], obj(v), change()));
        }
        return out;
    }

    private ObjectNode named(String[] route, ObjectNode row, boolean add) throws IOException {
        String table = route[1], name = s(row, route[2]), key = KEYS.get(table), scope = route[3];
        ObjectNode out = JSON.createObjectNode();
        boolean same = !find(table, r -> live(r) && s(r, "groupId").equals(s(row, "groupId")) && s(r, route[2]).equals(name)
                && !s(r, key).equals(s(row, key)) && (scope == null || s(r, scope).equals(s(row, scope)))).isEmpty();
        out.put(route[5], same);
        if (same) return out;
        Change c = change();
        if (table.equals("bk_book_set") && add) return newBookSet(row, c).put(route[5], false);
        out.set(route[4], upsert(table, row, c));
        if (table.equals("bk_book") && add) out.set("billTypeList", billTypes(s(row, "groupId"), s(row, "userId"), s(row, "bookId"), c));
        return out;
    }

    // ------------------------------------------------------------------ seeds from the app's res

    private ArrayNode seed(String name) throws IOException {
        File f = new File(resDir, "raw/" + name + ".json");
        return f.isFile() ? (ArrayNode) JSON.readTree(f) : JSON.createArrayNode();
    }

    private String cover() throws IOException {
        List<String> names = new ArrayList<>();
        File[] xml = new File(resDir, "values").listFiles((d, n) -> n.endsWith(".xml"));
        for (File f : xml == null ? new File[0] : xml) {
            Matcher m = Pattern.compile("<string-array name=\"def_cover_name\">(.*?)</string-array>", Pattern.DOTALL)
                    .matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (!m.find()) continue;
            Matcher item = Pattern.compile("<item>\\s*(.*?)\\s*</item>").matcher(m.group(1));
            while (item.find()) names.add(item.group(1));
        }
        return names.isEmpty() ? "" : names.get(random.nextInt(names.size()));
    }

    /** A new book's bill types, income then expense, from res/raw/bill_type_in and bill_type_out. */
    private ArrayNode billTypes(String groupId, String userId, String bookId, Change c) throws IOException {
        ArrayNode out = JSON.createArrayNode();
        for (String file : new String[]{"bill_type_in", "bill_type_out"}) {
            int order = 0;
            for (JsonNode t : seed(file)) {
                out.add(put("bk_bill_type", obj("billId", newId(), "name", s(t, "name"), "icon", s(t, "icon"), "color", s(t, "color"),
                        "type", t.path("type").asInt(), "orderNum", order++, "groupId", groupId, "userId", userId, "bookId", bookId), ADD, c));
            }
        }
        return out;
    }

    /** A book set (the one sent, or the default one) with its first book, that book's bill types and a project. */
    private ObjectNode newBookSet(ObjectNode bookSet, Change c) throws IOException {
        String groupId = s(bookSet, "groupId"), userId = s(bookSet, "userId"), bookSetId = s(bookSet, "bookSetId");
        ObjectNode book = put("bk_book", obj("bookId", newId(), "name", "日常账本", "memo", "", "cover", cover(), "orderNum", 1,
                "bookTypeId", "-1", "bookSetId", bookSetId, "userId", userId, "groupId", groupId), ADD, c);
        ObjectNode out = obj("bookSet", put("bk_book_set", bookSet, ADD, c));
        out.set("project", put("bk_project", obj("projectId", newId(), "projectName", "默认项目", "projectState", 0, "cover", cover(),
                "orderNum", 1, "bookSetId", bookSetId, "groupId", groupId, "userId", userId), ADD, c));
        out.set("bookList", JSON.createArrayNode().add(book));
        out.set("billTypeList", billTypes(groupId, userId, s(book, "bookId"), c));
        return out;
    }

    /** A new group with its admin as member and the data a group starts with; answers the first book set's result. */
    private ObjectNode newGroup(String groupId, String groupName, String userId, String nickName, String icon, Change c) throws IOException {
        put("bk_group", obj("groupId", groupId, "groupName", groupName, "adminId", userId), ADD, c);
        put("bk_group_member", obj("groupId", groupId, "memberId", userId, "memberIcon", icon, "memberName", nickName), ADD, c);
        member(groupId, userId, nickName, icon, c);
        ObjectNode set = newBookSet(obj("bookSetId", newId(), "name", "默认账套", "userId", userId, "groupId", groupId), c);
        seedRows("account_def", "bk_account", groupId, userId, c);
        seedRows("trader_def", "bk_trader", groupId, userId, c);
        return set;
    }

    private ArrayNode seedRows(String file, String table, String groupId, String userId, Change c) throws IOException {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode t : seed(file)) {
            ObjectNode r = ((ObjectNode) t).deepCopy().put(KEYS.get(table), newId()).put("groupId", groupId).put("userId", userId);
            r.remove("addTime");
            out.add(put(table, r, ADD, c));
        }
        return out;
    }

    private ObjectNode member(String groupId, String userId, String nickName, String icon, Change c) {
        return put("bk_group_member_new", obj("groupMemberId", newId(), "groupId", groupId, "memberId", userId,
                "memberIcon", icon, "memberName", nickName, "hasBkAuthority", 1), ADD, c);
    }

    // ------------------------------------------------------------------ users, sign-in, groups

    private ObjectNode config() {
        ObjectNode c = JSON.createObjectNode();
        for (String k : new String[]{"gdtAppId", "splashPosId", "qqGroupKey", "qqGroup", "weiXin", "showAdType"}) {
            c.put(k, s(state.path("config"), k));
        }
        return c;
    }

    private ObjectNode loginByWx(Call c) throws IOException {
        String wxKey = !c.p("unionId").isEmpty() ? c.p("unionId") : c.p("openId");
        if (wxKey.isEmpty()) throw new Fail(400, "微信用户信息缺失");
        String userId = s(state.with("wx"), wxKey);
        Change ch = change();
        ObjectNode user = userId.isEmpty() ? obj("userId", newId(), "birthday", "", "registerType", 1, "userType", "personal",
                "userIsVisitor", 1) : get("bk_user", userId);
        user.put("nickname", c.p("nickName")).put("icon", c.p("icon")).put("gender", c.p("gender")).put("location", c.p("location"));
        if (userId.isEmpty()) {
            userId = s(user, "userId");
            state.with("wx").put(wxKey, userId);
            put("bk_user", user, ADD, ch);
            put("bk_user_vip", obj("userId", userId, "vipType", 0, "startTime", "", "endTime", "", "startMinute", "",
                    "endMinute", "", "hasReceive", 0), ADD, ch);
        } else {
            put("bk_user", user, MODIFY, ch);
        }
        return loginResult(userId, currGroup(userId));
    }

    private ObjectNode loginResult(String userId, String groupId) {
        String token = newId();
        state.with("tokens").set(token, obj("userId", userId, "expires", System.currentTimeMillis() + TOKEN_DAYS * 86400000L));
        dirty = true;
        return obj("userId", userId, "groupId", groupId, "token", token);
    }

    private boolean logout(String userId) {
        for (Iterator<JsonNode> it = state.with("tokens").elements(); it.hasNext(); ) {
            if (userId.equals(s(it.next(), "userId"))) it.remove();
        }
        dirty = true;
        return true;
    }

    private boolean tokenExpired(String token) {
        JsonNode t = state.with("tokens").get(token);
        return t == null || t.path("expires").asLong() < System.currentTimeMillis();
    }

    private ObjectNode user(String userId) {
        ObjectNode u = get("bk_user", userId);
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    private ObjectNode liveMember(String groupId, String userId) {
        ObjectNode g = get("bk_group", groupId);
        if (!live(g)) return null;
        List<ObjectNode> m = find("bk_group_member_new", r -> live(r) && groupId.equals(s(r, "groupId")) && userId.equals(s(r, "memberId")));
        return m.isEmpty() ? null : m.get(0);
    }

    private List<ObjectNode> userGroups(String userId) {
        List<ObjectNode> groups = new ArrayList<>();
        for (ObjectNode m : find("bk_group_member_new", r -> live(r) && userId.equals(s(r, "memberId")))) {
            ObjectNode g = get("bk_group", s(m, "groupId"));
            if (live(g)) groups.add(g);
        }
        return groups;
    }

    /**
     * The user's current group: the one user extra names while the user is still in it, else the first
     * group the user is in, else a new default group; user extra is pointed at it.
     */
    private String currGroup(String userId) throws IOException {
        ObjectNode user = user(userId);
        ObjectNode extra = get("bk_user_extra", userId);
        String groupId = s(extra, "currGroupId");
        if (extra != null && liveMember(groupId, userId) != null) return groupId;
        List<ObjectNode> groups = userGroups(userId);
        Change c = change();
        String bookSetId, bookId;
        if (groups.isEmpty()) {
            groupId = newId();
            ObjectNode set = newGroup(groupId, "默认分组", userId, s(user, "nickname"), s(user, "icon"), c);
            bookSetId = s(set.get("bookSet"), "bookSetId");
            bookId = s(set.get("bookList").get(0), "bookId");
        } else {
            groupId = s(groups.get(0), "groupId");
            String g = groupId;
            List<ObjectNode> sets = find("bk_book_set", r -> live(r) && g.equals(s(r, "groupId")));
            bookSetId = sets.isEmpty() ? "" : s(sets.get(0), "bookSetId");
            List<ObjectNode> books = find("bk_book", r -> live(r) && g.equals(s(r, "groupId")) && bookSetId.equals(s(r, "bookSetId")));
            bookId = books.isEmpty() ? "" : s(books.get(0), "bookId");
        }
        ObjectNode e = extra != null ? extra : obj("userId", userId, "useCommodity", 1, "openFingerprintPwd", 0);
        e.put("currGroupId", groupId).put("currBookSetId", bookSetId).put("currBookId", bookId).put("currType", 1).putNull("currProjectId");
        upsert("bk_user_extra", e, c);
        return groupId;
    }

    private static ObjectNode addJoin(String userId, String groupId) {
        return obj("userId", userId, "groupId", groupId);
    }

    private ObjectNode dataClean(String userId) throws IOException {
        user(userId);
        Change c = change();
        for (ObjectNode g : userGroups(userId)) {
            String groupId = s(g, "groupId");
            if (!userId.equals(s(g, "adminId"))) {
                deleteAll("bk_group_member_new", find("bk_group_member_new", r -> live(r) && groupId.equals(s(r, "groupId"))
                        && userId.equals(s(r, "memberId"))), c);
                continue;
            }
            for (String table : KEYS.keySet()) {
                if (!table.startsWith("bk_user")) deleteAll(table, find(table, r -> live(r) && groupId.equals(s(r, "groupId"))), c);
            }
        }
        return loginResult(userId, currGroup(userId));
    }

    private ObjectNode addGroup(Call c) throws IOException {
        String groupId = c.p("groupId"), userId = c.p("userId");
        user(userId);
        if (groupId.isEmpty() || table("bk_group").has(groupId)) throw new Fail(400, "群组已存在");
        newGroup(groupId, c.p("groupName"), userId, c.p("nickName"), c.p("icon"), change());
        return addJoin(userId, groupId);
    }

    private ObjectNode joinGroup(Call c) {
        String groupId = c.p("groupId"), userId = c.p("userId");
        user(userId);
        if (!live(get("bk_group", groupId))) throw new Fail(404, "群组不存在，请检查秘钥");
        if (liveMember(groupId, userId) != null) throw new Fail(400, "您已在该群组中");
        List<ObjectNode> old = find("bk_group_member_new", r -> groupId.equals(s(r, "groupId")) && userId.equals(s(r, "memberId")));
        if (old.isEmpty()) {
            member(groupId, userId, c.p("nickName"), c.p("icon"), change());
        } else {
            put("bk_group_member_new", old.get(0).put("memberName", c.p("nickName")).put("memberIcon", c.p("icon")), MODIFY, change());
        }
        return addJoin(userId, groupId);
    }

    private ObjectNode defMember(String groupId, String userId, String nickName, String icon) {
        user(userId);
        if (!live(get("bk_group", groupId))) throw new Fail(404, "群组不存在");
        List<ObjectNode> m = find("bk_group_member_new", r -> groupId.equals(s(r, "groupId")) && userId.equals(s(r, "memberId")));
        return m.isEmpty() ? member(groupId, userId, nickName, icon, change()) : m.get(0);
    }

    /** Makes sure the group has each default account of res/raw/account_def (by accountId) and answers them. */
    private ArrayNode defAccounts(String groupId, String userId) throws IOException {
        if (!live(get("bk_group", groupId))) throw new Fail(404, "群组不存在");
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode t : seed("account_def")) {
            String accountId = s(t, "accountId");
            List<ObjectNode> have = find("bk_account", r -> live(r) && groupId.equals(s(r, "groupId")) && accountId.equals(s(r, "accountId")));
            if (!have.isEmpty()) {
                out.add(have.get(0));
                continue;
            }
            ObjectNode r = ((ObjectNode) t).deepCopy().put("id", newId()).put("groupId", groupId).put("userId", userId);
            r.remove("addTime");
            out.add(put("bk_account", r, ADD, change()));
        }
        return out;
    }

    private ObjectNode userGroupInfo(String userId) {
        user(userId);
        ArrayNode list = JSON.createArrayNode();
        for (ObjectNode g : userGroups(userId)) {
            String groupId = s(g, "groupId");
            ObjectNode info = obj("group", g);
            info.set("bookSets", JSON.valueToTree(find("bk_book_set", r -> live(r) && in(groupId).test(r))));
            info.set("books", JSON.valueToTree(find("bk_book", r -> live(r) && in(groupId).test(r))));
            info.set("projects", JSON.valueToTree(find("bk_project", r -> live(r) && in(groupId).test(r))));
            info.set("groupMemberNews", JSON.valueToTree(find("bk_group_member_new", r -> live(r) && in(groupId).test(r))));
            list.add(info);
        }
        return obj("userGroupInfoList", list);
    }

    /** SyncJsonObject: the group's rows (and the user's own user rows) changed after lastVersion. */
    private ObjectNode sync(Call c) {
        String userId = c.p("userId"), groupId = c.p("groupId");
        long last = c.p("lastVersion").isEmpty() ? 0 : Long.parseLong(c.p("lastVersion"));
        long version = state.path("version").asLong();
        if (liveMember(groupId, userId) == null) {
            return obj("code", 403, "desc", "您不在该群组中", "syncVersion", version);
        }
        List<String> members = new ArrayList<>();
        for (ObjectNode m : find("bk_group_member_new", in(groupId))) members.add(s(m, "memberId"));
        ObjectNode data = JSON.createObjectNode();
        for (String table : KEYS.keySet()) {
            Predicate<JsonNode> mine = table.equals("bk_user") ? r -> members.contains(s(r, "userId"))
                    : table.startsWith("bk_user_") ? r -> userId.equals(s(r, "userId")) : in(groupId);
            data.set(table, JSON.valueToTree(find(table, r -> r.path("_v").asLong() > last && mine.test(r))));
        }
        ObjectNode out = obj("code", 200, "desc", "success", "syncVersion", version);
        out.set("syncData", data);
        return out;
    }

    // ------------------------------------------------------------------ deletes and restores

    private ObjectNode recycle(ObjectNode row, int type, String typeId, Change c) {
        return put("bk_recycle_bin", obj("recycleBinId", newId(), "type", type, "typeId", typeId,
                "groupId", s(row, "groupId"), "userId", caller != null ? caller : s(row, "userId")), ADD, c);
    }

    /**
     * TradeDeleteResult. Through /trade/deleteTrade the trades of one split (same type and typeId; type
     * not 0, nor 7 or 8, which transfers and loans delete themselves) go with it, and the trade goes to
     * the recycle bin. A trade this one settled (its typeId is that trade's id) is set back to unfinished
     * (rpTrade).
     */
    private ObjectNode deleteTrade(ObjectNode sent, boolean toRecycleBin) {
        ObjectNode trade = stored("bk_trade", sent);
        String groupId = s(trade, "groupId"), tradeId = s(trade, "tradeId"), typeId = s(trade, "typeId");
        Change c = change();
        ObjectNode out = obj("trade", put("bk_trade", trade, DELETE, c));
        int type = trade.path("type").asInt();
        if (toRecycleBin && type != 0 && type != 7 && type != 8 && !typeId.isEmpty()) {
            out.set("relatedTradeList", deleteAll("bk_trade", find("bk_trade", r -> live(r) && in(groupId).test(r)
                    && r.path("type").asInt() == type && typeId.equals(s(r, "typeId"))
                    && !tradeId.equals(s(r, "tradeId"))), c));
        }
        ObjectNode rp = typeId.isEmpty() ? null : get("bk_trade", typeId);
        if (live(rp) && rp.path("state").asInt() != 0) out.set("rpTrade", put("bk_trade", rp.put("state", 0), MODIFY, c));
        if (toRecycleBin) out.set("recycleBin", recycle(trade, RB_TRADE, tradeId, c));
        return out;
    }

    private List<ObjectNode> loanTrades(ObjectNode loan) {
        return find("bk_trade", r -> live(r) && in(s(loan, "groupId")).test(r) && r.path("type").asInt() == 8
                && s(loan, "loanId").equals(s(r, "typeId")));
    }

    private ObjectNode deleteLoan(ObjectNode sent) {
        ObjectNode loan = stored("bk_loan", sent);
        Change c = change();
        ObjectNode out = obj("loan", put("bk_loan", loan, DELETE, c));
        out.set("loanTrades", deleteAll("bk_trade", loanTrades(loan), c));
        return out;
    }

    private Predicate<JsonNode> tradesOf(String groupId, List<String> bookIds, List<String> projectIds) {
        return r -> in(groupId).test(r) && (bookIds.contains(s(r, "bookId")) || projectIds.contains(s(r, "projectId")));
    }

    private static List<String> ids(List<ObjectNode> rows, String key) {
        List<String> ids = new ArrayList<>();
        for (ObjectNode r : rows) ids.add(s(r, key));
        return ids;
    }

    private static List<String> ids(String... ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids) list.add(id);
        return list;
    }

    /** BookDeleteResult: the book and its trades, one recycle bin entry, all with one stamp. */
    private ObjectNode deleteBook(ObjectNode sent) {
        ObjectNode book = stored("bk_book", sent);
        Change c = change();
        ObjectNode out = obj("bk_book", put("bk_book", book, DELETE, c));
        out.set("bk_trade", deleteAll("bk_trade", find("bk_trade", r -> live(r)
                && tradesOf(s(book, "groupId"), ids(s(book, "bookId")), ids()).test(r)), c));
        out.set("bk_recycle_bin", recycle(book, RB_BOOK, s(book, "bookId"), c));
        return out;
    }

    private ObjectNode deleteProject(ObjectNode sent) {
        ObjectNode project = stored("bk_project", sent);
        Change c = change();
        ObjectNode out = obj("bk_project", put("bk_project", project, DELETE, c));
        out.set("bk_trade", deleteAll("bk_trade", find("bk_trade", r -> live(r)
                && tradesOf(s(project, "groupId"), ids(), ids(s(project, "projectId"))).test(r)), c));
        out.set("bk_recycle_bin", recycle(project, RB_PROJECT, s(project, "projectId"), c));
        return out;
    }

    private ObjectNode deleteBookSet(ObjectNode sent) {
        ObjectNode set = stored("bk_book_set", sent);
        String groupId = s(set, "groupId"), setId = s(set, "bookSetId");
        Change c = change();
        List<ObjectNode> books = find("bk_book", r -> live(r) && in(groupId).test(r) && setId.equals(s(r, "bookSetId")));
        List<ObjectNode> projects = find("bk_project", r -> live(r) && in(groupId).test(r) && setId.equals(s(r, "bookSetId")));
        ObjectNode out = obj("bk_book_set", put("bk_book_set", set, DELETE, c));
        out.set("bk_trade", deleteAll("bk_trade", find("bk_trade", r -> live(r)
                && tradesOf(groupId, ids(books, "bookId"), ids(projects, "projectId")).test(r)), c));
        out.set("bk_book", deleteAll("bk_book", books, c));
        out.set("bk_project", deleteAll("bk_project", projects, c));
        out.set("bk_recycle_bin", recycle(set, RB_BOOK_SET, setId, c));
        return out;
    }

    /** Restores what the recycle bin entry stands for, with the rows deleted in the same change; the entry is closed. */
    private ObjectNode restore(String recycleBinId, int type) {
        ObjectNode rb = get("bk_recycle_bin", recycleBinId);
        if (rb == null || rb.path("operatorType").asInt() != ADD || rb.path("type").asInt() != type) {
            throw new Fail(404, "回收站数据不存在");
        }
        String groupId = s(rb, "groupId"), id = s(rb, "typeId"), time = s(rb, "updateTime");
        Predicate<JsonNode> gone = r -> !live(r) && in(groupId).test(r) && time.equals(s(r, "updateTime"));
        Change c = change();
        ObjectNode out = JSON.createObjectNode();
        List<String> books = ids(), projects = ids();
        if (type == RB_TRADE) {
            out.set("trade", put("bk_trade", restored("bk_trade", id), MODIFY, c));
        } else if (type == RB_BOOK) {
            books.add(id);
            out.set("bk_book", put("bk_book", restored("bk_book", id), MODIFY, c));
        } else if (type == RB_PROJECT) {
            projects.add(id);
            out.set("bk_project", put("bk_project", restored("bk_project", id), MODIFY, c));
        } else {
            out.set("bk_book_set", put("bk_book_set", restored("bk_book_set", id), MODIFY, c));
            List<ObjectNode> b = find("bk_book", r -> gone.test(r) && id.equals(s(r, "bookSetId")));
            List<ObjectNode> p = find("bk_project", r -> gone.test(r) && id.equals(s(r, "bookSetId")));
            books.addAll(ids(b, "bookId"));
            projects.addAll(ids(p, "projectId"));
            out.set("bk_book", restoreAll("bk_book", b, c));
            out.set("bk_project", restoreAll("bk_project", p, c));
        }
        if (type != RB_TRADE) {
            out.set("bk_trade", restoreAll("bk_trade", find("bk_trade", r -> gone.test(r) && tradesOf(groupId, books, projects).test(r)), c));
        }
        out.set(type == RB_TRADE ? "recycleBin" : "bk_recycle_bin", put("bk_recycle_bin", rb, MODIFY, c));
        return out;
    }

    private ObjectNode restored(String table, String key) {
        ObjectNode r = get(table, key);
        if (r == null || live(r)) throw new Fail(404, "数据不存在或未删除");
        return r;
    }

    private ArrayNode restoreAll(String table, List<ObjectNode> rows, Change c) {
        ArrayNode out = JSON.createArrayNode();
        for (ObjectNode r : rows) out.add(put(table, r, MODIFY, c));
        return out;
    }

    /**
     * TransferData: the transfer and its out, in and fee trades. feeOpType tells the app how to store the
     * fee trade: 0 new, 1 changed, 2 deleted (a fee the edit took away), -1 none.
     */
    private ObjectNode transfer(ObjectNode data, int op) {
        Change c = change();
        ObjectNode out = JSON.createObjectNode();
        ObjectNode fee = data.hasNonNull("tradeFee") ? obj(data.get("tradeFee")) : null;
        String transferId = s(data.get("transfer"), "transferId");
        List<ObjectNode> oldFees = find("bk_trade", r -> live(r) && r.path("type").asInt() == 7 && transferId.equals(s(r, "typeId"))
                && "2".equals(s(r, "billTypeId")));
        if (op == DELETE) {
            out.set("transfer", put("bk_transfer", stored("bk_transfer", obj(data.get("transfer"))), DELETE, c));
            out.set("tradeOut", put("bk_trade", stored("bk_trade", obj(data.get("tradeOut"))), DELETE, c));
            out.set("tradeIn", put("bk_trade", stored("bk_trade", obj(data.get("tradeIn"))), DELETE, c));
            if (!oldFees.isEmpty()) out.set("tradeFee", put("bk_trade", oldFees.get(0), DELETE, c));
            return out.put("feeOpType", oldFees.isEmpty() ? -1 : DELETE);
        }
        if (op == MODIFY) stored("bk_transfer", obj(data.get("transfer")));
        out.set("transfer", upsert("bk_transfer", obj(data.get("transfer")), c));
        out.set("tradeOut", upsert("bk_trade", obj(data.get("tradeOut")), c));
        out.set("tradeIn", upsert("bk_trade", obj(data.get("tradeIn")), c));
        int feeOp = -1;
        if (fee != null && data.path("feeOpType").asInt(-1) != DELETE) {
            feeOp = table("bk_trade").has(s(fee, "tradeId")) ? MODIFY : ADD;
            out.set("tradeFee", upsert("bk_trade", fee, c));
        } else if (!oldFees.isEmpty()) {
            feeOp = DELETE;
            out.set("tradeFee", put("bk_trade", oldFees.get(0), DELETE, c));
        }
        return out.put("feeOpType", feeOp);
    }

    // ------------------------------------------------------------------ billing stand-in (answers unpaid)

    private Map<String, String> buyVip(String userId, String vipType) throws Exception {
        user(userId);
        if (!ids("1", "2", "3", "5").contains(vipType)) throw new Fail(400, "会员类型错误");
        String orderId = newId();
        state.with("orders").set(orderId, obj("orderId", orderId, "userId", userId, "vipType", Integer.parseInt(vipType),
                "paid", false, "addTime", now()));
        dirty = true;
        JsonNode conf = state.path("config");
        Map<String, String> pay = new TreeMap<>();
        pay.put("appid", conf.hasNonNull("wxAppId") ? s(conf, "wxAppId") : "YOUR_WX_APP_ID");
        pay.put("partnerid", conf.hasNonNull("wxMchId") ? s(conf, "wxMchId") : "1900000109");
        // WeChat Pay issues a prepayid when an order is placed with it. Here the prepayid is built
        // locally from the current time and part of the order id, so WeChat Pay has never seen it.
        pay.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderId.substring(0, 18));
        pay.put("noncestr", newId());
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("package", "Sign=WXPay");
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // WeChat Pay signs with the merchant's API key. When the config has no wxPayKey, this code
        // signs with the order id as the key instead, so the sign differs from one made with a
        // merchant key.
        sign.append("key=").append(conf.hasNonNull("wxPayKey") ? s(conf, "wxPayKey") : orderId);
        pay.put("sign", hex(MessageDigest.getInstance("MD5").digest(sign.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT));
        pay.put("orderid", orderId);
        return pay;
    }

    private boolean checkOrder(String orderId) {
        JsonNode order = state.with("orders").get(orderId);
        if (order == null) throw new Fail(404, "订单不存在");
        return order.path("paid").asBoolean();
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ------------------------------------------------------------------ STS and WeChat OAuth stand-ins

    /** The JSON an OSS STS credential provider reads; fresh temporary credentials for an hour. */
    private ObjectNode sts() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Real STS credentials are issued for an account, and OSS verifies request signatures
        // against them. These are random strings tied to no account, and the OSS loop here accepts
        // them because it reads no signature.
        return obj("StatusCode", 200, "AccessKeyId", "STS." + newId().substring(0, 20), "AccessKeySecret", newId(),
                "SecurityToken", newId() + newId(), "Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
    }

    /** GET /sns/oauth2/access_token: one WeChat user per code (the same code is the same user). */
    private ObjectNode wxAccessToken(Call c) throws Exception {
        String code = c.p("code"), appId = c.p("appid");
        // WeChat's endpoint rejects a code it did not issue, a code already used, and a wrong app
        // secret. Here any non-empty code with any non-empty appid passes, and the secret
        // parameter is never read.
        if (code.isEmpty() || appId.isEmpty() || !"authorization_code".equals(c.p("grant_type"))) {
            return obj("errcode", 40029, "errmsg", "invalid code");
        }
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        String openId = "o" + hex(sha.digest((appId + ":" + code).getBytes(StandardCharsets.UTF_8))).substring(0, 27);
        // WeChat keeps a user's unionid the same across one developer's apps and keeps a user's
        // ids the same across new codes. Here the unionid comes from the code alone and the openid
        // from appid plus code, so every distinct code yields a distinct user.
        String unionId = "u" + hex(sha.digest(code.getBytes(StandardCharsets.UTF_8))).substring(0, 27);
        String token = newId();
        state.with("wxTokens").set(token, obj("openid", openId, "unionid", unionId));
        dirty = true;
        // WeChat access tokens lapse after the 7200 seconds announced here. Entries in wxTokens
        // are never removed or checked for age. The refresh_token is random and is not stored.
        return obj("access_token", token, "expires_in", 7200, "refresh_token", newId(), "openid", openId,
                "scope", "snsapi_userinfo", "unionid", unionId);
    }

    private ObjectNode wxUserInfo(Call c) {
        JsonNode t = state.with("wxTokens").get(c.p("access_token"));
        if (t == null || !s(t, "openid").equals(c.p("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
        String openId = s(t, "openid");
        // WeChat answers with the account's real profile. Here the nickname is a fixed prefix plus
        // the openid's last four characters, headimgurl and the place fields are empty, and sex is
        // always 0.
        return obj("openid", openId, "nickname", "微信用户" + openId.substring(openId.length() - 4), "sex", 0, "province", "",
                "city", "", "country", "", "headimgurl", "", "privilege", new ArrayList<String>(), "unionid", s(t, "unionid"));
    }

    // ------------------------------------------------------------------ OSS objects, on their own port

    /*
     * The OSS SDK 2.9.5 asks an IP endpoint for "//KEY" (the bucket goes in the Host header it takes from
     * ClientConfiguration.setIpWithHeader), a host name that is not an OSS one for "/KEY", and through an
     * HTTP proxy for "http://BUCKET.ENDPOINT/KEY"; it reads ETag and x-oss-request-id in their exact case.
     * The JDK server refuses a path that starts with "//" and changes header case, so this is a plain
     * HTTP/1.1 loop. An object is kept by its key (the app has one bucket); x-oss-process is not applied.
     */
    private void ossConnection(Socket socket) {
        try (Socket so = socket) {
            so.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(so.getInputStream());
            OutputStream out = so.getOutputStream();
            for (String line; (line = line(in)) != null && !line.isEmpty(); ) {
                String[] req = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
                // Only Content-Length is used to size the body. A body sent with chunked transfer
                // encoding, which HTTP/1.1 servers are required to accept, is not decoded.
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; ) n += r;
                String target = req.length > 1 ? req[1].replaceFirst("^https?://[^/]*", "") : "/";
                String key = URLDecoder.decode(target.replaceFirst("\\?.*", "").replaceFirst("^/+", ""), "UTF-8");
                ossAnswer(out, req[0], key, headers.get("content-type"), body);
            }
        } catch (IOException | RuntimeException e) {
            // the client closed or timed out; nothing to answer
        }
    }

    private void ossAnswer(OutputStream out, String method, String key, String type, byte[] body) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("x-oss-request-id", newId().toUpperCase(Locale.ROOT));
        h.put("Date", httpDate(new Date()));
        JsonNode o;
        synchronized (this) {
            ObjectNode objects = state.with("objects");
            if (method.equals("PUT") && !key.isEmpty()) {
                String etag = hex(md5(body)).toUpperCase(Locale.ROOT);
                objects.set(key, obj("data", body, "type", type == null ? "application/octet-stream" : type, "etag", etag,
                        "time", h.get("Date")));
                dirty = true;
                save();
                h.put("ETag", "\"" + etag + "\"");
                ossWrite(out, "200 OK", h, new byte[0], false);
                return;
            }
            o = objects.get(key);
            // an image-service name with a style suffix (KEY@...) is the stored KEY
            if (o == null && key.lastIndexOf('@') > key.lastIndexOf('/')) o = objects.get(key.substring(0, key.lastIndexOf('@')));
        }
        boolean head = method.equals("HEAD");
        // Real OSS removes an object on DELETE and supports other object operations. Here any
        // method other than PUT, GET or HEAD gets the NoSuchKey answer, and nothing is ever
        // removed.
        if (o == null || !(head || method.equals("GET"))) {
            h.put("Content-Type", "application/xml");
            ossWrite(out, "404 Not Found", h, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><RequestId>" + h.get("x-oss-request-id")
                    + "</RequestId><Key>" + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8), head);
            return;
        }
        h.put("Content-Type", s(o, "type"));
        h.put("ETag", "\"" + s(o, "etag") + "\"");
        h.put("Last-Modified", s(o, "time"));
        // A Range header is never read. Real OSS answers a range request with 206 and only the
        // requested bytes, while this always sends the whole object with 200.
        ossWrite(out, "200 OK", h, o.get("data").binaryValue(), head);
    }

    private static void ossWrite(OutputStream out, String status, Map<String, String> headers, byte[] body, boolean head)
            throws IOException {
        StringBuilder b = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        for (Map.Entry<String, String> e : headers.entrySet()) b.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        b.append("Content-Length: ").append(body.length).append("\r\n\r\n");
        out.write(b.toString().getBytes(StandardCharsets.UTF_8));
        if (!head) out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.length() == 0 ? null : b.toString();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    private static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }
}
