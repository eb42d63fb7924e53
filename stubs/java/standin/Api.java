/*
 * Part of the STAND-IN backend (see BackendServer): the calls under http://api.service.example/api/
 * as the app makes them (shared/SERVER_API.md), worked out on the in-memory State. Not the real
 * server.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** The app's API: one method per call, each answering a JSON object with "msg". */
final class Api {

    static final String SUCCESS = "SUCCESS";

    // Error messages (the app shows them verbatim in a toast).
    static final String E_LOGIN = "로그인이 필요합니다.";
    static final String E_BAD_REQUEST = "잘못된 요청입니다.";
    static final String E_NO_EMAIL = "가입되지 않은 이메일입니다.";
    static final String E_PASSWORD = "비밀번호가 일치하지 않습니다.";
    static final String E_POINTS = "포인트가 부족합니다.";
    static final String E_NO_AD = "존재하지 않는 광고입니다.";
    static final String E_NO_REPLY = "존재하지 않는 댓글입니다.";
    static final String E_PHONE_FORM = "휴대폰 번호를 정확히 입력해 주세요.";
    static final String E_CODE = "인증번호가 다릅니다.";

    static final List<String> QUESTION_TITLES = Arrays.asList(
            "광고", "이벤트", "적립", "상점및쿠폰", "환급,통신비", "기타");
    static final List<String> BANKS = Arrays.asList(
            "농협", "우리은행", "국민은행", "신한은행", "하나은행", "기업은행", "부산은행", "외환은행",
            "광주은행", "SC제일은행", "경남은행");
    static final List<String> CARRIERS = Arrays.asList("SK", "KT", "LG");

    // As dto/Global.java checks them on the device.
    private static final Pattern EMAIL = Pattern.compile(
            "^[\\w\\-][\\w\\-.]*@\\w[\\w\\-]*(\\.[A-Za-z]+)*\\.[A-Za-z]{2,3}$");
    private static final Pattern NICK = Pattern.compile("^[A-Za-z0-9ㄱ-ㅎㅏ-ㅣ가-힣]{1,10}$");
    private static final Pattern PHONE = Pattern.compile("^[0-9]{10,11}$");
    private static final Pattern SHA1_HEX = Pattern.compile("^[0-9a-f]{40}$");
    private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");

    /** A browser-like session, found by its cookie. */
    static final class Session {
        final String id;
        Integer userkey;
        /** email whose phone was confirmed by user/findUserPassword (for user/lostPassword) */
        String verifiedEmail;
        /** phone to the last code sent to it */
        final Map<String, Integer> codes = new HashMap<String, Integer>();

        Session(String id) {
            this.id = id;
        }
    }

    /** One request: its path below /api/, its form, and its session. */
    static final class Call {
        final String[] seg;
        final Map<String, String> form;
        final boolean post;
        Session session;
        /** set when this call started a session: the server sends its cookie */
        boolean newSession;

        Call(String[] seg, Map<String, String> form, boolean post, Session session) {
            this.seg = seg;
            this.form = form;
            this.post = post;
            this.session = session;
        }

        String seg(int i) {
            return i < seg.length ? seg[i] : null;
        }

        String param(String k) {
            String v = form.get(k);
            return v == null ? "" : v;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private State state;
    private int trSeq;

    Api(State state) {
        this.state = state;
    }

    State state() {
        return state;
    }

    /** New state from the seed; every session ends. */
    void reset(State s) {
        this.state = s;
        sessions.clear();
        trSeq = 0;
    }

    Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    private Session startSession(Call c) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        Session s = new Session(sb.toString());
        sessions.put(s.id, s);
        c.session = s;
        c.newSession = true;
        return s;
    }

    private Session sessionOrNew(Call c) {
        return c.session != null ? c.session : startSession(c);
    }

    private State.User user(Call c) {
        if (c.session == null || c.session.userkey == null) return null;
        State.User u = state.userByKey(c.session.userkey);
        if (u == null) c.session.userkey = null;
        return u;
    }

    // ------------------------------------------------------------------ answers

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("msg", SUCCESS);
        return o;
    }

    static JsonObject err(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return o;
    }

