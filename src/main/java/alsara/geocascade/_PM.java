/*
 * Each constant stands for an app store: url gives a store link, weburl a browser link and get a
 * numeric code, while urlVer and urlMsg build version and message file addresses from one base
 * plus a per-store suffix and pass them through Base.srv. your_3rd_Party_Market has no case of its
 * own, so it takes every fallback.
 */
package alsara.geocascade;

public enum _PM implements _PI {
	SlideME,
	Google_Play,
	AndroidPIT,
	Amazon,
	GetJar,
	Samsung_Apps,
	your_3rd_Party_Market;

	
	private final String base = "http://www.updates.example/kjiu5367/";
	
	/**
	 * For Amazon, urlVer passes base + "geo_ver.ama.txt" to Base.srv; constants without a suffix
	 * pass base + "geo_ver.txt".
	 */
	public String urlVer() { return Base.srv(base + "geo_ver" + ext() + ".txt"); }
	public String urlMsg() { return Base.srv(base + "geo_msg" + ext() + ".txt"); }
	
	private final String ext() {
		switch (this) {
			case Amazon: 		return ".ama";
			case GetJar: 		return ".gj";
			case Samsung_Apps:	return ".sap";
		}
		return "";
	}
	
	public String url(){
		switch (this) {
			case SlideME: 		return "http://slideme.org/application/geo-cascade";
			case Google_Play: 	return "market://details?id=alsara.geocascade";
			case AndroidPIT:	return "appcenter://package/alsara.geocascade";
			case Amazon: 		return "http://www.amazon.com/gp/mas/dl/android?p=alsara.geocascade";
			case GetJar: 		return "http://www.getjar.com/geocascade";
			case Samsung_Apps:	return "samsungapps://ProductDetail/alsara.geocascade";
		}
		return "https://play.google.com/store/apps/details?id=alsara.geocascade";
	}
	
	public String weburl(){
		switch (this) {
		case SlideME: 		return "http://slideme.org/application/geo-cascade";
		case Google_Play: 	return "https://play.google.com/store/apps/details?id=alsara.geocascade";
		case AndroidPIT:	return "http://androidpit.de/de/android/market/apps/app/alsara.geocascade";
		case Amazon: 		return "http://www.amazon.com/gp/mas/dl/android?p=alsara.geocascade";
		case GetJar: 		return "http://www.getjar.com/geocascade";
		case Samsung_Apps:	return "http://www.samsungapps.com/earth/topApps/topAppsDetail.as?productId=000000528844";
	}
	return "https://play.google.com/store/apps/details?id=alsara.geocascade";
}
	
    /**
     * Replaces underscores with spaces, so your_3rd_Party_Market shows as "your 3rd Party Market",
     * while name() keeps the underscores.
     */
    @Override
    public String toString(){
       return this.name().replace("_", " ");
    }

	/**
	 * The codes differ from ordinal(): the first declared constant gets 2 and the second gets 1,
	 * and the last, which has no case, gets 9.
	 */
	public int get() {
		switch (this) {
			case Google_Play: 	return 1;
			case SlideME: 		return 2;
			case AndroidPIT:	return 3;
			case Amazon:		return 4;
			case GetJar:		return 5;
			case Samsung_Apps:	return 6;
		}
		return 9;
	}
}
