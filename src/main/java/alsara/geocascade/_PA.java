/*
 * Lists goals a player can reach, each with a fixed English description from getLabel; the
 * inherited name() satisfies _PI.
 */
package alsara.geocascade;

public enum _PA implements _PI {
	allbro,
	allsil,
	allgold,
	mintouch5inarow,
	under5s,
	otherskin,
	pacifier5,
	game100once;

	public String getLabel() {
		// Every constant has a case, so the final "" is there only because Java does not treat a
		// switch statement over an enum as exhaustive.
		switch (this) {
		case allbro: 		return "Complete all Levels with bronze medal or better";
		case allsil: 		return "Complete all Levels with silver medal or better";
		case allgold: 		return "Complete all Levels with gold medal";
		case mintouch5inarow: return "Complete 5 levels with minimum touches in a row (these don't need to be consecutive levels)";
		case under5s: 		return "Win a level with minimum touches in less than 8 seconds";
		case otherskin: 	return "Win a level in a different skin than default";
		case pacifier5: 	return "Win 5 levels in pacifier skin";
		case game100once: 	return "Reach 100% game completion at least once";
		}
		return "";
	}
}
