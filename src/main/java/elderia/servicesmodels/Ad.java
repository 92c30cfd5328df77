/*
 * Plain data holder for an ad: customer name, numeric ID, link URL and image URL.
 */
package elderia.servicesmodels;

public class Ad {

	public String customerName;
	public int ID;
	public String url;
	public String imageUrl;
	
}
