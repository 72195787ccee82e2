/*
 * Callback interface with a single no-argument fire() method.
 */
package alsara.geocascade;

public interface EventMan {
	public abstract void fire();
}
