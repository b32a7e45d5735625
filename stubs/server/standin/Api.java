package standin;

import static standin.StandInServer.dec;
import static standin.StandInServer.enc;
import static standin.StandInServer.map;
import static standin.StandInServer.signed;
import static standin.StandInServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the platform's login, SOAP and licence calls and for the course service (live
 * courses, recorded directories, subjects, shared files, new lives). Part of {@link StandInServer}.
 */
final class Api {
    private static final String[] COURSE_KEYS = {"CourseID", "CourseName", "Subject", "TeacherID", "TeacherName",
            "ClassroomID", "ClassroomName", "TchUrl", "StuUrl", "ScrUrl", "ComposeUrl", "ScheduleID", "ListenClass", "RoomType", "X86Url", "ControlVersion"};
    private static final String[] DIR_KEYS = {"CourseName", "Subject", "ClassroomName", "CreatedTime", "DirID", "DirName",
            "DownloadNum", "LecturerID", "LecturerName", "OrderNo", "ScanNum"};
    private static final String[] RES_KEYS = {"CourseName", "Subject", "LecturerID", "LecturerName", "ClassroomName", "CreatedTime"};

    private final StandInServer s;
    final List<JsonObject> courses = new ArrayList<>();
    final List<JsonObject> dirs = new ArrayList<>();
    private final List<String> subjects = new ArrayList<>();
    private int nextCourse = 1;

    Api(StandInServer s) throws Exception {
        this.s = s;
        long minute = System.currentTimeMillis() / 60000;
        for (JsonElement e : s.data.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            long start = (minute + c.get("StartMin").getAsLong()) * 60000;
            addCourse(c, start, start + c.get("Minutes").getAsLong() * 60000);
            for (JsonElement f : c.getAsJsonArray("ShareFiles")) {
                JsonObject o = f.getAsJsonObject();
                s.blob("share/" + str(c, "CourseID") + "/" + str(o, "Name"), o.get("KB").getAsInt());
            }
        }
        for (JsonElement e : s.data.getAsJsonArray("subjects")) subjects.add(e.getAsString());
        for (JsonElement e : s.data.getAsJsonArray("dirs")) {
            JsonObject d = e.getAsJsonObject();
            dirs.add(d);
            for (JsonElement r : d.getAsJsonArray("Res")) {
                JsonObject o = r.getAsJsonObject();
                s.blob("vod/" + str(d, "DirID") + "/" + str(o, "File"), o.get("KB").getAsInt());
            }
        }
    }

    /** Stores a course; missing stream addresses are made from its ScheduleID, on the media server's port. */
    private void addCourse(JsonObject c, long start, long end) {
        c.addProperty("start", start);
        c.addProperty("end", end);
        String url = "rtmp://127.0.0.1:" + s.media.getLocalPort() + "/live/" + str(c, "ScheduleID").toLowerCase(Locale.ROOT) + "_";
        for (String k : new String[]{"Tch", "Stu", "Compose", "X86"})
            if (!c.has(k + "Url")) c.addProperty(k + "Url", url + k.toLowerCase(Locale.ROOT) + "_sd," + url + k.toLowerCase(Locale.ROOT) + "_hd");
        if (!c.has("ScrUrl")) c.addProperty("ScrUrl", url + "scr");
        if (!c.has("ControlVersion")) c.addProperty("ControlVersion", "0");
        courses.add(c);
        nextCourse++;
    }

