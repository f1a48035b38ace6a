/* Stand-in for android-wheel's ArrayWheelAdapter: the items of a WheelView, from an array, with their text size. */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;

public class ArrayWheelAdapter<T> {

	private static final int DEFAULT_TEXT_SIZE = 24;

	private final Context context;
	private final T[] items;
	private int textSize = DEFAULT_TEXT_SIZE;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.length && items[index] != null ? items[index].toString() : "";
	}

	/** Text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** Text size in pixels. */
	public float getTextSizePx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
	}
}
