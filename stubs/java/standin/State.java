/*
 * Part of the STAND-IN backend (see BackendServer): the in-memory state of the stand-in for the
 * app's backend, loaded from the plain data file stubs/seed.json. Not the real server's data.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Everything the stand-in keeps, as read from the seed file (Gson maps the file onto these). */
final class State {

    Settings settings = new Settings();
    List<User> users = new ArrayList<User>();
    List<Ad> ads = new ArrayList<Ad>();
    List<Reply> replies = new ArrayList<Reply>();
    Store store = new Store();
    List<SpecialStore> special_stores = new ArrayList<SpecialStore>();
    List<Question> questions = new ArrayList<Question>();
    List<Purchase> purchases = new ArrayList<Purchase>();
    List<Refund> refunds = new ArrayList<Refund>();

    static final class Settings {
        /** store name (path segment of system/getVersionInfo/{store}) to version text */
        Map<String, String> versions = new LinkedHashMap<String, String>();
        int use_recomm;
        /** URL of the front ad, "" for none */
        String front_ad = "";
        List<Tier> recomm_tiers = new ArrayList<Tier>();
        List<String> faq = new ArrayList<String>();
    }

    static final class Tier {
        int peoplenum;
        int point;
    }

    static final class User {
        int userkey;
        String email;
        /** SHA-1 hex of the password, 40 lowercase hex chars */
        String pass;
        String nickname;
        String phone;
        /** email of the user who recommended this one, "" for none */
        String recommender = "";
        long totalpoint;
        long availpoint;
        String os = "";
        String imei = "";
        String device = "";
        /** peoplenum of the friend-bonus tiers already paid */
        List<Integer> claimed_tiers = new ArrayList<Integer>();
        /** ad key to this user's status (0-3); ads not listed have the ad's own status */
        Map<String, Integer> ad_status = new LinkedHashMap<String, Integer>();
        /** ads this user has watched (their content and quiz) */
        List<Integer> viewed = new ArrayList<Integer>();
        /** point history rows, each with "time" (yyyy-MM-dd HH:mm:ss) and "type" */
        List<JsonObject> history = new ArrayList<JsonObject>();
    }

    static final class Ad {
        int key;
        String thumnail = "";
        String title = "";
        /** default status for every user; per-user statuses are in User.ad_status */
        int status;
        String cash = "0";
        String adtype = "CPQ";
        String adtypestring = "";
        String simpletext = "";
        @SerializedName("new")
        int isNew;
        String date = "";
        String informationtext = "";
        int reply;
        /** participations so far and the cap (0 = no cap) */
        int now;
        int total;
        String quiz_title = "";
        int quiz_correct = 1;
        List<String> quiz_answer = new ArrayList<String>();
        String content = "";
        String landing = "";
        String packagename = "";
        String cpilevel = "-";
        String ios_link = "";
        /** not sent to the app: how the content zip is built */
        int pages = 3;
        boolean video;
    }

    static final class Reply {
        int key;
        int ad;
        /** 0 for a top-level reply, else the parent reply's key */
        int parent;
        int userkey;
        String nickname;
        String content;
        String createtime;
        int recomm;
        List<Integer> recommenders = new ArrayList<Integer>();
        List<Integer> reporters = new ArrayList<Integer>();
    }

    static final class Store {
        List<Category> categories = new ArrayList<Category>();
        List<Brand> brands = new ArrayList<Brand>();
        List<Item> items = new ArrayList<Item>();
        List<Gift> gifts = new ArrayList<Gift>();
    }

    static final class Category {
        int key;
        String name;
        List<Integer> brandKey = new ArrayList<Integer>();
    }

    static final class Brand {
        int key;
        String name;
        int category_id;
        String logourl;
    }

    static final class Item {
        int key;
        String productname;
        int category_id;
        int brand_key;
        String brand_name;
        int hot;
        int special;
        int won;
        String price;
        String image_url;
        String information;
    }

    static final class Gift {
        int key;
        String productname;
        String brand_name;
        String price;
        String image_url;
        String information;
    }

