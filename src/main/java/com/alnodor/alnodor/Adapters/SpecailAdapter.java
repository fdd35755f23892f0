package com.alnodor.alnodor.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.alnodor.alnodor.Activiets.ChaleetsDeatailsActivity;
import com.alnodor.alnodor.ConnectionManager;
import com.alnodor.alnodor.Model.SpecailModel;
import com.alnodor.alnodor.R;

import java.util.List;

/**
 * Lists the special ads in FavAdapter's row layout; a tap opens the ad as a main-list item.
 */
public class SpecailAdapter
	extends RecyclerView.Adapter<SpecailAdapter.SpecailHolder>
{

	Context context;
	List<SpecailModel> specailModels;

	public SpecailAdapter(Context context, List<SpecailModel> specailModels)
	{
		this.context = context;
		this.specailModels = specailModels;
	}

	@Override
	public SpecailHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new SpecailHolder(LayoutInflater.from(context).inflate(R.layout.main_item_fragment, parent, false));
	}

	@Override
	public void onBindViewHolder(SpecailHolder holder, int position)
	{
		final SpecailModel specailModel = specailModels.get(position);
		holder.ImgMain.setImageUrl(specailModel.imgMain,
				ConnectionManager.getImageLoader(context));
		holder.TxtTitle.setText(specailModel.Title);
		holder.textAddress.setText(specailModel.address);
		holder.ratingBarMain.setRating(specailModel.rate);

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(context, ChaleetsDeatailsActivity.class);
				i.putExtra("id", specailModel.Id);
				i.putExtra("myAdvertising", "Main");
				context.startActivity(i);
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return specailModels.size();
	}

	class SpecailHolder
		extends RecyclerView.ViewHolder
	{
		NetworkImageView ImgMain;
		TextView TxtTitle;
		TextView textAddress;
		RatingBar ratingBarMain;

		public SpecailHolder(View itemView)
		{
			super(itemView);
			ImgMain = (NetworkImageView) itemView.findViewById(R.id.ImgMain);
			TxtTitle = (TextView) itemView.findViewById(R.id.TilteChalehItem);
			textAddress = (TextView) itemView.findViewById(R.id.textAddress);
			ratingBarMain = (RatingBar) itemView.findViewById(R.id.ratingBarMain);
		}
	}
}
