/*
 * Exercises FetchUtils' HTTP calls against a local MatchServer under Robolectric. setUp points the
 * shared model at the server and builds FetchUtils for game 7. Its listener is a dynamic proxy
 * that logs each GameInfoListener call, with its arguments, into calls, and mark() runnables log
 * their names into the same list, so tests can assert the order of callbacks. Answers arrive on
 * other threads, so await polls for up to 5 s and idles the main looper between checks. tearDown
 * stops the heartbeat before the server and clears the singleton.
 */
package com.valvora.framework.extend.livepush.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import com.valvora.framework.extend.livepush.model.AdModel;
import com.valvora.framework.extend.livepush.model.DiyModel;
import com.valvora.framework.extend.livepush.model.EventModel;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.model.PenaltyBean;
import com.valvora.stub.MatchServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FetchUtils against the match server stand-in (game 7: host 101, guest 102).
 */
@RunWith(RobolectricTestRunner.class)
public class FetchUtilsTest {

    private final GameLiveModel model = GameLiveModel.getInstance();
    /**
     * Listener calls and mark() names in arrival order. Tests compare the list as a whole string
     * or by what it contains.
     */
    private final List<String> calls = new ArrayList<>();
    private GameInfoListener listener;
    private MatchServer server;
    private FetchUtils fetch;