    /** Answers one call; never null. */
    JsonObject handle(Call c) {
        String group = c.seg(0), name = c.seg(1);
        if (group == null || name == null) return err(E_BAD_REQUEST);
        String p = group + "/" + name;
        switch (p) {
            case "system/getSystemInfo": return getSystemInfo(c);
            case "system/getVersionInfo": return getVersionInfo(c);

            case "user/join": return join(c);
            case "user/login": return login(c);
            case "user/getUserInfo": return getUserInfo(c);
            case "user/getFriendNum": return getFriendNum(c);
            case "user/getRecommtoPointInfor": return getRecommtoPointInfor(c);
            case "user/changeRecommtoPoint": return changeRecommtoPoint(c);
            case "user/getPointRank": return getPointRank(c);
            case "user/getMyPoint": return getMyPoint(c);
            case "user/changePassword": return changePassword(c);
            case "user/changePhone": return changePhone(c);
            case "user/findUserId": return findUserId(c);
            case "user/findUserPassword": return findUserPassword(c);
            case "user/lostPassword": return lostPassword(c);
            case "user/withdrawl": return withdrawl(c);
            case "user/saveDirectQuestion": return saveDirectQuestion(c);
            case "user/getDirectQuestion": return getDirectQuestion(c);
            case "user/sendPhoneAuth": return sendPhoneAuth(c);

            case "advertisement/adList": return adList(c);
            case "advertisement/checkViewAd": return checkViewAd(c);
            case "advertisement/displayInformation": return displayInformation(c);
            case "advertisement/displayAdInformation": return displayAdInformation(c);
            case "advertisement/getFrontAd": return getFrontAd(c);
            case "advertisement/viewAd": return viewAd(c);

            case "reply/getReplyList": return getReplyList(c);
            case "reply/writeReply": return writeReply(c);
            case "reply/doRecommReply": return doRecommReply(c);
            case "reply/doReportReply": return doReportReply(c);

            case "store/getStoreList": return getStoreList(c);
            case "store/getSpecialStoreList": return getSpecialStoreList(c);
            case "store/buyStoreItem": return buyStoreItem(c);
            case "store/checkStoreTicket": return checkStoreTicket(c);
            case "store/resendStoreTicket": return resendStoreTicket(c);
            case "store/saveBankRefund": return saveBankRefund(c);
            default: return err(E_BAD_REQUEST);
        }
    }

