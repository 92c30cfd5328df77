/*
 * Holds one public StreetsResult_StreetsAroundMeResult value in the field
 * StreetsAroundMeResult_v35.
 */
package elderia.servicesmodels;

public class GetStreetsAroundMeResultResponse {

	public StreetsResult_StreetsAroundMeResult StreetsAroundMeResult_v35;
	
	
}
