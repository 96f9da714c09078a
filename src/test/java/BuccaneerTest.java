/*
 * Drives one Buccaneer MIDlet, started through MicroEmulator's headless launcher, through the
 * menu, movement, firing, hits, level clearing, pause, sound and top score. Most reads and writes
 * of game fields go through run, which posts them to the display's event thread and waits for
 * them. This keeps them between paints, not in the middle of a frame. waitFor polls a condition
 * for up to five seconds. All tests share the static MIDlet and whatever state it has, so helpers
 * such as menu and field set the fields a test relies on before it acts. job14 ends the MIDlet, so
 * name order must keep it last.
 */
import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * One MIDlet, started once by MicroEmulator's headless launcher, runs through all tests in the
 * order of the jobs: launch comes first and exit last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuccaneerTest {
    /**
     * Set once in launch and never replaced, so game state carries over from one test to the next.
     */
    static Buccaneer m;
    /**
     * These are game actions, not key codes; code() turns them into the key codes the canvases
     * receive.
     */
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
            FIRE = Canvas.FIRE;

    @BeforeClass
    public static void launch() {
        // Setting this before Headless.main starts the emulator lets AWT run with no display.
        System.setProperty("java.awt.headless", "true");
        // The system class loader is asked for, so that the MIDlet class matches the Buccaneer
        // class cast on the next line.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Buccaneer"});
        m = (Buccaneer) MIDletBridge.getCurrentMIDlet();
    }

    /** Runs r on the event thread, between two paints, as the host delivers keys. */
    static void run(final Runnable r) throws InterruptedException {
        // The latch is counted down only after r returns, so if r throws, the await below fails
        // after five seconds with "event thread stuck".
        final CountDownLatch done = new CountDownLatch(1);
        m.display.callSerially(() -> { r.run(); done.countDown(); });
        assertTrue("event thread stuck", done.await(5, TimeUnit.SECONDS));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before the deadline, so a condition that already holds passes at
        // once; otherwise it polls every 10 ms until 5000 ms have passed.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static int code(int gameAction) {
        // Key codes always come from gameCanvas, even when menuKey sends them to intro.
        return m.gameCanvas.getKeyCode(gameAction);
    }

    static void menuKey(int gameAction) throws InterruptedException {
        // Calls keyPressed directly on the event thread instead of going through emulated key
        // input.
        run(() -> m.intro.keyPressed(code(gameAction)));
    }

    static void gameKey(int keyCode) throws InterruptedException {
        run(() -> m.gameCanvas.keyPressed(keyCode));
    }

    /** Back to the main menu as BACK does, with item n highlighted. */
    static void menu(int n) throws InterruptedException {
        // setCurrent takes effect later, so the helper waits for isShown before it returns.
        run(() -> { m.state = 2; m.no = n; m.display.setCurrent(m.intro); });
        waitFor(() -> m.intro.isShown());
    }

    /** A new game field at the given level, shown and running. */
    static void field(int level) throws InterruptedException {
        run(() -> {
            // PlayAgain runs first, so the fields set after it override whatever it resets.
            m.PlayAgain();
            m.level = level;
            m.checkPause = false;
            m.gameend = 0;
            m.win = 0;
            m.paintCount = 0;
            m.state = 10;
            m.display.setCurrent(m.gameCanvas);
        });
        // paintCount was zeroed above, so reaching 2 means the new field has been painted since it
        // was shown.
        waitFor(() -> m.gameCanvas.isShown() && m.paintCount == 2);
    }

    /** Puts the enemy ship at (x, y), running and not yet firing. */
    static void ship(int x, int y) throws InterruptedException {
        // Clears blast and cfirecnt, so no explosion or shot left over from earlier is still
        // pending.
        run(() -> { m.wship = 1; m.compcount = 50; m.blast = 0; m.cfirecnt = 0; m.cx1 = x; m.cy1 = y; });
    }

    /** Flags from to to-1 down, as citycnt counts them. */
    static void flagsDown(int from, int to) throws InterruptedException {
        run(() -> {
            for (int i = from; i < to; i++) {
                // For example, flagsDown(6, 11) marks spots 6 to 10 and sets citycnt to 5; spots
                // outside the range are left as they are.
                m.spot[i] = 1;
            }
            m.citycnt = to - from;
        });
    }

    /** A forward ball in flight at (x, y). */
    static void ball(int x, int y) throws InterruptedException {
        // Uses ball slot 5, so a test's ball does not share a slot with the slot-1 balls that FIRE
        // creates.
        run(() -> { m.firing = 1; m.ck[5] = 1; m.ckx[5] = x; m.cky[5] = y; });
    }

    static void shown(Displayable d) throws InterruptedException {
        waitFor(() -> m.display.getCurrent() == d);
    }

    static void gameOver() throws InterruptedException {
        waitFor(() -> m.gameover != null && m.gameover.isShown());
    }

    static void clearTopScore() throws Exception {
        try {
            // A missing store is ignored, so this also works when no top score was ever saved.
            RecordStore.deleteRecordStore(Buccaneer.DBNAME);
        } catch (RecordStoreNotFoundException e) {
        }
    }

    @Test
    public void job01LaunchShowsSplashThenIntroThenMenu() throws Exception {
        shown(m.intro);
        // The intro animation must reach step 5 before FIRE is sent, and its tune must still be
        // held at that point.
        waitFor(() -> m.state == 1 && m.step == 5);
        assertNotNull(m.introSound);
        menuKey(FIRE);
        waitFor(() -> m.state == 2);
        assertNull("intro tune released", m.introSound);
    }

    @Test
    public void job02MenuWrapsAndKeepsTheItemOnScreen() throws Exception {
        menu(1);
        run(() -> m.add = 0);
        // Seven DOWNs from item 1 run 2 to 7 and wrap to 1; seven UPs wrap to 7 and come back to
        // 1. The on-screen y is 15 + 10*(no-1) + add, so item 7 stays within 55 only if add is -20
        // or less.
        int[] highlighted = {2, 3, 4, 5, 6, 7, 1, 7, 6, 5, 4, 3, 2, 1};
        for (int i = 0; i < highlighted.length; i++) {
            menuKey(i < 7 ? DOWN : UP);
            int y = 15 + 10 * (m.no - 1) + m.add;
            assertEquals(highlighted[i], m.no);
            assertTrue("item " + m.no + " at y " + y, y >= 15 && y <= 55);
        }
    }

    @Test
    public void job03StartPlaysTheFirstGameAtLevelOne() throws Exception {
        menu(1);
        menuKey(FIRE);
        waitFor(() -> m.gameCanvas.isShown() && m.game == 1);
        assertEquals(10, m.state);
        assertEquals(1, m.level);
        // Once compcount passes 20, level one has still started neither flag cannon fire nor an
        // attacker.
        waitFor(() -> m.compcount > 20);
        assertEquals("no flag cannon", 0, m.cbcount);
        assertEquals("no attacker", 0, m.torpcnt);
    }

    @Test
    public void job04ReleasingTheKeyThatSetTheDirectionStops() throws Exception {
        field(1);
        gameKey(code(UP));
        waitFor(() -> m.uboatx <= 40);
        // Releasing RIGHT, which did not set the direction, must leave dir at 1.
        run(() -> m.gameCanvas.keyReleased(code(RIGHT)));
        assertEquals(1, m.dir);
        run(() -> m.gameCanvas.keyReleased(code(UP)));
        assertEquals(0, m.dir);
        // Passes once x has fallen from 43 by as much as y has fallen from 44, which means both
        // moved together while UP was held.
        waitFor(() -> 43 - m.uboatx == 44 - m.uboaty);
    }

    @Test
    public void job04MovesStopAtTheBounds() throws Exception {
        // start x, start y, key, end x, end y
        int[][] moves = {{12, 30, UP, 10, 28}, {30, 48, DOWN, 33, 51}, {30, 35, RIGHT, 32, 33}, {12, 40, LEFT, 10, 42}};
        field(1);
        for (int[] move : moves) {
            // dir is cleared first, so each key starts a fresh move from the given start position.
            run(() -> { m.dir = 0; m.uboatx = move[0]; m.uboaty = move[1]; m.gameCanvas.keyPressed(code(move[2])); });
            waitFor(() -> m.uboatx == move[3] && m.uboaty == move[4]);
            // Checking again after 200 ms shows the boat stays at the bound and does not creep
            // past it.
            Thread.sleep(200);
            assertEquals(move[3], m.uboatx);
            assertEquals(move[4], m.uboaty);
        }
    }

    @Test
    public void job05FireShootsBothWaysAndAFlagHitScoresAfterItsExplosion() throws Exception {
        field(1);
        // From (34, 44), the balls fired by FIRE reach flag 9.
        run(() -> { m.uboatx = 34; m.uboaty = 44; });
        gameKey(code(FIRE));
        assertEquals("forward ball", 1, m.ck[1]);
        assertEquals("reverse ball", 1, m.ck1[1]);
        waitFor(() -> m.spot[9] == 1);
        assertEquals(1, m.citycnt);
        // The flag counts at once, but its 10 points wait until its explosion has finished.
        assertEquals(0, m.score);
        waitFor(() -> m.score == 10);
    }

    @Test
    public void job05ShipAndAttackerHitBoxes() throws Exception {
        field(1);
        ship(40, 30);
        ball(40, 32);
        // A forward ball 2 below the ship sinks it for 20 points and moves cx1 off the field to
        // -500.
        waitFor(() -> m.blastcnt == 1);
        assertEquals(20, m.score);
        assertEquals(-500, m.cx1);
        waitFor(() -> m.blast == 0);
        ship(40, 30);
        // A reverse ball at (44, 28) also counts as a hit, giving the second sinking and 40 points
        // in all.
        run(() -> { m.ck1[5] = 1; m.ckx1[5] = 44; m.cky1[5] = 28; });
        waitFor(() -> m.cx1 == -500);
        assertEquals("reverse hit counts", 2, m.blastcnt);
        assertEquals(40, m.score);
        waitFor(() -> m.blast == 0);

        field(3);
        run(() -> { m.cbcount = -1000; m.torpcnt = 31; m.torpx = 60; m.torpy = 20; });
        ball(59, 23);
        // Hitting the attacker moves torpx to -500 and sets torpcnt to -10. The 20 points are
        // scored on the new field, whose score starts at zero.
        waitFor(() -> m.torpx == -500);
        assertEquals(-10, m.torpcnt);
        waitFor(() -> m.score == 20);
        assertEquals(0, m.blast);
        assertEquals(0, m.move);
    }

    @Test
    public void job06FlagCannonFromLevelTwoSinksTheBoat() throws Exception {
        field(2);
        // Flags 6 to 10 are down, so the cannon shot that cbcount going from 10 to 11 brings must
        // come from flag 11, which is standing.
        flagsDown(6, 11);
        run(() -> m.cbcount = 10);
        waitFor(() -> m.cbcount == 11);
        assertEquals("only a standing flag fires", 11, m.wflag);
        gameOver();
        assertEquals(0, m.win);
    }

    @Test
    public void job06AttackerAtLevelThreeSinksTheBoat() throws Exception {
        field(3);
        // With the boat at x 25, the attacker that torpcnt sends as it goes from 29 to 31 sinks
        // the boat.
        run(() -> { m.cbcount = -1000; m.torpcnt = 29; m.uboatx = 25; });
        waitFor(() -> m.torpcnt == 31);
        assertEquals(0, m.move);
        gameOver();
        // The left soft key on the game-over screen returns to the menu in state 2.
        run(() -> m.gameover.keyPressed(FullCanvas.KEY_SOFT1));
        shown(m.intro);
        assertEquals(2, m.state);
    }

    @Test
    public void job06ShipGunSinksTheBoat() throws Exception {
        field(1);
        ship(45, 20);
        // cfirecnt goes from 39 to 41 as the ship's gun fires. For a boat left of the ship at x
        // 45, the shot goes down-left (cfiredir 1).
        run(() -> m.cfirecnt = 39);
        waitFor(() -> m.cfirecnt == 41);
        assertEquals("fires down-left at a boat on its left", 1, m.cfiredir);
        gameOver();
    }

    @Test
    public void job07SixFlagsDownAndBoatUpScrollTheField() throws Exception {
        field(1);
        flagsDown(6, 12);
        run(() -> { m.uboatx = 40; m.uboaty = 16; });
        Thread.sleep(200);
        // Six flags are down, but the boat at y 16 is not yet high enough to scroll.
        assertEquals("boat below y 15", 0, m.bganim);
        run(() -> m.uboaty = 15);
        waitFor(() -> m.bganim == 2);
        assertEquals(0, m.gamebgy);
        // After the scroll, flag 0 has moved 39 on each axis, from (28, -32) to (67, 7).
        assertEquals(28 + 39, m.spotx[0]);
        assertEquals(-32 + 39, m.spoty[0]);
    }

    @Test
    public void job08LastFlagClearsTheLevelAndKeyZeroGoesOn() throws Exception {
        field(1);
        // Flags 0 to 10 are down, so the ball at (69, 4) takes the last standing flag.
        flagsDown(0, 11);
        run(() -> m.blastcnt = 5);
        ball(69, 4);
        waitFor(() -> m.levelDone == 1);
        assertEquals(1, m.level);
        assertEquals(10, m.score);
        // KEY_NUM0 goes on to the next level only once the current one is done; it keeps the
        // score.
        gameKey(Canvas.KEY_NUM0);
        assertEquals(2, m.level);
        assertEquals(0, m.levelDone);
        assertEquals(10, m.score);
    }

    @Test
    public void job08LastShipAlsoClearsTheLevelButOnlyAtFive() throws Exception {
        field(1);
        flagsDown(0, 12);
        // Starting from three ships sunk, the fourth sinking must leave the level running and only
        // the fifth ends it.
        run(() -> m.blastcnt = 3);
        for (int sunk = 4; sunk <= 5; sunk++) {
            ship(40, 30);
            ball(40, 32);
            waitFor(() -> m.blast == 0 && m.compcount == 35);
            assertEquals(sunk, m.blastcnt);
            assertEquals(sunk == 5 ? 1 : 0, m.levelDone);
        }
    }

    @Test
    public void job08LevelThreeIsAWinThatKeepsTheHigherScore() throws Exception {
        clearTopScore();
        field(3);
        // A finished level 3 with 340 points must end as a win and store 340 as the top score.
        run(() -> { m.score = 340; m.levelDone = 1; });
        gameOver();
        assertEquals(1, m.win);
        assertEquals(340, m.HighScoreDisplayDB());
        run(() -> m.gameover.keyPressed(code(FIRE)));
        field(3);
        run(() -> { m.score = 100; m.levelDone = 1; });
        gameOver();
        // The lower score of 100 leaves the stored 340 unchanged.
        assertEquals(340, m.HighScoreDisplayDB());
        run(() -> m.gameover.keyPressed(code(FIRE)));
        // FIRE on the game-over screen clears win for the next game.
        assertEquals(0, m.win);
    }

    @Test
    public void job09PauseStopsTheGame() throws Exception {
        field(1);
        gameKey(FullCanvas.KEY_SOFT2);
        assertTrue(m.checkPause);
        gameKey(code(UP));
        // While paused, UP does not set dir and the left soft key does not leave the canvas.
        gameKey(FullCanvas.KEY_SOFT1);
        Thread.sleep(100);
        int frames = m.compcount;
        Thread.sleep(300);
        // compcount, which advances every frame, stays frozen while paused.
        assertEquals(frames, m.compcount);
        assertEquals(0, m.dir);
        assertTrue(m.gameCanvas.isShown());
        gameKey(FullCanvas.KEY_SOFT2);
        waitFor(() -> m.compcount > frames);

        // Showing another screen pauses the game, and showing the canvas again keeps it paused.
        run(() -> m.display.setCurrent(new Form("Call")));
        waitFor(() -> m.checkPause);
        run(() -> m.display.setCurrent(m.gameCanvas));
        Thread.sleep(200);
        assertTrue(m.checkPause);

        run(() -> m.score = 40);
        long timers = timerThreads();
        // A pauseApp and startApp cycle must resume the same game without starting another timer
        // thread.
        MIDletBridge.getMIDletAccess(m).pauseApp();
        MIDletBridge.getMIDletAccess(m).startApp();
        Thread.sleep(200);
        assertTrue("resumed where it was", m.gameCanvas.isShown() && m.state == 10 && m.score == 40);
        assertEquals("no second timer", timers, timerThreads());
    }

    static long timerThreads() {
        // java.util.Timer threads are named "Timer-" followed by a number by default; every such
        // thread in the JVM is counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void job09MenuInGameThenContinue() throws Exception {
        field(1);
        run(() -> { m.uboatx = 30; m.score = 50; });
        // The left soft key in a game opens the menu, with game 1 offering to continue.
        gameKey(FullCanvas.KEY_SOFT1);
        shown(m.intro);
        assertEquals(2, m.state);
        assertEquals("Continue2play", 1, m.game);
        run(() -> m.no = 1);
        menuKey(FIRE);
        waitFor(() -> m.gameCanvas.isShown() && m.paintCount == 2);
        assertEquals(30, m.uboatx);
        assertEquals(50, m.score);
        // Continuing restores position and score and does not leave the game paused.
        assertFalse(m.checkPause);
    }

    @Test
    public void job10GameOverAndPlayAgain() throws Exception {
        field(2);
        run(() -> m.score = 70);
        // A ship at (31, 40) on level 2 sinks the boat.
        ship(31, 40);
        gameOver();
        int x = m.cx1, y = m.cy1;
        assertEquals(0, m.win);
        assertTrue(m.dis == 1 || m.dis == 2);
        // Game over sets the level back to 1 and the score back to 0.
        assertEquals(1, m.level);
        assertEquals(0, m.score);
        run(() -> m.gameover.keyPressed(code(FIRE)));
        shown(m.intro);
        assertEquals("Play Again", 1, m.gameend);
        assertEquals("Play Again", 0, m.game);
        run(() -> m.no = 1);
        menuKey(FIRE);
        waitFor(() -> m.gameCanvas.isShown() && m.paintCount == 2);
        assertEquals(0, m.gameend);
        // A ball fired at the old ship's place hits nothing, which shows the new game started with
        // no ship.
        ball(x + 5, y);
        Thread.sleep(200);
        assertEquals("no ship left from the last game", 0, m.blastcnt);
    }

    @Test
    public void job11InfoScreensAndBack() throws Exception {
        int[] items = {2, 3, 6};
        String[] titles = {"Game2play", "How2play", "About"};
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            menuKey(FIRE);
            waitFor(() -> m.display.getCurrent() instanceof Form);
            Form form = (Form) m.display.getCurrent();
            assertEquals(titles[i], form.getTitle());
            // Sends BACK straight to the command listener, with the form as the displayable.
            run(() -> m.txt.commandAction(m.cmBack, form));
            shown(m.intro);
            assertEquals(2, m.state);
        }
    }

    /**
     * Counts play calls instead of sounding, so a test can tell whether a tune was started.
     */
    static class Tune extends Sound {
        int plays;

        Tune() {
            super(new byte[1], 1);
        }

        public void play(int loop) {
            plays++;
        }
    }

    @Test
    public void job12SoundToggleSilencesTheTunes() throws Exception {
        menu(4);
        run(() -> m.sound = 0);
        menuKey(FIRE);
        // The toggle moves sound from 0 to 1, and firing with sound at 1 plays nothing, so 1 means
        // silent.
        waitFor(() -> m.sound == 1);
        Tune tune = new Tune();
        field(1);
        // Set after field runs, and still in place after the later field call, since the second
        // shot is counted.
        run(() -> m.fireSound = tune);
        gameKey(code(FIRE));
        assertEquals(0, tune.plays);
        menu(4);
        menuKey(FIRE);
        waitFor(() -> m.sound == 0);
        field(1);
        gameKey(code(FIRE));
        assertEquals(1, tune.plays);
    }

    @Test
    public void job13TopScore() throws Exception {
        clearTopScore();
        menu(5);
        menuKey(FIRE);
        waitFor(() -> m.state == 5);
        assertEquals("no record reads 0", 0, m.HighScoreDisplayDB());
        menuKey(FIRE);
        waitFor(() -> m.state == 2);

        // Called straight from the test thread; 230 is stored as the bytes 23 and 0 in record 1.
        m.HighScore(230);
        RecordStore store = RecordStore.openRecordStore(Buccaneer.DBNAME, false);
        assertArrayEquals(new byte[] {23, 0}, store.getRecord(1));
        store.closeRecordStore();
        assertEquals(230, m.HighScoreDisplayDB());
    }

    @Test
    public void job14Exit() throws Exception {
        menu(7);
        menuKey(FIRE);
        // Exit passes once the emulator no longer reports this MIDlet as current.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != m);
    }
}
