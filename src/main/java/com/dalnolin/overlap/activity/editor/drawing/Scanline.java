/*
 * Holds one horizontal run of pixels, from startX to endX on row Y, together with the FloodFill it
 * belongs to.
 */
package com.dalnolin.overlap.activity.editor.drawing;

public class Scanline {
    final FloodFill flood;
    
	public int startX;
	public int endX;
	public int Y;

	public Scanline(FloodFill flood, int startX, int endX, int rowY) {
		this.flood = flood;
		
		this.startX = startX;
		this.endX = endX;
		this.Y = rowY;
	}
}
