package elderia.servicesmodels;

public class ResponseResult {

	// outcome of the call and its message
	public String Success, Message;
}
