// Stand-in of the app's shop server (state and rules), for running and testing the app here.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Shop {
	static final long DAY = 86400000L;
	static final long TOKEN_LIFE = 7 * 86400L; // 秒

	/** A refused request: HTTP status and the Message the app shows. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** Host header and bearer token of the request being served. */
	String host = "localhost";
	String token;

	private final JSONObject seed;
	private final Map<Integer, JSONObject> products = new LinkedHashMap<>(), values = new HashMap<>(), users = new LinkedHashMap<>();
	private final Map<String, JSONObject> skus = new HashMap<>(), tokens = new HashMap<>();
	private final Map<String, Integer> hotKeys = new HashMap<>();
	private final List<JSONObject> news = new ArrayList<>(), addresses = new ArrayList<>(), cart = new ArrayList<>(),
			favourites = new ArrayList<>(), orders = new ArrayList<>(), comments = new ArrayList<>(),
			questions = new ArrayList<>(), feedback = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 100;

	Shop(String seedText) {
		seed = JSON.parseObject(seedText, Feature.OrderedField);
		long now = System.currentTimeMillis();
		for (JSONObject a : list(seed, "attributes"))
			for (JSONObject v : list(a, "Values")) {
				v.put("AttributeId", a.getIntValue("AttributeId"));
				v.put("AttributeName", a.getString("AttributeName"));
				values.put(v.getIntValue("ValueId"), v);
			}
		for (JSONObject p : list(seed, "products")) {
			int pid = p.getIntValue("ProductId");
			products.put(pid, p);
			for (JSONObject k : list(p, "Skus")) {
				StringBuilder id = new StringBuilder().append(pid);
				for (Object v : k.getJSONArray("Values"))
					id.append('_').append(v);
				k.put("SkuId", id.toString());
				k.put("SKU", "DWN-" + id.toString().replace('_', '-'));
				k.put("ProductId", pid);
				skus.put(id.toString(), k);
			}
		}
		JSONObject keys = seed.getJSONObject("hotKeys");
		for (String k : keys.keySet())
			hotKeys.put(k, keys.getIntValue(k));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (JSONObject n : list(seed, "news")) {
			try {
				n.put("CreateTime", f.parse(n.getString("Date")).getTime());
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
			news.add(n);
		}
		for (JSONObject u : list(seed, "users")) {
			int uid = u.getIntValue("UserId");
			u.put("Password", hash(u.getString("Password")));
			users.put(uid, u);
			for (JSONObject a : list(u, "Addresses")) {
				a.put("AddressId", ++seq);
				a.put("UserId", uid);
				a.put("IsDefault", mine(addresses, uid).isEmpty());
				addresses.add(a);
			}
			for (JSONObject c : list(u, "Cart"))
				cart.add(obj("ShoppintCartProductId", ++seq, "UserId", uid, "SkuId", c.getString("SkuId"), "Quantity", c.getIntValue("Quantity")));
			for (Object pid : u.getJSONArray("Favourites"))
				favourites.add(0, obj("CollectionId", ++seq, "UserId", uid, "ProductId", num(pid), "Time", now));
		}
		for (JSONObject o : list(seed, "orders")) {
			int uid = o.getIntValue("UserId");
			JSONObject a = mine(addresses, uid).get(0);
			List<Object[]> items = new ArrayList<>();
			for (JSONObject i : list(o, "Items"))
				items.add(new Object[] {skus.get(i.getString("SkuId")), i.getIntValue("Number")});
			JSONObject ship = obj("ShipTo", a.getString("ShipName"), "CellPhone", a.getString("CellPhone"),
					"Address", users.get(uid).getString("Address") + a.getString("ShipToAddress"),
					"RegionId", a.getIntValue("ShipToCounty"), "ZipCode", a.getString("PostCode"));
			long time = now - o.getIntValue("DaysAgo") * DAY;
			JSONObject order = newOrder(uid, items, find("expresses", "ExpressId", o.getIntValue("ExpressId")),
					find("payments", "PaymentId", o.getIntValue("PaymentId")), ship, time);
			int status = o.getIntValue("OrderStatus");
			order.put("OrderStatus", status);
			if (status >= 2)
				order.put("PayDate", time + 600000L);
			if (status >= 3)
				order.put("ShipDate", time + DAY / 2);
			if (status == 5)
				order.put("FinishDate", time + 3 * DAY);
			orders.add(order);
		}
		for (JSONObject c : list(seed, "comments"))
			comments.add(0, obj("ProductId", c.getIntValue("ProductId"), "UserId", c.getIntValue("UserId"),
					"Content", c.getString("Content"), "Time", now - c.getIntValue("DaysAgo") * DAY));
		for (JSONObject q : list(seed, "questions"))
			questions.add(0, obj("ProductId", q.getIntValue("ProductId"), "UserId", q.getIntValue("UserId"),
					"Question", q.getString("Question"), "ReplyContent", q.getString("ReplyContent"),
					"Time", now - q.getIntValue("DaysAgo") * DAY));
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject ok(String message, Object data) {
		return obj("Message", message, "Data", data);
	}

	static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.getJSONArray(key);
		if (a != null)
			for (Object x : a)
				l.add((JSONObject) x);
		return l;
	}

	/** An int from a path segment or JSON value; -1 when it is not a number. */
	static int num(Object o) {
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static double money(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static <T> List<T> page(List<T> l, int size, int index) {
		if (size < 1)
			size = 15;
		if (index < 1)
			index = 1;
		int from = (int) Math.min(l.size(), (long) (index - 1) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private static String hash(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d)
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<JSONObject> mine(List<JSONObject> l, int uid) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject x : l)
			if (x.getIntValue("UserId") == uid)
				r.add(x);
		return r;
	}

	private JSONObject find(String seedList, String key, int id) {
		for (JSONObject x : list(seed, seedList))
			if (x.getIntValue(key) == id)
				return x;
		return null;
	}

	private String img(String name) {
		return "http://" + host + "/img/" + name + ".png";
	}

	private String html(String s) {
		return s == null ? null : s.replace("{host}", "http://" + host);
	}

	private JSONObject product(int pid) {
		JSONObject p = products.get(pid);
		if (p == null)
			throw new Fail(404, "该商品不存在");
		return p;
	}

	private static boolean onSale(JSONObject p) {
		return !Boolean.FALSE.equals(p.getBoolean("OnSale"));
	}

	private double price(JSONObject p) {
		double min = Double.MAX_VALUE;
		for (JSONObject k : list(p, "Skus"))
			min = Math.min(min, k.getDoubleValue("SalePrice"));
		return min;
	}

	private String image(JSONObject p) {
		return p.getJSONArray("Images").getString(0);
	}

	private JSONObject simple(JSONObject p) {
		return obj("ProductId", p.getIntValue("ProductId"), "ProductName", p.getString("ProductName"),
				"ProductDescription", p.getString("ProductDescription"), "ProductImage", img(image(p)), "SalePrice", price(p));
	}

	private List<JSONObject> simples(Collection<JSONObject> ps) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject p : ps)
			r.add(simple(p));
		return r;
	}

	private List<JSONObject> onSale() {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject p : products.values())
			if (onSale(p))
				r.add(p);
		return r;
	}

	/** SortType 0 price, 1 sales, 2 views, 3 favourites. */
	private List<JSONObject> sorted(List<JSONObject> ps, int type, boolean ascending) {
		Comparator<JSONObject> c;
		if (type == 0) {
			c = Comparator.comparingDouble(this::price);
		} else {
			String key = type == 2 ? "ViewCount" : type == 3 ? "CollectCount" : "SaleNumber";
			c = Comparator.comparingInt(p -> p.getIntValue(key));
		}
		if (!ascending)
			c = c.reversed();
		ps.sort(c.thenComparingInt(p -> p.getIntValue("ProductId")));
		return ps;
	}

	private String skuValue(JSONObject k) {
		StringBuilder b = new StringBuilder();
		for (Object v : k.getJSONArray("Values")) {
			JSONObject val = values.get(num(v));
			b.append(b.length() > 0 ? " " : "").append(val.getString("AttributeName")).append(':').append(val.getString("ValueName"));
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject current() {
		JSONObject t = token == null ? null : tokens.get(token);
		if (t == null || t.getLongValue("Issued") + TOKEN_LIFE * 1000 < System.currentTimeMillis())
			return null;
		return users.get(t.getIntValue("UserId"));
	}

	/** The token's user; the UserId sent (if any) must be that user. */
	private JSONObject member(Object userId) {
		JSONObject u = current();
		if (u == null)
			throw new Fail(401, "请先登录");
		if (userId != null && !String.valueOf(userId).trim().equals(u.getString("UserId")))
			throw new Fail(401, "登录信息与当前用户不符，请重新登录");
		return u;
	}

	private JSONObject userByName(String name) {
		for (JSONObject u : users.values())
			if (u.getString("UserName").equalsIgnoreCase(String.valueOf(name).trim()))
				return u;
		return null;
	}

	private JSONObject newUser(String name, String password, String question, String answer) {
		int id = 1;
		for (int k : users.keySet())
			id = Math.max(id, k + 1);
		JSONObject u = obj("UserId", id, "UserName", name, "Password", password == null ? null : hash(password),
				"Question", question, "Answer", answer, "GradeId", 0, "County", 0, "Address", "");
		users.put(id, u);
		return u;
	}

	private JSONObject session(JSONObject u) {
		byte[] r = new byte[16];
		random.nextBytes(r);
		StringBuilder t = new StringBuilder();
		for (byte x : r)
			t.append(String.format("%02x", x));
		long now = System.currentTimeMillis();
		tokens.put(t.toString(), obj("UserId", u.getIntValue("UserId"), "Issued", now));
		return obj("UserId", u.getIntValue("UserId"), "Username", u.getString("UserName"), "AccessToken", t.toString(),
				"TokenType", "bearer", "ExpiresIn", TOKEN_LIFE, "GradeId", u.getIntValue("GradeId"),
				"County", u.getIntValue("County"), "Address", u.getString("Address"));
	}

	JSONObject login(JSONObject b) {
		JSONObject u = userByName(b.getString("UserName"));
		if (u == null || !hash(b.getString("Password")).equals(u.getString("Password")))
			throw new Fail(400, "用户名或密码错误");
		return ok("登录成功", session(u));
	}

	JSONObject externalLogin(JSONObject b) {
		String openId = b.getString("OpenId"), from = b.getString("UserFrom");
		if (empty(openId) || empty(from))
			throw new Fail(400, "第三方授权信息无效");
		String key = from + ":" + openId;
		JSONObject u = null;
		for (JSONObject x : users.values())
			if (key.equals(x.getString("External")))
				u = x;
		if (u == null) {
			String name = b.getString("Name");
			if (empty(name) || userByName(name) != null)
				name = ("2".equals(from) ? "sina_" : "qq_") + openId;
			u = newUser(name, null, null, null);
			u.put("External", key);
			u.put("GradeId", Math.max(0, num(b.get("Gender"))));
		}
		return ok("登录成功", session(u));
	}

	JSONObject register(JSONObject b) {
		String name = b.getString("UserName"), password = b.getString("Password");
		if (empty(name) || empty(password))
			throw new Fail(400, "用户名和密码不能为空");
		if (userByName(name) != null)
			throw new Fail(400, "该用户名已被注册");
		newUser(name.trim(), password, b.getString("Question"), b.getString("Answer"));
		return ok("注册成功", null);
	}

	JSONObject resetPassword(JSONObject b) {
		JSONObject u = userByName(b.getString("UserName"));
		if (u == null)
			throw new Fail(404, "该用户不存在");
		String answer = b.getString("answer");
		if (empty(answer) || u.getString("Answer") == null || !answer.trim().equals(u.getString("Answer").trim()))
			throw new Fail(400, "密保答案不正确");
		if (empty(b.getString("NewPassword")))
			throw new Fail(400, "新密码不能为空");
		u.put("Password", hash(b.getString("NewPassword")));
		tokens.values().removeIf(t -> t.getIntValue("UserId") == u.getIntValue("UserId"));
		return ok("密码重置成功", null);
	}

	// ---------------------------------------------------------------- favourites

	JSONObject collect(String userId, int pid) {
		JSONObject u = member(userId);
		int uid = u.getIntValue("UserId");
		JSONObject p = product(pid);
		for (JSONObject f : mine(favourites, uid))
			if (f.getIntValue("ProductId") == pid)
				throw new Fail(400, "您已经收藏过该商品");
		favourites.add(0, obj("CollectionId", ++seq, "UserId", uid, "ProductId", pid, "Time", System.currentTimeMillis()));
		p.put("CollectCount", p.getIntValue("CollectCount") + 1);
		return ok("收藏成功", null);
	}

	JSONObject deleteCollections(JSONObject b) {
		int uid = member(b.get("UserId")).getIntValue("UserId");
		Set<Integer> ids = new HashSet<>();
		for (String s : String.valueOf(b.get("CollectionId")).split(","))
			ids.add(num(s));
		int removed = 0;
		for (JSONObject f : mine(favourites, uid))
			if (ids.contains(f.getIntValue("CollectionId"))) {
				favourites.remove(f);
				JSONObject p = products.get(f.getIntValue("ProductId"));
				p.put("CollectCount", Math.max(0, p.getIntValue("CollectCount") - 1));
				removed++;
			}
		if (removed == 0)
			throw new Fail(404, "收藏记录不存在");
		return ok("删除成功", null);
	}

	JSONObject collections(String userId, int size, int index) {
		int uid = member(userId).getIntValue("UserId");
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject f : page(mine(favourites, uid), size, index)) {
			JSONObject p = products.get(f.getIntValue("ProductId"));
			r.add(obj("CollectionId", f.getIntValue("CollectionId"), "ProductId", p.getIntValue("ProductId"),
					"ProductName", p.getString("ProductName"), "ProductImage", img(image(p)), "SalePrice", price(p)));
		}
		return ok("", r);
	}

	// ---------------------------------------------------------------- catalogue

	JSONObject banners(int type, int count) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		List<JSONObject> bs = new ArrayList<>();
		for (JSONObject b : list(seed, "banners"))
			if (b.getIntValue("BannerType") == type && b.getString("StartTime").compareTo(now) <= 0 && b.getString("EndTime").compareTo(now) >= 0)
				bs.add(b);
		bs.sort(Comparator.comparingInt(b -> b.getIntValue("SortId")));
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject b : page(bs, count, 1))
			r.add(obj("SortId", b.getIntValue("SortId"), "BannerType", type, "ImageUrl", img(b.getString("Image")),
					"ImageDescription", b.getString("ImageDescription"), "ProductId", b.getIntValue("ProductId"),
					"ImageTitle", b.getString("ImageTitle"), "IsProduct", b.getString("IsProduct"),
					"StartTime", b.getString("StartTime"), "EndTime", b.getString("EndTime")));
		return ok("", r);
	}

	private List<JSONObject> seriesProducts(JSONObject s) {
		List<JSONObject> r = new ArrayList<>();
		for (Object id : s.getJSONArray("Products")) {
			JSONObject p = products.get(num(id));
			if (p != null && onSale(p))
				r.add(p);
		}
		return r;
	}

	JSONObject recommend() {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject s : list(seed, "series"))
			r.add(obj("SeriesId", s.getIntValue("SeriesId"), "SeriesType", s.getString("SeriesType"),
					"Products", simples(page(seriesProducts(s), 5, 1))));
		return ok("", r);
	}

	JSONObject series(int sid, int index, int size) {
		JSONObject s = find("series", "SeriesId", sid);
		if (s == null)
			throw new Fail(404, "该系列不存在");
		return ok("", obj("Products", simples(page(seriesProducts(s), size, index))));
	}

	JSONObject productInfo(int pid, String userId) {
		JSONObject p = product(pid);
		p.put("ViewCount", p.getIntValue("ViewCount") + 1);
		boolean collected = false;
		for (JSONObject f : mine(favourites, num(userId)))
			collected |= f.getIntValue("ProductId") == pid;
		JSONArray images = new JSONArray(), attributes = new JSONArray(), rows = new JSONArray();
		for (Object n : p.getJSONArray("Images"))
			images.add(obj("BigUrl", img(String.valueOf(n))));
		for (JSONObject a : list(p, "Attributes")) {
			JSONArray vs = new JSONArray();
			for (Object v : a.getJSONArray("Values"))
				vs.add(obj("ValueName", v));
			attributes.add(obj("AttributeName", a.getString("AttributeName"), "AttributeValue", vs));
		}
		int stock = 0;
		for (JSONObject k : list(p, "Skus")) {
			stock += k.getIntValue("Stock");
			for (Object v : k.getJSONArray("Values")) {
				JSONObject val = values.get(num(v));
				rows.add(obj("SkuId", k.getString("SkuId"), "SkuName", val.getString("AttributeName"),
						"SkuTypeId", val.getIntValue("AttributeId"), "SkuValueId", val.getIntValue("ValueId"),
						"SKUStrValue", val.getString("ValueName")));
			}
		}
		JSONObject d = simple(p);
		d.put("MarketPrice", p.getDoubleValue("MarketPrice"));
		d.put("Stock", onSale(p) ? stock : 0);
		d.put("SaleNumber", p.getIntValue("SaleNumber"));
		d.put("IsCollected", collected);
		d.put("Content", html(p.getString("Content")));
		d.put("ProductImages", images);
		d.put("ProductAttributes", attributes);
		d.put("ProductSkus", rows);
		return ok("", d);
	}

	private int topCategory(int cid) {
		JSONObject c = find("categories", "CategoryId", cid);
		return c == null || c.getIntValue("ParentId") == 0 ? cid : c.getIntValue("ParentId");
	}

	JSONObject related(int pid) {
		int top = topCategory(product(pid).getIntValue("CategoryId"));
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject p : sorted(onSale(), 1, false))
			if (p.getIntValue("ProductId") != pid && topCategory(p.getIntValue("CategoryId")) == top)
				r.add(p);
		return ok("", simples(page(r, 6, 1)));
	}

	JSONObject priceByAttributes(JSONObject b) {
		JSONObject p = product(num(b.get("ProductId")));
		Set<Integer> chosen = new HashSet<>();
		for (String option : String.valueOf(b.get("Options")).split(",")) {
			String[] tv = option.split(":");
			JSONObject val = tv.length == 2 ? values.get(num(tv[1])) : null;
			chosen.add(val != null && val.getIntValue("AttributeId") == num(tv[0]) ? val.getIntValue("ValueId") : -1);
		}
		for (JSONObject k : list(p, "Skus")) {
			Set<Integer> vs = new HashSet<>();
			for (Object v : k.getJSONArray("Values"))
				vs.add(num(v));
			if (vs.equals(chosen) && onSale(p))
				return ok("", obj("SkuId", k.getString("SkuId"), "SKU", k.getString("SKU"), "SalePrice", k.getDoubleValue("SalePrice"),
						"Stock", k.getIntValue("Stock"), "Weight", p.getIntValue("Weight")));
		}
		return ok("该规格暂无商品", null);
	}

	JSONObject categories(int parent) {
		List<JSONObject> cs = new ArrayList<>();
		for (JSONObject c : list(seed, "categories"))
			if (c.getIntValue("ParentId") == parent)
				cs.add(c);
		cs.sort(Comparator.comparingInt(c -> c.getIntValue("SortId")));
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject c : cs) {
			boolean children = false;
			for (JSONObject x : list(seed, "categories"))
				children |= x.getIntValue("ParentId") == c.getIntValue("CategoryId");
			r.add(obj("ParentId", parent, "CategoryId", c.getIntValue("CategoryId"), "CategoryName", c.getString("CategoryName"),
					"SortId", c.getIntValue("SortId"), "CategoryDescription", c.getString("CategoryDescription"),
					"Image", img(c.getString("Image")), "HasChildren", children));
		}
		return ok("", r);
	}

	JSONObject categoryProducts(int cid, int size, int index, int sortType, boolean ascending) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject p : onSale())
			if (p.getIntValue("CategoryId") == cid || topCategory(p.getIntValue("CategoryId")) == cid)
				r.add(p);
		return ok("", simples(page(sorted(r, sortType, ascending), size, index)));
	}

	JSONObject search(String key, int size, int index, int sortType, boolean ascending) {
		key = key == null || key.equals("null") ? "" : key.trim();
		if (!key.isEmpty()) {
			String counted = key;
			for (String k : hotKeys.keySet())
				if (k.equalsIgnoreCase(key))
					counted = k;
			hotKeys.merge(counted, 1, Integer::sum);
		}
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject p : onSale())
			if (p.getString("ProductName").toLowerCase().contains(key.toLowerCase()))
				r.add(p);
		return ok("", simples(page(sorted(r, sortType, ascending), size, index)));
	}

	JSONObject hotGoods(int count) {
		return ok("", simples(page(sorted(onSale(), 1, false), count, 1)));
	}

	JSONObject hotSearchKeys(int count) {
		List<String> keys = new ArrayList<>(hotKeys.keySet());
		keys.sort(Comparator.comparing((String k) -> -hotKeys.get(k)).thenComparing(k -> k));
		List<JSONObject> r = new ArrayList<>();
		for (String k : page(keys, count, 1)) {
			int cid = 0;
			for (JSONObject p : products.values())
				if (cid == 0 && p.getString("ProductName").toLowerCase().contains(k.toLowerCase()))
					cid = p.getIntValue("CategoryId");
			r.add(obj("HotKey", k, "CategoryId", cid));
		}
		return ok("", r);
	}

	// ---------------------------------------------------------------- reviews, questions, deals

	private int completedPurchases(int uid, int pid) {
		int n = 0;
		for (JSONObject o : mine(orders, uid))
			if (o.getIntValue("OrderStatus") == 5)
				for (JSONObject l : list(o, "Lines"))
					if (l.getIntValue("ProductId") == pid) {
						n++;
						break;
					}
		return n;
	}

	private int commentsBy(int uid, int pid) {
		int n = 0;
		for (JSONObject c : mine(comments, uid))
			if (c.getIntValue("ProductId") == pid)
				n++;
		return n;
	}

	JSONObject comments(int pid, int index, int size) {
		product(pid);
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject c : comments)
			if (c.getIntValue("ProductId") == pid)
				r.add(obj("UserName", users.get(c.getIntValue("UserId")).getString("UserName"), "Content", c.getString("Content"),
						"CreatTime", String.valueOf(c.getLongValue("Time") / 1000)));
		return ok("", page(r, size, index));
	}

	JSONObject judgeComment(int pid, String userId) {
		int uid = member(userId).getIntValue("UserId");
		product(pid);
		return ok("", completedPurchases(uid, pid) > commentsBy(uid, pid) ? 1 : 0);
	}

	JSONObject submitComment(JSONObject b) {
		int uid = member(b.get("UserId")).getIntValue("UserId");
		int pid = num(b.get("ProductId"));
		product(pid);
		String content = b.getString("Content");
		if (empty(content))
			return ok("评论内容不能为空", 0);
		int bought = completedPurchases(uid, pid);
		if (bought == 0)
			return ok("确认收货后才能评论该商品", 0);
		if (bought <= commentsBy(uid, pid))
			return ok("您已经评论过该商品", 0);
		comments.add(0, obj("ProductId", pid, "UserId", uid, "Content", content.trim(), "Time", System.currentTimeMillis()));
		return ok("评论成功", 1);
	}

	JSONObject questions(int pid, int index, int size) {
		product(pid);
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject q : questions)
			if (q.getIntValue("ProductId") == pid) {
				String reply = q.getString("ReplyContent");
				r.add(obj("Question", q.getString("Question"), "CommentReply", reply == null ? null : obj("ReplyContent", html(reply))));
			}
		return ok("", page(r, size, index));
	}

	JSONObject submitQuestion(JSONObject b) {
		int uid = member(b.get("UserId")).getIntValue("UserId");
		int pid = num(b.get("ProductId"));
		product(pid);
		String content = b.getString("Content");
		if (empty(content))
			return ok("咨询内容不能为空", 0);
		questions.add(0, obj("ProductId", pid, "UserId", uid, "Question", content.trim(), "ReplyContent", null,
				"Time", System.currentTimeMillis()));
		return ok("提交成功，请等待客服回复", 1);
	}

	JSONObject deals(int pid, int index, int size) {
		product(pid);
		List<JSONObject> paid = new ArrayList<>();
		for (JSONObject o : orders)
			if (Arrays.asList(2, 3, 5).contains(o.getIntValue("OrderStatus")))
				paid.add(o);
		paid.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("PayDate")).reversed());
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : paid)
			for (JSONObject l : list(o, "Lines"))
				if (l.getIntValue("ProductId") == pid)
					r.add(obj("UserName", users.get(o.getIntValue("UserId")).getString("UserName"), "Number", l.getIntValue("Number"),
							"PayDate", o.getLongValue("PayDate") / 1000, "Spec", l.getString("SkuValue")));
		return ok("", page(r, size, index));
	}

	// ---------------------------------------------------------------- cart

	private JSONObject cartLine(int uid, String skuId) {
		for (JSONObject l : mine(cart, uid))
			if (l.getString("SkuId").equals(skuId))
				return l;
		return null;
	}

	JSONObject cartList(String userId) {
		int uid = member(userId).getIntValue("UserId");
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject l : mine(cart, uid)) {
			JSONObject k = skus.get(l.getString("SkuId")), p = products.get(k.getIntValue("ProductId"));
			double price = k.getDoubleValue("SalePrice");
			int n = l.getIntValue("Quantity");
			r.add(obj("ShoppintCartProductId", l.getIntValue("ShoppintCartProductId"), "ProductId", p.getIntValue("ProductId"),
					"ProductName", p.getString("ProductName"), "ProductDescription", p.getString("ProductDescription"),
					"ImageUrl", img(image(p)), "SkuId", k.getString("SkuId"), "SkuValue", skuValue(k), "Price", money(price * n),
					"Number", n, "ProductImage", img(image(p)), "SalePrice", price, "Selected", false));
		}
		return ok("", r);
	}

	/** Data: 0 stopped selling, 1 low stock, 2 invalid user, 8 added, 9 no stock. */
	JSONObject cartAdd(JSONObject b) {
		JSONObject u = current();
		if (u == null || !String.valueOf(b.get("UserId")).trim().equals(u.getString("UserId")))
			return ok("无效用户", 2);
		int uid = u.getIntValue("UserId");
		String skuId = b.getString("SkuId");
		JSONObject k = skus.get(skuId);
		if (k == null || !onSale(products.get(k.getIntValue("ProductId"))))
			return ok("停止销售", 0);
		int stock = k.getIntValue("Stock"), n = num(b.get("BuyCount"));
		if (stock <= 0)
			return ok("商品无库存", 9);
		JSONObject line = cartLine(uid, skuId);
		int have = line == null ? 0 : line.getIntValue("Quantity");
		if (n <= 0 || have + n > stock)
			return ok("商品库存不足", 1);
		if (line == null)
			cart.add(obj("ShoppintCartProductId", ++seq, "UserId", uid, "SkuId", skuId, "Quantity", n));
		else
			line.put("Quantity", have + n);
		return ok("添加成功", 8);
	}

	JSONObject cartQuantity(JSONObject b) {
		int uid = member(b.get("UserId")).getIntValue("UserId");
		JSONObject line = cartLine(uid, b.getString("SkuId"));
		if (line == null)
			throw new Fail(404, "购物车中没有该商品");
		int n = num(b.get("Quantity")), stock = skus.get(line.getString("SkuId")).getIntValue("Stock");
		if (n < 1)
			throw new Fail(400, "商品数量不能小于1");
		if (n > stock)
			throw new Fail(400, "商品库存不足，最多可购买" + stock + "件");
		line.put("Quantity", n);
		return ok("", null);
	}

	JSONObject cartDelete(JSONObject b) {
		int uid = member(b.get("UserId")).getIntValue("UserId");
		Set<String> ids = new HashSet<>(Arrays.asList(String.valueOf(b.get("SkuIds")).split(",")));
		if (!cart.removeIf(l -> l.getIntValue("UserId") == uid && ids.contains(l.getString("SkuId"))))
			throw new Fail(404, "购物车中没有这些商品");
		return ok("删除成功", null);
	}

	// ---------------------------------------------------------------- orders

	private JSONObject newOrder(int uid, List<Object[]> items, JSONObject express, JSONObject pay, JSONObject ship, long time) {
		String id;
		do {
			id = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(time)) + String.format("%04d", random.nextInt(10000));
		} while (order(id) != null);
		JSONArray lines = new JSONArray();
		double sum = 0;
		int weight = 0;
		for (Object[] it : items) {
			JSONObject k = (JSONObject) it[0], p = products.get(k.getIntValue("ProductId"));
			int n = (Integer) it[1];
			double price = k.getDoubleValue("SalePrice");
			sum += price * n;
			weight += p.getIntValue("Weight") * n;
			lines.add(obj("ProductId", p.getIntValue("ProductId"), "ProductName", p.getString("ProductName"),
					"ProductDescription", p.getString("ProductDescription"), "Image", image(p), "SkuId", k.getString("SkuId"),
					"SkuValue", skuValue(k), "SalePrice", price, "Number", n, "Price", money(price * n)));
		}
		double total = money(sum + express.getDoubleValue("ExpressPrice"));
		return obj("OrderId", id, "UserId", uid, "OrderStatus", 1, "OrderDate", time, "PayDate", 0L,
				"PaymentCode", pay.getIntValue("PaymentId"), "PaymentType", pay.getString("PaymentName"),
				"ExpressId", express.getIntValue("ExpressId"), "ExpressCompany", express.getString("ExpressCompanyName"),
				"Freight", express.getDoubleValue("ExpressPrice"), "TotalPrice", total, "OrderWeight", weight,
				"ShipTo", ship.getString("ShipTo"), "CellPhone", ship.getString("CellPhone"), "Address", ship.getString("Address"),
				"RegionId", ship.getIntValue("RegionId"), "ZipCode", ship.getString("ZipCode"), "Remark", ship.getString("Remark"),
				"Lines", lines);
	}

	private JSONObject order(String id) {
		for (JSONObject o : orders)
			if (o.getString("OrderId").equals(id))
				return o;
		return null;
	}

	private JSONObject myOrder(JSONObject b) {
		int uid = member(b.get("UserId")).getIntValue("UserId");
		JSONObject o = order(String.valueOf(b.get("OrderId")).trim());
		if (o == null || o.getIntValue("UserId") != uid || o.getIntValue("OrderStatus") == 4)
			throw new Fail(404, "订单不存在");
		return o;
	}

	private List<JSONObject> myOrders(String userId, int status) {
		int uid = member(userId).getIntValue("UserId");
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : mine(orders, uid))
			if (o.getIntValue("OrderStatus") == status)
				r.add(o);
		r.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("OrderDate")).reversed());
		return r;
	}

	JSONObject orderCount(String userId, int status) {
		return ok("", myOrders(userId, status).size());
	}

	JSONObject orders(String userId, int size, int index, int status) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : page(myOrders(userId, status), size, index)) {
			JSONArray ps = new JSONArray();
			for (JSONObject l : list(o, "Lines"))
				ps.add(obj("ProductId", l.getIntValue("ProductId"), "ProductName", l.getString("ProductName"),
						"ProductDescription", l.getString("ProductDescription"), "ProductImage", img(l.getString("Image")),
						"ImageUrl", img(l.getString("Image")), "SkuId", l.getString("SkuId"), "SkuValue", l.getString("SkuValue"),
						"Price", l.getDoubleValue("Price"), "SalePrice", l.getDoubleValue("SalePrice"), "Number", l.getIntValue("Number")));
			double total = o.getDoubleValue("TotalPrice");
			r.add(obj("OrderId", o.getString("OrderId"), "OrderStatus", o.getIntValue("OrderStatus"),
					"PaymentCode", o.getIntValue("PaymentCode"), "PaymentType", o.getString("PaymentType"),
					"AdjustedPayCharge", 0, "OrderChangePrice", 0, "OrderPoints", (int) total, "TotalPrice", total,
					"OrderDate", o.getLongValue("OrderDate"), "ShipTo", o.getString("ShipTo"),
					"OrderWeight", o.getIntValue("OrderWeight"), "Products", ps));
		}
		return ok("", r);
	}

	JSONObject deleteOrder(JSONObject b) {
		JSONObject o = myOrder(b);
		if (o.getIntValue("OrderStatus") != 1)
			throw new Fail(400, "只能删除待付款的订单");
		for (JSONObject l : list(o, "Lines")) {
			JSONObject k = skus.get(l.getString("SkuId")), p = products.get(l.getIntValue("ProductId"));
			k.put("Stock", k.getIntValue("Stock") + l.getIntValue("Number"));
			p.put("SaleNumber", Math.max(0, p.getIntValue("SaleNumber") - l.getIntValue("Number")));
		}
		o.put("OrderStatus", 4);
		return ok("订单已删除", null);
	}

	JSONObject confirmOrder(JSONObject b) {
		JSONObject o = myOrder(b);
		if (o.getIntValue("OrderStatus") != 3)
			throw new Fail(400, "只能确认待收货的订单");
		o.put("OrderStatus", 5);
		o.put("FinishDate", System.currentTimeMillis());
		return ok("已确认收货", null);
	}

	JSONObject payments() {
		return ok("", seed.getJSONArray("payments"));
	}

	JSONObject expresses() {
		return ok("", seed.getJSONArray("expresses"));
	}

	JSONObject submitOrder(JSONObject b) {
		int uid = member(b.get("UserId")).getIntValue("UserId");
		boolean fromCart = b.getBooleanValue("IsShoppingCart");
		List<Object[]> items = new ArrayList<>();
		if (fromCart) {
			for (JSONObject l : mine(cart, uid))
				items.add(new Object[] {skus.get(l.getString("SkuId")), l.getIntValue("Quantity")});
			if (items.isEmpty())
				throw new Fail(400, "购物车中没有商品");
		} else {
			JSONObject k = skus.get(b.getString("SkuId"));
			if (k == null)
				throw new Fail(404, "请选择商品规格");
			items.add(new Object[] {k, num(b.get("BuyCount"))});
		}
		JSONObject express = find("expresses", "ExpressId", num(b.get("ShippingModeId")));
		if (express == null)
			throw new Fail(400, "请选择配送方式");
		JSONObject pay = find("payments", "PaymentId", num(b.get("PaymentTypeId")));
		if (pay == null)
			throw new Fail(400, "请选择支付方式");
		for (Object[] it : items) {
			JSONObject k = (JSONObject) it[0], p = products.get(k.getIntValue("ProductId"));
			if ((Integer) it[1] < 1)
				throw new Fail(400, "购买数量不能小于1");
			if (!onSale(p))
				throw new Fail(400, p.getString("ProductName") + "已停止销售");
			if (k.getIntValue("Stock") < (Integer) it[1])
				throw new Fail(400, p.getString("ProductName") + "库存不足");
		}
		JSONObject o = newOrder(uid, items, express, pay, b, System.currentTimeMillis());
		for (Object[] it : items) {
			JSONObject k = (JSONObject) it[0], p = products.get(k.getIntValue("ProductId"));
			k.put("Stock", k.getIntValue("Stock") - (Integer) it[1]);
			p.put("SaleNumber", p.getIntValue("SaleNumber") + (Integer) it[1]);
		}
		if (fromCart)
			cart.removeIf(l -> l.getIntValue("UserId") == uid);
		orders.add(o);
		return ok("订单提交成功", obj("OrderId", o.getString("OrderId"), "ExpressCompany", o.getString("ExpressCompany"),
				"TotalPrice", o.getDoubleValue("TotalPrice")));
	}

	// ---------------------------------------------------------------- addresses

	private static final String[] ADDRESS_TEXT = {"ShipName", "CellPhone", "TelPhone", "PostCode", "ShipToAddress"};
	private static final String[] ADDRESS_IDS = {"ShipToProvince", "ShipToCity", "ShipToCounty"};

	JSONObject addressList(String userId) {
		int uid = member(userId).getIntValue("UserId");
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject a : mine(addresses, uid))
			r.add(obj("UserId", uid, "ShipName", a.getString("ShipName"), "AddressId", a.getIntValue("AddressId"),
					"ShipToProvince", a.getIntValue("ShipToProvince"), "ShipToCounty", a.getIntValue("ShipToCounty"),
					"ShipToCity", a.getIntValue("ShipToCity"), "PostCode", a.getString("PostCode"),
					"ShipToAddress", a.getString("ShipToAddress"), "TelPhone", a.getString("TelPhone"),
					"CellPhone", a.getString("CellPhone"), "IsDefault", a.getBooleanValue("IsDefault")));
		return ok("", r);
	}

	private JSONObject myAddress(int uid, Object id) {
		for (JSONObject a : mine(addresses, uid))
			if (a.getIntValue("AddressId") == num(id))
				return a;
		throw new Fail(404, "收货地址不存在");
	}

	JSONObject saveAddress(JSONObject b, boolean add) {
		int uid = member(b.get("UserId")).getIntValue("UserId");
		JSONObject a;
		if (add) {
			int count = mine(addresses, uid).size();
			if (count >= 5)
				throw new Fail(400, "最多只能保存5个收货地址");
			a = obj("AddressId", ++seq, "UserId", uid, "TelPhone", "", "IsDefault", count == 0);
			addresses.add(a);
		} else {
			a = myAddress(uid, b.get("AddressId"));
		}
		for (String k : ADDRESS_TEXT)
			if (b.containsKey(k))
				a.put(k, b.getString(k));
		for (String k : ADDRESS_IDS)
			if (b.containsKey(k))
				a.put(k, num(b.get(k)));
		return ok(add ? "添加成功" : "修改成功", null);
	}

	JSONObject deleteAddress(JSONObject b) {
		int uid = member(b.get("UserId")).getIntValue("UserId");
		addresses.remove(myAddress(uid, b.get("AddressId")));
		return ok("删除成功", null);
	}

	// ---------------------------------------------------------------- news, help, feedback, version

	private JSONObject newsView(JSONObject n) {
		return obj("NewsId", n.getIntValue("NewsId"), "NewsTitle", n.getString("NewsTitle"),
				"NewsContent", html(n.getString("NewsContent")), "CreateTime", n.getLongValue("CreateTime"));
	}

	private List<JSONObject> newsOf(int type) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject n : news)
			if (n.getIntValue("NewsTypeId") == type)
				r.add(n);
		r.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("CreateTime")).reversed());
		List<JSONObject> views = new ArrayList<>();
		for (JSONObject n : r)
			views.add(newsView(n));
		return views;
	}

	JSONObject centerNews() {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject t : list(seed, "newsTypes"))
			r.add(obj("NewsTypeId", t.getIntValue("NewsTypeId"), "NewsTypeName", t.getString("NewsTypeName"),
					"SimpleNews", page(newsOf(t.getIntValue("NewsTypeId")), 3, 1)));
		return ok("", r);
	}

	JSONObject news(int type, int size, int index) {
		return ok("", page(newsOf(type), size, index));
	}

	JSONObject newsDetail(int id) {
		for (JSONObject n : news)
			if (n.getIntValue("NewsId") == id)
				return ok("", newsView(n));
		throw new Fail(404, "该资讯不存在");
	}

	private JSONObject helpView(JSONObject h) {
		return obj("HelpId", h.getIntValue("HelpId"), "HelpName", h.getString("HelpName"), "HelpContent", html(h.getString("HelpContent")));
	}

	JSONObject helpCatalogs() {
		List<JSONObject> cs = list(seed, "helps");
		cs.sort(Comparator.comparingInt(c -> c.getIntValue("HelpCatalogSequence")));
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject c : cs) {
			JSONArray items = new JSONArray();
			for (JSONObject h : list(c, "help"))
				items.add(helpView(h));
			r.add(obj("HelpCatalogId", c.getIntValue("HelpCatalogId"), "HelpCatalogName", c.getString("HelpCatalogName"),
					"HelpCatalogSequence", c.getIntValue("HelpCatalogSequence"), "help", items));
		}
		return ok("", r);
	}

	JSONObject helpDetail(int id) {
		for (JSONObject c : list(seed, "helps"))
			for (JSONObject h : list(c, "help"))
				if (h.getIntValue("HelpId") == id)
					return ok("", helpView(h));
		throw new Fail(404, "该帮助内容不存在");
	}

	JSONObject feedback(JSONObject b) {
		if (empty(b.getString("Content")))
			throw new Fail(400, "请填写反馈内容");
		JSONObject u = current();
		feedback.add(obj("Id", ++seq, "Content", b.getString("Content"), "Title", b.getString("Title"),
				"Contact", b.getString("UserName"), "UserId", u == null ? null : u.getIntValue("UserId"),
				"Time", System.currentTimeMillis()));
		return ok("感谢您的反馈", null);
	}

	List<JSONObject> feedbackKept() {
		return new ArrayList<>(feedback);
	}

	JSONObject version() {
		JSONObject v = seed.getJSONObject("version");
		return ok("", obj("VersionId", v.getIntValue("VersionId"), "VersionDescription", v.getString("VersionDescription"), "DownloadUrl", html(v.getString("DownloadUrl"))));
	}
}
