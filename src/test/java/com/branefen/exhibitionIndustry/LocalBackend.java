package com.branefen.exhibitionIndustry;

import android.os.Looper;

import com.branefen.exhibitionIndustry.common.ServerPort;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import backend.Backend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试用的本机服务器：ServerPort.SERVER_ADDRESS指向它，按请求中的接口名称回答测试给定的JSON，并记下收到的表单(读表单与回答用后台替身backend.Backend的)。
 * 作为JUnit的规则使用：{@code @Rule public final LocalBackend backend = new LocalBackend();}，每个测试前启动，测试后停下。
 */
public class LocalBackend extends ExternalResource implements HttpHandler {

    private HttpServer server;

    private final Map<String, String> answers = new HashMap<String, String>();

    /**
     * Requests arrive on the server's thread. Loops over this list must hold its lock.
     */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Override
    protected void before() throws IOException {
        // Port 0 picks a free port, so parallel runs do not collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        // The static address is replaced in every test. App code must read it after this point to
        // reach this server.
        ServerPort.SERVER_ADDRESS = "http://127.0.0.1:" + server.getAddress().getPort() + "/gps/api";
    }

    /**
     * 最后一次回答的时间
     */
    private volatile long lastReply;

    /**
     * 测试结束前等服务器回答完收到的请求，再处理主线程的消息到最后一次回答之后150毫秒：回答在这个测试中交给页面，不留给下一个测试
     */
    @Override
    protected void after() {
        try {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // With no request yet, lastReply is 0 and the wait ends at once.
                    return System.currentTimeMillis() > lastReply + 150 ? true : null;
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The server stops with no delay, since all replies are already out.
        server.stop(0);
    }

    public void answer(String method, String json) {
        answers.put(method, json);
    }

    /**
     * 在path下提供一个文件(比如新版本的安装包)，返回它的下载地址
     */
    public String serve(String path, final byte[] file) {
        // This more specific path takes precedence over "/", so file downloads skip the JSON
        // handler.
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Backend.reply(exchange, 200, "application/octet-stream", file);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * 服务器收到的第i个请求的表单，先检查它是method接口的请求
     */
    public Map<String, String> request(int i, String method) {
        // Requests are indexed in arrival order.
        Map<String, String> form = requests.get(i);
        assertEquals(method, form.get(ServerPort.PARAM_METHOD));
        return form;
    }

    /**
     * 等服务器收到第一个method请求，返回它的表单；5秒内没有收到时为null
     */
    public Map<String, String> awaitRequest(final String method) throws Exception {
        return await(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                synchronized (requests) {
                    for (Map<String, String> form : requests) {
                        if (method.equals(form.get(ServerPort.PARAM_METHOD))) {
                            return form;
                        }
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = Backend.form(exchange, null);
        requests.add(form);
        // Answers are looked up by interface name. An unknown name gets a code 404 JSON, so the
        // page sees a server error rather than a hang.
        String answer = answers.get(form.get(ServerPort.PARAM_METHOD));
        Backend.reply(exchange, answer == null ? "{\"code\":404,\"message\":\"没有这个接口\"}" : answer);
        // Set after the reply is sent, so after() waits from the real end of the reply.
        lastReply = System.currentTimeMillis();
    }

    /**
     * 处理主线程的消息(网络回答在那里交给页面)，直到条件成立，最多5秒
     */
    public static <T> T await(Callable<T> result) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        T value = null;
        // Only null means not yet. Any other value, even false, ends the wait. After 5 seconds the
        // last null is returned.
        while (value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            value = result.call();
            if (value == null) {
                // The pause gives the server thread time to reply.
                Thread.sleep(20);
            }
        }
        return value;
    }
}
