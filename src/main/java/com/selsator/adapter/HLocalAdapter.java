/*
 * Supplies home-screen cards built from local resources for one EHome kind chosen at construction.
 * The constructor fills the list. getView inflates a new card for each position and picks the
 * layout by the same kind.
 */
package com.selsator.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.home.adapter.BaseAdapter;
import com.selsator.home.fragment.EHome;
import com.selsator.home.http.BLocalModel;
import com.mygolfs.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HLocalAdapter extends BaseAdapter<BLocalModel> {
	private Context context;
	private List<BLocalModel> locals = new ArrayList<BLocalModel>();
	/**
	 * Fixed for the adapter's life; selects both the data loaded and the card layout.
	 */
	private EHome e;

	public HLocalAdapter(Context context, EHome e) {
		this.context = context;
		this.e = e;
		// Only elite loads data; any other kind leaves the list empty, so getCount returns 0.
		switch (e) {
		case elite:
			int[] _elite_drawable = { R.drawable.home_elite_one,
					R.drawable.home_elite_two, R.drawable.home_elite_three };
			String[] elite_content = context.getResources().getStringArray(
					R.array.elite_content);
			String[] elite_title = context.getResources().getStringArray(
					R.array.elite_title);
			String[] elite_m = context.getResources().getStringArray(
					R.array.elite_m);
			// The three string arrays and the drawable array are read as parallel columns, row i
			// forming one card. The loop length comes from elite_m, so the other arrays need at
			// least that many entries.
			for (int i = 0; i < elite_m.length; i++) {
				BLocalModel localModel = new BLocalModel(elite_title[i],
						elite_content[i], elite_m[i], _elite_drawable[i]);
				locals.add(localModel);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public int getCount() {
		return locals.size();
	}

	@Override
	public BLocalModel getItem(int position) {
		return locals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every call inflates a fresh view and ignores convertView, so rows are never recycled.
		return getEliteView(position, convertView, parent);

	}

	private View getEliteView(int position, View convertView, ViewGroup parent) {
		View inflate = null;

		switch (e) {
		case elite:
			inflate = View.inflate(context, R.layout.home_elite_itme_view, null);
			BLocalModel localModel = locals.get(position);
			ImageView imge = (ImageView) inflate.findViewById(R.id.image);
			TextView title = (TextView) inflate.findViewById(R.id.title);
			TextView content = (TextView) inflate.findViewById(R.id.content);
			title.setText(localModel.getTitle());
			content.setText(localModel.getContent());
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					localModel.getRid());
			// Decodes the full drawable on each call, then rounds its corners with radius 10.
			bitmap = RoundedBitmapDisplayer.roundCorners(bitmap, imge, 10);
			imge.setImageBitmap(bitmap);

			// Code holding the view can read its model back through getTag.
			inflate.setTag(localModel);
			break;
		// Play cards show only a title and an image, with no content text.
		case paly_study:
			inflate = View.inflate(context, R.layout.home_play_itme_view, null);
			BLocalModel localModel2 = locals.get(position);
			ImageView imge2 = (ImageView) inflate.findViewById(R.id.image);
			TextView title2 = (TextView) inflate.findViewById(R.id.title);
			title2.setText(localModel2.getTitle());
			Bitmap bitmap2 = BitmapFactory.decodeResource(
					context.getResources(), localModel2.getRid());
			bitmap2 = RoundedBitmapDisplayer.roundCorners(bitmap2, imge2, 10);
			imge2.setImageBitmap(bitmap2);
			inflate.setTag(localModel2);
			break;

		default:
			break;
		}
		return inflate;

	}

}
