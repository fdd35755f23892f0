/*
 * Shows image URLs in chaleets_detailsadvertising_item cells loaded with Picasso, and tapping any
 * cell opens GalleryActivity. The intent carries the whole URL list under "ImageList" and the
 * tapped index under "selected_image_position". This lets the gallery open at the picture that was
 * tapped.
 */
package com.alnodor.alnodor.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnodor.alnodor.Activiets.GalleryActivity;
import com.alnodor.alnodor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryDetailsActivityAdapter
	extends RecyclerView.Adapter<GalleryDetailsActivityAdapter.GalleryHolder>
{

    Context context;
	ArrayList<String> adsArrayList;

	public GalleryDetailsActivityAdapter(Context context, ArrayList<String> adsArrayList) {
		this.context=context;
		this.adsArrayList=adsArrayList;
	}

	@Override
	public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GalleryHolder(LayoutInflater.from(context).inflate(R.layout.chaleets_detailsadvertising_item,
				    parent, false));
	}

	@Override
	public void onBindViewHolder(GalleryHolder holder, final int position) {
		final String imgURL = adsArrayList.get(position);
		// Picasso is given only the URL and target, with no placeholder, error image or resize set
		// here.
		Picasso.with(context).load(imgURL).into(holder.galleryImg);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GalleryActivity.class);
				// An ArrayList of String is Serializable, so putExtra accepts the whole list. The
				// position sent is the final value captured when this row was last bound.
				intent.putExtra("ImageList", adsArrayList);
				intent.putExtra("selected_image_position",position);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return adsArrayList.size();
	}

	class GalleryHolder
		extends RecyclerView.ViewHolder
	{
		ImageView galleryImg;

		public GalleryHolder(View itemView)
		{
			super(itemView);
			galleryImg=itemView.findViewById(R.id.galleryImg);
		}
	}
}
