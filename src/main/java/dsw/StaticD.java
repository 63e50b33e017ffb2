package dsw;

import robocode.AdvancedRobot;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/*
 * VelocityPredictor gun
 *
 * Constructive wall dancer
 *
 */

public class StaticD extends AdvancedRobot {

    int movement;
    double oldEnergy;


    public void run() {
		/** Robot Control Parameters */
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);

		/** Spin the radar indefinitely */
		turnRadarRightRadians(Double.POSITIVE_INFINITY);
    }

    /**
    *onScannedRobot: What to do when you see another robot
    */
    public void onScannedRobot(ScannedRobotEvent e) {
        //distance parameter changes aiming algorithm
        if(e.getDistance() >= 150) {
            // Lead aim assumes straight-line travel; bullet speed is 20 - 3*power with power
            // 400/distance, e.g. 400 px gives power 1, speed 17.
            setTurnGunRightRadians(Utils.normalRelativeAngle(Math.asin(e.getVelocity()/(20 - (3*(400/e.getDistance()))) * Math.sin(e.getHeadingRadians() - (this.getHeadingRadians() + e.getBearingRadians()))) + (this.getHeadingRadians() + e.getBearingRadians()) - this.getGunHeadingRadians()));
            if(this.getGunHeat() == 0)
                setFire(400/e.getDistance());
        }
        //Autocorrect
        if(e.getDistance() < 150){
            setTurnGunRightRadians(Utils.normalRelativeAngle(e.getBearingRadians() + this.getHeadingRadians() - this.getGunHeadingRadians()));
            setFire(400/ e.getDistance());
        }
        setTurnRightRadians(Utils.normalRelativeAngle(e.getBearingRadians() - (Math.PI/2)));



        // An energy drop of at most 3 is taken as enemy fire, so dodging happens only
        // when standing still.
        if(!(oldEnergy - e.getEnergy() > 3) && oldEnergy - e.getEnergy() > 0 && this.getVelocity() == 0){
            setAhead((50 + (Math.random() * 100)) * movement);
            // Flip sign so the next dodge goes the other way.
            movement = -movement;
            out.println(movement);
        }
        oldEnergy = e.getEnergy();
        // Reversing the remaining radar turn sweeps back across the target.
        setTurnRadarLeft (getRadarTurnRemaining()); // Keep scanning

    } //StaticD.onScannedRobot()

    /**
    *onHitWall: What to do when you hit a wall
    */
    public void onHitWall(HitWallEvent e) {
          setTurnRightRadians(Math.PI);
          ahead(120*movement);
    } // StaticD.onHitWall()

    /** Initialize class fields */
    private final void initialize() {
        movement = 1;
        // Robots start a round with 100 energy.
        oldEnergy = 100;
    }

    /**
    * Robot: StaticD default constructor calls robot constructor
    */
    public StaticD() {
        super();
        initialize();
    }



}
