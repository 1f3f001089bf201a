package app.game.tile;

import static org.junit.Assert.*;

import org.junit.Test;

import app.ui.popup.FailedDialog;

/** One level a rule, played through MapLoadScreen and LevelScreen's key input (LevelPlay). */
public class LevelRulesTest {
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

    /** G11b (and the egg and flower goals of G11a): each key opens the lock of its colour. */
    @Test
    public void eachKeyOpensTheLockOfItsColour() throws Exception {
        LevelPlay play = new LevelPlay(0, 1);
        assertEquals(2, play.world.bonus);
        play.walk("R");
        assertEquals(1, play.world.triggerCount);
        play.walk("RRRR");
        assertEquals("6,1", play.at());
        assertEquals(1, play.world.switchCount);
        play.walk("RRR");
        assertEquals("9,1", play.at());
        assertEquals(1, play.world.bonus);
        play.walk("R");
        LevelPlay.act(45);
        assertEquals(0, play.world.bonus);
        play.walk("R");
        assertTrue(play.passed());
    }

    /** G11c: a colour switch drops its wall, a rotary switch turns the rotary, a water switch reverses the conveyors. */
    @Test
    public void switchesOpenWallsTurnRotariesAndReverseConveyors() throws Exception {
        LevelPlay play = new LevelPlay(0, 2);
        play.walk("RR");
        assertEquals("3,1", play.at());
        play.walk("RR");
        assertEquals("5,1", play.at());
        play.walk("RRRR");
        assertTrue(play.passed());
    }

    /** G11d: the trap lets the player cross once; coming back onto it loses. */
    @Test
    public void comingBackOntoTheTrapLoses() throws Exception {
        LevelPlay play = new LevelPlay(0, 3);
        play.walk("RR");
        assertFalse(LevelPlay.shown(FailedDialog.class));
        play.walk("L");
        assertTrue(LevelPlay.shown(FailedDialog.class));
    }

    /** G11e: with glasses the player swims through the gates; the bridge collapses behind them. */
    @Test
    public void glassesLetThePlayerSwimAndTheBridgeCollapses() throws Exception {
        LevelPlay play = new LevelPlay(0, 3);
        play.walk("RRRRRRRR");
        assertTrue(play.world.loaded);
        assertEquals("9,1", play.at());
        assertNull(play.world.findActorAt(8, 1, 2));
        play.walk("RR");
        assertTrue(play.passed());
    }

    /** G11f: ice slides, conveyors carry, the waterfall pushes down. */
    @Test
    public void iceSlidesConveyorsCarryWaterfallsPushDown() throws Exception {
        LevelPlay play = new LevelPlay(1, 0);
        play.walk("R");
        assertEquals("4,1", play.at());
        play.walk("R");
        assertEquals("6,1", play.at());
        play.walk("UURR");
        assertEquals("8,1", play.at());
        play.walk("RR");
        assertTrue(play.passed());
    }

    /** G11g: the beam turns at the mirror and melts the laser wall. */
    @Test
    public void theLaserTurnsAtTheMirrorAndMeltsTheWall() throws Exception {
        LevelPlay play = new LevelPlay(1, 1);
        play.walk("R");
        assertNotNull(play.world.findActorAt(6, 2, 1));
        LevelPlay.act(60);
        assertNull(play.world.findActorAt(6, 2, 1));
        play.walk("RRRRUUR");
        assertTrue(play.passed());
    }

    /** G11h: the dragon's bullet breaks the bullet wall. */
    @Test
    public void theDragonsBulletBreaksTheWall() throws Exception {
        LevelPlay play = new LevelPlay(1, 2);
        play.walk("U");
        assertNotNull(play.world.findActorAt(6, 2, 1));
        play.walk("R");
        LevelPlay.act(90);
        assertNull(play.world.findActorAt(6, 2, 1));
        play.idle().walk("DRRRURRLLDL");
        assertTrue(play.passed());
    }

    /** G11i: a bean grows a climbable plant from its hole; the shovel digs through the snow wall. */
    @Test
    public void aBeanGrowsAClimbablePlantAndTheShovelDigsTheSnowWall() throws Exception {
        LevelPlay play = new LevelPlay(1, 3);
        play.walk("RR");
        LevelPlay.act(30);
        assertNotNull(play.world.findActorAt(3, 3, 2));
        play.walk("UUU");
        assertEquals("3,4", play.at());
        play.walk("RR");
        assertEquals("5,4", play.at());
        play.walk("RR");
        assertTrue(play.passed());
    }
}
