package com.dalnolin.overlap.adapter;

/**
 * Declares no methods; ImageAdapter only stores an instance of it.
 */
public interface DragStartListener {}
