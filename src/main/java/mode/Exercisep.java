/*
 * Holds public LinearLayout and TextView references, which are assigned and read directly, without
 * accessors.
 */
package mode;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

public class Exercisep implements Serializable{
	private static final long serialVersionUID = 1L;
	public LinearLayout line_exer;
    public TextView textView_two_item_name;

}
