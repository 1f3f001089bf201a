package app.game.tile;

import static org.junit.Assert.*;

import org.junit.Test;

import app.save.GameProgress;
import app.ui.popup.FailedDialog;
import app.ui.popup.ItemUseDialog;

/** One level a rule, played through MapLoadScreen and LevelScreen's key input (LevelPlay). */
public class LevelRulesTest {
    /** G11a: both carrots collected count the goals down to zero; the open exit completes the level. */
    @Test
    public void carrotsCountDownAndTheOpenExitCompletesTheLevel() throws Exception {
        LevelPlay play = new LevelPlay(0, 0);
        assertEquals(2, play.world.goalsLeft);
        play.walk("RR");
        assertEquals(1, play.world.goalsLeft);
        assertFalse(play.passed());
        play.walk("RURDD");
        assertEquals(0, play.world.goalsLeft);
        assertTrue(play.passed());
    }

    /** G11b (and the egg and flower goals of G11a): each key opens the lock of its colour. */
    @Test
    public void eachKeyOpensTheLockOfItsColour() throws Exception {
        LevelPlay play = new LevelPlay(0, 1);
        assertEquals(2, play.world.goalsLeft);
        play.walk("R");
        assertEquals(1, play.world.blueKeys);
        play.walk("RRRR");
        assertEquals("6,1", play.at());
        assertEquals(1, play.world.redKeys);
        play.walk("RRR");
        assertEquals("9,1", play.at());
        assertEquals(1, play.world.goalsLeft);
        play.walk("R");
        LevelPlay.act(45);
        assertEquals(0, play.world.goalsLeft);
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

    /** G11e: with glasses the player swims through the gates; the bridge collapses behind them, its view too. */
    @Test
    public void glassesLetThePlayerSwimAndTheBridgeCollapses() throws Exception {
        LevelPlay play = new LevelPlay(0, 3);
        GameObject bridge = play.world.findActorAt(8, 1, 2);
        play.walk("RRRRRRRR");
        assertTrue(play.world.hasGlasses);
        assertEquals("9,1", play.at());
        assertNull(play.world.findActorAt(8, 1, 2));
        LevelPlay.act(10);
        assertTrue(bridge.isTotalDestroyed());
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
        // past the map's edge there is no ground to climb onto
        assertFalse(play.world.<GameObject>findActorAt(3, 3, 2).canEnter(-1, 3));
        play.walk("UUU");
        assertEquals("3,4", play.at());
        play.walk("RR");
        assertEquals("5,4", play.at());
        play.walk("RR");
        assertTrue(play.passed());
    }

    /** G11i: with fuel the player drives the car; its run off the conveyor breaks the weak stone, it
     *  opens the bush, and parking lets the player out. */
    @Test
    public void fuelDrivesTheCarThroughTheWeakStoneAndTheBush() throws Exception {
        LevelPlay play = new LevelPlay(2, 0);
        play.walk("RRR");
        assertTrue(play.world.player.alternate);
        assertEquals("4,1", play.at());
        assertNull(play.world.findActorAt(4, 1, 1));
        play.walk("RR");
        assertEquals("7,1", play.at());
        assertFalse(play.world.player.alternate);
        play.walk("R");
        assertTrue(play.passed());
    }

    /** G11i: with the kite the storm flies the player over the sky to the storm stop. */
    @Test
    public void theKiteLetsTheStormFlyThePlayerToItsStop() throws Exception {
        LevelPlay play = new LevelPlay(2, 1);
        play.walk("RR");
        assertTrue(play.world.player.hasKite);
        play.walk("R");
        assertEquals("7,1", play.at());
        play.walk("R");
        assertTrue(play.passed());
    }

    /** G11j: the switch starts the pin-wheel, whose wind drives the cloud over the sky to its stop. */
    @Test
    public void theSwitchedPinWheelDrivesTheCloudToItsStop() throws Exception {
        LevelPlay play = new LevelPlay(2, 2);
        assertTrue(play.world.findActorAt(5, 1, 2) instanceof CloudTile);
        play.walk("R");
        LevelPlay.act(60);
        assertTrue(play.world.findActorAt(2, 1, 2) instanceof CloudTile);
        play.walk("RURRRRR");
        assertTrue(play.passed());
    }

    /** G11k: the lotus leaf carries the player over the water. */
    @Test
    public void theLotusLeafSlidesOverTheWater() throws Exception {
        LevelPlay play = new LevelPlay(2, 3);
        play.walk("RR");
        assertEquals("4,1", play.at());
        assertNotNull(play.world.findActorAt(4, 1, 2));
        assertFalse(play.world.<GameObject>findActorAt(4, 1, 2).canEnter(4, -1));
        play.walk("RRR");
        assertTrue(play.passed());
    }

    /** G11k: the skin offer under the bush unlocks its skin in the item-use dialog; closing it plays on. */
    @Test
    public void theSkinUnderTheBushIsOfferedInTheItemUseDialog() throws Exception {
        LevelPlay play = new LevelPlay(2, 0);
        play.walk("RRRRR");
        assertTrue(play.world.findActorAt(5, 1, 3) instanceof HandTutorial);
        play.walk("ULLD");
        assertTrue(LevelPlay.shown(ItemUseDialog.class));
        assertTrue(LevelPlay.game.preferences.getRecord("player_pref", GameProgress.class).hasSkin(1));
        // the shadow's tap: the popup layer has no size on the headless stage, so hide() is called as the tap does
        ((ItemUseDialog) LevelPlay.game.popupLayer.getChildren().peek()).hide();
        play.idle().walk("URRDR");
        assertTrue(play.passed());
    }
}