    String handle(String path, Map<String, String> q, byte[] body) throws Exception {
        String m = q.getOrDefault("method", ""), p = q.getOrDefault("Params", "");
        switch (path) {
            case "/base/api/service_login.ashx":
                return login(m, p, q.get("SecCode"), body);
            case "/base/ws/service_basic.asmx":
                return serverInfo(new String(body, StandardCharsets.UTF_8));
            case "/base/ws/service_basicformobile.asmx":
                return ftpInfo(new String(body, StandardCharsets.UTF_8));
            case "/lockermgr/api/service_lockermgr.ashx":
                s.lockCalls.add(m + " " + p);
                // The licence stand-in: every lock and seat answer is "not licensed".
                return m.matches("GetSubSystemLockerInfoByID|SetNewLockPoint|RefreshLockPoint|FreeLockPoint")
                        ? data(map("Result", "0")) : null;
            case "/coursecenter/mcc/common.ashx":
                // New protocol (error 2), and old-style lock data without its markers: no licence.
                return "GetLockInfo".equals(m) ? s.gson.toJson(map("error", 2, "data", "")) : null;
            case "/coursecenter/mcc/teleeducation.ashx":
                return tele(m, p);
            case "/coursecenter/mcc/resource.ashx":
                return resource(m, p);
            case "/coursecenter/mcc/server.ashx":
                return "GetOpenfireServerInfo".equals(m) ? data("http://" + s.domain + ":" + s.xmppPort() + "/") : null;
            case "/coursecenter/mcc/broadcast.ashx":
                return "InsertBroadcastInfo".equals(m) ? data(insertLive(p)) : null;
            case "/coursecenter/mcc/ecc_liveinfo.ashx":
                return "DeleteECCLive".equals(m) ? data(deleteLive(p)) : null;
        }
        return null;
    }

    private String data(Object d) {
        return s.gson.toJson(map("data", d));
    }

    // ---- login (sign(x) = reverse(md5hex(x)) over Params without '|'; pwd = md5hex(password)) ----

    private String login(String m, String p, String sec, byte[] body) throws Exception {
        Map<String, Object> fail = map("Result", "0");
        if (!signed(p.replace("|", ""), sec)) return data(fail);
        String[] f = p.split("\\|", -1);
        String me = s.tokens.get(f[0]);
        switch (m) {
            case "Login": {
                JsonObject u = s.users.get(f[0]);
                if (u == null || f.length < 2 || !str(u, "Pwd").equalsIgnoreCase(f[1])) return data(fail);
                String token = UUID.randomUUID().toString().replace("-", "");
                s.tokens.put(token, f[0]);
                Map<String, Object> r = profile(u);
                r.put("Token", token);
                return data(r);
            }
            case "TokenCheck":
                return data(map("Result", me != null ? "1" : "0"));
            case "Logout":
                s.tokens.remove(f[0]);
                return data(map("Result", "1"));
            case "GetUserInfo":
                return data(me == null || f.length < 2 || !s.users.containsKey(f[1]) ? fail : profile(s.users.get(f[1])));
            case "UploadPhoto": {
                if (me == null || f.length < 2 || !me.equals(f[1]) || body.length == 0) return data(fail);
                boolean png = body.length > 3 && body[1] == 'P' && body[2] == 'N' && body[3] == 'G';
                String rel = "photos/" + me + "_" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
                Files.write(s.file(rel).toPath(), body);
                s.users.get(me).addProperty("PhotoPath", s.baseUrl() + rel);
                return data(map("Result", "1", "PhotoPath", s.baseUrl() + rel));
            }
            case "SetUserInfo":
                // Params "token|userId|key", the body is the new value (UTF-8); only the editable profile fields.
                if (me == null || f.length < 3 || !me.equals(f[1])
                        || !f[2].matches("ShortName|Sign|Email|QQ|Weixin|Weibo|Renren|Telephone")) return data(fail);
                s.users.get(me).addProperty(f[2], new String(body, StandardCharsets.UTF_8));
                return data(map("Result", "1"));
            case "ChangePassword": {
                JsonObject u = me == null ? null : s.users.get(me);
                if (u == null || f.length < 3 || f[2].isEmpty() || !str(u, "Pwd").equalsIgnoreCase(f[1])) return data(fail);
                u.addProperty("Pwd", f[2].toLowerCase(Locale.ROOT));
                return data(map("Result", "1"));
            }
        }
        return null;
    }

    private Map<String, Object> profile(JsonObject u) {
        Map<String, Object> r = map("Result", "1");
        for (Map.Entry<String, JsonElement> e : u.entrySet())
            if (!e.getKey().equals("Pwd")) r.put(e.getKey(), e.getValue().getAsString());
        return r;
    }

