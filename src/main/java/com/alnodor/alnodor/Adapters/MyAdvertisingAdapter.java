/*
 * Lists the user's own advertisements as cards, each showing an image, title, address and rating
 * from a FavModel. Tapping a card opens the details screen for that advertisement's id, with the
 * myAdvertising extra set to "EditShow". No options bundle is passed, so the screen opens with the
 * default animation.
 */
package com.alnodor.alnodor.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.alnodor.alnodor.Activiets.ChaleetsDeatailsActivity;
import com.alnodor.alnodor.ConnectionManager;
import com.alnodor.alnodor.Model.FavModel;
import com.alnodor.alnodor.R;

import java.util.List;

public class MyAdvertisingAdapter extends RecyclerView.Adapter<MyAdvertisingAdapter.myAdvertisingHolder> {
    
    Context context;
    List<FavModel> myadds;
    
    /**
     * Keeps the list by reference. Changes made to it later appear only after the adapter is
     * notified.
     */
    public MyAdvertisingAdapter(Context context, List<FavModel> myadds) {
        this.context = context;
        this.myadds = myadds;
    }
    
    @Override
    public myAdvertisingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new myAdvertisingHolder(LayoutInflater.from(context).inflate(R.layout.myadds_item, parent, false));
    }
    
    @Override
    public void onBindViewHolder(myAdvertisingHolder holder,
            int position) {
        // Declared final so the click listener reads this same entry, the one bound at bind time.
        final FavModel mainModel = myadds.get(position);
        // NetworkImageView loads the imgMain URL through the image loader that ConnectionManager
        // returns for this context.
        holder.imgMainMyadds.setImageUrl(mainModel.imgMain, ConnectionManager.getImageLoader(context));
        holder.txtTiltleMyadds.setText(mainModel.Title);
        holder.txtAddressMyadds.setText(mainModel.address);
        holder.rtgMyadds.setRating(mainModel.rate);
        
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new intent carrying only the id and the mode string.
                Intent i = new Intent(context, ChaleetsDeatailsActivity.class);
                i.putExtra("id", mainModel.Id);
                i.putExtra("myAdvertising", "EditShow");
                context.startActivity(i);
            }
        });
        
    }
    
    @Override
    public int getItemCount() {
        return myadds.size();
    }
    
    /**
     * Looks up the views of myadds_item once per inflated row, so binding does no lookups.
     */
    class myAdvertisingHolder extends RecyclerView.ViewHolder {
        
        NetworkImageView imgMainMyadds;
        TextView txtTiltleMyadds;
        TextView txtAddressMyadds;
        RatingBar rtgMyadds;
        ImageView ImgLocation;
        TextView TxtSeen;
        View itemView;
        
        public myAdvertisingHolder(View itemView) {
            super(itemView);
            // Stores the row view in its own field, which hides the inherited itemView but holds
            // the same object.
            this.itemView = itemView ;
            imgMainMyadds = itemView.findViewById(R.id.img_main_myadds);
            ImgLocation = itemView.findViewById(R.id.ImgLocation);
            txtTiltleMyadds = itemView.findViewById(R.id.txt_tiltle_myadds);
            txtAddressMyadds = itemView.findViewById(R.id.txt_address_myadds);
            rtgMyadds = itemView.findViewById(R.id.rtg_myadds);
            
            
        }
    }
    
    
}
