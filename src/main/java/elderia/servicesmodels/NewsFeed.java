/*
 * Gson model for a news-feed response. The JSON Items array maps to a list of Feeds and ServerTime
 * maps to an int. Both are marked Expose, so a Gson that requires that annotation still reads
 * them.
 */
package elderia.servicesmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsFeed {
	
	public static final String TYPE_DANGER = "danger";
	public static final String TYPE_MESSAGE = "message";
	
	@SerializedName("Items")
	@Expose
	private List<Feeds> items = new ArrayList<Feeds>();
	@SerializedName("ServerTime")
	@Expose
	private int serverTime;
	
	/**
	 * 
	 * @return
	 * The items
	 */
	public List<Feeds> getItems() {
	return items;
	}
	
	/**
	 * 
	 * @param items
	 * The Items
	 */
	public void setItems(List<Feeds> items) {
	this.items = items;
	}
	
	/**
	 * 
	 * @return
	 * The serverTime
	 */
	public int getServerTime() {
	return serverTime;
	}
	
	/**
	 * 
	 * @param serverTime
	 * The ServerTime
	 */
	public void setServerTime(int serverTime) {
	this.serverTime = serverTime;
	}
	
	}
