/*
 * Which screen edge the floating widget rests against after snapping.
 */
package com.dalnolin.overlap;

enum Direction {RIGHT, LEFT}
