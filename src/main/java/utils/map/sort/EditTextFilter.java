/*
 * Length-limiting input filter that logs every edit and rejects new text outright once the field
 * holds exactly its limit.
 */
package utils.map.sort;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

public class EditTextFilter extends InputFilter.LengthFilter {
	int len = 10;

	public EditTextFilter(int max) {
		super(max);
		len = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String TAG = "EditTextFilter";
		Log.w(TAG, "src:" + source + ";start:" + start + ";end:" + end);
		Log.w(TAG, "dest:" + dest + ";dstart:" + dstart + ";dend:" + dend);
		// With max 10 and 10 characters already present, typing returns "" so nothing is inserted;
		// otherwise LengthFilter keeps only what fits.
		return ((source.length() > 0) && (dest.length() == len)) ? ""
				: (super.filter(source, start, end, dest, dstart, dend));

	}

}