    private static Integer intOf(String s) {
        if (s == null) return null;
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String digitsOf(String s) {
        StringBuilder b = new StringBuilder();
        if (s != null) for (char ch : s.toCharArray()) if (ch >= '0' && ch <= '9') b.append(ch);
        return b.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ------------------------------------------------------------------ system/

    private JsonObject getSystemInfo(Call c) {
        String name = c.seg(2);
        if ("use_recomm".equals(name)) {
            JsonObject o = ok();
            o.addProperty("item", state.settings.use_recomm);
            return o;
        }
        return err("알 수 없는 설정 항목입니다.");
    }

    private JsonObject getVersionInfo(Call c) {
        String market = c.seg(2) == null ? "" : c.seg(2).trim();
        String v = state.settings.versions.get(market);
        if (v == null) return err("지원하지 않는 마켓입니다.");
        JsonObject o = ok();
        o.addProperty("item", v);
        return o;
    }

    // ------------------------------------------------------------------ user/

    private JsonObject join(Call c) {
        String email = c.param("userid").trim();
        String pass = c.param("pass");
        String nick = c.param("nickname").trim();
        String phone = c.param("phone");
        String recomm = c.param("recomm").trim();
        if (email.isEmpty()) return err("이메일을 입력해 주세요.");
        if (!EMAIL.matcher(email).matches()) return err("이메일 형식이 올바르지 않습니다.");
        if (!SHA1_HEX.matcher(pass).matches()) return err("비밀번호를 입력해 주세요.");
        if (nick.isEmpty()) return err("닉네임을 입력해 주세요.");
        if (!NICK.matcher(nick).matches()) return err("닉네임은 1~10자의 한글, 알파벳, 숫자만 가능합니다.");
        if (!PHONE.matcher(phone).matches()) return err(E_PHONE_FORM);
        if (state.userByEmail(email) != null) return err("이미 가입된 이메일입니다.");
        if (state.userByNickname(nick) != null) return err("이미 사용 중인 닉네임입니다.");
        if (state.userByPhone(phone) != null) return err("이미 가입된 휴대폰 번호입니다.");
        String recommender = "";
        if (!recomm.isEmpty() && state.settings.use_recomm == 1) {
            State.User r = state.userByNickname(recomm);
            if (r == null) r = state.userByEmail(recomm);
            if (r == null) return err("추천인을 찾을 수 없습니다.");
            recommender = r.email;
        }
        State.User u = new State.User();
        u.userkey = state.nextUserKey();
        u.email = email;
        u.pass = pass;
        u.nickname = nick;
        u.phone = phone;
        u.recommender = recommender;
        u.os = c.param("os");
        u.imei = c.param("imei");
        u.device = c.param("device");
        state.users.add(u);
        return ok();
    }

    private JsonObject login(Call c) {
        String id = c.param("userid").trim();
        String pass = c.param("pass");
        if (id.isEmpty() || pass.isEmpty()) return err("이메일과 비밀번호를 입력해 주세요.");
        State.User u = state.userByEmail(id);
        if (u == null) return err(E_NO_EMAIL);
        if (!u.pass.equalsIgnoreCase(pass)) return err(E_PASSWORD);
        if (c.form.containsKey("os")) u.os = c.param("os");
        if (c.form.containsKey("imei")) u.imei = c.param("imei");
        if (c.form.containsKey("device")) u.device = c.param("device");
        // A fresh session at every login; the old one (if any) ends.
        if (c.session != null) sessions.remove(c.session.id);
        Session s = startSession(c);
        s.userkey = u.userkey;
        return ok();
    }

    String rankOf(State.User u) {
        List<State.User> r = state.ranking();
        int i = r.indexOf(u);
        return i < 0 ? "-1" : String.valueOf(i + 1);
    }

    /** The fields of user/getUserInfo (without msg). */
    JsonObject userInfo(State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userkey", u.userkey);
        o.addProperty("email", u.email);
        o.addProperty("nickname", u.nickname);
        o.addProperty("phone", u.phone);
        o.addProperty("totalpoint", String.valueOf(u.totalpoint));
        o.addProperty("availpoint", String.valueOf(u.availpoint));
        o.add("viewadkey", JsonNull.INSTANCE);
        o.add("viewad", JsonNull.INSTANCE);
        o.addProperty("rank", rankOf(u));
        return o;
    }

    private JsonObject getUserInfo(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : userInfo(u).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private JsonObject getFriendNum(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        JsonObject o = ok();
        o.addProperty("item", state.friendCount(u));
        return o;
    }

    private JsonObject getRecommtoPointInfor(Call c) {
        JsonObject o = ok();
        JsonArray a = new JsonArray();
        for (State.Tier t : state.settings.recomm_tiers) {
            JsonObject row = new JsonObject();
            row.addProperty("peoplenum", t.peoplenum);
            row.addProperty("point", t.point);
            a.add(row);
        }
        o.add("data", a);
        return o;
    }

    private JsonObject changeRecommtoPoint(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        Integer n = intOf(c.seg(2));
        State.Tier tier = null;
        if (n != null) for (State.Tier t : state.settings.recomm_tiers) if (t.peoplenum == n) tier = t;
        if (tier == null) return err("존재하지 않는 보상 단계입니다.");
        if (u.claimed_tiers.contains(tier.peoplenum)) return err("이미 보상을 받으셨습니다.");
        if (state.friendCount(u) < tier.peoplenum) return err("추천한 친구 수가 부족합니다.");
        u.claimed_tiers.add(tier.peoplenum);
        u.totalpoint += tier.point;
        u.availpoint += tier.point;
        return ok();
    }

    private JsonObject getPointRank(Call c) {
        JsonObject o = ok();
        JsonArray a = new JsonArray();
        for (State.User u : state.ranking()) {
            JsonObject row = new JsonObject();
            row.addProperty("nickname", u.nickname);
            row.addProperty("point", String.valueOf(u.availpoint));
            a.add(row);
        }
        o.add("item", a);
        return o;
    }

    private JsonObject getMyPoint(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        List<JsonObject> rows = new ArrayList<JsonObject>(u.history);
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("time").getAsString().compareTo(a.get("time").getAsString());
            }
        });
        JsonArray keys = new JsonArray();
        JsonObject item = new JsonObject();
        for (JsonObject r : rows) {
            String t = r.get("time").getAsString();
            JsonObject copy = r.deepCopy();
            copy.remove("time");
            keys.add(t);
            item.add(t, copy);
        }
        JsonObject o = ok();
        o.add("key", keys);
        o.add("item", item);
        return o;
    }