    static final class SpecialStore {
        int key;
        String title;
        String subtitle;
        String storelogo;
        String landing;
    }

    static final class Question {
        int key;
        int userkey;
        String title;
        String content;
        int answer;
        String createtime;
    }

    static final class Purchase {
        String tr_id;
        int userkey;
        /** item or gift-card key */
        int key;
        String receiveNum;
        String message = "";
        /** "발송완료" (usable), "사용완료" (used) ... */
        String status;
        String time;
        int resent;
    }

    static final class Refund {
        int key;
        int userkey;
        String point;
        String bank_name;
        String bank_num;
        String bank_owner;
        String status;
        String time;
    }

    // ------------------------------------------------------------------ loading

    static State load(Path seed) throws IOException {
        Reader r = new InputStreamReader(Files.newInputStream(seed), StandardCharsets.UTF_8);
        try {
            State s = new Gson().fromJson(r, State.class);
            if (s == null) throw new IOException("empty seed file " + seed);
            s.normalize();
            return s;
        } finally {
            r.close();
        }
    }

    /** Fills in what the seed may leave out: null lists, and history rows given only by reference. */
    private void normalize() {
        if (settings == null) settings = new Settings();
        if (settings.versions == null) settings.versions = new LinkedHashMap<String, String>();
        if (settings.recomm_tiers == null) settings.recomm_tiers = new ArrayList<Tier>();
        if (settings.faq == null) settings.faq = new ArrayList<String>();
        if (settings.front_ad == null) settings.front_ad = "";
        if (users == null) users = new ArrayList<User>();
        if (ads == null) ads = new ArrayList<Ad>();
        if (replies == null) replies = new ArrayList<Reply>();
        if (store == null) store = new Store();
        if (store.categories == null) store.categories = new ArrayList<Category>();
        if (store.brands == null) store.brands = new ArrayList<Brand>();
        if (store.items == null) store.items = new ArrayList<Item>();
        if (store.gifts == null) store.gifts = new ArrayList<Gift>();
        if (special_stores == null) special_stores = new ArrayList<SpecialStore>();
        if (questions == null) questions = new ArrayList<Question>();
        if (purchases == null) purchases = new ArrayList<Purchase>();
        if (refunds == null) refunds = new ArrayList<Refund>();
        for (Reply rp : replies) {
            if (rp.recommenders == null) rp.recommenders = new ArrayList<Integer>();
            if (rp.reporters == null) rp.reporters = new ArrayList<Integer>();
        }
        for (Ad a : ads) {
            if (a.quiz_answer == null) a.quiz_answer = new ArrayList<String>();
        }
        for (User u : users) {
            if (u.recommender == null) u.recommender = "";
            if (u.os == null) u.os = "";
            if (u.imei == null) u.imei = "";
            if (u.device == null) u.device = "";
            if (u.claimed_tiers == null) u.claimed_tiers = new ArrayList<Integer>();
            if (u.ad_status == null) u.ad_status = new LinkedHashMap<String, Integer>();
            if (u.viewed == null) u.viewed = new ArrayList<Integer>();
            if (u.history == null) u.history = new ArrayList<JsonObject>();
            for (JsonObject row : u.history) fillHistoryRow(row);
        }
    }

