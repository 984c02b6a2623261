// Stand-in for the compatibility activity (AndroidX is not served as a jar): a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
