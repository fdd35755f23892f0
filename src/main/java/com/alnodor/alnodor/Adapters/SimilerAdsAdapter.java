/*
 * Shows similar advertisements as image tiles, each loaded with Glide from its MainModel's imgMain
 * URL. Tapping a tile opens the details screen for that model's id, with the myAdvertising extra
 * set to "simailer". No options bundle is passed, so the screen opens with the default animation.
 */
package com.alnodor.alnodor.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alnodor.alnodor.Activiets.ChaleetsDeatailsActivity;
import com.alnodor.alnodor.Model.MainModel;
import com.alnodor.alnodor.R;

import java.util.List;

public class SimilerAdsAdapter extends RecyclerView.Adapter<SimilerAdsAdapter.GalleryHolder> {
    
    Context context;
    List<MainModel> adsArrayList;
    
    
    /**
     * Keeps the list by reference. Its size sets the row count.
     */
    public SimilerAdsAdapter(Context context, List<MainModel> adsArrayList) {
        this.context = context;
        this.adsArrayList = adsArrayList;
    }
    
    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates simailer_details_item without attaching it, because RecyclerView attaches rows
        // itself.
        return new GalleryHolder(LayoutInflater.from(context).inflate(R.layout.simailer_details_item, parent, false));
    }
    
    @Override
    public void onBindViewHolder(GalleryHolder holder, int position) {
        // Declared final so the click listener uses the entry bound to this row.
        final MainModel model = adsArrayList.get(position);
        // Glide crops the image to fill the view. It shows the Icons color while loading and again
        // if loading fails, so a bad URL leaves a plain colored tile.
        Glide.with(context)
                .load(model.imgMain)
                .centerCrop()
                .placeholder(R.color.Icons)
                .error(R.color.Icons)
                .into(holder.imgSimialerDetails);
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new details screen, passing only the id and the tag.
                Intent intent = new Intent(context, ChaleetsDeatailsActivity.class);
                intent.putExtra("id",model.Id);
                intent.putExtra("myAdvertising", "simailer");
                context.startActivity(intent);
            }
        });
        
    }
    
    @Override
    public int getItemCount() {
        return adsArrayList.size();
    }
    
    /**
     * Holds the one image view of each simailer_details_item row.
     */
    class GalleryHolder extends RecyclerView.ViewHolder {
        ImageView imgSimialerDetails;
        
        public GalleryHolder(View itemView) {
            super(itemView);
            
            imgSimialerDetails = itemView.findViewById(R.id.img_simialer_details);
            
            
        }
    }
    
}
