package unnamed;

/**
 * What DisplaySwitcher can show: the Screens, which it puts on the screen canvas, and the
 * displayables themselves.
 */
public interface Renderable {
}
