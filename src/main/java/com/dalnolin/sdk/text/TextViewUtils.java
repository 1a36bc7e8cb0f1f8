/*
 * Sets a TextView's text size in density-independent pixels, so the user's font-scale setting has
 * no effect.
 */
package com.dalnolin.sdk.text;

import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtils {
    //textview 사이즈 설정 (단위는 dp)
    public static void setTextSizeSp(TextView tv, int size){
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

}
