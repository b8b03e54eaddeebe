/*
 * Mutable x and y pair used for coordinate mapping.
 */
package rs.lib.pixi;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
