/*
 * Runs one-round Robocode duels between two StaticD robots on an 800x600 field and checks robot
 * 0's radar, gun, dodging and wall handling against per-turn snapshots. start builds a single
 * engine whose listener appends every turn's snapshot to turns. battle clears that list and runs
 * synchronously, so each test reads turns only after battle returns. to turns the two robots'
 * positions into a bearing or a distance from robot 0.
 */
package dsw;

import static org.junit.Assert.*;
import static robocode.util.Utils.normalRelativeAngle;

import java.io.File;
import java.util.*;
import org.junit.*;
import robocode.control.*;
import robocode.control.events.*;
import robocode.control.snapshot.*;

/** One-round duels of two StaticD in Robocode; robot 0 is watched. */
public class StaticDTest {

	static RobocodeEngine engine;
	static List<ITurnSnapshot> turns = new ArrayList<>();

	@BeforeClass
	public static void start() {
		// Set before the engine is created so that it looks up robots under target/classes.
		System.setProperty("ROBOTPATH", "target/classes");
		engine = new RobocodeEngine(new File("target"));
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				turns.add(e.getTurnSnapshot());
			}
		});
	}

	/** Robot 0 at (x0, 300), robot 1 at (x, y), both facing heading. */
	static void battle(double x0, double x, double y, double heading) {
		turns.clear();
		engine.runBattle(new BattleSpecification(new BattlefieldSpecification(800, 600), 1, 450, 0.1, 50, false,
				engine.getLocalRepository("dsw.StaticD*,dsw.StaticD*"),
				new RobotSetup[] {new RobotSetup(x0, 300.0, heading), new RobotSetup(x, y, heading)}), true);
	}

	static IRobotSnapshot robot(int turn, int index) {
		return turns.get(turn).getRobots()[index];
	}

	/** Robot 1 as seen by robot 0: bearing (what 0) or distance. */
	static double to(int turn, int what) {
		double x = robot(turn, 1).getX() - robot(turn, 0).getX(), y = robot(turn, 1).getY() - robot(turn, 0).getY();
		// atan2 takes dx first, which gives a Robocode compass bearing clockwise from north in
		// radians; for example, robot 1 due east gives pi/2.
		return what == 0 ? Math.atan2(x, y) : Math.hypot(x, y);
	}

	@Test
	public void radarKeepsTheEnemyScanned() {
		battle(100, 600, 300, 90);
		int locked = 0, i = 20;
		// Counting skips the first 20 turns and stops once either robot has no energy left.
		for (; robot(i, 0).getEnergy() > 0 && robot(i, 1).getEnergy() > 0; i++)
			if (Math.abs(normalRelativeAngle(robot(i, 0).getRadarHeading() - to(i, 0))) < 0.9) locked++;
		assertTrue(locked > 0.8 * (i - 20));
	}

	@Test
	public void gunLeadsFarPointsStraightNearAndFiresAt400OverDistance() {
		for (double x : new double[] {600, 240}) {
			battle(100, x, 300, 90);
			Set<Integer> seen = new HashSet<>();
			int aimed = 0;
			for (int i = 2; i < turns.size(); i++)
				for (IBulletSnapshot b : turns.get(i).getBullets()) {
					// seen makes sure each bullet is counted once, on the first turn it appears.
					if (b.getOwnerIndex() != 0 || !seen.add(b.getBulletId())) continue;
					IRobotSnapshot enemy = robot(i - 2, 1);
					// The lead is linear targeting with power 400/d, so the bullet speed 20 -
					// 3*power becomes 20 - 1200/d; it uses the enemy's state from two turns
					// earlier.
					double d = to(i - 1, 1), direct = to(i - 2, 0), lead = direct + Math.asin(enemy.getVelocity()
						/ (20 - 1200 / to(i - 2, 1)) * Math.sin(enemy.getBodyHeading() - direct));
					// Near shots (d < 150, x=240) must aim straight, and far ones must lead by
					// more than 0.1 rad; for example, d=400 needs power 1.
					if (d < 150 == x < 300
							&& Math.abs(Math.min(3, 400 / d) - b.getPower()) < 0.01 && (d < 150 || Math.abs(lead - direct) > 0.1)
							&& Math.abs(normalRelativeAngle(b.getHeading() - (d < 150 ? direct : lead))) < 0.01) aimed++;
				}
			assertTrue(aimed > 0);
		}
	}

	@Test
	public void dodgesSideOnTheOtherWayEachTime() {
		battle(100, 600, 300, 90);
		assertEquals(Math.PI / 2, normalRelativeAngle(to(25, 0) - robot(25, 0).getBodyHeading()), 0.01);
		int i = 0;
		for (int way : new int[] {-1, 1}) {
			while (!robot(i, 0).getOutputStreamSnapshot().trim().matches("-?1")) i++;
			assertEquals(way + "", robot(i, 0).getOutputStreamSnapshot().trim());
			double moved = 0;
			while (robot(++i, 0).getVelocity() * way < 0) moved -= robot(i, 0).getVelocity() * way;
			assertTrue(moved >= 50 && moved <= 150);
		}
	}

	@Test
	public void turnsRoundAndDrivesOffAWall() {
		battle(30, 30, 500, 270);
		int hit = 0;
		while (robot(hit, 0).getState() != RobotState.HIT_WALL) hit++;
		double turned = 0, driven = 0;
		for (int i = hit; i < hit + 40; i++) {
			turned = Math.max(turned, Math.abs(normalRelativeAngle(robot(i, 0).getBodyHeading() - robot(hit, 0).getBodyHeading())));
			driven = Math.max(driven, Math.hypot(robot(i, 0).getX() - 18, robot(i, 0).getY() - 300));
		}
		// Within 40 turns of the hit, the body must turn by more than 2 rad and move more than 100
		// from (18, 300).
		assertTrue(turned > 2 && driven > 100 && robot(hit + 5, 0).getX() > 20);
	}
}
