/*
 * Stand-in for the match server (a game's server) behind GameLiveModel.getDomain(): a plain HTTP
 * server on 127.0.0.1 that keeps one match in memory, seeded from match-seed.json next to this
 * file, serves the paths FetchUtils calls and applies what is posted, so the heartbeat shows it.
 */
package com.valvora.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The match server stand-in. Start: {@code MatchServer.start(port)} (0 = a free port), then
 * {@link #getDomain()} ("http://127.0.0.1:port") and {@link #stop()}. From the command line:
 * {@code main [port]} (8765 by default), run from the project root.
 */
public class MatchServer {

    /** Folder of the seed file and of the pictures and music it serves under /files/. */
    private static final File DIR = new File("stubs/com/valvora/stub");
    private static final Pattern GAME_PATH = Pattern.compile("/api/(live|fourth)/games/(\\d+)/([a-z_]+)");
    private static final List<String> STATES = Arrays.asList("unstart", "playing", "pause", "penalty", "penalty-pause", "stop");

    private final Gson mGson = new Gson();
    private final HttpServer mServer;
    private final String mDomain;
    private final JsonObject mSeed;

    private String mHostColor;
    private String mGuestColor;
    private String mState;
    private String mStateBeforeStop;
    private int mBaseTime;//clock value at mBaseSince
    private long mBaseSince;
    private boolean mRunning;
    private long mGmtModified;
    private int mNextId = 1;
    private final List<Event> mEvents = new ArrayList<>();
    private final List<Event> mLiveEvents = new ArrayList<>();

    /** One posted event; the server's events carry these fields. */
    private static class Event {
        String id;
        String event;
        String state;
        int teamId;
        int time;
    }

    private MatchServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mDomain = "http://127.0.0.1:" + mServer.getAddress().getPort();
        String seed = new String(Files.readAllBytes(new File(DIR, "match-seed.json").toPath()), StandardCharsets.UTF_8);
        mSeed = JsonParser.parseString(seed.replace("{domain}", mDomain)).getAsJsonObject();
        mHostColor = mSeed.get("hostColor").getAsString();
        mGuestColor = mSeed.get("guestColor").getAsString();
        mState = mSeed.get("state").getAsString();
        setClock(mSeed.get("time").getAsInt(), false);
        changed();
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static MatchServer start(int port) throws IOException {
        MatchServer server = new MatchServer(port);
        server.mServer.start();
        return server;
    }

    public String getDomain() {
        return mDomain;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MatchServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Match server (game " + server.mSeed.get("gameId") + ") at " + server.getDomain());
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> params = readParams(exchange);
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            File file = new File(DIR, name);
            if (name.contains("/") || !file.isFile() || !(name.endsWith(".png") || name.endsWith(".mp3"))) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "audio/mpeg", Files.readAllBytes(file.toPath()));
            }
            return;
        }
        if ("GET".equals(method) && path.equals("/api/live/bgms")) {
            answer(exchange, 0, "", mSeed.get("bgms"));
            return;
        }
        if ("GET".equals(method) && (path.equals("/api/live/watermarks") || path.equals("/api/live/ads"))) {
            answer(exchange, 0, "", list(mSeed.get(path.endsWith("ads") ? "ads" : "watermarks")));
            return;
        }
        Matcher m = GAME_PATH.matcher(path);
        if (!m.matches()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (Integer.parseInt(m.group(2)) != mSeed.get("gameId").getAsInt()) {
            answer(exchange, 1, "no such game", null);
            return;
        }
        String route = method + " " + m.group(1) + " " + m.group(3);
        switch (route) {
            case "GET live data":
                answer(exchange, 0, "", heartbeat());
                break;
            case "POST live events":
                Event live = new Event();
                live.id = String.valueOf(mNextId++);
                live.event = params.get("event");
                live.state = params.get("state");
                live.time = toInt(params.get("time"), 0);
                mLiveEvents.add(live);
                answer(exchange, 0, "", id(live.id));
                break;
            case "GET fourth events":
                answer(exchange, 0, "", list(mGson.toJsonTree(mEvents)));
                break;
            case "POST fourth events":
                postEvent(exchange, params);
                break;
            case "DELETE fourth events":
                Event gone = find(params.get("id"));
                if (gone == null) {
                    answer(exchange, 1, "no such event", null);
                } else {
                    mEvents.remove(gone);
                    changed();
                    answer(exchange, 0, "", id(gone.id));
                }
                break;
            case "POST fourth time":
                setClock(toInt(params.get("time"), currentTime()), mRunning);
                changed();
                answer(exchange, 0, "", null);
                break;
            case "POST fourth recover_from_stop":
                if (!"stop".equals(mState)) {
                    answer(exchange, 1, "game is not stopped", null);
                    break;
                }
                mState = mStateBeforeStop.startsWith("penalty") ? "penalty-pause" : "pause";
                changed();
                answer(exchange, 0, "", null);
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * goal / penalty: a new one or, with an id, an edit of the stored one; game_state: state and
     * clock; color: a team colour. Every event is kept in the list and gets an id.
     */
    private void postEvent(HttpExchange exchange, Map<String, String> params) throws IOException {
        String event = params.get("event");
        String state = params.get("state");
        int teamId = toInt(params.get("teamId"), 0);
        Event ev;
        if (params.get("id") != null) {
            ev = find(params.get("id"));
            if (ev == null) {
                answer(exchange, 1, "no such event", null);
                return;
            }
        } else {
            ev = new Event();
            if ("game_state".equals(event)) {
                if (!STATES.contains(state)) {
                    answer(exchange, 1, "unknown state " + state, null);
                    return;
                }
                if ("stop".equals(state) && !"stop".equals(mState)) mStateBeforeStop = mState;
                mState = state;
                setClock(toInt(params.get("time"), currentTime()), "playing".equals(state));
            } else if ("color".equals(event)) {
                if (teamId == mSeed.get("hostId").getAsInt()) mHostColor = state;
                else if (teamId == mSeed.get("guestId").getAsInt()) mGuestColor = state;
            } else if (!"goal".equals(event) && !"penalty".equals(event)) {
                answer(exchange, 1, "unknown event " + event, null);
                return;
            }
            ev.id = String.valueOf(mNextId++);
            ev.event = event;
            mEvents.add(ev);
        }
        ev.state = state;
        ev.teamId = teamId;
        ev.time = toInt(params.get("time"), currentTime());
        changed();
        answer(exchange, 0, "", id(ev.id));
    }

    private JsonObject heartbeat() {
        int hostId = mSeed.get("hostId").getAsInt();
        int guestId = mSeed.get("guestId").getAsInt();
        int[] score = new int[4];//host goals, guest goals, host penalties, guest penalties
        List<Event> penalties = new ArrayList<>();
        for (Event ev : mEvents) {
            int side = ev.teamId == hostId ? 0 : (ev.teamId == guestId ? 1 : -1);
            if ("goal".equals(ev.event) && side >= 0) score[side]++;
            if ("penalty".equals(ev.event)) {
                penalties.add(ev);
                if ("true".equals(ev.state) && side >= 0) score[2 + side]++;
            }
        }
        JsonObject game = new JsonObject();
        game.addProperty("hostGoal", score[0]);
        game.addProperty("guestGoal", score[1]);
        game.addProperty("hostPenalty", score[2]);
        game.addProperty("guestPenalty", score[3]);
        game.addProperty("time", currentTime());
        game.addProperty("timeRunning", mRunning);
        game.addProperty("state", mState);
        game.addProperty("hostColor", mHostColor);
        game.addProperty("guestColor", mGuestColor);
        game.addProperty("gmtModified", mGmtModified);
        game.add("penalties", mGson.toJsonTree(penalties));
        JsonObject live = new JsonObject();
        live.add("heat", mSeed.get("heat"));
        JsonObject data = new JsonObject();
        data.add("game", game);
        data.add("live", live);
        return data;
    }

    private int currentTime() {
        return mRunning ? mBaseTime + (int) ((System.currentTimeMillis() - mBaseSince) / 1000) : mBaseTime;
    }

    private void setClock(int time, boolean running) {
        mBaseTime = time;
        mBaseSince = System.currentTimeMillis();
        mRunning = running;
    }

    /** Moves gmtModified, strictly forward. */
    private void changed() {
        mGmtModified = Math.max(System.currentTimeMillis(), mGmtModified + 1);
    }

    private Event find(String id) {
        for (Event ev : mEvents) {
            if (ev.id.equals(id)) return ev;
        }
        return null;
    }

    private static int toInt(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static JsonObject id(String id) {
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return data;
    }

    private static JsonObject list(JsonElement items) {
        JsonObject data = new JsonObject();
        data.add("list", items);
        return data;
    }

    /** Query and form body parameters together. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String text : new String[]{query, body.toString("UTF-8")}) {
            if (text == null || text.isEmpty()) continue;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private void answer(HttpExchange exchange, int code, String message, JsonElement data) throws IOException {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("message", message);
        res.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
