/*
 * Mutable cursor holding a board position, a direction and a stop flag set by tilt().
 */
package alsara.geocascade;

public class GamePlayCurse {
	byte x, y;
	GamePlay.DIR dir;
	boolean tilt = false;
	void tilt() {
		tilt = true;
	}
}
