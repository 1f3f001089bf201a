package app.game.tile;

import static org.junit.Assert.*;

import org.junit.Test;

public class GoalsTest {
    /** G11a: both carrots collected count the goals down to zero; the open exit completes the level. */
    @Test
    public void carrotsCountDownAndTheOpenExitCompletesTheLevel() throws Exception {
        LevelPlay play = new LevelPlay(0, 0);
        assertEquals(2, play.world.bonus);
        play.walk("RR");
        assertEquals(1, play.world.bonus);
        assertFalse(play.passed());
        play.walk("RURDD");
        assertEquals(0, play.world.bonus);
        assertTrue(play.passed());
    }
}
