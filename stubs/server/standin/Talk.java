/*
 * Keeps discussion themes, their talks and their replies in memory. They are seeded from the
 * server data's "themes" array, which supplies generated older talks, PNG attachment files and
 * replies that point by index to earlier replies. handle dispatches on the lower-cased Method
 * parameter and wraps each result in a one-element JSON array; an unknown method gives null. Talk
 * and reply IDs come from two counters shared across all themes, and the list pages run newest
 * first. Adds and deletes check signed against the theme, talk or reply ID, deletes by the theme
 * creator also need the manage flag, and reports only accumulate in the reports list.
 */
package standin;

import static standin.StandInServer.map;
import static standin.StandInServer.signed;
import static standin.StandInServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the discussion board API ThemeTalkForMobile.ashx: themes, talks and replies in
 * memory, content stored as sent; replies are JSON arrays whose element 0 the client reads.
 * Part of {@link StandInServer}.
 */
final class Talk {
    private static final class Theme {
        String creator;
        boolean manage = true, prosecute = true;
        final List<TalkItem> talks = new ArrayList<>(); // oldest first
    }

    private static final class TalkItem {
        String id, creator, content, attach, time;
        final List<Reply> replies = new ArrayList<>();
    }

    private static final class Reply {
        String id, pre, creator, content, time;
    }

    private final StandInServer s;
    private final Map<String, Theme> themes = new LinkedHashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    private int talkSeq, replySeq;

    Talk(StandInServer s) throws Exception {
        this.s = s;
        long now = System.currentTimeMillis();
        for (JsonElement e : s.data.getAsJsonArray("themes")) {
            JsonObject o = e.getAsJsonObject();
            Theme th = theme(str(o, "ThemeID"));
            th.creator = str(o, "ThemeCreatorID");
            th.manage = o.get("ThemeCreatorManageFlag").getAsBoolean();
            th.prosecute = o.get("ProsecuteFlag").getAsBoolean();
            int more = o.has("MoreTalks") ? o.get("MoreTalks").getAsInt() : 0;
            for (int i = 0; i < more; i++)
                addTalk(th, str(o, "MoreTalksBy"), "第" + (i + 1) + "条早先的讨论", "", now - (1000 + more - i) * 60000L);
            for (JsonElement te : o.getAsJsonArray("Talks")) {
                JsonObject to = te.getAsJsonObject();
                for (String a : str(to, "AttachUrl").split("\\|"))
                    if (!a.isEmpty()) StandInServer.png(s.file(Services.FTP_ROOT + "/" + a), Math.abs(a.hashCode()));
                TalkItem t = addTalk(th, str(to, "CreatorID"), str(to, "Content"), str(to, "AttachUrl"), now - to.get("MinAgo").getAsLong() * 60000);
                for (JsonElement re : to.getAsJsonArray("Replies")) {
                    JsonObject ro = re.getAsJsonObject();
                    int pre = ro.has("To") ? ro.get("To").getAsInt() : -1;
                    addReply(t, pre < 0 ? "" : t.replies.get(pre).id, str(ro, "CreatorID"), str(ro, "Content"),
                            now - ro.get("MinAgo").getAsLong() * 60000);
                }
            }
        }
    }

    private Theme theme(String id) {
        Theme th = themes.get(id);
        if (th == null) {
            themes.put(id, th = new Theme());
            th.creator = "";
            for (JsonObject d : s.api.dirs)
                for (JsonElement r : d.getAsJsonArray("Res"))
                    if (str(r.getAsJsonObject(), "ResID").equals(id)) th.creator = str(d, "LecturerID");
        }
        return th;
    }

    private TalkItem addTalk(Theme th, String creator, String content, String attach, long time) {
        TalkItem t = new TalkItem();
        t.id = String.valueOf(++talkSeq);
        t.creator = creator;
        t.content = content;
        t.attach = attach;
        t.time = StandInServer.time(time);
        th.talks.add(t);
        return t;
    }

    private Reply addReply(TalkItem t, String pre, String creator, String content, long time) {
        Reply r = new Reply();
        r.id = String.valueOf(++replySeq);
        r.pre = pre;
        r.creator = creator;
        r.content = content;
        r.time = StandInServer.time(time);
        t.replies.add(r);
        return r;
    }

    /** Attachments as absolute addresses; the app sends them relative to the FTP root. */
    private String attach(String a) {
        List<String> out = new ArrayList<>();
        for (String u : a.split("\\|"))
            if (!u.isEmpty()) out.add(u.startsWith("http") ? u : s.baseUrl() + Services.FTP_ROOT.substring(1) + "/" + u.replaceAll("/+", "/").replaceAll("^/", ""));
        return String.join("|", out);
    }

    private Map<String, Object> talkJson(TalkItem t) {
        return map("TalkID", t.id, "CreatorID", t.creator, "CreatorName", s.userName(t.creator), "PhotoPath", s.photo(t.creator),
                "Content", t.content, "AttachUrl", attach(t.attach), "CreateTime", t.time);
    }

