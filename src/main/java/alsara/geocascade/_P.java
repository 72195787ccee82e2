/*
 * Lists constants whose names, through the inherited Enum.name(), satisfy _PI; the enum adds no
 * other members.
 */
package alsara.geocascade;

public enum _P implements _PI {
	sound,
	skin,
	speed,
	updchk,
	rateme,
	lastupdver,
	lastlevel,
	count100,
	pacctr,
	ctr5wins,
	ctr5winslastlevel,
	quickintro,
	rateintro,
	updateintro,
	share,
	ratectr,
	thelastlevel,
	sharenow,
	lastchecktime,
	level,
	level_touches,
	MAXIE,
	winid,
	lastwincount,
	lastwinbestcount,
	rank_id,
	rank_pw,
	rank_last,
	bugfixlevel
}