    /** A type 0 row may name only its ad ("key"), a type -3 row only its "tr_id". */
    private void fillHistoryRow(JsonObject row) {
        int type = row.get("type").getAsInt();
        if (type == 0) {
            Ad a = ad(row.get("key").getAsInt());
            if (a != null) {
                if (!row.has("thumnail")) row.addProperty("thumnail", a.thumnail);
                if (!row.has("title")) row.addProperty("title", a.title);
                if (!row.has("cash")) row.addProperty("cash", a.cash);
            }
        } else if (type == -3) {
            Purchase p = purchase(row.get("tr_id").getAsString());
            if (p != null) {
                JsonObject full = purchaseRow(p);
                for (Map.Entry<String, com.google.gson.JsonElement> e : full.entrySet()) {
                    if (!row.has(e.getKey())) row.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** The history row (type -3) of a purchase, without its time. */
    JsonObject purchaseRow(Purchase p) {
        JsonObject row = new JsonObject();
        row.addProperty("type", -3);
        String image = "", title = "", price = "0", brand = "";
        Item it = item(p.key);
        Gift g = gift(p.key);
        if (it != null) {
            image = it.image_url; title = it.productname; price = it.price; brand = it.brand_name;
        } else if (g != null) {
            image = g.image_url; title = g.productname; price = g.price; brand = g.brand_name;
        }
        row.addProperty("image_url", image);
        row.addProperty("store_title", title);
        row.addProperty("point", price);
        row.addProperty("status", p.status);
        row.addProperty("receiveNum", p.receiveNum);
        row.addProperty("brand_name", brand);
        row.addProperty("tr_id", p.tr_id);
        return row;
    }

    // ------------------------------------------------------------------ look-ups

    User userByKey(int key) {
        for (User u : users) if (u.userkey == key) return u;
        return null;
    }

    User userByEmail(String email) {
        if (email == null) return null;
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    User userByNickname(String nick) {
        if (nick == null) return null;
        for (User u : users) if (u.nickname.equals(nick.trim())) return u;
        return null;
    }

    User userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    Ad ad(int key) {
        for (Ad a : ads) if (a.key == key) return a;
        return null;
    }

    Reply reply(int key) {
        for (Reply r : replies) if (r.key == key) return r;
        return null;
    }

    Item item(int key) {
        for (Item i : store.items) if (i.key == key) return i;
        return null;
    }

    Gift gift(int key) {
        for (Gift g : store.gifts) if (g.key == key) return g;
        return null;
    }

    Purchase purchase(String trId) {
        for (Purchase p : purchases) if (p.tr_id.equals(trId)) return p;
        return null;
    }

    /** Number of users who named this user as their recommender. */
    int friendCount(User u) {
        int n = 0;
        for (User o : users) if (o != u && o.recommender.equalsIgnoreCase(u.email)) n++;
        return n;
    }

    /** The user's status for an ad: own status, else the ad's; 0/1 turn 3 once the cap is reached. */
    int status(User u, Ad a) {
        int st = a.status;
        if (a.status >= 0 && a.status <= 3 && u != null) {
            Integer own = u.ad_status.get(String.valueOf(a.key));
            if (own != null) st = own;
            if ((st == 0 || st == 1) && a.total > 0 && a.now >= a.total) st = 3;
        }
        return st;
    }

    /** Users who have earned points, in point-rank order (current balance, highest first; ties: older account first). */
    List<User> ranking() {
        List<User> r = new ArrayList<User>();
        for (User u : users) if (u.totalpoint > 0) r.add(u);
        java.util.Collections.sort(r, new java.util.Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                if (a.availpoint != b.availpoint) return a.availpoint > b.availpoint ? -1 : 1;
                return a.userkey - b.userkey;
            }
        });
        return r.size() > 100 ? new ArrayList<User>(r.subList(0, 100)) : r;
    }

    int nextUserKey() {
        int m = 0;
        for (User u : users) m = Math.max(m, u.userkey);
        return m + 1;
    }

    int nextReplyKey() {
        int m = 0;
        for (Reply r : replies) m = Math.max(m, r.key);
        return m + 1;
    }

    int nextQuestionKey() {
        int m = 0;
        for (Question q : questions) m = Math.max(m, q.key);
        return m + 1;
    }

    int nextRefundKey() {
        int m = 0;
        for (Refund r : refunds) m = Math.max(m, r.key);
        return m + 1;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Adds a history row at the current time; the time (second resolution) is the row's key, so it
     * is moved on a second while the user already has a row at that time.
     */
    String addHistory(User u, JsonObject row) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long t = System.currentTimeMillis() / 1000 * 1000;
        String time = f.format(new Date(t));
        while (hasHistoryAt(u, time)) {
            t += 1000;
            time = f.format(new Date(t));
        }
        row.addProperty("time", time);
        u.history.add(row);
        return time;
    }

    private static boolean hasHistoryAt(User u, String time) {
        for (JsonObject r : u.history) if (r.get("time").getAsString().equals(time)) return true;
        return false;
    }
}
