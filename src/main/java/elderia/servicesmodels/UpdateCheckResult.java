/*
 * Update check result: LatestVersion and Mandatory flags with Version text and a Link.
 */
package elderia.servicesmodels;

public class UpdateCheckResult {


    public boolean LatestVersion;
    public boolean Mandatory;
    public String Version;
    public String Link;
}
