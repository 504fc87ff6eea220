/*
 * Turns a list of (drawable id, label) pairs into rows of the common menu dialog and reports taps
 * to one listener by row position. It uses the view-holder pattern: a new row is inflated and
 * given its click listener once, while a recycled row only gets new text, image and position tag.
 */
package jwtc.android.chess.view_helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;

import jwtc.android.chess.R;

public class CommonMenuAdapter  extends ArrayAdapter<Pair<Integer,String>> {

    private OnCallBackListener mListener;
    /**
     * The same list the ArrayAdapter was given, indexed directly in getView.
     */
    private ArrayList<Pair<Integer,String>> dataSet;

    public CommonMenuAdapter(ArrayList<Pair<Integer,String>> data, Context context) {
        super(context, R.layout.jnew_common_menu_dialog_itemview, data);
        this.dataSet = data;
    }

    private static class MViewHolder {
        ViewGroup clickLayout;
        TextView text;
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MViewHolder viewHolder;
        final View result;
        if (convertView == null) {
            viewHolder = new MViewHolder();
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            result = inflater.inflate(R.layout.jnew_common_menu_dialog_itemview, parent, false);
            viewHolder.clickLayout = result.findViewById(R.id.itemview_click_layout);
            viewHolder.text = result.findViewById(R.id.itemview_text);
            viewHolder.image = result.findViewById(R.id.itemview_image);
            // The listener is attached only when a row is created, so it reads the position from
            // the tag at click time instead of capturing it.
            viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is read on each click, so setListener may be called after rows
                    // exist; with none set, taps are ignored.
                    if(mListener != null) mListener.onClick((int)v.getTag());
                }
            });
            result.setTag(viewHolder);
        } else {
            viewHolder = (MViewHolder) convertView.getTag();
            result = convertView;
        }
        // recycled views must report their current position
        viewHolder.clickLayout.setTag(position);
        viewHolder.text.setText(dataSet.get(position).second);
        ImageUtil.loadImage(viewHolder.image, dataSet.get(position).first);
        return result;
    }

    public interface OnCallBackListener{
        void onClick(final int position);
    }
    public void setListener(final OnCallBackListener _listener){
        mListener = _listener;
    }
}
