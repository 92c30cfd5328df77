package elderia.servicesmodels;

/**
 * Kept as the reply gives it; nothing reads its members.
 */
public class CenterPoint {
}