    private Map<String, Object> replyJson(TalkItem t, Reply r) {
        Reply pre = find(t, r.pre);
        String pid = pre == null ? "" : pre.creator;
        return map("ReplyID", r.id, "PreReplyID", r.pre, "CreatorID", r.creator, "CreatorName", s.userName(r.creator),
                "PhotoPath", s.photo(r.creator), "PreRepliorID", pid, "PreRepliorName", pre == null ? "" : s.userName(pid),
                "PreRepliorPhotoPath", pre == null ? "" : s.photo(pid), "Content", r.content, "CreateTime", r.time);
    }

    private static Reply find(TalkItem t, String replyId) {
        for (Reply r : t.replies) if (r.id.equals(replyId)) return r;
        return null;
    }

    private Object[] findTalk(String id) {
        for (Theme th : themes.values()) for (TalkItem t : th.talks) if (t.id.equals(id)) return new Object[]{th, t};
        return null;
    }

    private Object[] findReply(String id) {
        for (Theme th : themes.values())
            for (TalkItem t : th.talks) if (find(t, id) != null) return new Object[]{th, t, find(t, id)};
        return null;
    }

    private String json(Object o) {
        return s.gson.toJson(Collections.singletonList(o));
    }

    /** The client sends absent values as empty or as the text "null". */
    private static String opt(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null || v.equals("null") ? "" : v;
    }

    String handle(Map<String, String> q) {
        String method = opt(q, "Method").toLowerCase(), sec = q.get("SecCode");
        String themeId = opt(q, "ThemeID"), operator = opt(q, "OperatorID");
        boolean byCreator = "2".equals(q.get("DelType"));
        switch (method) {
            case "getspeechlist": {
                Theme th = theme(themeId);
                int page = Integer.parseInt(opt(q, "PageIndex")), size = Integer.parseInt(opt(q, "PageSize"));
                List<Object> list = new ArrayList<>();
                for (int i = th.talks.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
                    TalkItem t = th.talks.get(i);
                    List<Object> replies = new ArrayList<>();
                    for (Reply r : t.replies) replies.add(replyJson(t, r));
                    list.add(map("TalkModel", talkJson(t), "ReplyList", replies));
                }
                return json(map("ThemeInfoModel", map("ThemeCreatorID", th.creator, "ThemeCreatorManageFlag", th.manage,
                        "ProsecuteFlag", th.prosecute), "SpeechDetailList", list));
            }
            case "addthemetalk": {
                String talker = opt(q, "TalkerID");
                if (!signed(themeId, sec) || talker.isEmpty()) return json(map("ResultModel", map("Result", 0)));
                Theme th = theme(themeId);
                if (th.creator.isEmpty()) th.creator = opt(q, "ThemeCreatorID");
                TalkItem t = addTalk(th, talker, opt(q, "TalkContent"), opt(q, "AttachUrl"), System.currentTimeMillis());
                return json(map("ResultModel", map("Result", 1), "AddTalkRetrunModel", talkJson(t)));
            }
            case "addthemereply": {
                Object[] f = findTalk(opt(q, "TalkID"));
                String pre = opt(q, "PreReplyID"), replior = opt(q, "RepliorID");
                if (!signed(themeId, sec) || f == null || replior.isEmpty() || (!pre.isEmpty() && find((TalkItem) f[1], pre) == null))
                    return json(map("ResultModel", map("Result", 0)));
                Reply r = addReply((TalkItem) f[1], pre, replior, opt(q, "ReplyContent"), System.currentTimeMillis());
                return json(map("ResultModel", map("Result", 1), "AddReplyReturnModel", replyJson((TalkItem) f[1], r)));
            }
            case "delthemetalkbyid": {
                // 1 deleted, 0 refused (SecCode or not allowed), -1 already gone.
                String id = opt(q, "TalkID");
                if (!signed(id, sec)) return json(map("Result", 0));
                Object[] f = findTalk(id);
                if (f == null) return json(map("Result", -1));
                Theme th = (Theme) f[0];
                TalkItem t = (TalkItem) f[1];
                if (!(byCreator ? th.manage && th.creator.equals(operator) : t.creator.equals(operator))) return json(map("Result", 0));
                th.talks.remove(t);
                return json(map("Result", 1));
            }
            case "delthemereplybyid": {
                String id = opt(q, "ReplyID");
                if (!signed(id, sec)) return json(map("Result", 0));
                Object[] f = findReply(id);
                if (f == null) return json(map("Result", -1));
                Theme th = (Theme) f[0];
                Reply r = (Reply) f[2];
                if (!(byCreator ? th.manage && th.creator.equals(operator) : r.creator.equals(operator))) return json(map("Result", 0));
                ((TalkItem) f[1]).replies.remove(r);
                return json(map("Result", 1));
            }
            case "addthemeprosecute": {
                if (findTalk(opt(q, "TalkID")) == null || opt(q, "ProsecutorID").isEmpty()) return json(map("Result", 0));
                Map<String, String> r = new LinkedHashMap<>();
                for (String k : new String[]{"TalkID", "ProsecutorID", "ReasonType", "ReasonExplain", "AttachUrl"}) r.put(k, opt(q, k));
                reports.add(r);
                return json(map("Result", 1));
            }
        }
        return null;
    }
}
