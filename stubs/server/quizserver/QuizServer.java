// Stand-in for the quiz server (a game's server, not rebuilt here), on loopback: the REST calls of
// rest.ApiInterface and the socket.io events the quiz home listens to, from quiz-data.json, keeping in memory
// what the calls change. Compiled for the tests and the start only. Only JDK types cross its API, so the
// tests' class loaders can call it.
package quizserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class QuizServer {
    static final int PAGE_SIZE = 5;
    private static final String DATA = "stubs/server/quiz-data.json";
    private static JsonObject data;
    private static String url;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, SocketIOClient> players = new HashMap<>();
    private static final List<SocketIOClient> refused = new ArrayList<>();

    private QuizServer() {
    }

    /** Starts once per JVM on a free loopback port; returns its address, e.g. http://127.0.0.1:4711/. */
    public static synchronized String start() {
        if (url != null) return url;
        reset();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketIOServer server = new SocketIOServer(config);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(HTTP_ENCODER, "rest", new Rest());
            }
        });
        server.addConnectListener(QuizServer::connected);
        server.addDisconnectListener(client -> {
            synchronized (QuizServer.class) {
                players.values().remove(client);
            }
            server.getBroadcastOperations().sendEvent("live_people", count());
        });
        server.start();
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "quiz-server-ticker");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleAtFixedRate(() -> {
            Map<String, Object> left = timeLeft();
            if (left != null) server.getBroadcastOperations().sendEvent("time_left", left);
            server.getBroadcastOperations().sendEvent("live_people", count());
            // A refused second connection is told again each second, until it goes.
            synchronized (QuizServer.class) {
                refused.removeIf(client -> !client.isChannelOpen());
                for (SocketIOClient client : refused) client.sendEvent("error", "you are already connected from other place");
            }
        }, 1, 1, TimeUnit.SECONDS);
        url = "http://127.0.0.1:" + port + "/";
        return url;
    }

    /** Back to the data file, with no recorded requests. */
    public static synchronized void reset() {
        try {
            data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(DATA, e);
        }
        requests.clear();
    }

    /** Replaces one top-level part of the data (users, quiz, dialogs, ...) with the given JSON. */
    public static synchronized void put(String key, String json) {
        data.add(key, new JsonParser().parse(json));
    }

    /** One part of the current data, as JSON. */
    public static synchronized String get(String key) {
        return String.valueOf(data.get(key));
    }

    /** The requests received, each as "METHOD path?query body". */
    public static List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static synchronized void connected(SocketIOClient client) {
        String token = client.getHandshakeData().getSingleUrlParam("token");
        SocketIOClient other = players.get(token);
        if (other != null && other.isChannelOpen()) {
            refused.add(client);
            client.sendEvent("error", "you are already connected from other place");
            return;
        }
        players.put(token, client);
        for (SocketIOClient player : players.values()) player.sendEvent("live_people", count());
    }

    private static synchronized Map<String, Object> count() {
        return Collections.singletonMap("count", (Object) players.size());
    }

    private static synchronized Map<String, Object> timeLeft() {
        JsonObject quiz = data.getAsJsonObject("quiz");
        if (quiz == null || !quiz.get("isLive").getAsBoolean() || !quiz.has("date")) return null;
        long seconds = quiz.get("date").getAsLong() - System.currentTimeMillis() / 1000;
        return seconds < 0 ? null : Collections.singletonMap("timeleft", (Object) seconds);
    }

    private static final class Rest extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            if (request.uri().startsWith("/socket.io")) {
                ctx.fireChannelRead(request.retain());
                return;
            }
            String body = request.content().toString(StandardCharsets.UTF_8);
            requests.add(request.method() + " " + request.uri() + (body.isEmpty() ? "" : " " + body));
            Map<String, List<String>> params = new HashMap<>(new QueryStringDecoder(request.uri()).parameters());
            params.putAll(new QueryStringDecoder(body, false).parameters());
            Object[] answer;
            synchronized (QuizServer.class) {
                answer = answer(new QueryStringDecoder(request.uri()).path(), params);
            }
            HttpResponseStatus status = (HttpResponseStatus) answer[0];
            byte[] bytes = answer[1].toString().getBytes(StandardCharsets.UTF_8);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(bytes));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8");
            response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, bytes.length);
            ctx.writeAndFlush(response);
        }
    }

    private static String param(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Object[] ok(JsonElement body) {
        return new Object[]{HttpResponseStatus.OK, body};
    }

    private static Object[] status(HttpResponseStatus status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Object[]{status, body};
    }

    private static JsonObject part(String key, String uid) {
        JsonObject part = data.getAsJsonObject(key);
        return part == null || uid == null ? null : part.getAsJsonObject(uid);
    }

    private static JsonArray list(String key, String uid) {
        JsonObject part = data.getAsJsonObject(key);
        JsonElement list = part == null || uid == null ? null : part.get(uid);
        return list == null || list.isJsonNull() ? new JsonArray() : list.getAsJsonArray();
    }

    static Object[] answer(String path, Map<String, List<String>> params) {
        String uid = param(params, "uid");
        JsonObject user = part("users", uid);
        switch (path) {
            case "/signin":
                return user == null ? status(HttpResponseStatus.NOT_FOUND, "no such user") : ok(user);
            case "/signup": {
                JsonObject created = new JsonObject();
                created.addProperty("_id", uid);
                created.addProperty("userName", param(params, "name"));
                for (String field : new String[]{"contact", "email", "location", "name", "standard"}) created.addProperty(field, param(params, field));
                created.addProperty("lifeLine", 0);
                created.addProperty("amountWon", 0);
                created.addProperty("coins", 0);
                created.addProperty("streak", 0);
                created.addProperty("canClaim", false);
                created.add("streaks", new Gson().toJsonTree(new HashMap<String, String>() {{
                    put("header", "Start a streak");
                    put("subHeader", "Play three quizzes in a row");
                }}));
                data.getAsJsonObject("users").add(uid, created);
                return ok(created);
            }
            case "/user":
                return user == null ? status(HttpResponseStatus.NOT_FOUND, "no such user") : ok(user);
            case "/quiz":
                return ok(data.get("quiz"));
            case "/dialogs":
                return ok(data.get("dialogs"));
            case "/rules":
                return ok(data.get("rules"));
            case "/notifications":
                return ok(list("notifications", uid));
            case "/notifications/read":
                data.getAsJsonObject("notifications").add(uid, new JsonArray());
                return status(HttpResponseStatus.OK, "read");
            case "/checkout": {
                if (user == null) return status(HttpResponseStatus.NOT_FOUND, "no such user");
                if (!user.get("canClaim").getAsBoolean()) return status(HttpResponseStatus.FORBIDDEN, "nothing to claim");
                if (!user.get("amountWon").getAsString().equals(param(params, "amount"))) return status(HttpResponseStatus.BAD_REQUEST, "wrong amount");
                user.addProperty("amountWon", 0);
                user.addProperty("canClaim", false);
                return status(HttpResponseStatus.OK, "paid");
            }
            case "/referral": {
                String code = param(params, "code");
                boolean known = false;
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("users").entrySet()) {
                    known |= e.getValue().getAsJsonObject().get("userName").getAsString().equals(code);
                }
                if (!known) return status(HttpResponseStatus.NOT_FOUND, "unknown code");
                if (user.has("referredBy")) return status(HttpResponseStatus.CONFLICT, "code already used");
                user.addProperty("referredBy", code);
                user.addProperty("lifeLine", user.get("lifeLine").getAsLong() + 1);
                return status(HttpResponseStatus.OK, "life added");
            }
            case "/pastquiz": {
                JsonArray all = list("pastquizzes", uid);
                int page = Integer.parseInt(param(params, "page"));
                JsonArray slice = new JsonArray();
                for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) slice.add(all.get(i));
                return ok(slice);
            }
            case "/review": {
                JsonArray questions = data.getAsJsonObject("reviews").getAsJsonArray(param(params, "quizid"));
                int index = Integer.parseInt(param(params, "index"));
                if (questions == null || index >= questions.size()) return status(HttpResponseStatus.NOT_FOUND, "no such question");
                JsonObject review = questions.get(index).getAsJsonObject().deepCopy();
                JsonObject answers = part("answers", uid);
                JsonElement answer = answers == null ? null : answers.getAsJsonArray(param(params, "quizid")).get(index);
                boolean attempted = answer != null && !answer.isJsonNull();
                review.addProperty("hasAttempted", attempted);
                review.add("chosenAnswer", attempted ? answer.getAsJsonObject().get("chosenAnswer") : JsonNull.INSTANCE);
                review.add("timeTaken", attempted ? answer.getAsJsonObject().get("timeTaken") : JsonNull.INSTANCE);
                review.addProperty("isCorrect", attempted && answer.getAsJsonObject().get("chosenAnswer").getAsInt() == review.get("correctAnswer").getAsInt());
                return ok(review);
            }
            default:
                return status(HttpResponseStatus.NOT_FOUND, "no such call");
        }
    }
}
