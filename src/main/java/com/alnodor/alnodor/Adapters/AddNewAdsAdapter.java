/*
 * Shows a list of image strings as RecyclerView rows, one add_new_advertising_item view per entry,
 * with each string loaded through Glide. The adapter keeps the caller's list by reference, so the
 * row count and contents follow that list each time the RecyclerView rebinds.
 */
package com.alnodor.alnodor.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alnodor.alnodor.R;

import java.util.ArrayList;

public class AddNewAdsAdapter
	extends RecyclerView.Adapter<AddNewAdsAdapter.AddNewAdsHolder>
{
	Context context;
	
	ArrayList<String> imgs;
	
	public AddNewAdsAdapter(Context context,ArrayList<String> imgs)
	{
		this.context = context;
		this.imgs = imgs;
	}

	@Override
	public AddNewAdsHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new AddNewAdsHolder(LayoutInflater.from(context).inflate(R.layout.add_new_advertising_item,parent,false));
	}

	@Override
	public void onBindViewHolder(AddNewAdsHolder holder, int position)
	{
		String image=imgs.get(position);
		// Each entry is passed to Glide as the load source and cropped to fill the view. The
		// userid drawable shows while the image loads and stays if the load fails.
		Glide.with(context)
				.load(image)
				.centerCrop()
				.placeholder(R.drawable.userid)
				.error(R.drawable.userid)
				.into(holder.ivAdd_new_adver);

	}

	@Override
	public int getItemCount()
	{
		return imgs.size();
	}

	class AddNewAdsHolder
		extends RecyclerView.ViewHolder

	{
		ImageView ivAdd_new_adver;
		public AddNewAdsHolder(View itemView)
		{
			super(itemView);
			ivAdd_new_adver=itemView.findViewById(R.id.iv_add_new_adver);
		}
	}
}
