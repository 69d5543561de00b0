// Stand-in of the app's shop server (HTTP and routing of api/<Controller>/<Action>), for running and testing the app here.
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopServer implements HttpHandler {
	private final HttpServer server;
	private final Shop shop;
	private final byte[] blank;

	private ShopServer(HttpServer server, Shop shop, byte[] blank) {
		this.server = server;
		this.shop = shop;
		this.blank = blank;
	}

	/** Starts on the port (0 = a free one) with a fresh state from the seed. */
	public static ShopServer start(int port) throws IOException {
		String seed = System.getProperty("shop.seed", "stubs/server/seed.json");
		Shop shop = new Shop(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
		byte[] blank = Files.readAllBytes(Paths.get("stubs/server/blank.png"));
		HttpServer hs = HttpServer.create(new InetSocketAddress(port), 0);
		ShopServer s = new ShopServer(hs, shop, blank);
		hs.createContext("/", s);
		hs.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Runs r while the answers wait (a test showing a screen: a device draws it before any answer comes). */
	public void hold(Runnable r) {
		synchronized (shop) {
			r.run();
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** The feedback messages the server kept. */
	public List<JSONObject> feedback() {
		synchronized (shop) {
			return shop.feedbackKept();
		}
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("http://localhost:" + s.port() + "/");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		List<String> seg = new ArrayList<>();
		for (String s : ex.getRequestURI().getPath().split("/"))
			if (!s.isEmpty())
				seg.add(s);
		if (seg.size() == 2 && seg.get(0).equals("img") && seg.get(1).endsWith(".png")) {
			type = "image/png";
			out = blank;
		} else {
			Object res;
			try {
				if (seg.size() < 3 || !seg.get(0).equalsIgnoreCase("api"))
					throw new Shop.Fail(404, "接口不存在");
				String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
				JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
				String auth = ex.getRequestHeaders().getFirst("Authorization");
				String host = ex.getRequestHeaders().getFirst("Host");
				synchronized (shop) {
					shop.host = host == null ? "localhost:" + port() : host;
					shop.token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
					res = route(seg.get(1).toLowerCase() + "/" + seg.get(2).toLowerCase(),
							seg.subList(3, seg.size()).toArray(new String[0]), query(ex.getRequestURI().getRawQuery()),
							body == null ? new JSONObject() : body);
				}
			} catch (Shop.Fail f) {
				status = f.status;
				res = Shop.obj("Message", f.getMessage());
			} catch (JSONException | ClassCastException e) {
				status = 400;
				res = Shop.obj("Message", "请求格式错误");
			} catch (RuntimeException e) {
				e.printStackTrace();
				status = 500;
				res = Shop.obj("Message", "服务器内部错误");
			}
			out = JSON.toJSONString(res, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object route(String action, String[] a, Map<String, String> q, JSONObject b) {
		switch (action) {
		case "account/login": return shop.login(b);
		case "account/externallogin": return shop.externalLogin(b);
		case "account/userregister": return shop.register(b);
		case "member/resetpassword": return shop.resetPassword(b);
		case "member/collectproduct": return shop.collect(at(a, 0), Shop.num(at(a, 1)));
		case "member/deletecollecion": return shop.deleteCollections(b);
		case "member/getmycollections": return shop.collections(at(a, 0), Shop.num(at(a, 1)), Shop.num(at(a, 2)));
		case "product/getbanners": return shop.banners(Shop.num(at(a, 0)), Shop.num(at(a, 1)));
		case "product/getrecommendproducts": return shop.recommend();
		case "product/getseriesproducts": return shop.series(Shop.num(at(a, 0)), Shop.num(at(a, 1)), Shop.num(at(a, 2)));
		case "product/productinfo": return shop.productInfo(Shop.num(at(a, 0)), at(a, 1));
		case "product/getrelateproducts": return shop.related(Shop.num(at(a, 0)));
		case "product/getpricebyattributes": return shop.priceByAttributes(b);
		case "product/getproductcomments": return shop.comments(Shop.num(at(a, 0)), Shop.num(at(a, 1)), Shop.num(at(a, 2)));
		case "product/judgeusertocomment": return shop.judgeComment(Shop.num(at(a, 0)), at(a, 1));
		case "product/submitproductcomment": return shop.submitComment(b);
		case "product/getproductnews": return shop.questions(Shop.num(at(a, 0)), Shop.num(at(a, 1)), Shop.num(at(a, 2)));
		case "product/submitproductquestion": return shop.submitQuestion(b);
		case "product/getproductdealrecord": return shop.deals(Shop.num(at(a, 0)), Shop.num(at(a, 1)), Shop.num(at(a, 2)));
		case "product/getcategorylistbyparentid": return shop.categories(Shop.num(at(a, 0)));
		case "product/getproductlistbycategoryandsorttype":
			return shop.categoryProducts(Shop.num(at(a, 0)), Shop.num(at(a, 1)), Shop.num(at(a, 2)), Shop.num(at(a, 3)), ascending(at(a, 4)));
		case "product/getsearchproducts":
			return shop.search(q.get("searchkey"), Shop.num(q.get("pagesize")), Shop.num(q.get("pageindex")),
					Shop.num(q.get("sorttype")), ascending(q.get("isascending")));
		case "product/hotgoodsrank": return shop.hotGoods(Shop.num(at(a, 0)));
		case "product/hotsearchkey": return shop.hotSearchKeys(Shop.num(at(a, 0)));
		case "shoppingcart/getproductsinshoppingcart": return shop.cartList(at(a, 0));
		case "shoppingcart/addproducttoshoppingcart": return shop.cartAdd(b);
		case "shoppingcart/updateshoppingcartproductquantity": return shop.cartQuantity(b);
		case "shoppingcart/deleteproductinshoppingcart": return shop.cartDelete(b);
		case "order/getmyordernumber": return shop.orderCount(at(a, 0), Shop.num(at(a, 1)));
		case "order/getmyorders": return shop.orders(at(a, 0), Shop.num(at(a, 1)), Shop.num(at(a, 2)), Shop.num(at(a, 3)));
		case "order/deletemyorder": return shop.deleteOrder(b);
		case "order/confirmorder": return shop.confirmOrder(b);
		case "order/getpaymentlist": return shop.payments();
		case "order/getexpressdelivery": return shop.expresses();
		case "order/submitorder": return shop.submitOrder(b);
		case "addresses/getaddresses": return shop.addressList(at(a, 0));
		case "addresses/addnewaddress": return shop.saveAddress(b, true);
		case "addresses/updateaddress": return shop.saveAddress(b, false);
		case "addresses/deleteaddress": return shop.deleteAddress(b);
		case "news/getcenternews": return shop.centerNews();
		case "news/getnews": return shop.news(Shop.num(at(a, 0)), Shop.num(at(a, 1)), Shop.num(at(a, 2)));
		case "news/getnewdetail": return shop.newsDetail(Shop.num(at(a, 0)));
		case "helpcenter/gethelpcatalogs": return shop.helpCatalogs();
		case "helpcenter/gethelpdetail": return shop.helpDetail(Shop.num(at(a, 0)));
		case "andadvice/complainandadvice": return shop.feedback(b);
		case "setting/checknewversion": return shop.version();
		default: throw new Shop.Fail(404, "接口不存在");
		}
	}

	private static String at(String[] a, int i) {
		return i < a.length ? a[i] : "";
	}

	private static boolean ascending(String s) {
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	/** Query keys lower-cased, values decoded as UTF-8. */
	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<>();
		if (raw != null) // 未转义的 UTF-8 字节按 ISO-8859-1 读入，还原
			for (String pair : new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (IllegalArgumentException e) {
					// 未编码的 % 保持原样
				}
				q.put(k.toLowerCase(), v);
			}
		return q;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			b.write(buf, 0, n);
		return b.toByteArray();
	}
}
