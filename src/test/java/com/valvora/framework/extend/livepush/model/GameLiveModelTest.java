/*
 * Checks the rules GameLiveModel derives from its stored values, using plain JUnit. The rules are
 * the score string by mode and by host/guest swap, the tick time built from a base plus
 * timestamps, the penalty list built from events, and the heat string. The model is a shared
 * singleton, so tearDown resets it and zeroes both team ids.
 */
package com.valvora.framework.extend.livepush.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvora.framework.extend.livepush.utils.GameLiveMode;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * The GameLiveModel rules the heartbeat and the event posts rest on.
 */
public class GameLiveModelTest {

    private final GameLiveModel model = GameLiveModel.getInstance();

    @After
    public void tearDown() {
        model.reset();
        model.setHostId(0);
        model.setGuestId(0);
    }

    @Test
    public void scoreStringFollowsModeAndHostGuestSwap() {
        model.setHostId(101);
        model.setGuestId(102);
        model.setHostGoal(2);
        model.setGuestGoal(1);
        model.setHostPenaltyGoal(4);
        model.setGuestPenaltyGoal(3);
        assertEquals("2-1", model.getGameScoreStr());
        model.setLiveMode(GameLiveMode.PENALTYSHOOTOUT);
        // In shoot-out mode the penalty score is appended in brackets.
        assertEquals("2-1(4-3)", model.getGameScoreStr());

        model.setHostToGuest(true);
        // The swap mirrors the scores and the ids, so getHostId now returns the stored guest id
        // 102.
        assertEquals("1-2(3-4)", model.getGameScoreStr());
        assertEquals(102, model.getHostId());
        // While swapped, the shown host is the stored guest. 1-2 becomes 2-2, and the shown
        // guest's penalties go from 4 to 5, giving (3-5). Unswapping shows the stored values,
        // 2-2(5-3).
        model.plusHostGoal(1);
        model.plusGuestPenaltyGoal(1);
        assertEquals("2-2(3-5)", model.getGameScoreStr());
        model.setHostToGuest(false);
        assertEquals("2-2(5-3)", model.getGameScoreStr());
    }

    @Test
    public void tickTimeCountsFromTheFirstTimestampWhileRunning() {
        model.setBaseTime(750);
        model.setBaseTimeRuning(true);
        assertEquals(750, model.getTickTime());
        // The timestamp lies 90.4 s in the past. While the base time runs, the tick becomes 750 +
        // 90 = 840, so the fraction of a second is dropped.
        model.getLiveTimes().add(System.currentTimeMillis() - 90400);
        model.addLiveTimes();
        assertEquals(840, model.getTickTime());
        model.setBaseTimeRuning(false);
        // Once stopped, the tick falls back to the base time alone.
        assertEquals(750, model.getTickTime());
    }

    @Test
    public void penaltyListAndHeatString() {
        model.setHostId(101);
        model.setGuestId(102);
        model.getPenaltyEventList().add(event("penalty", "true", 101));
        model.getPenaltyEventList().add(event("goal", "normal", 101));
        model.getPenaltyEventList().add(event("penalty", "false", 102));
        List<PenaltyBean> list = model.getPenaltyList();
        // Only "penalty" events enter the list, so the goal is skipped and two entries remain.
        // State "true" marks a scored kick, and team 101 marks the host.
        assertEquals(2, list.size());
        assertTrue(list.get(0).isGoal() && list.get(0).isHost());
        assertTrue(!list.get(1).isGoal() && !list.get(1).isHost());
        model.setHostToGuest(true);
        // The swap flips isHost on the derived beans as well, without touching the events.
        assertTrue(!model.getPenaltyList().get(0).isHost() && model.getPenaltyList().get(1).isHost());

        Locale locale = Locale.getDefault();
        // The default locale is fixed to US so the decimal is written as "1.2", and it is restored
        // in finally.
        Locale.setDefault(Locale.US);
        try {
            model.setLiveHot(9999);
            assertEquals("9999", model.getLiveHotString());
            model.setLiveHot(12345);
            // 9999 stays as written, while 12345 is shown in units of ten thousand with one
            // decimal: 1.2345 gives "1.2万".
            assertEquals("1.2万", model.getLiveHotString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static EventModel event(String event, String state, int teamId) {
        EventModel em = new EventModel();
        em.setEvent(event);
        em.setState(state);
        em.setTeamId(teamId);
        return em;
    }
}
