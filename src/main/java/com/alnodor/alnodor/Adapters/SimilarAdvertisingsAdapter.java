/*
 * Fills a list of similar-advertisement images. Each row shows only the galleryImg URL of its
 * DetailsAdvertingModel, loaded through Volley's NetworkImageView, and nothing else from the model
 * is bound.
 */
package com.alnodor.alnodor.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.alnodor.alnodor.ConnectionManager;
import com.alnodor.alnodor.Model.DetailsAdvertingModel;
import com.alnodor.alnodor.R;

import java.util.ArrayList;

public class SimilarAdvertisingsAdapter extends RecyclerView.Adapter<SimilarAdvertisingsAdapter.SimilarHolder> {
    Context context;
    ArrayList<DetailsAdvertingModel> Similarmodels;
    
    /**
     * Keeps the ArrayList by reference. Its size sets the row count.
     */
    public SimilarAdvertisingsAdapter(Context context, ArrayList<DetailsAdvertingModel> Similarmodels) {
        this.context = context;
        this.Similarmodels = Similarmodels;
    }
    
    @Override
    public SimilarAdvertisingsAdapter.SimilarHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Inflates chaleets_detailsadvertising_similail without attaching it, because RecyclerView
        // attaches rows itself.
        return new SimilarAdvertisingsAdapter.SimilarHolder   (LayoutInflater.from(context).inflate(R.layout.chaleets_detailsadvertising_similail, parent, false));
    }
    
    @Override
    public void onBindViewHolder(SimilarAdvertisingsAdapter.SimilarHolder holder,
            int position) {
        final DetailsAdvertingModel Similarmodel =   Similarmodels.get(position);
        // NetworkImageView fetches galleryImg asynchronously through the loader that
        // ConnectionManager supplies for this context.
        holder.SimilarImg.setImageUrl(Similarmodel.galleryImg, ConnectionManager.getImageLoader(context));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    
    @Override
    public int getItemCount() {
        // Row count follows the list size. An empty list shows no images.
        return Similarmodels.size();
    }
    
    /**
     * Holds the single image view of each row, looked up once per inflated row.
     */
    class SimilarHolder extends RecyclerView.ViewHolder {
        NetworkImageView SimilarImg;
        
        public SimilarHolder(View itemView) {
            super(itemView);
            
            SimilarImg = itemView.findViewById(R.id.Similarimg);
            
        }
    }
    
}
