/*
 * Shows one category of templates as a RecyclerView list of thumbnails with titles, and opens a
 * detail screen when an item is tapped. The constructor takes the entry list from a
 * ZhengjianSingleCategoryForResponse. onBindViewHolder builds an image URL from each entry's id,
 * loads it with Glide, and attaches a click listener that picks the target activity from the same
 * id. Binding, counting and the getItem and getItemId lookups all read that one list, and no
 * method here adds to it or removes from it.
 */
package com.jallazo.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jallazo.android.R;
import com.jallazo.android.activities.ZhengjianShowEffectsActivity;
import com.jallazo.android.activities.ZhengjianShowEffectsJiangZhuangActivity;
import com.jallazo.android.activities.ZhengjianShowEffectsQqzoneActivity;
import com.jallazo.android.activities.ZhengjianShowEffectsTwoPhotoActivity;
import com.jallazo.android.models.ZhengJianDetailsForResponse;
import com.jallazo.android.models.ZhengjianSingleCategoryForResponse;

import java.util.ArrayList;
import java.util.List;

public class ZhengjianSingleCategoryAdapter extends RecyclerView.Adapter<ZhengjianSingleCategoryAdapter.ViewHolder>
{
    public static String TAG = "JALLAZO";

    /**
     * Starts empty, so getItemCount returns 0 if the constructor cannot read the category's list.
     */
    private List<ZhengJianDetailsForResponse> effectsList = new ArrayList<>();

    /**
     * Used by Glide for the image request and to start the detail activity.
     */
    private Context mContext;

    public ZhengjianSingleCategoryAdapter(Context mContext, ZhengjianSingleCategoryForResponse singleCategory)
    {
        this.mContext = mContext;

        // If reading the list throws, for example when singleCategory is null, the assignment
        // never happens and effectsList keeps its empty initial list.
        try {
            effectsList = singleCategory.getEffectsList();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public ZhengjianSingleCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing false leaves the view unattached, because RecyclerView attaches row views
        // itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zhengjian_thumbnail, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url;
        // The id picks the image file, and both bounds are inclusive. Ids 70 to 79 load a .gif
        // under b with a qqzone_ prefix, 80 to 90 load a .png under a, and anything else loads a
        // .jpg under a. So id 75 gives .../templates/b/qqzone_75.gif and id 12 gives
        // .../templates/a/12.jpg.
        if(effectsList.get(position).getId() >= 70 && effectsList.get(position).getId() <= 79)
        {
            url = "http://id.templates.example/templates/b/qqzone_"+effectsList.get(position).getId()+".gif";
        }
        else if(effectsList.get(position).getId() >= 80 && effectsList.get(position).getId() <= 90)
        {
            url = "http://id.templates.example/templates/a/"+effectsList.get(position).getId()+".png";
        }
        else
        {
            url = "http://id.templates.example/templates/a/"+effectsList.get(position).getId()+".jpg";
        }

        // Decodes the image at 240 by 240 pixels and shows a placeholder until it loads.
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk for later binds.
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.ic_placeholder_big)
                .override(240, 240)
                .fitCenter()
                .into(holder.imageView);
        holder.title.setText(effectsList.get(position).getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                Intent intent;
                // Uses the same id ranges as the URL choice, so 70 to 79 and 80 to 90 open the
                // matching activities. Ids 37 and 41, which fall outside both ranges, open the
                // two-photo screen, and every other id opens the default screen.
                if(effectsList.get(position).getId() >= 70 && effectsList.get(position).getId() <= 79)
                {
                    intent = new Intent(mContext, ZhengjianShowEffectsQqzoneActivity.class);
                }
                else if(effectsList.get(position).getId() >= 80 && effectsList.get(position).getId() <= 90)
                {
                    intent = new Intent(mContext, ZhengjianShowEffectsJiangZhuangActivity.class);
                }
                else if(effectsList.get(position).getId() == 37||effectsList.get(position).getId() == 41)
                {
                    intent = new Intent(mContext, ZhengjianShowEffectsTwoPhotoActivity.class);
                }
                else
                {
                    intent = new Intent(mContext, ZhengjianShowEffectsActivity.class);
                }

                // Lets startActivity work when mContext is not an Activity, which has no task of
                // its own for the new screen to join.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id is sent as a string, and url is the same address the thumbnail was loaded
                // from.
                intent.putExtra("id", effectsList.get(position).getId().toString());
                intent.putExtra("title", effectsList.get(position).getTitle());
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return effectsList.size();
    }

    /**
     * Widens the Integer id to long; RecyclerView uses item ids only when stable ids are enabled.
     */
    public long getItemId(int position)
    {
        return  effectsList.get(position).getId();
    }

    /**
     * Returns the raw entry typed as Object, so callers must cast it to
     * ZhengJianDetailsForResponse.
     */
    public Object getItem(int position)
    {
        return effectsList.get(position);
    }

    /**
     * Looks up the title and image views once per inflated row, so each bind reuses them instead
     * of searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        ImageView imageView;

        ViewHolder(View itemView)
        {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