    @Before
    public void setUp() throws Exception {
        server = MatchServer.start(0);
        model.setDomain(server.getDomain());
        model.setHostId(101);
        model.setGuestId(102);
        // records every listener call as e.g. "onTickChanged[0, false]"
        listener = (GameInfoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{GameInfoListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // A call with no arguments is logged by name alone, for example
                        // "onRefreshHotValue". Otherwise the arguments are appended, as in
                        // "onTickChanged[0, false]".
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                        return null;
                    }
                });
        // Game 7 exists on the server. The error test uses game 8 to get "no such game".
        fetch = new FetchUtils(RuntimeEnvironment.getApplication(), listener, 7);
    }

    @After
    public void tearDown() {
        // The heartbeat is stopped first so its timer makes no further requests once the server is
        // gone.
        fetch.stopHeartFetch();
        server.stop();
        model.reset();
        model.setDomain(null);
        model.setHostId(0);
        model.setGuestId(0);
        model.getBgmList().clear();
        model.getDiyList().clear();
        model.getAdList().clear();
    }

    @Test
    public void heartbeatAppliesTheServerMatch() throws Exception {
        fetch.startHeartFetch();
        await(called("onRefreshHotValue"));
        // The first heartbeat reports game info, then the tick, then the heat, in exactly this
        // order.
        assertEquals("[onGameInfoChanged[true, false], onTickChanged[0, false], onRefreshHotValue]", calls.toString());
        assertEquals(Color.RED, model.getHostColor());
        assertEquals(Color.BLUE, model.getGuestColor());
        assertEquals("0-0 GAMEBEFORE", snapshot());
        assertEquals("1.2万", model.getLiveHotString());

        // a shoot-out: the later kick is posted first, the heartbeat sorts them by time
        post("event=color&state=%2300FF00&teamId=102&time=5400");
        post("event=game_state&state=penalty&time=5400");
        post("event=penalty&state=false&teamId=101&time=5410");
        post("event=penalty&state=true&teamId=102&time=5405");
        // Sorted by time, the guest's scored kick at 5405 comes first and the host's miss at 5410
        // second, giving a shoot-out score of 0-1.
        awaitModel("0-0(0-1) GAMELIVING");
        assertEquals(GameLiveMode.PENALTYSHOOTOUT, model.getLiveMode());
        assertEquals(Color.GREEN, model.getGuestColor());
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList(
                "onModeChanged", "onGameInfoChanged[false, false]", "onTickChanged[5400, true]")));
        // The tick time is taken from the time of the game_state event, 5400.
        assertEquals(5400, model.getTickTime());
        List<PenaltyBean> penalties = model.getPenaltyList();
        assertEquals(2, penalties.size());
        assertTrue(penalties.get(0).isGoal() && !penalties.get(0).isHost());
        assertTrue(!penalties.get(1).isGoal() && penalties.get(1).isHost());

        // nothing changed on the server: only the heat is refreshed
        calls.clear();
        fetch.restartHeartFetch();
        await(called("onRefreshHotValue"));
        // When nothing has changed on the server, a restarted heartbeat reports only the heat.
        assertEquals("[onRefreshHotValue]", calls.toString());
    }

    @Test
    public void getGameFetchKeepsGoalsAndPenaltiesInMatchTimeOrder() throws Exception {
        post("event=goal&state=normal&teamId=101&time=300&p1Id=&p2Id=");
        post("event=game_state&state=playing&time=310");
        post("event=penalty&state=true&teamId=102&time=100");
        // A stray entry in the list must vanish, so a size of 2 proves the fetch replaced the list
        // rather than adding to it. The game_state event does not become an entry.
        model.getEventList().add(new EventModel());
        fetch.getGameFetch();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return model.getEventList().size() == 2;
            }
        });
        // The penalty at 100 s sorts before the goal at 300 s, giving 1'40 and 5'0. The ids follow
        // posting order: goal 1, game_state 2, penalty 3.
        EventModel penalty = model.getEventList().get(0);
        EventModel goal = model.getEventList().get(1);
        assertEquals("penalty 3 102 true 1'40", penalty.getEvent() + " " + penalty.getId() + " " + penalty.getTeamId()
                + " " + penalty.getState() + " " + penalty.getMinute() + "'" + penalty.getSecond());
        assertEquals("goal 1 101 normal 5'0", goal.getEvent() + " " + goal.getId() + " " + goal.getTeamId()
                + " " + goal.getState() + " " + goal.getMinute() + "'" + goal.getSecond());
    }

    @Test
    public void listFetchesFillMusicTextsAndAds() throws Exception {
        fetch.getBgmFetch();
        fetch.getDiyFetch();
        fetch.getAdFetch();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two items per list make six in total, so all three fetches must have finished.
                return model.getBgmList().size() + model.getDiyList().size() + model.getAdList().size() == 6;
            }
        });
        assertEquals("Anthem", model.getBgmList().get(1).getMusicName());
        assertEquals(server.getDomain() + "/files/anthem.mp3", model.getBgmList().get(1).getPath());
        DiyModel text = model.getDiyList().get(1);
        assertEquals("22 Waiting for review 0", text.getId() + " " + text.getContent() + " " + text.getState());
        AdModel ad = model.getAdList().get(0);
        assertEquals("31 Sports drink 1 200x100", ad.getId() + " " + ad.getName() + " " + ad.getState()
                + " " + ad.getWidth() + "x" + ad.getHeight());
        assertEquals(server.getDomain() + "/files/ad.png", ad.getPicture());
        assertEquals(2, model.getAdList().get(1).getState());
    }

    @Test
    public void postGameFetchAddsNewGoalsAndEditsEventsInPlace() throws Exception {
        EventModel goal = hostGoal(125);
        // On success only the action runs, not the final runnable. The server's id "1" is written
        // into the same object that becomes the list entry.
        fetch.postGameFetch(goal.getParamStr() + "&p1Id=&p2Id=", goal, mark("action"), mark("final"));
        await(called("action"));
        assertFalse(calls.contains("final"));
        assertEquals("1", goal.getId());
        assertSame(goal, model.getEventList().get(0));
        awaitModel("1-0 GAMEBEFORE");

        // an event with an id: the server edits it, the list entry takes the edit
        EventModel edit = new EventModel();
        // The copy keeps the goal's id. Posting it edits the existing entry in place: time 125 s
        // was 2'5, and setMinute(3) makes it 3'5 while keeping the 5 seconds.
        edit.copy(goal);
        edit.setTeamId(102);
        edit.setMinute(3);
        fetch.postGameFetch(edit.getParamStr(), edit, null, mark("final"));
        await(called("final"));
        assertTrue(calls.contains("onEventListChanged"));
        assertEquals(1, model.getEventList().size());
        assertEquals("102 3'5", goal.getTeamId() + " " + goal.getMinute() + "'" + goal.getSecond());
        // The edited goal now belongs to team 102, so the score moves from 1-0 to 0-1.
        awaitModel("0-1 GAMEBEFORE");

        // a refused post: the message, and finalaction instead of action
        calls.clear();
        EventModel bad = new EventModel();
        bad.setEvent("game_state");
        bad.setState("halftime");
        fetch.postGameFetch(bad.getParamStr(), bad, mark("action"), mark("final"));
        await(called("final"));
        // A refused post gives onError with the server's message, then the final runnable. The
        // action is not run.
        assertEquals("[onError[unknown state halftime], final]", calls.toString());
    }

    @Test
    public void deleteTickRecoverAndLivePostsReachTheServer() throws Exception {
        EventModel goal = hostGoal(0);
        // Both runnables may be null when only the effect on the model matters.
        fetch.postGameFetch(goal.getParamStr(), goal, null, null);
        awaitModel("1-0 GAMEBEFORE");
        // Deleting by the server id removes the entry from the list, and the score falls back to
        // 0-0.
        fetch.deleteGameFetch("id=" + goal.getId(), goal.getId(), mark("deleted"));
        await(called("deleted"));
        assertTrue(model.getEventList().isEmpty());
        awaitModel("0-0 GAMEBEFORE");

        post("event=game_state&state=playing&time=60");
        awaitModel("0-0 GAMELIVING");
        fetch.setTickFetch(2700);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return model.getTickTime() >= 2700;
            }
        });
        // The upper bound of 2710 shows the tick was set to 2700 rather than added to the running
        // count.
        assertTrue(model.getTickTime() < 2710);

        post("event=game_state&state=stop&time=2700");
        awaitModel("0-0 GAMEEND");
        fetch.backtoGameFetch();
        // After a stop ends the game, backtoGameFetch returns the game to paused.
        awaitModel("0-0 GAMEPAUSE");

        fetch.postLiveFetch("event=wonderful&state=save&time=2700", mark("live"));
        await(called("live"));
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        new FetchUtils(RuntimeEnvironment.getApplication(), listener, 8).getGameFetch();
        await(called("onError[no such game]"));
        model.setDomain(server.getDomain() + "/elsewhere");
        fetch.getBgmFetch();
        // The HTTP status code and the reason phrase are joined with no space between them.
        await(called("onError[404Not Found]"));
        model.setDomain("http://127.0.0.1:1");
        fetch.getAdFetch();
        // Nothing listens on port 1, so the request fails and the listener gets an empty message.
        await(called("onError[]"));
        model.setDomain("ftp://127.0.0.1");
        fetch.getDiyFetch();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.size() == 4;
            }
        });
        // The last error text contains the full request URL, including its sign query, after the
        // prefix this check expects.
        assertTrue(calls.get(3), calls.get(3).startsWith("onError[9ftp://127.0.0.1/api/live/watermarks?sign="));
    }

    /** Posts a game event through FetchUtils and waits for the server's answer. */
    private void post(String param) throws Exception {
        // No EventModel is passed, so only the server's answer matters. remove drops the first
        // "posted" mark so later checks of calls do not see it.
        fetch.postGameFetch(param, null, mark("posted"), null);
        await(called("posted"));
        calls.remove("posted");
    }

    private static EventModel hostGoal(int time) {
        EventModel goal = new EventModel();
        goal.setEvent("goal");
        goal.setState("normal");
        goal.setTeamId(101);
        goal.setTime(time);
        return goal;
    }

    /**
     * For example "1-0 GAMEBEFORE": the score string, then the live state.
     */
    private String snapshot() {
        return model.getGameScoreStr() + " " + model.getLiveState();
    }

    private void awaitModel(final String expected) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(snapshot());
            }
        });
    }

    private Callable<Boolean> called(final String call) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.contains(call);
            }
        };
    }

    private Runnable mark(final String name) {
        return new Runnable() {
            @Override
            public void run() {
                calls.add(name);
            }
        };
    }

    /** OkHttp and the heartbeat timer run on their own threads: sleep a little, then idle. */
    private void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            // On a timeout the message includes the model snapshot and every call logged so far.
            assertTrue("timed out: " + snapshot() + " " + calls, System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            // Idling after each sleep runs the callbacks that the HTTP and timer threads have
            // posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
