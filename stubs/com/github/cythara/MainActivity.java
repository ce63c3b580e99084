// Stand-in for the tuner app's main screen (outside this app; the real one needs a microphone).
package com.github.cythara;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows only the fixed label Tuner, with no tuning display.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Tuner");
        setContentView(text);
    }
}
