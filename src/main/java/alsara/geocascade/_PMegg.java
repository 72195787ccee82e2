package alsara.geocascade;

/**
 * Store link of the game shown on the eggcrusher_banner_640 banner, for the store Base.markt, as
 * _PM.url() gives this game's own link.
 */
public class _PMegg {
	static String url(){
		switch (Base.markt) {
			case SlideME: 		return "http://slideme.org/application/egg-crusher";
			case Google_Play: 	return "market://details?id=alsara.eggcrusher";
			case AndroidPIT:	return "appcenter://package/alsara.eggcrusher";
			case Amazon: 		return "http://www.amazon.com/gp/mas/dl/android?p=alsara.eggcrusher";
			case GetJar: 		return "http://www.getjar.com/eggcrusher";
			case Samsung_Apps:	return "samsungapps://ProductDetail/alsara.eggcrusher";
		}
		// Any store the switch does not list gets the Google Play web address instead of a market:
		// link.
		return "https://play.google.com/store/apps/details?id=alsara.eggcrusher";
	}
}
