/*
 * Requires only name(), which enums inherit, so _P, _PA and _PM values fit any _PI parameter.
 */
package alsara.geocascade;

public interface _PI {

	public String name();

}
