/* Stand-in for the studio.carbonylgroup textfieldboxes ExtendedEditText (not served by the registry): a plain EditText. */
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class ExtendedEditText extends AppCompatEditText {
    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