    private JsonObject changePassword(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        String oldp = c.param("oldpass"), newp = c.param("newpass");
        if (oldp.isEmpty()) return err("현재 비밀번호를 입력해 주세요.");
        if (!SHA1_HEX.matcher(newp).matches()) return err("새 비밀번호를 입력해 주세요.");
        JsonObject o = ok();
        if (!u.pass.equalsIgnoreCase(oldp)) {
            o.addProperty("item", "incorrect password");
            return o;
        }
        u.pass = newp;
        o.addProperty("item", "changed");
        return o;
    }

    private JsonObject changePhone(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        String pass = c.param("pass"), phone = c.param("phone");
        if (pass.isEmpty()) return err("비밀번호를 입력해 주세요.");
        if (!PHONE.matcher(phone).matches()) return err(E_PHONE_FORM);
        if (!codeSent(c, phone)) return err(E_CODE);
        JsonObject o = ok();
        if (!u.pass.equalsIgnoreCase(pass)) {
            o.addProperty("item", "incorrect password");
            return o;
        }
        if (phone.equals(u.phone)) return err("현재 등록된 번호와 같습니다.");
        if (state.userByPhone(phone) != null) return err("이미 가입된 휴대폰 번호입니다.");
        u.phone = phone;
        o.addProperty("item", "changed");
        return o;
    }

    private JsonObject findUserId(Call c) {
        String phone = digitsOf(c.seg(2));
        if (phone.isEmpty()) return err(E_PHONE_FORM);
        State.User u = state.userByPhone(phone);
        if (u == null) return err("해당 번호로 가입된 계정이 없습니다.");
        JsonObject o = ok();
        o.addProperty("item", u.email);
        return o;
    }

    private JsonObject findUserPassword(Call c) {
        String email = c.param("email"), carrier = c.param("carrier"), phone = c.param("phone");
        if (blank(email)) return err("이메일을 입력해 주세요.");
        if (!CARRIERS.contains(carrier)) return err("통신사를 선택해 주세요.");
        if (!PHONE.matcher(phone).matches()) return err(E_PHONE_FORM);
        if (!codeSent(c, phone)) return err(E_CODE);
        State.User u = state.userByEmail(email);
        if (u == null) return err(E_NO_EMAIL);
        if (!u.phone.equals(phone)) return err("가입 정보와 휴대폰 번호가 일치하지 않습니다.");
        sessionOrNew(c).verifiedEmail = u.email;
        return ok();
    }

    private JsonObject lostPassword(Call c) {
        String email = c.param("email"), newp = c.param("newpass");
        if (blank(email)) return err("이메일을 입력해 주세요.");
        if (c.session == null || c.session.verifiedEmail == null
                || !c.session.verifiedEmail.equalsIgnoreCase(email.trim())) {
            return err("휴대폰 인증을 먼저 진행해 주세요.");
        }
        if (!SHA1_HEX.matcher(newp).matches()) return err("새 비밀번호를 입력해 주세요.");
        State.User u = state.userByEmail(email);
        if (u == null) return err(E_NO_EMAIL);
        u.pass = newp;
        c.session.verifiedEmail = null;
        return ok();
    }