    // ---- SOAP ----

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&") : "";
    }

    private static String envelope(String method, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
                + method + "Response xmlns=\"http://LGCPWS_Basic.org/\">" + result + "</" + method + "Response></soap:Body></soap:Envelope>";
    }

    private static String xml(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Server info of a subsystem: ID, name, address, then (4th) its web address. Only D00 is known. */
    private String serverInfo(String body) {
        if (!body.contains("WS_G_GetSubSystemServerInfo")) return null;
        String r = "";
        if ("D00".equals(tag(body, "sysID"))) {
            String name = str(s.data.getAsJsonObject("school"), "SchoolName") + "课程中心";
            r = "<WS_G_GetSubSystemServerInfoResult><string>D00</string><string>" + xml(name) + "</string><string>"
                    + s.webUrl().replaceAll("^http://|/$", "") + "</string><string>" + s.webUrl() + "</string></WS_G_GetSubSystemServerInfoResult>";
        }
        return envelope("WS_G_GetSubSystemServerInfo", r);
    }

    private String ftpInfo(String body) throws Exception {
        if (!body.contains("WS_Base_GetResFtpServerForMobile")) return null;
        String user = tag(body, "userID");
        String info = encrypt(user, "127.0.0.1|" + s.ftpPort() + "|" + Services.FTP_ROOT + "|" + Services.FTP_USER + "|" + Services.FTP_PASSWORD);
        return envelope("WS_Base_GetResFtpServerForMobile", "<WS_Base_GetResFtpServerForMobileResult>" + info
                + "</WS_Base_GetResFtpServerForMobileResult>");
    }

    /**
     * The FTP info cipher, agreed with EncryptUtil.DecryptCode:
     * key = the 16 raw bytes of MD5(UTF-8 bytes of the user id) as an AES-128 key;
     * cipher "AES/ECB/PKCS5Padding", no IV; result = standard Base64 (with '=' padding, no line
     * breaks) of the cipher bytes. The plain text (UTF-8) is "host|port|rootDir|user|password".
     */
    static String encrypt(String userId, String plain) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(userId.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- course service: every string value URL-encoded, as the client decodes them ----

    private static int status(JsonObject c) {
        long now = System.currentTimeMillis();
        return now < c.get("start").getAsLong() ? 0 : now < c.get("end").getAsLong() ? 1 : 2;
    }

    private static String minute(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(t));
    }

    private Map<String, Object> courseJson(JsonObject c) {
        Map<String, Object> m = map();
        for (String k : COURSE_KEYS) m.put(k, enc(str(c, k)));
        m.put("LiveStatus", String.valueOf(status(c)));
        m.put("StartTime", enc(minute(c.get("start").getAsLong())));
        m.put("EndTime", enc(minute(c.get("end").getAsLong())));
        return m;
    }

    private JsonObject course(String scheduleId) {
        for (JsonObject c : courses) if (str(c, "ScheduleID").equals(scheduleId)) return c;
        return null;
    }

    private static boolean matches(String kw, JsonObject o, String... keys) {
        if (kw.isEmpty()) return true;
        for (String k : keys) if (str(o, k).toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    private String tele(String m, String p) {
        List<Object> out = new ArrayList<>();
        JsonObject c = course(p);
        switch (m) {
            case "GetAllCourse":
                for (JsonObject o : courses) out.add(courseJson(o));
                return data(out);
            case "GetListenClassCourse":
                for (JsonObject o : courses)
                    if (("," + str(o, "ListenClass") + ",").contains("," + p + ",")) out.add(courseJson(o));
                return data(out);
            case "GetCourseBySearch": {
                // Params "page|size|keyword"; the keyword comes encoded once more by the client.
                String[] f = p.split("\\|", 3);
                int page = Integer.parseInt(f[0]), size = Integer.parseInt(f[1]);
                String kw = f.length > 2 ? dec(f[2]).trim() : "";
                for (JsonObject o : courses)
                    if (matches(kw, o, "CourseName", "Subject", "TeacherName", "ClassroomName")) out.add(courseJson(o));
                int from = Math.min(out.size(), (page - 1) * size);
                return data(out.subList(from, Math.min(out.size(), from + size)));
            }
            case "GetShareData":
                if (c != null) for (JsonElement e : c.getAsJsonArray("ShareFiles"))
                    out.add(map("HttpUrl", enc(s.baseUrl() + "share/" + str(c, "CourseID") + "/" + str(e.getAsJsonObject(), "Name"))));
                return data(out);
            case "IsCourseExist":
                return data(c != null && status(c) == 1);
            case "GetRoomExistFlag":
                return data(s.services.roomExists(p) ? "1" : "-1");
        }
        return null;
    }

    private String resource(String m, String p) {
        List<Object> out = new ArrayList<>();
        switch (m) {
            case "GetAllSubject":
                for (String sub : subjects) out.add(map("Subject", enc(sub)));
                return data(out);
            case "GetCollectionDir": {
                // Params "UserID|subject|||||keyword": an empty subject is no subject filter, the
                // four middle filters are sent empty by every caller, the keyword comes encoded.
                String[] f = p.split("\\|", -1);
                String sub = f.length > 1 ? f[1] : "", kw = f.length > 6 ? dec(f[6]).trim() : "";
                for (JsonObject d : dirs) {
                    if (!sub.isEmpty() && !sub.equals(str(d, "Subject"))) continue;
                    if (!matches(kw, d, "DirName", "CourseName", "LecturerName", "ClassroomName")) continue;
                    Map<String, Object> r = map("FtpUrl", "", "HttpUrl", "", "ResID", "", "ResName", "", "LiveTime", enc(str(d, "CreatedTime")));
                    for (String k : DIR_KEYS) r.put(k, enc(str(d, k)));
                    out.add(r);
                }
                return data(out);
            }
            case "GetRecordResByDirID":
                for (JsonObject d : dirs) {
                    if (!str(d, "DirID").equals(p)) continue;
                    for (JsonElement e : d.getAsJsonArray("Res")) {
                        JsonObject o = e.getAsJsonObject();
                        Map<String, Object> r = map("ResID", enc(str(o, "ResID")), "ResName", enc(str(o, "ResName")),
                                "HttpUrl", enc(s.baseUrl() + "vod/" + p + "/" + str(o, "File")), "FtpUrl", "", "LiveTime", enc(str(d, "CreatedTime")));
                        for (String k : RES_KEYS) r.put(k, enc(str(d, k)));
                        out.add(r);
                    }
                }
                return data(out);
        }
        return null;
    }

    /**
     * A new upcoming live. Params: CourseName|Subject|TeacherID|TeacherName|ClassroomID|ClassroomName|
     * StartTime|EndTime|ListenClass, times "yyyy-MM-dd HH:mm[:ss]"; an empty EndTime is one 45-minute
     * period, an empty TeacherID is found by TeacherName. Answers "1" stored, "0" refused.
     */
    private String insertLive(String p) {
        String[] f = p.split("\\|", -1);
        if (f.length < 9 || f[0].trim().isEmpty()) return "0";
        long start, end;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
            start = df.parse(f[6]).getTime();
            end = f[7].isEmpty() ? start + 45 * 60000 : df.parse(f[7]).getTime();
        } catch (Exception e) {
            return "0";
        }
        if (end <= start) return "0";
        for (JsonObject u : s.users.values()) if (f[2].isEmpty() && str(u, "UserName").equals(f[3])) f[2] = str(u, "UserID");
        JsonObject c = new JsonObject();
        String[] keys = {"CourseName", "Subject", "TeacherID", "TeacherName", "ClassroomID", "ClassroomName"};
        for (int i = 0; i < keys.length; i++) c.addProperty(keys[i], f[i]);
        c.addProperty("ListenClass", f[8]);
        c.addProperty("CourseID", "C" + (100 + nextCourse));
        c.addProperty("ScheduleID", "SCH" + (1000 + nextCourse));
        c.addProperty("RoomType", "1");
        c.add("ShareFiles", new com.google.gson.JsonArray());
        addCourse(c, start, end);
        s.services.createRoom(str(c, "ScheduleID"), f[0]);
        return "1";
    }

    /** Removes an upcoming live by CourseID: "1" removed, "0" not found or not upcoming. */
    private String deleteLive(String courseId) {
        for (JsonObject c : courses)
            if (str(c, "CourseID").equals(courseId) && status(c) == 0) {
                courses.remove(c);
                return "1";
            }
        return "0";
    }
}
