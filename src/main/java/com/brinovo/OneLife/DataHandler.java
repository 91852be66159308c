package com.brinovo.OneLife;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one Course per p element. The child elements a, o, c, y and u fill
 * latitude, longitude, name, address and url. Each flag marks which child is currently open.
 */
public class DataHandler extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================
	
	private boolean inA=false;
	private boolean inO=false;
	private boolean inC=false;
	private boolean inY=false;
	private boolean inU=false;
	// Text of the open element so far. SAX may hand it over in several chunks, e.g. around &amp;.
	private StringBuilder text = new StringBuilder();
	
	private ArrayList<Course> courseList;
	private Course course;
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public ArrayList<Course> getData() {
		return courseList;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startDocument() throws SAXException {
		// The list is created per parse, so getData returns null before any parse.
		this.courseList = new ArrayList<Course>();
		
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	//Gets called on opening tags like: <tag> 
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException
	{
		this.text.setLength(0);
	    // Matching uses localName, which SAX fills in only when the parser is namespace-aware.
	    if (localName.equals("p")) //p marks a course entry
	    {
	        this.course = new Course();
	    }else if (localName.equals("a")){
	    	
	    	this.inA = true;
	    }else if (localName.equals("o")){
	    	
	    	this.inO = true;
	    }else if (localName.equals("c")){
	    	
	    	this.inC = true;
	    }else if (localName.equals("y")){
	    	
	    	this.inY = true;
	    }else if (localName.equals("u")){
	    	
	    	this.inU = true;
	    }
	   
	}

	
	//Gets called on closing tags like: </tag>
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
	throws SAXException {

		if (localName.equals("p")) {
			// Adds the object created at the matching p tag. A closing p with no prior opening one
			// adds null or the previous course again.
			this.courseList.add(course);

		} else if (localName.equals("a")) {

			this.inA = false;

		} else if (localName.equals("o")) {

			this.inO = false;

		} else if (localName.equals("c")) {

			this.inC = false;

		} else if (localName.equals("y")) {

			this.inY = false;

		} else if (localName.equals("u")) {

			this.inU = false;

		}
	  
	}

	/** Gets called on the following structure:
	 * <tag>characters</tag> */
	@Override
	public void characters(char[] ch, int start, int length) {
		// Whitespace between tags also arrives here. Text outside the five flagged elements is
		// ignored.
		this.text.append(ch, start, length);
		String chars = this.text.toString().trim();
	  
		// Only the first set flag is used. For example, 51.5074 becomes about 51507400.
		// Non-numeric coordinate text throws NumberFormatException.
		if(this.inA){
			// capture latitude
			this.course.latitude =(int)(Float.valueOf(chars).floatValue()*1E6F);
		}else if(this.inO){
			// capture longitude
			this.course.longitude =(int)(Float.valueOf(chars).floatValue()*1E6F);
		}else if(this.inC){
			// capture name
			this.course.name =chars;
		}else if(this.inY){
			// capture address
			this.course.address =chars;
		}else if(this.inU){
			// capture url
			this.course.url =chars;
		}
		
	  
	}


}
