/*
 * Binds MassangerModel messages to massenger_item_activity rows, each showing the sender's avatar
 * loaded by Glide, the sender name, the time and the message text. Rows are display-only, since no
 * click or long-click handling is attached. The list is kept by reference, so the row count
 * follows whatever that list holds when the RecyclerView next rebinds.
 */
package com.alnodor.alnodor.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnodor.alnodor.Model.MassangerModel;
import com.alnodor.alnodor.R;

import java.util.List;

public class MessangerAdapter
	extends RecyclerView.Adapter<MessangerAdapter.MessangerHolder>
{
	Context context;
	List<MassangerModel> massagesModels;

	public MessangerAdapter(Context context, List<MassangerModel> massagesModels)
	{

		this.context = context;
		this.massagesModels = massagesModels;
	}

	@Override
	public MessangerHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new MessangerHolder(LayoutInflater.from(context).inflate(R.layout.massenger_item_activity, parent, false));
	}

	@Override
	public void onBindViewHolder(MessangerHolder holder, int position)
	{
		final MassangerModel massangerModel = massagesModels.get(position);
		// centerCrop fills the avatar view. The userid drawable stands in while the image loads
		// and stays if the load fails.
		Glide.with(context)
				.load(massangerModel.userImg)
				.centerCrop()
				.placeholder(R.drawable.userid)
				.error(R.drawable.userid)
				.into(holder.imgMassenger);

		// Each bind rewrites all three texts, so a recycled row shows only the current message's
		// time, content and sender name.
		holder.TimeMassengerActv.setText(massangerModel.time);
		holder.txtMassageContent.setText(massangerModel.userMessage);
		holder.UserNameMassengerActv.setText(massangerModel.username);
	}

	@Override
	public int getItemCount()
	{
		return massagesModels.size();
	}

	class MessangerHolder
		extends RecyclerView.ViewHolder
	{
		ImageView imgMassenger;
		TextView UserNameMassengerActv, TimeMassengerActv, txtMassageContent;

		public MessangerHolder(View itemView)
		{
			super(itemView);
			imgMassenger = itemView.findViewById(R.id.imgMassenger);
			UserNameMassengerActv = itemView.findViewById(R.id.UserNameMassengerActv);
			TimeMassengerActv = itemView.findViewById(R.id.TimeMassengerActv);
			txtMassageContent = itemView.findViewById(R.id.txtMassageContent);
			// The scroll setup is done once per holder because the movement method stays with the
			// TextView across rebinds. ScrollingMovementMethod lets the message be scrolled inside
			// the view when its text is taller than the view's bounds.
			txtMassageContent.setVerticalScrollBarEnabled(true);
			txtMassageContent.setMovementMethod(new ScrollingMovementMethod());

		}
	}
}