    private JsonObject withdrawl(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        String pass = c.param("pass");
        if (pass.isEmpty()) return err("비밀번호를 입력해 주세요.");
        if (!u.pass.equalsIgnoreCase(pass)) return err(E_PASSWORD);
        state.users.remove(u);
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
            Session s = it.next();
            if (s.userkey != null && s.userkey == u.userkey) s.userkey = null;
        }
        return ok();
    }

    private JsonObject saveDirectQuestion(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        String title = c.param("title"), content = c.param("content");
        if (!QUESTION_TITLES.contains(title)) return err("문의 유형을 선택해 주세요.");
        if (blank(content)) return err("문의 내용을 입력해 주세요.");
        if (content.length() > 2000) return err("문의 내용은 2000자 이내로 입력해 주세요.");
        State.Question q = new State.Question();
        q.key = state.nextQuestionKey();
        q.userkey = u.userkey;
        q.title = title;
        q.content = content;
        q.answer = 0;
        q.createtime = State.now();
        state.questions.add(q);
        return ok();
    }

    private JsonObject getDirectQuestion(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        JsonArray item = new JsonArray();
        for (State.Question q : state.questions) {
            if (q.userkey != u.userkey) continue;
            JsonObject row = new JsonObject();
            row.addProperty("content", q.content);
            row.addProperty("answer", q.answer);
            item.add(row);
        }
        JsonArray faq = new JsonArray();
        for (String f : state.settings.faq) {
            JsonObject row = new JsonObject();
            row.addProperty("content", f);
            faq.add(row);
        }
        JsonObject o = ok();
        o.add("item", item);
        o.add("faq", faq);
        return o;
    }

    /** Whether the form's {@code code} is the one that user/sendPhoneAuth sent to {@code phone} in this session. */
    private static boolean codeSent(Call c, String phone) {
        Integer sent = c.session == null ? null : c.session.codes.get(phone);
        return sent != null && String.valueOf(sent).equals(c.param("code"));
    }

    private JsonObject sendPhoneAuth(Call c) {
        String phone = c.param("phone");
        if (!PHONE.matcher(phone).matches()) return err(E_PHONE_FORM);
        int code = 100000 + random.nextInt(900000);
        sessionOrNew(c).codes.put(phone, code);
        JsonObject o = ok();
        o.addProperty("item", code);
        return o;
    }

    // ------------------------------------------------------------------ advertisement/

    private JsonObject adJson(State.Ad a, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("key", a.key);
        o.addProperty("thumnail", a.thumnail);
        o.addProperty("title", a.title);
        o.addProperty("status", status);
        o.addProperty("cash", a.cash);
        o.addProperty("adtype", a.adtype);
        o.addProperty("adtypestring", a.adtypestring);
        o.addProperty("simpletext", a.simpletext);
        o.addProperty("new", a.isNew);
        o.addProperty("date", a.date);
        o.addProperty("informationtext", a.informationtext);
        o.addProperty("reply", a.reply);
        o.addProperty("now", a.now);
        o.addProperty("total", a.total);
        o.addProperty("quiz_title", a.quiz_title);
        o.addProperty("quiz_correct", a.quiz_correct);
        JsonArray qa = new JsonArray();
        for (String s : a.quiz_answer) qa.add(s);
        o.add("quiz_answer", qa);
        o.addProperty("content", a.content);
        o.addProperty("landing", a.landing);
        o.addProperty("packagename", a.packagename);
        o.addProperty("cpilevel", a.cpilevel);
        o.addProperty("ios_link", a.ios_link);
        return o;
    }

    private JsonObject adList(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        JsonArray keys = new JsonArray();
        JsonObject item = new JsonObject();
        for (State.Ad a : state.ads) {
            String k = String.valueOf(a.key);
            keys.add(k);
            item.add(k, adJson(a, state.status(u, a)));
        }
        JsonObject o = ok();
        o.add("key", keys);
        o.add("item", item);
        return o;
    }

    /** Whether the user may reply to the ad: once watched or earned. */
    private boolean canReply(State.User u, State.Ad a) {
        return u.viewed.contains(a.key) || state.status(u, a) == 2;
    }

    private JsonObject checkViewAd(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        Integer k = intOf(c.seg(2));
        State.Ad a = k == null ? null : state.ad(k);
        if (a == null) return err(E_NO_AD);
        JsonObject o = ok();
        o.addProperty("item", canReply(u, a) ? "viewing" : "not");
        return o;
    }

    private JsonObject displayInformation(Call c) {
        State.User u = user(c);
        int n = 0;
        for (State.Ad a : state.ads) {
            if (a.status >= 4 && a.status <= 7 && a.isNew != 0 && (u == null || !u.viewed.contains(a.key))) n++;
        }
        JsonObject o = ok();
        o.addProperty("count", n);
        return o;
    }

    private JsonObject displayAdInformation(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        int n = 0;
        for (State.Ad a : state.ads) if (state.status(u, a) == 1) n++;
        JsonObject o = ok();
        o.addProperty("count", n);
        return o;
    }

    private JsonObject getFrontAd(Call c) {
        if (blank(state.settings.front_ad)) return err("등록된 전면 광고가 없습니다.");
        JsonObject o = ok();
        o.addProperty("link", state.settings.front_ad);
        return o;
    }

    private void pay(State.User u, State.Ad a) {
        long cash = 0;
        try {
            cash = Long.parseLong(a.cash.trim());
        } catch (NumberFormatException e) {
            cash = 0;
        }
        u.totalpoint += cash;
        u.availpoint += cash;
        a.now++;
        JsonObject row = new JsonObject();
        row.addProperty("type", 0);
        row.addProperty("key", a.key);
        row.addProperty("thumnail", a.thumnail);
        row.addProperty("title", a.title);
        row.addProperty("cash", a.cash);
        state.addHistory(u, row);
    }

    private void setStatus(State.User u, State.Ad a, int st) {
        u.ad_status.put(String.valueOf(a.key), st);
    }

    private void markViewed(State.User u, State.Ad a) {
        if (!u.viewed.contains(a.key)) u.viewed.add(a.key);
    }

    private JsonObject viewAd(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        Integer k = intOf(c.seg(2));
        State.Ad a = k == null ? null : state.ad(k);
        if (a == null) return err(E_NO_AD);
        String mode = c.seg(3);
        if (!"i".equals(mode) && !"ai".equals(mode) && !"v".equals(mode)) return err(E_BAD_REQUEST);
        int st = state.status(u, a);

        if (st >= 4) {
            // News: taking part is recorded once; no cash, since an earned-ad history row must
            // point at an ad of status 2 or 3 (the app opens it from there).
            if (!"v".equals(mode)) return err(E_BAD_REQUEST);
            if (u.viewed.contains(a.key)) return err("이미 참여한 소식입니다.");
            markViewed(u, a);
            return ok();
        }
        if (st == 2) return err("이미 적립된 광고입니다.");
        if (st == 3) return err("적립 가능한 수량이 모두 소진된 광고입니다.");

        if ("v".equals(mode)) {
            if ("CPQ".equals(a.adtype)) {
                if (st != 1) return err("적립할 수 없는 광고입니다.");
                markViewed(u, a);
                pay(u, a);
                setStatus(u, a, 2);
                return ok();
            }
            if ("CPI".equals(a.adtype)) {
                if (st == 0) return err("이미 참여한 광고입니다. 앱 설치 후 [설치확인하고 적립금받기] 버튼을 눌러주세요.");
                markViewed(u, a);
                setStatus(u, a, 0);
                return ok();
            }
            return err("퀴즈로 적립하는 광고가 아닙니다.");
        }
        // i / ai: the install check of a CPI ad
        if (!"CPI".equals(a.adtype)) return err("설치형 광고가 아닙니다.");
        if (st == 1) return err("광고를 먼저 시청해 주세요.");
        markViewed(u, a);
        if ("i".equals(mode)) {
            pay(u, a);
            setStatus(u, a, 2);
        } else {
            // already installed before the ad: no cash, and no second try
            setStatus(u, a, 3);
        }
        return ok();
    }

    // ------------------------------------------------------------------ reply/

    private JsonObject replyRow(State.Reply r) {
        JsonObject row = new JsonObject();
        row.addProperty("nickname", r.nickname);
        row.addProperty("content", r.content);
        row.addProperty("createtime", r.createtime);
        List<State.Reply> subs = new ArrayList<State.Reply>();
        for (State.Reply s : state.replies) if (s.parent == r.key) subs.add(s);
        row.addProperty("count", subs.size());
        row.addProperty("recomm", r.recomm);
        if (subs.isEmpty()) {
            row.add("sub", JsonNull.INSTANCE);
        } else {
            JsonObject sub = new JsonObject();
            JsonArray keys = new JsonArray();
            JsonObject item = new JsonObject();
            for (State.Reply s : subs) {
                keys.add(String.valueOf(s.key));
                JsonObject srow = new JsonObject();
                srow.addProperty("nickname", s.nickname);
                srow.addProperty("createtime", s.createtime);
                srow.addProperty("content", s.content);
                item.add(String.valueOf(s.key), srow);
            }
            sub.add("key", keys);
            sub.add("item", item);
            row.add("sub", sub);
        }
        return row;
    }

    private JsonObject getReplyList(Call c) {
        Integer k = intOf(c.seg(2));
        State.Ad a = k == null ? null : state.ad(k);
        if (a == null) return err(E_NO_AD);
        JsonArray keys = new JsonArray();
        JsonObject item = new JsonObject();
        for (State.Reply r : state.replies) {
            if (r.ad != a.key || r.parent != 0) continue;
            keys.add(String.valueOf(r.key));
            item.add(String.valueOf(r.key), replyRow(r));
        }
        JsonObject o = ok();
        o.add("key", keys);
        o.add("item", item);
        return o;
    }

    private JsonObject writeReply(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        Integer k = intOf(c.seg(2));
        State.Ad a = k == null ? null : state.ad(k);
        if (a == null) return err(E_NO_AD);
        if (a.reply != 1) return err("댓글을 작성할 수 없는 광고입니다.");
        if (!canReply(u, a)) return err("광고를 시청한 회원만 댓글을 작성할 수 있습니다.");
        Integer parent = intOf(c.seg(3) == null ? "0" : c.seg(3));
        if (parent == null) return err(E_BAD_REQUEST);
        String text = c.param("msg");
        if (blank(text)) return err("댓글 내용을 입력해 주세요.");
        if (text.length() > 300) return err("댓글은 300자 이내로 입력해 주세요.");
        if (parent != 0) {
            State.Reply p = state.reply(parent);
            if (p == null || p.ad != a.key) return err("원 댓글을 찾을 수 없습니다.");
            if (p.parent != 0) parent = p.parent; // replies nest one level only
        }
        State.Reply r = new State.Reply();
        r.key = state.nextReplyKey();
        r.ad = a.key;
        r.parent = parent;
        r.userkey = u.userkey;
        r.nickname = u.nickname;
        r.content = text;
        r.createtime = State.now();
        state.replies.add(r);
        return ok();
    }

    private JsonObject doRecommReply(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        Integer k = intOf(c.seg(2));
        State.Reply r = k == null ? null : state.reply(k);
        if (r == null) return err(E_NO_REPLY);
        if (r.recommenders.contains(u.userkey)) return err("이미 추천한 댓글입니다.");
        r.recommenders.add(u.userkey);
        r.recomm++;
        return ok();
    }

    private JsonObject doReportReply(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        Integer k = intOf(c.seg(2));
        State.Reply r = k == null ? null : state.reply(k);
        if (r == null) return err(E_NO_REPLY);
        JsonObject o = ok();
        if (r.reporters.contains(u.userkey)) {
            o.addProperty("value", "duplication");
        } else {
            r.reporters.add(u.userkey);
            o.addProperty("value", "reported");
        }
        return o;
    }

    // ------------------------------------------------------------------ store/

    private JsonObject getStoreList(Call c) {
        JsonObject o = ok();
        keyed(o, "categoryKey", "categoryData", state.store.categories);
        keyed(o, "brandKey", "brandData", state.store.brands);
        keyed(o, "itemKey", "itemData", state.store.items);
        keyed(o, "giftkey", "giftData", state.store.gifts);
        return o;
    }

    private JsonObject getSpecialStoreList(Call c) {
        JsonObject o = ok();
        keyed(o, "key", "item", state.special_stores);
        return o;
    }

    /** Adds the rows as the app reads a list: an array of their keys and an object of key to row. */
    private static void keyed(JsonObject into, String keyName, String dataName, List<?> rows) {
        JsonArray keys = new JsonArray();
        JsonObject data = new JsonObject();
        for (Object row : rows) {
            JsonObject o = new Gson().toJsonTree(row).getAsJsonObject();
            keys.add(o.get("key").getAsString());
            data.add(o.get("key").getAsString(), o);
        }
        into.add(keyName, keys);
        into.add(dataName, data);
    }

    private String newTrId() {
        String base = "TR" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String id;
        do {
            trSeq++;
            id = base + String.format("%03d", trSeq % 1000);
        } while (state.purchase(id) != null);
        return id;
    }

    private JsonObject buyStoreItem(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        Integer k = intOf(c.seg(2));
        State.Item it = k == null ? null : state.item(k);
        State.Gift g = (k == null || it != null) ? null : state.gift(k);
        if (it == null && g == null) return err("존재하지 않는 상품입니다.");
        String receive = u.phone;
        if (c.form.containsKey("receive")) {
            receive = digitsOf(c.param("receive"));
            if (!PHONE.matcher(receive).matches()) return err("받는 분의 휴대폰 번호를 정확히 입력해 주세요.");
        }
        long price;
        try {
            price = Long.parseLong((it != null ? it.price : g.price).trim());
        } catch (NumberFormatException e) {
            return err("판매 중인 상품이 아닙니다.");
        }
        if (u.availpoint < price) return err(E_POINTS);
        u.availpoint -= price;
        State.Purchase p = new State.Purchase();
        p.tr_id = newTrId();
        p.userkey = u.userkey;
        p.key = k;
        p.receiveNum = receive;
        p.message = c.param("msg");
        p.status = "발송완료";
        p.time = State.now();
        state.purchases.add(p);
        state.addHistory(u, state.purchaseRow(p));
        return ok();
    }

    private State.Purchase ownPurchase(State.User u, String trId) {
        State.Purchase p = trId == null ? null : state.purchase(trId);
        return (p != null && p.userkey == u.userkey) ? p : null;
    }

    private JsonObject checkStoreTicket(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        State.Purchase p = ownPurchase(u, c.seg(2));
        if (p == null) return err("쿠폰 정보를 찾을 수 없습니다.");
        if ("사용완료".equals(p.status)) return err("이미 사용된 쿠폰입니다.");
        return ok();
    }

    private JsonObject resendStoreTicket(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        State.Purchase p = ownPurchase(u, c.seg(2));
        if (p == null) return err("쿠폰 정보를 찾을 수 없습니다.");
        if ("사용완료".equals(p.status)) return err("이미 사용된 쿠폰은 재발행할 수 없습니다.");
        if (p.resent >= 5) return err("쿠폰 재발행은 5회까지 가능합니다.");
        p.resent++;
        return ok();
    }

    private JsonObject saveBankRefund(Call c) {
        State.User u = user(c);
        if (u == null) return err(E_LOGIN);
        String point = c.param("point").trim(), bank = c.param("bank_name"),
                num = c.param("bank_num").trim(), owner = c.param("bank_owner").trim();
        if (!DIGITS.matcher(point).matches() || point.length() > 9) return err("환급 금액을 입력해 주세요.");
        long amount = Long.parseLong(point);
        if (amount < 10000 || amount % 10000 != 0) return err("환급은 10,000원 단위로 신청할 수 있습니다.");
        if (!BANKS.contains(bank)) return err("은행을 선택해 주세요.");
        if (!DIGITS.matcher(num).matches() || num.length() < 6 || num.length() > 20) {
            return err("계좌번호를 정확히 입력해 주세요.");
        }
        if (owner.isEmpty()) return err("예금주를 입력해 주세요.");
        if (u.availpoint < amount) return err(E_POINTS);
        u.availpoint -= amount;
        State.Refund r = new State.Refund();
        r.key = state.nextRefundKey();
        r.userkey = u.userkey;
        r.point = String.valueOf(amount);
        r.bank_name = bank;
        r.bank_num = num;
        r.bank_owner = owner;
        r.status = "신청완료";
        r.time = State.now();
        state.refunds.add(r);
        JsonObject row = new JsonObject();
        row.addProperty("type", -1);
        row.addProperty("point", r.point);
        row.addProperty("status", r.status);
        row.addProperty("bank_name", bank);
        row.addProperty("bank_owner", owner);
        row.addProperty("bank_num", num);
        state.addHistory(u, row);
        return ok();
    }

    /** For tests: a user's state as JSON (getUserInfo fields plus friends, device and counts). */
    JsonObject describe(State.User u) {
        JsonObject o = userInfo(u);
        o.addProperty("friends", state.friendCount(u));
        o.addProperty("recommender", u.recommender);
        o.addProperty("pass", u.pass);
        o.addProperty("device", u.device);
        o.addProperty("history", u.history.size());
        JsonObject st = new JsonObject();
        for (State.Ad a : state.ads) st.addProperty(String.valueOf(a.key), state.status(u, a));
        o.add("ad_status", st);
        return o;
    }
}
