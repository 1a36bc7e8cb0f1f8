/*
 * Snapshot of an image view's position, scale and rotation, stored through Gson as a clip's saved
 * state.
 */
package com.dalnolin.overlap.stage.object;

import java.io.Serializable;

public class ObjectState implements Serializable {
    private static final long serialVersionUID = 7105979554937146692L;

    float x;
    float y;
    float sx;
    float sy;
    float ro;

    public ObjectState(ImageObject o){
        x = o.getX();
        y = o.getY();
        sx = o.getScaleX();
        sy = o.getScaleY();
        ro = o.getRotation();
    }
}
