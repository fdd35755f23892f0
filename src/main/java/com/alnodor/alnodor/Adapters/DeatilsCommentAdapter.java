/*
 * Binds a list of CommentModel objects to comment_details_item rows, copying each model's title,
 * time and description into three text views. The holder looks the views up once when it is
 * created. onBindViewHolder then refills them for whichever position the recycled row now shows.
 * The list is held by reference, so after the caller changes it the adapter must be notified
 * before rows reflect the change.
 */
package com.alnodor.alnodor.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnodor.alnodor.Model.CommentModel;
import com.alnodor.alnodor.R;

import java.util.List;

public class DeatilsCommentAdapter
	extends RecyclerView.Adapter<DeatilsCommentAdapter.CommentHolder>
{

	Context context;
	List<CommentModel> commentModels;

	public DeatilsCommentAdapter(Context context, List<CommentModel> commentModels)
	{
		this.context = context;
		this.commentModels = commentModels;
	}

	@Override
	public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.comment_details_item, parent, false));
	}

	@Override
	public void onBindViewHolder(CommentHolder holder, int position)
	{
		final CommentModel mainModel = commentModels.get(position);
		// All three text views are set on every bind, so a recycled row never keeps text from the
		// comment it showed before.
		holder.Titlecomment.setText(mainModel.Titlecomment);
		holder.CommentTxtTime.setText(mainModel.TimeComment);
		holder.CommentTxtDescription.setText(mainModel.DescriptionComment);
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return commentModels.size();
	}

	class CommentHolder
		extends RecyclerView.ViewHolder
	{
		/**
		 * Titlecomment refers to the commentNameTxt view in the layout. The other two use ids that
		 * match their field names.
		 */
		TextView Titlecomment, CommentTxtDescription, CommentTxtTime;

		public CommentHolder(View itemView)
		{
			super(itemView);
			Titlecomment = itemView.findViewById(R.id.commentNameTxt);
			CommentTxtDescription = itemView.findViewById(R.id.CommentTxtDescription);
			CommentTxtTime = itemView.findViewById(R.id.CommentTxtTime);
		}
	}
}
