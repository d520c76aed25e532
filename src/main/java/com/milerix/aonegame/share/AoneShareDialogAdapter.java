/*
 * Feeds share-target models to a grid in the share dialog. Each cell is inflated from a layout
 * found by name, and a holder object caches the image and text views so that recycled cells skip
 * the lookups.
 */
package com.milerix.aonegame.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milerix.aonegame.model.AoneShareDialogModel;
import com.milerix.aonegame.utils.AoneUiUtils;

import java.util.List;

public class AoneShareDialogAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Supplied by the two-argument constructor. getCount and getView read it directly.
     */
    private List<AoneShareDialogModel> mModels;

    public AoneShareDialogAdapter() {
    }

    public AoneShareDialogAdapter(Context context, List<AoneShareDialogModel> models) {
        this.mContext = context;
        mModels = models;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new cell is inflated only when no recycled view is offered. The holder stored as its
        // tag saves the findViewById calls on later reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(AoneUiUtils.getResLayoutId(mContext, "aone_share_dialog_gridview_item"), null);

            vh = new ViewHolder();
            vh.shareImage = (ImageView) convertView.findViewById(AoneUiUtils.getResId(mContext, "aone_share_image"));
            vh.shareText = (TextView) convertView.findViewById(AoneUiUtils.getResId(mContext, "aone_share_text"));
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The recycled views are always rebound from the model at this position, so no image or
        // name from an earlier item stays behind.
        final AoneShareDialogModel model = mModels.get(position);
        vh.shareImage.setImageResource(model.getShareImageId());
        vh.shareText.setText(model.getShareName());
        return convertView;
    }

    class ViewHolder {
        ImageView shareImage;
        TextView shareText;
    }
}
