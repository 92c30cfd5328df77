package elderia.servicesmodels;

import android.text.format.Time;

public class Review {

	// Unique id of the review
	public String Id;

	// Rating of the review
	public int Rating;
	
	// The review text
	public String Review;
	
	// time when the review was created
	public Time Created = new Time();
}
