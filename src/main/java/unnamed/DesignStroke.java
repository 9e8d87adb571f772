package unnamed;

/**
 * One stamp of a brush colour at x, y.
 */
public final class DesignStroke {
    public int x;
    public int y;
    public int color;
    public boolean visible;
}
