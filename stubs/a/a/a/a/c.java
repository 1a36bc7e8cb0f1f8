// Plain stand-in for Fabric's start (Fabric.with), under the name its caller uses: starts nothing.
package a.a.a.a;

import android.content.Context;

public class c {
    public static void o(Context context, Object... kits) {
    }
}
