/*
 * Binds MainModel entries to main_item_fragment rows showing a network image, title, a seen badge,
 * address and rating. A row whose seen value is "0" hides the badge text and icon, and any other
 * value shows them with a fixed Arabic label. Tapping opens ChaleetsDeatailsActivity with the
 * item's id and "myAdvertising" = "Main", using a slide-in-left and slide-out-right activity
 * animation.
 */
package com.alnodor.alnodor.Adapters;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.alnodor.alnodor.Model.MainModel;
import com.alnodor.alnodor.R;

import java.util.List;

public class MainAdapter
	extends RecyclerView.Adapter<MainAdapter.MainHolder>
{
	Context context;
	List<MainModel> mainModels;
	ProgressDialog progressDialog;

	public MainAdapter(Context context, List<MainModel> mainModels)
	{
		this.context = context;
		this.mainModels = mainModels;
	}

	@Override
	public MainHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new MainHolder(LayoutInflater.from(context).inflate(R.layout.main_item_fragment, parent, false));
	}

	@Override
	public void onBindViewHolder(MainHolder holder, int position)
	{
		final MainModel mainModel = mainModels.get(position);
		holder.ImgMain.setImageUrl(mainModel.imgMain,
				ConnectionManager.getImageLoader(context));
		holder.TxtTitle.setText(mainModel.Title);
		// Both views are made visible first because holders are recycled. Without this, a holder
		// last bound to an unseen item would stay hidden. For example, binding a model with seen
		// "1" after one with "0" in the same holder shows the badge again.
		holder.TxtSeen.setVisibility(View.VISIBLE); holder.ImgSeen.setVisibility(View.VISIBLE);
		// Only the exact string "0" counts as unseen. Values such as "1" or "" take the else
		// branch and show the labelled badge.
		if (mainModel.seen.equals("0"))
		{
			holder.TxtSeen.setVisibility(View.INVISIBLE);
			holder.ImgSeen.setVisibility(View.INVISIBLE);
		} else
			holder.TxtSeen.setText("تمت المشاهدة");
		holder.textAddress.setText(mainModel.address);
		// Every displayed field is rewritten on each bind, so nothing from the previous model
		// leaks into a recycled row.
		holder.ratingBarMain.setRating(mainModel.rate);

		holder.itemView.setClickable(true);

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v)
			{
				Intent i = new Intent(context, ChaleetsDeatailsActivity.class);
				i.putExtra("id", mainModel.Id);
				i.putExtra("myAdvertising", "Main");
				// makeCustomAnimation builds options that slide the new screen in from the left
				// and the old one out to the right. Passing them to startActivity with a Bundle
				// needs API 16, which the TargetApi annotation marks.
				Bundle b = ActivityOptions.makeCustomAnimation(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle();
				context.startActivity(i, b);
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return mainModels.size();
	}

	class MainHolder
		extends RecyclerView.ViewHolder
	{
		View itemView;
		NetworkImageView ImgMain;
		ImageView ImgLocation, ImgSeen;
		TextView TxtTitle;
		TextView textAddress;
		TextView TxtSeen;
		RatingBar ratingBarMain;

		public MainHolder(View itemView)
		{
			super(itemView);
			this.itemView=itemView;
			ImgMain = itemView.findViewById(R.id.ImgMain);
			ImgLocation = itemView.findViewById(R.id.ImgLocation);
			ImgSeen = itemView.findViewById(R.id.ImgSeen);
			TxtTitle = itemView.findViewById(R.id.TilteChalehItem);
			textAddress = itemView.findViewById(R.id.textAddress);
			TxtSeen = itemView.findViewById(R.id.TxtSeen);
			ratingBarMain = itemView.findViewById(R.id.ratingBarMain);
		}
	}
}
