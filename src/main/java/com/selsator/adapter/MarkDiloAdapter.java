/*
 * Lists shop entries and highlights every row whose name equals typeString. It works like
 * MarkAdapter, but it matches by name instead of by index and uses the mark_list_dilo layout.
 * getClubPosition logs and replaces the selected name, and rows pick it up when getView runs
 * again.
 */
package com.selsator.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.home.adapter.BaseAdapter;
import com.selsator.mark.MarkShopBean;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

public class MarkDiloAdapter extends BaseAdapter<Object> {
    private Context context;
    /**
     * Name of the selected entry. It must not be null, because getView calls equals on it for
     * every row.
     */
    private String typeString;
    private List<MarkShopBean> listCompanyObj = new ArrayList<MarkShopBean>();

    public MarkDiloAdapter(Context context,
                           List<MarkShopBean> listCompanyObj, String typeString) {
        this.context = context;
        this.typeString = typeString;
        this.listCompanyObj = listCompanyObj;
    }

    /**
     * Only logs and stores the name. Rows show the change only when they are drawn again.
     */
    public void getClubPosition(String typeString) {
        Log.e("标题********", "typeString:" + typeString);
        this.typeString = typeString;
    }

    @Override
    public int getCount() {
        return listCompanyObj.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, so the layout is inflated and its holder is stored
        // in the tag. A recycled row gets its holder back from the tag instead of calling
        // findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.mark_list_dilo, null);
            holder.radioButton = (TextView) convertView
                    .findViewById(R.id.radiobutton_item);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.mark_activity_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.radioButton.setText(listCompanyObj.get(position).name);
        // The match is an exact, case-sensitive string comparison, so rows with duplicate names
        // are all highlighted. If typeString is "A", every row named "A" turns gr_color_01.
        if (typeString.equals(listCompanyObj.get(position).name)) {
            holder.radioButton.setTextColor(context.getResources().getColor(
                    R.color.gr_color_01));
            holder.imageView.setBackgroundColor(context.getResources()
                    .getColor(R.color.gr_color_01));
        } else {
            holder.radioButton.setTextColor(context.getResources().getColor(
                    R.color.one_tv_bg));
            // Rows that are not selected get a line_bg image background here, where MarkAdapter
            // uses transparent.
            holder.imageView.setBackgroundColor(context.getResources()
                    .getColor(R.color.line_bg));
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView radioButton;
        public ImageView imageView;
    }
}
