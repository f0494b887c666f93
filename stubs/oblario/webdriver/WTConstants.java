/* Stand-in for the 3D engine's constants interface (the host engine is not shipped); the game names none of its constants. */
package oblario.webdriver;

public interface WTConstants {
}
