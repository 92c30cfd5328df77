/*
 * Pairs an sid with a lat/lon position and two ints, x and y.
 */
package elderia.servicesmodels;

public class SnapShotSegments {
    public int sid;
    public double lat;
    public double lon;

    public int x;
    public int y;
}
