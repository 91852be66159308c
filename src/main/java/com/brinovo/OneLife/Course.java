package com.brinovo.OneLife;

/**
 * Latitude and longitude hold degrees times one million, as set by DataHandler.
 */
public class Course {
	// data from the xml file
	public int latitude;
	public int longitude;
	public String name;
	public String address;
	public String url;
}
