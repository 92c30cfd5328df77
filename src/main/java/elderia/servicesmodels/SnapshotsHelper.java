/*
 * Decides whether a number is one of the values listed in includeSec.
 */
package elderia.servicesmodels;

public class SnapshotsHelper {


    public static int[] includeSec = new int[]{
            1,
            2,
            3,
            5
    };

    /**
     * Linear scan that stops at the first match, so 3 gives true and 4 gives false; includeSec is
     * public, static and non-final, so changing it changes the result.
     */
    public static boolean shouldIncludeSnapshot(int sec) {
        boolean include = false;
        for (int i : includeSec
                ) {
            if (i == sec) {
                include = true;
                break;
            }
        }
        return include;
    }
}
