/*
 * Lists FavModel entries in main_item_fragment rows, showing a network image, title, address and
 * rating. The image is fetched by a NetworkImageView through the image loader that
 * ConnectionManager returns for the context. Tapping a row starts ChaleetsDeatailsActivity with
 * the item's id and the fixed extra "myAdvertising" = "Main", the same extras MainAdapter sends.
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

public class FavAdapter
	extends RecyclerView.Adapter<FavAdapter.FavHolder>
{

	Context context;
	List<FavModel> favModels;

	public FavAdapter(Context context, List<FavModel> favModels)
	{
		this.context = context;
		this.favModels = favModels;
	}

	@Override
	public FavHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new FavHolder(LayoutInflater.from(context).inflate(R.layout.main_item_fragment, parent, false));
	}

	@Override
	public void onBindViewHolder(FavHolder holder, int position)
	{
		final FavModel mainModel = favModels.get(position);
		// setImageUrl runs on every bind, so a recycled row switches to the URL of the model it
		// now shows.
		holder.ImgMain.setImageUrl(mainModel.imgMain,
				ConnectionManager.getImageLoader(context));
		holder.TxtTitle.setText(mainModel.Title);
		holder.textAddress.setText(mainModel.address);
		// rate goes straight to the RatingBar. How it is drawn, such as star count and step, comes
		// from the layout.
		holder.ratingBarMain.setRating(mainModel.rate);

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mainModel is final, so this listener captures the model bound at this moment.
				// Rebinding the row replaces the listener with one for the new model.
				Intent i = new Intent(context, ChaleetsDeatailsActivity.class);
				i.putExtra("id", mainModel.Id);
				i.putExtra("myAdvertising", "Main");
				context.startActivity(i);
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return favModels.size();
	}

	class FavHolder
		extends RecyclerView.ViewHolder
	{
		View itemView;
		NetworkImageView ImgMain;
		ImageView ImgLocation;
		TextView TxtTitle;
		TextView textAddress;
		TextView TxtSeen;
		RatingBar ratingBarMain;

		public FavHolder(View itemView)
		{
			super(itemView);
			this.itemView=itemView;
			ImgMain = itemView.findViewById(R.id.ImgMain);
			ImgLocation = itemView.findViewById(R.id.ImgLocation);
			TxtTitle = itemView.findViewById(R.id.TilteChalehItem);
			textAddress = itemView.findViewById(R.id.textAddress);
			TxtSeen = itemView.findViewById(R.id.TxtSeen);
			ratingBarMain = itemView.findViewById(R.id.ratingBarMain);
		}
	}
}
