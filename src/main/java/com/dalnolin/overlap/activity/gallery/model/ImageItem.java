/*
 * Serializable record of one image's folder, name and URI, with its parent path cut from the URI.
 */
package com.dalnolin.overlap.activity.gallery.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = -3635101653723024383L;
	
	String FOLDER = "";
	String PATH = "";
	String NAME = "";
	String URI = "";
	
	
	public ImageItem(String folder, String name, String uri) {
		this.URI = uri;
		this.FOLDER = folder;
		this.NAME = name;
		// For /sdcard/DCIM/a.jpg, PATH is /sdcard/DCIM; a URI without a slash makes substring
		// throw StringIndexOutOfBoundsException.
		this.PATH = this.URI.substring(0, this.URI.lastIndexOf('/'));
	}
	
	public String getURI() {
		return this.URI;
	}
}
