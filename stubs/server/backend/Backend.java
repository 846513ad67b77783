/*
 * GPS助手后台的替身(stand-in)。
 * 真正的后台拿不到，它又是指挥车载GPS设备的服务器，所以不重建：这个小HTTP服务器代替它，让应用自己的代码能跑起来。
 * 它按README中的通信协议(表单POST到ServerPort.SERVER_ADDRESS，字段method为接口名称，其余字段为ParamsUtil放入的)
 * 回答ServerPort.METHOD_*的每个接口，回答的形状就是页面解析的模型。数据在内存中，启动时从旁边的seed.json读入；
 * 回答都从请求与这些数据算出。它也代替短信网关：发出的验证码随机生成，打印在控制台上。
 * Backend.start()启动它并把ServerPort.SERVER_ADDRESS指向它(./start与Robolectric下的运行都这样用)。
 */
package backend;

import com.branefen.exhibitionIndustry.common.ServerPort;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Backend implements HttpHandler {

    /**
     * 应用加密密码用的DES密钥(取前8个字节)
     */
    private static final String DES_KEY = "YOUR_DES_KEY";

    /**
     * 工单详情中的文字字段：没有的回答空字符串(多个工单的列表用org.json读，少一个字段就丢掉后面的工单)
     */
    private static final String[] ORDER_TEXTS = {"workorderNo", "workorderId", "createTime", "distributedTime",
            "receiveTime", "installTime", "activationTime", "deviceBindTime", "installationAddress", "region", "shopName",
            "shopMobile", "customerName", "frameNo", "brand", "carType", "color", "installerName", "sn", "subSn",
            "orderType", "needInstallDevicesName"};

    private final HttpServer server;
    private final String root;
    private final JsonObject data;
    /**
     * 手机号(或账号) → 最近一次发出的短信验证码
     */
    private final Map<String, String> codes = new HashMap<String, String>();
    /**
     * 工单编号 → 开始检测车辆状态的时间(kickStart)
     */
    private final Map<String, String> kicks = new HashMap<String, String>();
    /**
     * 工单编号+设备类型 → 检测通过、等待激活的SN(gpsCheckDevice → activeDevice)
     */
    private final Map<String, String> checked = new HashMap<String, String>();
    /**
     * 上传的照片：名称 → {frameNo, viewType, workorderNo}，及其内容
     */
    private final Map<String, JsonObject> photos = new LinkedHashMap<String, JsonObject>();
    private final Map<String, byte[]> photoBytes = new HashMap<String, byte[]>();
    private int photoCount;
    private final Random random = new Random();
    /**
     * 最后登录的账号：请求中没有用户，登录成功的账号就是当前用户，直到loginOut
     */
    private JsonObject current;

    private Backend(int port) throws IOException {
        InputStreamReader seed = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), "UTF-8");
        data = new JsonParser().parse(seed).getAsJsonObject();
        seed.close();
        for (JsonElement order : data.getAsJsonArray("orders")) {
            for (Map.Entry<String, JsonElement> field : order.getAsJsonObject().entrySet()) {
                String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : "";
                if (value.startsWith("@")) {
                    field.setValue(new JsonPrimitive(day(value)));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/gps";
        server.createContext("/gps/api", this);
        server.createContext("/gps/download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject version = data.getAsJsonObject("version");
                byte[] file = ("GPS助手 " + version.get("versionName").getAsString() + " 安装包(后台替身提供的占位文件)\n").getBytes("UTF-8");
                boolean found = exchange.getRequestURI().getPath().endsWith("/" + version.get("fileName").getAsString());
                reply(exchange, found ? 200 : 404, "application/vnd.android.package-archive", found ? file : new byte[0]);
            }
        });
        server.start();
    }

    /**
     * 启动后台替身(本机127.0.0.1，端口与默认地址相同，被占用时另选一个空闲的)，并把ServerPort.SERVER_ADDRESS指向它
     */
    public static Backend start() throws IOException {
        Backend backend;
        try {
            backend = new Backend(8080);
        } catch (BindException e) {
            backend = new Backend(0);
        }
        ServerPort.SERVER_ADDRESS = backend.root + "/api";
        System.out.println("后台替身: " + ServerPort.SERVER_ADDRESS);
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        Map<String, String> form = form(exchange, files);
        JsonObject answer;
        try {
            answer = answer(form, files);
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail(500, "服务器错误:" + e);
        }
        reply(exchange, answer.toString());
    }

    private JsonObject answer(Map<String, String> form, Map<String, byte[]> files) throws Exception {
        String method = String.valueOf(form.get(ServerPort.PARAM_METHOD));
        if (method.equals(ServerPort.METHOD_LOGIN)) {
            return login(form.get("userName"), decrypt(form.get("password")), form.get("imei"), form.get("checkCode"));
        } else if (method.equals(ServerPort.METHOD_LOGIN_OUT)) {
            current = null;
            return ok("已退出登录");
        } else if (method.equals(ServerPort.METHOD_CHECK_CODE)) {
            return account(form.get("account")) == null ? fail(1, "账号不存在") : sendCode(form.get("account"), "新设备登录");
        } else if (method.equals(ServerPort.METHOD_CURRENT_VERSION)) {
            JsonObject version = data.getAsJsonObject("version").deepCopy();
            version.addProperty("downloadUrl", root + "/download/" + version.get("fileName").getAsString());
            JsonObject item = new JsonObject();
            item.add("newVersion", version);
            return list(ok(""), "list", item);
        } else if (method.equals(ServerPort.METHOD_SMS_CODE)) {
            return sendCode(form.get("mobile"), "短信验证");
        } else if (method.equals(ServerPort.METHOD_RESET_PASSWORD)) {
            JsonObject account = account(form.get("mobile"));
            if (account == null) {
                return fail(1, "该手机号未注册");
            }
            if (!codeMatches(form.get("mobile"), form.get("checkCode"))) {
                return fail(1, "验证码错误");
            }
            account.addProperty("password", decrypt(form.get("password")));
            return ok("密码重设成功");
        } else if (method.equals(ServerPort.METHOD_PROVINCE_LIST)) {
            return list(ok(""), "provinceList", data.getAsJsonArray("provinces"));
        } else if (method.equals(ServerPort.METHOD_MERCHANT_LIST)) {
            return list(ok(""), "merchantList", find("merchants", "procode", form.get("provinceId")));
        } else if (method.equals(ServerPort.METHOD_CHILD_MERCHANT_LIST)) {
            return list(ok(""), "merchantList", find("merchants", "parentId", form.get("merchantId")));
        } else if (method.equals(ServerPort.METHOD_SEND_VER_CODE)) {
            if (form.get("type").equals("1")) {
                return account(form.get("mobile")) != null ? fail(1, "该手机号已注册") : sendCode(form.get("mobile"), "注册");
            }
            return sendCode(form.get("mobile"), "安装师" + form.get("name") + "(" + form.get("otherMobile") + ")申请注册为贵店的安装师，安全码");
        } else if (method.equals(ServerPort.METHOD_EFFICACY_VER_CODE)) {
            return codeMatches(form.get("mobile"), form.get("checkCode")) ? ok("验证成功") : fail(1, "验证码错误");
        } else if (method.equals(ServerPort.METHOD_VERIFY_MERCHANT_CODE)) {
            return codeMatches(form.get("merchantMobile"), form.get("checkCode")) ? ok("验证成功") : fail(1, "安全码错误");
        } else if (method.equals(ServerPort.METHOD_REGISTER_INSTALLER)) {
            return register(form);
        } else if (method.equals(ServerPort.METHOD_DEVICE_CODE)) {
            JsonObject unit = unit(form.get("sn"));
            return unit == null ? fail(1, "设备不存在") : with(ok(""), "checkCode", text(unit, "checkCode"));
        } else if (method.equals(ServerPort.METHOD_SINGLE_DEVICE_CHECK) || method.equals(ServerPort.METHOD_SINGLE_DEVICE_CHECK_HT)) {
            return checkUnit(form.get("sn"), form.get("checkCode"), form.get("deviceName"), form.get("workorderId"), form.get("primarySn"));
        } else if (method.equals(ServerPort.METHOD_IS_UPLOAD_IMAGE)) {
            return with(ok(""), "isUpload", String.valueOf(requiredPhotos(form.get("orderType")).size() > 0));
        } else if (method.equals(ServerPort.METHOD_UPLOAD_IMAGE_INFO)) {
            List<String> cached = Arrays.asList(form.get("imageNames").split(","));
            JsonArray items = new JsonArray();
            for (JsonElement required : requiredPhotos(form.get("orderType"))) {
                JsonObject item = required.getAsJsonObject().deepCopy();
                item.addProperty("imageData", cached.contains(text(item, "imageName")) ? "" : text(data, "examplePicture"));
                items.add(item);
            }
            return list(ok(""), "imageInfoList", items);
        } else if (method.equals(ServerPort.METHOD_UPLOAD_ORDER_IMAGE)) {
            String name = savePhoto(form.get("frameNo"), form.get("viewType"), form.get("workorderId"), files.get("file"));
            return name == null ? fail(1, "没有收到图片") : with(ok("上传成功"), "imageName", name);
        } else if (method.equals(ServerPort.METHOD_DELETE_IMAGE)) {
            JsonObject photo = photos.get(form.get("imageName"));
            if (photo == null || !text(photo, "viewType").equals(form.get("viewType"))) {
                return fail(1, "图片不存在");
            }
            deletePhoto(photo);
            return ok("删除成功");
        } else if (method.equals(ServerPort.METHOD_DELETE_ALL_IMAGE)) {
            for (JsonObject photo : photosOf(form.get("frameNo"), form.get("viewType"))) {
                deletePhoto(photo);
            }
            return ok("删除成功");
        } else if (method.equals(ServerPort.METHOD_QUERY_CAR_DEVICE)) {
            String imei = text(data.getAsJsonObject("carUnits"), form.get("vin"));
            return imei.isEmpty() ? fail(1, "该车辆没有绑定设备") : with(with(ok(""), "standno", form.get("vin")), "imei", imei);
        } else if (method.equals(ServerPort.METHOD_EDIT_CAR_DEVICE) || method.equals(ServerPort.METHOD_ADD_CAR_DEVICE)) {
            boolean add = method.equals(ServerPort.METHOD_ADD_CAR_DEVICE);
            if (data.getAsJsonObject("carUnits").has(form.get("vin")) == add) {
                return fail(1, add ? "该车辆已绑定设备" : "该车辆没有绑定设备");
            }
            data.getAsJsonObject("carUnits").addProperty(form.get("vin"), form.get("imei"));
            return ok(add ? "添加绑定成功" : "更改绑定成功");
        } else if (method.equals(ServerPort.METHOD_CAR_LIST)) {
            return carList(form.get("command"), Integer.parseInt(form.get("index")), form.get("term").trim());
        } else if (method.equals(ServerPort.METHOD_CAR_POSITION)) {
            JsonObject cars = data.getAsJsonObject("findCar").getAsJsonObject(form.get("command"));
            if (cars == null) {
                return fail(1, "找车密码错误");
            }
            JsonObject answer = ok("");
            for (Map.Entry<String, JsonElement> field : cars.getAsJsonObject("position").entrySet()) {
                answer.add(field.getKey(), field.getValue());
            }
            return answer;
        } else if (method.equals(ServerPort.METHOD_QUERY_WORK_ORDER)) {
            JsonArray orders = new JsonArray();
            for (JsonElement order : find("orders", "frameNo", form.get("frameNo"))) {
                orders.add(detail(order.getAsJsonObject()));
            }
            return list(ok(""), "workorderList", orders);
        } else if (method.equals(ServerPort.METHOD_ORDER_DETAIL)) {
            JsonObject order = order(form.get("workorderNo"));
            return order == null ? fail(1, "工单不存在") : with(ok(""), "workOrderInfo", detail(order));
        } else if (method.equals(ServerPort.METHOD_ORDER_COMPLAINT)) {
            JsonObject order = order(form.get("workorderId"));
            if (order == null) {
                return fail(1, "工单不存在");
            }
            list(order, "complaints", form.get("content"));
            System.out.println("[后台替身] 工单" + text(order, "workorderNo") + "的投诉: " + form.get("content"));
            return ok("投诉已提交");
        }
        return bound(method, form);
    }

    /**
     * 需要当前用户或工单的接口
     */
    private JsonObject bound(String method, Map<String, String> form) throws Exception {
        if (method.equals(ServerPort.METHOD_UPLOAD_IMAGE)) {
            JsonObject order = order(form.get("workorderNo"));
            String image = form.get("image");
            if (order == null || image == null || !image.contains("@")) {
                return fail(1, order == null ? "工单不存在" : "没有收到图片");
            }
            savePhoto(text(order, "frameNo"), "gps", text(order, "workorderId"), Base64.getDecoder().decode(image.substring(image.indexOf('@') + 1)));
            return ok("上传成功");
        }
        if (method.equals(ServerPort.METHOD_BIND_DEVICE) && form.containsKey("devices")) {
            return bindDevices(order(form.get("workorderId")), new JsonParser().parse(form.get("devices")).getAsJsonObject().getAsJsonArray("devices"));
        }
        if (form.containsKey("workorderNo") && !method.equals(ServerPort.METHOD_ASSIGN_ORDER)) {
            JsonObject order = order(form.get("workorderNo"));
            if (order == null) {
                return fail(1, "工单不存在");
            }
            return device(method, order, form);
        }
        if (current == null) {
            return fail(1, "Invalid Session");
        }
        boolean dealer = text(current, "loginType").equals("2");
        if (method.equals(ServerPort.METHOD_ACCOUNT_INFO)) {
            JsonObject answer = with(ok(""), "merchantName", text(merchant(current.get("merchantId").getAsInt()), "merchantName"));
            return with(with(answer, "name", text(current, "name")), "mobile", text(current, dealer ? "mobile" : "userName"));
        } else if (method.equals(ServerPort.METHOD_MODIFY_PASSWORD)) {
            if (!text(current, "password").equals(form.get("oldPassword"))) {
                return fail(1, "原密码错误");
            }
            current.addProperty("password", form.get("newPassword"));
            return ok("密码修改成功");
        } else if (method.equals(ServerPort.METHOD_CHANGE_BIND_MOBILE)) {
            if (account(form.get("mobile")) != null) {
                return fail(1, "该手机号已被使用");
            }
            if (!codeMatches(form.get("mobile"), form.get("checkCode"))) {
                return fail(1, "验证码错误");
            }
            current.addProperty(dealer ? "mobile" : "userName", form.get("mobile"));
            return ok("绑定手机修改成功");
        } else if (method.equals(ServerPort.METHOD_ORDER_LIST)) {
            List<JsonObject> orders = new ArrayList<JsonObject>();
            int state = Integer.parseInt(form.get("state"));
            for (JsonObject order : orders(dealer ? "merchantId" : "installerId", current)) {
                if (state == (dealer ? dealerState(order) : installerState(order))) {
                    orders.add(detail(order));
                }
            }
            return page(orders, form.get("curPage"), 10, "workorderList");
        } else if (method.equals(ServerPort.METHOD_WORK_ORDER_LIST)) {
            List<JsonObject> orders = new ArrayList<JsonObject>();
            for (JsonObject order : orders("installerId", current)) {
                if (activated(order)) {
                    orders.add(detail(order));
                }
            }
            return with(page(orders, form.get("curPage"), Integer.parseInt(form.get("pageSize")), "workorderList"), "type", form.get("type"));
        } else if (method.equals(ServerPort.METHOD_INSTALLERS)) {
            List<JsonObject> installers = new ArrayList<JsonObject>();
            for (JsonObject installer : installers(current.get("merchantId").getAsInt())) {
                JsonObject row = new JsonObject();
                row.add("installerId", installer.get("installerId"));
                row.addProperty("installerName", text(installer, "name"));
                row.addProperty("bindMobile", text(installer, "userName"));
                row.addProperty("unfinishedCount", count(installer, false));
                row.addProperty("finishedCount", count(installer, true));
                installers.add(row);
            }
            JsonObject answer = page(installers, form.get("curPage"), 10, "installers");
            answer.add("merchantId", current.get("merchantId"));
            answer.addProperty("installersCount", installers.size());
            return with(answer, "merchantName", text(merchant(current.get("merchantId").getAsInt()), "merchantName"));
        } else if (method.equals(ServerPort.METHOD_ASSIGN_ORDER)) {
            JsonObject order = order(form.get("workorderNo"));
            JsonObject installer = installer(Integer.parseInt(form.get("installerId")));
            if (order == null || installer == null || activated(order) || order.get("workorderStatus").getAsInt() == 1) {
                return fail(1, order == null || installer == null ? "工单或安装师不存在" : "该工单不能分派");
            }
            order.add("installerId", installer.get("installerId"));
            order.addProperty("workorderStatus", 1);
            order.addProperty("distributedTime", now());
            order.remove("receiveTime");
            return ok("派单成功");
        } else if (method.equals(ServerPort.METHOD_INSTALL_WORK_ORDER)) {
            JsonObject installer = installer(Integer.parseInt(form.get("installerId")));
            if (installer == null) {
                return fail(1, "安装师不存在");
            }
            List<JsonObject> orders = new ArrayList<JsonObject>();
            int overdue = 0;
            for (JsonObject order : orders("installerId", installer)) {
                if (form.get("type").equals("2") ? activated(order) : received(order)) {
                    orders.add(detail(order));
                    overdue += overdue(order) ? 1 : 0;
                }
            }
            JsonObject answer = page(orders, form.get("curPage"), 10, "list");
            answer.addProperty("receivedCount", count(installer, false));
            answer.addProperty("overdueCount", form.get("type").equals("2") ? 0 : overdue);
            answer.addProperty("finishedCount", count(installer, true));
            return answer;
        }
        return fail(404, "没有这个接口");
    }

    // 账号与注册

    private JsonObject login(String userName, String password, String imei, String checkCode) {
        JsonObject account = account(userName);
        if (account == null || !text(account, "password").equals(password)) {
            return fail(1, "用户名或密码错误");
        }
        JsonArray devices = account.has("devices") ? account.getAsJsonArray("devices") : new JsonArray();
        boolean trusted = account.has("trustEveryDevice") || devices.contains(new JsonPrimitive(String.valueOf(imei)));
        if (!trusted && (checkCode == null || checkCode.isEmpty())) {
            return fail(123, "新设备登录，请获取验证码");
        }
        if (!trusted && !codeMatches(userName, checkCode)) {
            // 验证码登录页对123不作提示，填错的验证码以别的code回答
            return fail(1, "验证码错误");
        }
        if (!trusted) {
            list(account, "devices", imei);
        }
        current = account;
        JsonObject answer = with(ok("登录成功"), "userName", userName);
        return with(answer, "loginType", text(account, "loginType"));
    }

    private JsonObject register(Map<String, String> form) throws Exception {
        if (account(form.get("bindMobile")) != null) {
            return fail(1, "该手机号已注册");
        }
        int installerId = 0;
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            installerId = Math.max(installerId, account.getAsJsonObject().has("installerId") ? account.getAsJsonObject().get("installerId").getAsInt() : 0);
        }
        JsonObject installer = with(new JsonObject(), "userName", form.get("bindMobile"));
        installer.addProperty("password", decrypt(form.get("password")));
        installer.addProperty("loginType", "1");
        installer.addProperty("name", form.get("installerName"));
        installer.addProperty("merchantId", Integer.parseInt(form.get("merchantId")));
        installer.addProperty("installerId", installerId + 1);
        data.getAsJsonArray("accounts").add(installer);
        return ok("注册成功");
    }

    private JsonObject sendCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[后台替身·短信] 发往" + mobile + ": " + purpose + "的验证码 " + code);
        return ok("验证码已发送");
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(mobile));
    }

    private JsonObject account(String userName) {
        return first("accounts", "userName", userName);
    }

    private JsonObject merchant(int merchantId) {
        JsonObject merchant = first("merchants", "merchantId", String.valueOf(merchantId));
        return merchant == null ? new JsonObject() : merchant;
    }

    private List<JsonObject> installers(int merchantId) {
        List<JsonObject> installers = new ArrayList<JsonObject>();
        for (JsonElement account : find("accounts", "merchantId", String.valueOf(merchantId))) {
            if (account.getAsJsonObject().has("installerId")) {
                installers.add(account.getAsJsonObject());
            }
        }
        return installers;
    }

    private JsonObject installer(int installerId) {
        return first("accounts", "installerId", String.valueOf(installerId));
    }

    // 工单

    private JsonObject order(String noOrId) {
        for (JsonElement order : data.getAsJsonArray("orders")) {
            JsonObject o = order.getAsJsonObject();
            if (text(o, "workorderNo").equals(noOrId) || text(o, "workorderId").equals(noOrId)) {
                return o;
            }
        }
        return null;
    }

    /**
     * owner(安装师或服务商)的工单：key为installerId或merchantId
     */
    private List<JsonObject> orders(String key, JsonObject owner) {
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonElement order : find("orders", key, text(owner, key))) {
            orders.add(order.getAsJsonObject());
        }
        return orders;
    }

    private static boolean activated(JsonObject order) {
        int status = order.get("workorderStatus").getAsInt();
        return status == 3 || status == 8;
    }

    /**
     * 已接收、还没有激活(待激活或未通过)
     */
    private static boolean received(JsonObject order) {
        int status = order.get("workorderStatus").getAsInt();
        return status == 2 || status == 7;
    }

    private static boolean overdue(JsonObject order) {
        return received(order) && text(order, "installTime").compareTo(day("@0")) < 0;
    }

    /**
     * 安装师的列表：1 待接收，2 待激活，6 已激活，7 未通过
     */
    private static int installerState(JsonObject order) {
        return activated(order) ? 6 : order.get("workorderStatus").getAsInt();
    }

    /**
     * 服务商的列表：0 待分派(分派给安装师、还没有接收的也在这里)，2 未激活，6 已激活，3 逾期未激活
     */
    private static int dealerState(JsonObject order) {
        return activated(order) ? 6 : received(order) ? (overdue(order) ? 3 : 2) : 0;
    }

    private int count(JsonObject installer, boolean finished) {
        int count = 0;
        for (JsonObject order : orders("installerId", installer)) {
            count += (finished ? activated(order) : received(order)) ? 1 : 0;
        }
        return count;
    }

    /**
     * 工单详情(WorkOrderDetail)：加上店铺、安装师、逾期状态与设备的安装位置(paramJson)
     */
    private JsonObject detail(JsonObject order) {
        JsonObject detail = order.deepCopy();
        JsonObject shop = merchant(order.get("merchantId").getAsInt());
        detail.addProperty("shopName", text(shop, "merchantName"));
        detail.addProperty("shopMobile", text(shop, "bindMobile"));
        if (order.has("installerId")) {
            detail.addProperty("installerName", text(installer(order.get("installerId").getAsInt()), "name"));
        }
        detail.addProperty("status", overdue(order) ? 3 : 0);
        detail.addProperty("paramJson", order.has("devices") ? order.get("devices").toString() : "[]");
        for (String key : ORDER_TEXTS) {
            if (!detail.has(key)) {
                detail.addProperty(key, "");
            }
        }
        detail.addProperty("subsn", text(detail, "subSn"));
        for (String key : new String[]{"installerId", "merchantId", "devices", "complaints"}) {
            detail.remove(key);
        }
        return detail;
    }

    private static JsonObject page(List<JsonObject> rows, String curPage, int pageSize, String key) {
        int cur = Integer.parseInt(curPage);
        JsonObject page = new JsonObject();
        page.addProperty("curPage", cur);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", rows.size());
        page.addProperty("totalPage", (rows.size() + pageSize - 1) / pageSize);
        JsonArray shown = new JsonArray();
        for (int i = (cur - 1) * pageSize; i < Math.min(rows.size(), cur * pageSize); i++) {
            shown.add(rows.get(i));
        }
        JsonObject answer = list(ok(""), key, shown);
        answer.add("page", page);
        return answer;
    }

    /**
     * 工单上的设备检测、绑定与激活
     */
    private JsonObject device(String method, JsonObject order, Map<String, String> form) {
        String no = text(order, "workorderNo");
        if (method.equals(ServerPort.METHOD_RECEIVE_ORDER)) {
            if (order.get("workorderStatus").getAsInt() != 1) {
                return fail(1, "该工单不是待接收的工单");
            }
            order.addProperty("workorderStatus", 2);
            order.addProperty("receiveTime", now());
            return ok("接收成功");
        } else if (method.equals(ServerPort.METHOD_BIND_DEVICE)) {
            if (activated(order)) {
                return fail(1, "工单已激活");
            }
            JsonObject main = unit(form.get("sn"));
            JsonObject sub = unit(form.get("subSn"));
            if (main == null || sub == null || !text(main, "checkCode").equals(form.get("checkCode"))
                    || !text(sub, "checkCode").equals(form.get("subCheckCode"))) {
                return fail(1, "设备SN或验证码错误");
            }
            if (boundElsewhere(main, order) || boundElsewhere(sub, order)) {
                return fail(158, "该设备已被其他工单绑定或激活");
            }
            bind(order, "sn", main);
            bind(order, "subSn", sub);
            return ok("设备绑定成功");
        } else if (method.equals(ServerPort.METHOD_GPS_CHECK_DEVICE)) {
            JsonObject unit = unit(form.get("sn"));
            String type = form.get("deviceType").equals("1") ? "GT700" : "GT702";
            if (unit == null || !text(unit, "type").equals(type) || !text(unit, "checkCode").equals(form.get("checkCode"))) {
                return fail(1, "设备SN或验证码错误");
            }
            if (boundElsewhere(unit, order)) {
                return fail(158, "该设备已被其他工单绑定或激活");
            }
            checked.put(no + form.get("deviceType"), text(unit, "sn"));
            return ok("设备检测通过");
        } else if (method.equals(ServerPort.METHOD_ACTIVE_DEVICE)) {
            String sn = checked.remove(no + form.get("deviceType"));
            if (sn == null) {
                return fail(1, "请先检测设备");
            }
            bind(order, form.get("deviceType").equals("1") ? "sn" : "subSn", unit(sn));
            return ok("设备激活成功");
        } else if (method.equals(ServerPort.METHOD_KICK_START) || method.equals(ServerPort.METHOD_VOLTAGE_KICK)) {
            String startTime = now();
            kicks.put(no, startTime);
            return with(with(ok(""), "startTime", startTime), "sn", form.get("sn"));
        } else if (method.equals(ServerPort.METHOD_TAGE_CHECK)) {
            JsonObject answer = ok("");
            if (!form.get("startTime").equals(kicks.get(no))) {
                return with(with(answer, "resultCode", 116), "result", "车辆状态无变化");
            }
            if (!flag(unit(text(order, "sn")), "power")) {
                return with(with(answer, "resultCode", 117), "result", "接线错误，没有检测到车辆状态变化");
            }
            return with(with(answer, "resultCode", 118), "result", "车辆状态变化正常");
        } else if (method.equals(ServerPort.METHOD_VOLTAGE_CHECK)) {
            return form.get("startTime").equals(kicks.get(no)) && flag(unit(form.get("sn")), "power")
                    ? ok("接线正常") : fail(1, "没有检测到电压变化，请检查接线");
        } else if (method.equals(ServerPort.METHOD_DEVICE_POSITION) || method.equals(ServerPort.METHOD_CHECK_DEVICE)) {
            boolean both = method.equals(ServerPort.METHOD_CHECK_DEVICE);
            if (!flag(unit(text(order, "subSn")), "position") || both && !flag(unit(text(order, "sn")), "position")) {
                return fail(1, "定位信息无效");
            }
            if (!both) {
                activate(order);
            }
            return ok("定位信息有效");
        } else if (method.equals(ServerPort.METHOD_VERIFY_THROUGH)) {
            activate(order);
            return ok("激活成功");
        }
        return fail(404, "没有这个接口");
    }

    /**
     * 单个设备的检测：SN与验证码、型号、是否绑定在别的工单、GPS是否定位；汇通的子设备要主设备先检测通过
     */
    private JsonObject checkUnit(String sn, String checkCode, String deviceName, String workorderId, String primarySn) {
        JsonObject unit = unit(sn);
        JsonObject order = order(workorderId);
        if (unit == null || !text(unit, "checkCode").equals(checkCode)) {
            return fail(9013, "设备SN或验证码错误");
        }
        if (!Arrays.asList(deviceName.split("/")).contains(text(unit, "type"))) {
            return fail(9001, "设备型号不符，需要" + deviceName);
        }
        if (order == null || boundElsewhere(unit, order)) {
            return fail(158, order == null ? "工单不存在" : "该设备已被其他工单绑定或激活");
        }
        if (primarySn != null && !primarySn.equals("null") && !flag(unit(primarySn), "passed")) {
            return fail(9038, "主设备还没有检测通过");
        }
        if (!flag(unit, "gps")) {
            return fail(9023, "设备还没有定位");
        }
        unit.addProperty("passed", true);
        return ok("检测通过");
    }

    /**
     * 激活：绑定每个设备(按名称排好，第一个为主设备)，记下安装位置与时间
     */
    private JsonObject bindDevices(JsonObject order, JsonArray devices) {
        if (order == null || activated(order)) {
            return fail(1, order == null ? "工单不存在" : "工单已激活");
        }
        int required = requiredPhotos(text(order, "orderType")).size();
        if (photosOf(text(order, "frameNo"), "gps").size() < required) {
            return fail(170, "请先上传工单照片");
        }
        JsonArray installed = new JsonArray();
        for (JsonElement element : devices) {
            JsonObject device = element.getAsJsonObject();
            JsonObject unit = unit(text(device, "sn"));
            if (unit == null || !text(unit, "checkCode").equals(text(device, "checkCode"))) {
                return fail(9013, "设备" + text(device, "sn") + "的SN或验证码错误");
            }
            if (boundElsewhere(unit, order)) {
                return fail(158, "该设备已被其他工单绑定或激活");
            }
            JsonObject site = with(new JsonObject(), "sn", text(device, "sn"));
            site.addProperty("deviceName", text(device, "deviceName"));
            site.addProperty("installationSite", text(device, "devicePosition"));
            installed.add(site);
        }
        for (int i = 0; i < installed.size(); i++) {
            JsonObject unit = unit(text(installed.get(i).getAsJsonObject(), "sn"));
            if (i < 2) {
                bind(order, i == 0 ? "sn" : "subSn", unit);
            }
            unit.addProperty("workorderId", text(order, "workorderId"));
        }
        order.add("devices", installed);
        order.addProperty("deviceBindTime", now());
        activate(order);
        return ok("工单激活成功");
    }

    private void activate(JsonObject order) {
        order.addProperty("workorderStatus", 3);
        order.addProperty("activationTime", now());
        if (!order.has("installerId") && current != null && current.has("installerId")) {
            order.add("installerId", current.get("installerId"));
        }
        if (!order.has("devices")) {
            JsonArray installed = new JsonArray();
            for (String key : new String[]{"sn", "subSn"}) {
                if (unit(text(order, key)) != null) {
                    JsonObject site = with(new JsonObject(), "sn", text(order, key));
                    site.addProperty("deviceName", text(unit(text(order, key)), "type"));
                    installed.add(with(site, "installationSite", ""));
                }
            }
            order.add("devices", installed);
        }
    }

    private void bind(JsonObject order, String key, JsonObject unit) {
        JsonObject previous = unit(text(order, key));
        if (previous != null && previous != unit && !text(previous, "sn").equals(text(order, key.equals("sn") ? "subSn" : "sn"))) {
            previous.remove("workorderId");// 换了设备：原来的设备不再绑在这个工单上
        }
        order.addProperty(key, text(unit, "sn"));
        unit.addProperty("workorderId", text(order, "workorderId"));
    }

    private static boolean boundElsewhere(JsonObject unit, JsonObject order) {
        return unit.has("workorderId") && !text(unit, "workorderId").equals(text(order, "workorderId"));
    }

    private JsonObject unit(String sn) {
        return first("units", "sn", sn);
    }

    /**
     * 设备是否上报(电源power、GPS定位gps、位置position)；数据中只写明不上报的
     */
    private static boolean flag(JsonObject unit, String key) {
        return unit != null && (unit.has(key) ? unit.get(key).getAsBoolean() : !key.equals("passed"));
    }

    // 照片

    private JsonArray requiredPhotos(String orderType) {
        JsonArray required = data.getAsJsonObject("photos").getAsJsonArray(orderType);
        return required == null ? new JsonArray() : required;
    }

    private String savePhoto(String frameNo, String viewType, String workorderId, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String name = viewType + "_" + frameNo + "_" + (++photoCount) + ".jpg";
        JsonObject photo = with(with(new JsonObject(), "imageName", name), "frameNo", frameNo);
        photos.put(name, with(with(photo, "viewType", viewType), "workorderId", workorderId));
        photoBytes.put(name, bytes);
        System.out.println("[后台替身] 收到照片 " + name + " (" + bytes.length + "字节)，" + frameNo + "共有" + photosOf(frameNo, viewType).size() + "张");
        return name;
    }

    private void deletePhoto(JsonObject photo) {
        photos.remove(text(photo, "imageName"));
        photoBytes.remove(text(photo, "imageName"));
    }

    private List<JsonObject> photosOf(String frameNo, String viewType) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject photo : photos.values()) {
            if (text(photo, "frameNo").equals(frameNo) && text(photo, "viewType").equals(viewType)) {
                found.add(photo);
            }
        }
        return found;
    }

    // 密码找车

    /**
     * @param index 0 全部，1 申请编号，2 车架号，3 姓名，4 设备SN
     */
    private JsonObject carList(String command, int index, String term) {
        JsonObject cars = data.getAsJsonObject("findCar").getAsJsonObject(command);
        if (cars == null) {
            return fail(1, "找车密码错误");
        }
        String[] keys = {"", "orderno", "standno", "name"};
        JsonArray found = new JsonArray();
        for (JsonElement element : cars.getAsJsonArray("vehicles")) {
            JsonObject car = element.getAsJsonObject();
            boolean matches = index == 0 || term.isEmpty();
            if (index == 4) {
                for (JsonElement device : car.getAsJsonArray("device")) {
                    matches |= text(device.getAsJsonObject(), "sn").contains(term);
                }
            } else if (index > 0 && index < keys.length) {
                matches |= text(car, keys[index]).contains(term);
            }
            if (matches) {
                found.add(car);
            }
        }
        return list(ok(""), "vehicleList", found);
    }

    // JSON与日期

    private JsonArray find(String table, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().has(key) && text(row.getAsJsonObject(), key).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private JsonObject first(String table, String key, String value) {
        JsonArray found = find(table, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(String message) {
        return fail(0, message);
    }

    private static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject with(JsonObject object, String key, Object value) {
        if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else {
            object.addProperty(key, String.valueOf(value));
        }
        return object;
    }

    /**
     * 把value放进object中名为key的数组(value本身是数组时就用它)
     */
    private static JsonObject list(JsonObject object, String key, Object value) {
        if (value instanceof JsonArray) {
            object.add(key, (JsonArray) value);
            return object;
        }
        if (!object.has(key)) {
            object.add(key, new JsonArray());
        }
        JsonArray array = object.getAsJsonArray(key);
        if (value instanceof JsonElement) {
            array.add((JsonElement) value);
        } else {
            array.add(String.valueOf(value));
        }
        return object;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    /**
     * 数据中相对今天的日期："@-3 10:00"为三天前的10:00，"@+2"为两天后
     */
    private static String day(String relative) {
        String[] parts = relative.substring(1).split(" ", 2);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0].replace("+", "")));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        return parts.length > 1 ? date + " " + parts[1] : date;
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        DESKeySpec key = new DESKeySpec(DES_KEY.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(key));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
    }

    // HTTP：表单与回答(测试的LocalBackend也用)

    /**
     * 读请求的表单：application/x-www-form-urlencoded，或上传图片用的multipart/form-data
     *
     * @param files 文件字段的内容放在这里(表单中是文件名)，不需要时为null
     */
    public static Map<String, String> form(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(read(exchange.getRequestBody()), "ISO-8859-1");
        if (type != null && type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
            Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find()) {
                    byte[] value = part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
                    form.put(m.group(1), m.group(3) != null ? m.group(3) : new String(value, "UTF-8"));
                    if (m.group(3) != null && files != null) {
                        files.put(m.group(1), value);
                    }
                }
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    public static void reply(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
