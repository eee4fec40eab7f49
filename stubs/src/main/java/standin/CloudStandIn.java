// Stand-in for the outside services that cannot be had here (cloud gateway: user center, IM sessions, push, SMS; IM group/message services; RongCloud chat; hospital service; medical-record service; Tencent Cloud VOD API 3.0): a small working replacement.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class CloudStandIn {

    private static final Set<String> RECORDED = Set.of("/cloud/push/umapi/pushiosunicast",
            "/cloud/push/umapi/pushandroidunicast", "/cloud/push/goeasy/pushgoeasyuserid",
            "/cloud/push/alismsapi/sendAuthCodeWithPhone", "/imsys/msg/pushGroupMsg");

    public final List<JSONObject> taken = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, JSONObject> groups = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, JSONObject> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** VOD media: fileId, streamId, url, duration; read from the data file, more may be added at run time. */
    public final List<JSONObject> media = Collections.synchronizedList(new ArrayList<>());

    private final JSONObject data;
    private final Map<String, Function<JSONObject, Object>> routes = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private long nextRoom;
    private int counter;

    private CloudStandIn(int port, JSONObject data) throws IOException {
        this.data = data;
        this.nextRoom = data.getLongValue("roomNumStart");
        media.addAll(data.getJSONArray("media").toJavaList(JSONObject.class));
        routes.put("POST /cloud/imsys/imapi/saveimsession", this::saveSession);
        routes.put("POST /cloud/imsys/imapi/batchgetsession", this::batchGetSession);
        routes.put("POST /cloud/doctoruser/cloudaccount/getLastLoginDevice",
                b -> lookup("devices", b.getString("userId"), "device of user"));
        routes.put("POST /cloud/doctoruser/configuration/getdetail", this::configuration);
        routes.put("POST /cloud/doctoruser/doctor/getdetail", this::doctor);
        routes.put("POST /cloud/patient/patientinfo/getdetail",
                b -> ok(find("patients", b.getString("patientId")), "patient " + b.getString("patientId")));
        for (String path : RECORDED) {
            routes.put("POST " + path, b -> ok(true, null));
        }
        routes.put("POST /imsys/group/creatGroup", b -> ok(new JSONObject().fluentPut("groupId", newGroup(b, "@TGS#")), null));
        routes.put("POST /imsys/group/destroyGroup", b -> {
            if (groups.remove(b.getString("groupId")) == null) {
                return fail("unknown group " + b.getString("groupId"));
            }
            record("/imsys/group/destroyGroup", b);
            return ok(true, null);
        });
        routes.put("POST /chat/rongcloud/group/createOrderGroup", b -> ok(newGroup(b, "rong-group-"), null));
        routes.put("GET /chat/rongcloud/user/getByUserId", b -> {
            String id = data.getJSONObject("rongCloudIds").getString(b.getString("userId"));
            return ok(id == null ? null : new JSONObject().fluentPut("rongCloudId", id), "rongCloud user " + b.getString("userId"));
        });
        routes.put("POST /hospital/queryAppCodeByHospitalId", b -> lookup("appCodes", b.getString("id"), "appCode of hospital"));
        routes.put("POST /medical/getMedicalInfoById", b -> {
            String detail = data.getJSONObject("medicalRecords").getString(b.getString("id"));
            return ok(detail == null ? null : new JSONObject().fluentPut("id", b.getString("id")).fluentPut("medicalDetail", detail),
                    "medical record " + b.getString("id"));
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CloudStandIn start(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        return new CloudStandIn(port, JSON.parseObject(text, Feature.OrderedField));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18090;
        CloudStandIn standIn = start(port, args[0]);
        System.out.println("CloudStandIn listening on 127.0.0.1:" + standIn.port());
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object answer;
        try {
            JSONObject body = readBody(ex);
            Function<JSONObject, Object> route = routes.get(method + " " + path);
            if ("POST".equals(method) && "/".equals(path)) {
                // Any POST to the root path is handled as a VOD API 3.0 call picked only by the
                // X-TC-Action header; the Authorization signature and the X-TC-Version and
                // X-TC-Region headers are never read here, whereas the real service rejects a
                // request whose signature is missing or wrong.
                answer = vod(ex.getRequestHeaders().getFirst("X-TC-Action"), body);
            } else if (route == null) {
                status = 404;
                answer = fail("no such path: " + method + " " + path);
            } else {
                synchronized (this) {
                    if (RECORDED.contains(path)) {
                        record(path, body);
                    }
                    answer = route.apply(body);
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = fail("bad request: " + e.getMessage());
        }
        byte[] out = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject readBody(HttpExchange ex) throws IOException {
        JSONObject body = new JSONObject(true);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                body.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                body.putAll(JSON.parseObject(text, Feature.OrderedField));
            }
        }
        return body;
    }

    private void record(String path, JSONObject body) {
        taken.add(new JSONObject().fluentPut("path", path).fluentPut("body", body));
        System.out.println(path + " " + body.toJSONString());
    }

    private static JSONObject ok(Object value, String unknown) {
        if (value == null) {
            return fail("unknown " + unknown);
        }
        return new JSONObject(true).fluentPut("code", "1").fluentPut("msg", "success").fluentPut("data", value);
    }

    private static JSONObject fail(String msg) {
        return new JSONObject(true).fluentPut("code", "0").fluentPut("msg", msg).fluentPut("data", null);
    }

    private JSONObject lookup(String table, String key, String what) {
        return ok(key == null ? null : data.getJSONObject(table).get(key), what + " " + key);
    }

    private JSONObject find(String table, String id) {
        for (Object o : data.getJSONArray(table)) {
            JSONObject item = (JSONObject) o;
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private Object saveSession(JSONObject b) {
        String treatmentId = b.getString("treatmentId");
        JSONObject session = sessions.get(treatmentId);
        if (session == null) {
            JSONArray members = new JSONArray();
            for (Object o : b.getJSONArray("memberList")) {
                JSONObject m = (JSONObject) ((JSONObject) o).clone();
                members.add(m.fluentPut("sdkAccount", m.getString("userId")));
            }
            session = new JSONObject(true).fluentPut("treatmentId", treatmentId).fluentPut("busiCode", b.getString("busiCode"))
                    .fluentPut("roomNum", nextRoom++).fluentPut("memberList", members);
            sessions.put(treatmentId, session);
        }
        return ok(session, null);
    }

    private Object batchGetSession(JSONObject b) {
        Object asked = b.get("treatmentId");
        JSONArray ids = asked instanceof JSONArray ? (JSONArray) asked : new JSONArray().fluentAdd(asked);
        JSONArray found = new JSONArray();
        for (Object id : ids) {
            JSONObject session = sessions.get(String.valueOf(id));
            if (session != null) {
                found.add(session);
            }
        }
        return ok(found.isEmpty() ? null : found, "session for treatment " + ids);
    }

    private Object configuration(JSONObject b) {
        String appCode = b.getString("appCode");
        String codes = "youmengPush".equals(b.getString("type")) && appCode != null
                ? data.getJSONObject("youmengClientCodes").getString(appCode) : null;
        return ok(codes == null ? null : new JSONObject(true).fluentPut("appCode", appCode)
                .fluentPut("type", b.getString("type")).fluentPut("clientCode", codes), "configuration " + appCode + "/" + b.getString("type"));
    }

    private Object doctor(JSONObject b) {
        JSONObject doc = find("doctors", b.getString("doctorId"));
        String hospitalId = b.getString("hospitalId");
        if (doc != null && hospitalId != null && !hospitalId.equals(doc.getString("hospitalId"))) {
            doc = null;
        }
        return ok(doc, "doctor " + b.getString("doctorId") + (hospitalId == null ? "" : " in hospital " + hospitalId));
    }

    private String newGroup(JSONObject b, String prefix) {
        String id = prefix + (++counter);
        groups.put(id, b);
        record(prefix.startsWith("@") ? "/imsys/group/creatGroup" : "/chat/rongcloud/group/createOrderGroup", b);
        return id;
    }

    private synchronized JSONObject vod(String action, JSONObject b) {
        JSONObject r = new JSONObject(true);
        JSONArray set = new JSONArray();
        if ("SearchMedia".equals(action)) {
            for (JSONObject m : media) {
                if (m.getString("streamId").equals(b.getString("StreamId"))) {
                    // Each match carries only FileId, while the real SearchMedia returns fuller
                    // media info such as BasicInfo for each file; TotalCount here is simply the
                    // number of matches.
                    set.add(new JSONObject().fluentPut("FileId", m.getString("fileId")));
                }
            }
            r.fluentPut("TotalCount", set.size()).fluentPut("MediaInfoSet", set);
        } else if ("DescribeMediaInfos".equals(action)) {
            JSONArray missing = new JSONArray();
            for (Object f : b.getJSONArray("FileIds")) {
                JSONObject m = mediaFile(String.valueOf(f));
                if (m == null) {
                    missing.add(f);
                    continue;
                }
                JSONObject info = new JSONObject(true).fluentPut("FileId", f)
                        .fluentPut("BasicInfo", new JSONObject().fluentPut("MediaUrl", m.getString("url")));
                // a file without a duration has not been transcoded yet
                if (m.get("duration") != null) {
                    JSONObject transcode = new JSONObject(true).fluentPut("Definition", 0).fluentPut("Url", m.getString("url"))
                            .fluentPut("Duration", m.get("duration"));
                    info.put("TranscodeInfo", new JSONObject().fluentPut("TranscodeSet", new JSONArray().fluentAdd(transcode)));
                }
                set.add(info);
            }
            r.fluentPut("MediaInfoSet", set).fluentPut("NotExistFileIdSet", missing);
        } else if ("ProcessMedia".equals(action) && mediaFile(b.getString("FileId")) != null) {
            record("vod:ProcessMedia", b);
            // Any body whose FileId is known gets a new task id here, but the processing tasks it
            // names are not read and nothing is run, unlike the real ProcessMedia, which starts
            // the requested processing on the file.
            r.put("TaskId", "task-" + (++counter));
        } else if ("ProcessMedia".equals(action)) {
            r.put("Error", error("ResourceNotFound.FileNotExist", "file " + b.getString("FileId") + " does not exist"));
        } else {
            r.put("Error", error("InvalidAction", "action " + action + " is not supported"));
        }
        r.put("RequestId", UUID.randomUUID().toString());
        return new JSONObject().fluentPut("Response", r);
    }

    private JSONObject mediaFile(String fileId) {
        for (JSONObject m : media) {
            if (m.getString("fileId").equals(fileId)) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject error(String code, String message) {
        return new JSONObject(true).fluentPut("Code", code).fluentPut("Message", message);
    }
}
