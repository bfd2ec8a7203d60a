// Stand-in for the seller backend: its state (sellers, their products, buyers' orders, pictures)
// and the work of each /vegetable/<name>.php endpoint, with the replies the app parses.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

class Store {
    static final File DATA = new File("stubs/data/seller-backend.txt");
    static final String IMAGES = "https://seller-api.example/vegetable/images/";
    private static final String[] SELLER = {"id", "phone", "name", "address", "location", "state", "city",
            "latitude", "longitude", "shopstatus", "storetime", "rating", "reviews"};

    final Map<String, byte[]> pictures = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    private final Map<String, Map<String, String>> sellers = new LinkedHashMap<>();
    private final List<Map<String, String>> catalogue = new ArrayList<>(), subs = new ArrayList<>(),
            stock = new ArrayList<>(), orders = new ArrayList<>(), items = new ArrayList<>();
    private final Map<String, List<String>> localities = new HashMap<>();
    private final Random random = new Random();
    private int nextSeller, nextStock;

    Store() throws IOException {
        for (String line : Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "product":
                    catalogue.add(row(f, "category", "code", "product", "price"));
                    catalogue.get(catalogue.size() - 1).put("images_path", IMAGES + f[2] + ".png");
                    art(f[2]);
                    break;
                case "sub":
                    subs.add(row(f, "parent", "sub_code", "sub_name", "price"));
                    subs.get(subs.size() - 1).put("images_path", IMAGES + f[2] + ".png");
                    art(f[2]);
                    break;
                case "locality":
                    if (!localities.containsKey(f[1])) localities.put(f[1], new ArrayList<String>());
                    localities.get(f[1]).add(f[2]);
                    break;
                case "seller":
                    Map<String, String> s = row(f, SELLER);
                    s.put("uimg", "NULL");
                    s.put("fcmid", "");
                    sellers.put(s.get("id"), s);
                    nextSeller = Math.max(nextSeller, Integer.parseInt(s.get("id")));
                    break;
                case "stock":
                    Map<String, String> p = item(f[2]);
                    addStock(f[1], f[2], p.get("product"), f[3], f[4], "0", p.get("category"));
                    break;
                case "order":
                    orders.add(row(f, "order_id", "sellerid", "buyer_id", "name", "phone", "date", "time", "status"));
                    orders.get(orders.size() - 1).put("uimg", "NULL");
                    break;
                case "item": items.add(row(f, "order_id", "code", "product", "quantity", "price")); break;
                default:
            }
        }
    }

    /** A catalogue product's picture: a placeholder in data/images, served like the sellers' pictures. */
    private void art(String code) throws IOException {
        File file = new File(DATA.getParentFile(), "images/" + code + ".png");
        if (file.exists()) pictures.put(code + ".png", Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> row(String[] f, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) m.put(keys[i], f[i + 1]);
        return m;
    }

    /** The catalogue product or sub-product with this code (an empty row when there is none). */
    private Map<String, String> item(String code) {
        for (Map<String, String> m : catalogue) if (m.get("code").equals(code)) return m;
        for (Map<String, String> m : subs)
            if (m.get("sub_code").equals(code)) {
                Map<String, String> r = new HashMap<>(m);
                r.put("product", m.get("sub_name"));
                r.put("category", item(m.get("parent")).get("category"));
                return r;
            }
        return new HashMap<>();
    }

    private void addStock(String seller, String code, String product, String quantity, String amount,
                          String orgamount, String category) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(++nextStock));
        m.put("sellerid", seller);
        m.put("code", code);
        m.put("product", product);
        String image = item(code).get("images_path");
        m.put("images_path", image != null ? image : "NULL");
        m.put("quantity", quantity);
        m.put("amount", amount);
        m.put("orgamount", orgamount);
        m.put("category", category);
        stock.add(m);
    }

    private Map<String, String> stockOf(String seller, String code) {
        for (Map<String, String> m : stock)
            if (m.get("sellerid").equals(seller) && m.get("code").equals(code)) return m;
        return null;
    }

    private Map<String, String> sellerByPhone(String phone) {
        for (Map<String, String> s : sellers.values()) if (s.get("phone").equals(phone)) return s;
        return null;
    }

    String fcmId(String seller) {
        return sellers.containsKey(seller) ? sellers.get(seller).get("fcmid") : null;
    }

    /** Orders matching the given fields, each with its total worked out from its items. */
    private List<Map<String, String>> orders(String... kv) {
        List<Map<String, String>> r = new ArrayList<>();
        next:
        for (Map<String, String> o : orders) {
            for (int i = 0; i < kv.length; i += 2) if (!o.get(kv[i]).equals(kv[i + 1].trim())) continue next;
            double total = 0;
            for (Map<String, String> it : items) if (it.get("order_id").equals(o.get("order_id"))) total += Double.parseDouble(it.get("price"));
            o.put("total", String.valueOf(total));
            r.add(o);
        }
        return r;
    }

    /** Stores a Base64 picture (Android's Base64.DEFAULT, with line breaks) and gives its URL. */
    private String savePicture(String name, String base64) {
        if (base64 == null || base64.trim().isEmpty()) return "NULL";
        pictures.put(name, Base64.getMimeDecoder().decode(base64));
        return IMAGES + name;
    }

    private static boolean number(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The reply of endpoint name to the parameters p, or null for an unknown name. */
    String answer(String name, Map<String, String> p) {
        String id = p.containsKey("sellerid") ? p.get("sellerid") : "";
        Map<String, String> seller = sellers.get(id);
        StringBuilder out = new StringBuilder("[");
        switch (name) {
            case "registering":
                if (p.get("name") == null || p.get("name").trim().isEmpty() || p.get("phone") == null || p.get("phone").trim().isEmpty())
                    return "{\"result\":\"failed\",\"message\":\"Name and phone number are required\"}";
                if (sellerByPhone(p.get("phone")) != null)
                    return "{\"result\":\"failed\",\"message\":\"Phone number is already registered\"}";
                seller = new LinkedHashMap<>();
                for (String k : SELLER) seller.put(k, p.containsKey(k) ? p.get(k) : "");
                seller.put("id", String.valueOf(++nextSeller));
                for (String k : new String[]{"latitude", "longitude"}) if (!number(seller.get(k))) seller.put(k, "0");
                seller.put("shopstatus", "on");
                seller.put("storetime", "NO");
                seller.put("rating", "null");
                seller.put("reviews", "0");
                seller.put("fcmid", "");
                seller.put("uimg", savePicture("seller" + nextSeller + ".jpg", p.get("profilepic")));
                sellers.put(seller.get("id"), seller);
                return "{\"result\":\"success\",\"imgpath\":" + q(seller.get("uimg")) + "}";
            case "places":
                List<String> names = localities.get(p.get("district"));
                if (names != null) for (String n : names) out.append(out.length() > 1 ? "," : "").append("{\"locality\":").append(q(n)).append('}');
                return out.append(']').toString();
            case "login_already":
                if (p.get("number") == null || sellerByPhone(p.get("number")) == null)
                    return "{\"RegistrationStatus\":\"Not Registered\"}";
                String otp = String.valueOf(100000 + random.nextInt(900000));
                otps.put(p.get("number"), otp);
                System.out.println("Seller backend stand-in: OTP for " + p.get("number") + " is " + otp);
                return "{\"RegistrationStatus\":\"Registered\"}";
            case "login_otp1":
                seller = p.get("number") == null ? null : sellerByPhone(p.get("number"));
                if (seller == null || p.get("otp") == null || !p.get("otp").equals(otps.get(p.get("number"))))
                    return "{\"id\":0}";
                otps.remove(p.get("number"));
                return obj(seller, "#id", "shopstatus", "#latitude", "#longitude");
            case "fcm_id_new":
                if (seller == null) return "failed";
                seller.put("fcmid", p.get("fcmid"));
                return "success";
            case "storetimestatus":
                return "{\"storestatus\":\"" + (seller != null && !seller.get("storetime").equals("NO") ? "timesuccess" : "timefailed") + "\"}";
            case "storetime":
                if (seller == null || p.get("storetime") == null || p.get("storetime").trim().isEmpty()) return "failed";
                seller.put("storetime", p.get("storetime"));
                return "success";
            case "get_storetime":
                return "{\"storetime\":" + q(seller == null ? "NO" : seller.get("storetime")) + "}";
            case "shopstatus":
                if (seller == null) return "failed";
                if ("on".equals(p.get("shopstatus")) || "off".equals(p.get("shopstatus"))) seller.put("shopstatus", p.get("shopstatus"));
                return seller.get("shopstatus");
            case "updatelatlng":
                if (seller == null || !number(p.get("latitude")) || !number(p.get("longitude"))) return "failed";
                seller.put("latitude", p.get("latitude"));
                seller.put("longitude", p.get("longitude"));
                return "success";
            case "sellerorder_count":
                return String.valueOf(orders("sellerid", id).size());
            case "edit_profile":
                if (seller == null) return "[]";
                return "[" + obj(seller, "name", "phone", "address", "city", "rating", "location", "state", "#latitude",
                        "#longitude", "reviews", "uimg", "storetime") + "]";
            case "updateprofile":
                if (seller == null) return "Seller not found";
                Map<String, String> other = sellerByPhone(p.get("phone"));
                if (other != null && other != seller) return "Phone number is already registered";
                for (String k : new String[]{"name", "phone", "address", "city", "location", "state"})
                    if (p.containsKey(k)) seller.put(k, p.get(k));
                for (String k : new String[]{"latitude", "longitude"}) if (number(p.get(k))) seller.put(k, p.get(k));
                if (p.get("profilepic") != null && !p.get("profilepic").trim().isEmpty())
                    seller.put("uimg", savePicture("seller" + id + ".jpg", p.get("profilepic")));
                return "success";
            case "displayImages":
                for (Map<String, String> m : catalogue) {
                    if (p.containsKey("category") && !m.get("category").equals(p.get("category"))) continue;
                    Map<String, String> row = new HashMap<>(m);
                    row.put("number", m.get("price").split("/")[0]);
                    out.append(out.length() > 1 ? "," : "").append(obj(row, "code", "product", "images_path",
                            p.containsKey("category") ? "price" : "#price=number"));
                }
                return out.append(']').toString();
            case "category_check":
                for (Map<String, String> m : subs)
                    if (m.get("parent").equals(p.get("code")))
                        out.append(out.length() > 1 ? "," : "").append(obj(m, "sub_code", "sub_name", "images_path", "price"));
                return out.length() > 1 ? out.append(']').toString() : "false";
            case "product_status":
                return stockOf(id, p.get("code")) != null ? "already added" : "not added";
            case "insert_sellerproducts":
                if (seller == null || p.get("code") == null) return "{\"result\":\"failed\"}";
                if (stockOf(id, p.get("code")) != null) return "{\"result\":\"already added\"}";
                addStock(id, p.get("code"), p.get("product"), p.get("quantity") + " " + p.get("weight"), p.get("amount"),
                        p.containsKey("orgamount") ? p.get("orgamount") : "0", p.get("category"));
                return "{\"result\":\"success\"}";
            case "add_sellerproducts":
                Map<String, String> s = stockOf(id, p.get("code"));
                if (s == null) return "{\"result\":\"Product not found\"}";
                String[] unit = s.get("quantity").split(" ");
                s.put("quantity", p.get("quantity") + " " + unit[unit.length - 1]);
                s.put("amount", p.get("amount"));
                return "{\"result\":\"success\"}";
            case "delete_sellerproducts":
                return stock.remove(stockOf(id, p.get("code"))) ? "success" : "Product not found";
            case "myproducts":
                for (Map<String, String> m : stock)
                    if (m.get("sellerid").equals(id))
                        out.append(out.length() > 1 ? "," : "").append(obj(m, "#id", "code", "product", "images_path", "quantity", "amount", "orgamount"));
                return out.length() > 1 ? out.append(']').toString() : "false";
            case "myOrderdates":
                TreeSet<String> dates = new TreeSet<>();
                for (Map<String, String> o : orders("sellerid", id)) {
                    String[] d = o.get("date").split("-");
                    dates.add(d[2] + d[1] + d[0] + o.get("date"));
                }
                for (String d : dates.descendingSet()) out.append(out.length() > 1 ? "," : "").append("{\"date\":").append(q(d.substring(8))).append('}');
                return out.append(']').toString();
            case "myOrderDetails":
                for (Map<String, String> o : orders("sellerid", id, "date", String.valueOf(p.get("created_at"))))
                    out.append(out.length() > 1 ? "," : "").append(obj(o, "#buyer_id", "name", "phone", "uimg", "date", "time",
                            "#total_amount=total", "status", "#order_id"));
                return out.append(']').toString();
            case "searchid":
            case "fcm_search":
                List<Map<String, String>> found = name.equals("searchid")
                        ? orders("sellerid", id, "order_id", String.valueOf(p.get("orderid"))) : orders("order_id", String.valueOf(p.get("orderid")));
                if (found.isEmpty() && name.equals("searchid")) return "no order";
                for (Map<String, String> o : found)
                    out.append(out.length() > 1 ? "," : "").append(obj(o, "#buyer_id", "name", "phno=phone", "uimg", "date", "time",
                            "#total", "status", "#order_id"));
                return out.append(']').toString();
            case "mySubOrder":
                if (orders("sellerid", id, "order_id", String.valueOf(p.get("orderid"))).isEmpty()) return "[]";
                for (Map<String, String> it : items)
                    if (it.get("order_id").equals(p.get("orderid").trim()))
                        out.append(out.length() > 1 ? "," : "").append(obj(it, "code", "product", "quantity", "#price"));
                return out.append(']').toString();
            case "order_status":
                List<Map<String, String>> order = orders("sellerid", id, "order_id", String.valueOf(p.get("orderid")));
                if (order.isEmpty() || p.get("orderstatus") == null) return "Order not found";
                order.get(0).put("status", p.get("orderstatus"));
                return "success";
            default:
                return null;
        }
    }

    /** A JSON object of the row's fields; "#key" is written as a number, "key=field" renames. */
    private static String obj(Map<String, String> m, String... keys) {
        StringBuilder b = new StringBuilder("{");
        for (String k : keys) {
            boolean num = k.startsWith("#");
            String[] names = (num ? k.substring(1) : k).split("=");
            String v = m.get(names[names.length - 1]);
            b.append(b.length() > 1 ? "," : "").append(q(names[0])).append(':').append(num ? v : q(v));
        }
        return b.append('}').toString();
    }

    private static String q(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
