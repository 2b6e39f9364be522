/*
 * Stand-in for the school's servers, which can't be had here: the REST server under
 * Fin.ENDPOINT_API (POST, body encoded like Fin.encodeData, plain JSON replies), the files under
 * Fin.ENDPOINT + "file/", and the socket.io servers of Fin.ENDPOINT_SOCKET and
 * Fin.ENDPOINT_SOCKET_SAILS. Test scope only; the work itself is done by SchoolState.
 */
package com.zalmedor.kitaschool.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * start() builds a fresh SchoolState and binds the HTTP server on loopback. When the socket port
 * is 0 it finds a free one by opening and closing a ServerSocket, then starts socket.io there. It
 * also points the state's notifier at deliver and its base at endpoint(). POSTs under /m_api/ are
 * decoded and passed by name to SchoolState.handle, and a null reply becomes a 404. Other requests
 * to the download path get a semicolon text table, and /file/ serves stored bytes as PNG. Socket
 * clients are tagged with an account id by a C0 ping or the Sails connect, and messages reach only
 * clients whose tag equals the envelope's to_id.
 */
public class SchoolServer {

    public final SchoolState state;
    private final HttpServer http;
    private final SocketIOServer socket;
    private final int socketPort;

    private SchoolServer(SchoolState state, int httpPort, int socketPort) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::serve);
        http.start();
        if (socketPort == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                socketPort = s.getLocalPort();
            }
        }
        this.socketPort = socketPort;
        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(socketPort);
        cfg.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(cfg);
        socket.addEventListener("BROADCAST_NOTIFY", String.class, (client, data, ack) -> broadcast(client, data));
        socket.addEventListener("get", Map.class, (client, data, ack) -> sailsGet(client, String.valueOf(data.get("url"))));
        state.notifier = env -> deliver(env, SchoolState.encode(env.toString()));
        socket.start();
        state.base = endpoint();
    }

    /** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
    public static SchoolServer start(int httpPort, int socketPort) throws IOException {
        return new SchoolServer(new SchoolState(), httpPort, socketPort);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socketPort;
    }

    /** The value for Fin.ENDPOINT; Fin.ENDPOINT_API is this plus "m_api/". */
    public String endpoint() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    /** The value for Fin.ENDPOINT_SOCKET; Fin.ENDPOINT_SOCKET_SAILS adds "/?__sails_io_sdk_version=0.11.0". */
    public String socketEndpoint() {
        return "http://127.0.0.1:" + socketPort;
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/m_api/") && ex.getRequestMethod().equals("POST")) {
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply = state.handle(path.substring(7).trim(), SchoolState.decode(raw));
            if (reply != null) body = reply.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/m_api/balance_student_list_detail_download/")) {
            // /m_api/balance_student_list_detail_download/{1,2}/<the encoded balance_student_list_detail body>
            String raw = ex.getRequestURI().getRawPath().replace("+", "%2B");
            String enc = URLDecoder.decode(raw.substring(raw.indexOf('/', 45) + 1), "UTF-8");
            JsonObject r = state.handle("balance_student_list_detail", SchoolState.decode(enc));
            if (r != null && r.get("success").getAsBoolean()) {
                StringBuilder text = new StringBuilder("Savings of " + SchoolState.s(r, "student_name") + ", balance "
                        + SchoolState.s(r, "balance") + "\ndate;type;nominal;desc\n");
                r.getAsJsonArray("data").forEach(e -> text.append(String.join(";", SchoolState.s(e.getAsJsonObject(), "created_at"),
                        SchoolState.s(e.getAsJsonObject(), "type").equals("2") ? "out" : "in",
                        SchoolState.s(e.getAsJsonObject(), "nominal"), SchoolState.s(e.getAsJsonObject(), "desc"))).append('\n'));
                body = text.toString().getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
        } else if (path.startsWith("/file/")) {
            body = state.file(path.substring(6));
            type = "image/png";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** BROADCAST_NOTIFY: a C0 ping names the client's account; anything else goes to the clients it addresses. */
    private void broadcast(SocketIOClient client, String data) {
        JsonObject env = SchoolState.decode(data);
        if (env == null) return;
        if ("C0".equals(SchoolState.s(env, "cmd_type"))) {
            client.set("login", SchoolState.s(env, "from_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("trans_id", SchoolState.s(env, "trans_id"));
            reply.addProperty("cmd_type", "C0");
            reply.addProperty("success", true);
            reply.addProperty("apk_login_id", SchoolState.s(env, "from_id"));
            client.sendEvent("send_response", reply.toString());
        } else {
            deliver(env, data);
        }
    }

    private void deliver(JsonObject env, String payload) {
        String to = SchoolState.s(env, "to_id");
        for (SocketIOClient c : socket.getAllClients()) {
            if (to.equals(c.get("login"))) c.sendEvent("BROADCAST_NOTIFY", payload);
        }
    }

    /** The Sails socket's "get" of /client/connect?email=..&aplication_id=..&hdd_id=.. */
    private void sailsGet(SocketIOClient client, String url) {
        String email = "";
        int q = url.indexOf('?');
        for (String kv : (q < 0 ? "" : url.substring(q + 1)).split("&")) {
            if (kv.startsWith("email=")) email = URLDecoder.decode(kv.substring(6), StandardCharsets.UTF_8);
        }
        JsonObject reply = state.connect(email);
        if (reply.get("success").getAsBoolean()) client.set("login", SchoolState.s(reply, "apk_login_id"));
        client.sendEvent("send_response", reply.toString());
    }

    /** Runs alone: args [httpPort [socketPort]], 0 or none for free ports. */
    public static void main(String[] args) throws Exception {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("REST " + server.endpoint() + "m_api/  files " + server.endpoint() + "file/  socket.io "
                + server.socketEndpoint());
        Thread.currentThread().join();
    }
}
