/*
 * Lists conversations from MassagesModel entries, each with an avatar loaded through Glide and
 * four text fields. A tap opens MassengerActivity for that message id and subject, but only while
 * no row is selected. A long press makes that row the selected one through both the model's
 * checked flag and selectedItemPosition. It then reports the position to the LongItemClickLisner
 * the caller supplied and rebinds every row so backgrounds show the selection.
 */
package com.alnodor.alnodor.Adapters;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnodor.alnodor.Activiets.MassengerActivity;
import com.alnodor.alnodor.Model.MassagesModel;
import com.alnodor.alnodor.R;

import java.util.List;

public class MassagesAdapter
	extends RecyclerView.Adapter<MassagesAdapter.MassagesHolder>
{
	Context context;
	List<MassagesModel> messagesList;
	/**
	 * -1 means no row is selected; otherwise it is the index of the row whose model has checked
	 * set. The long-click handler below sets it, and tap navigation is skipped whenever it is not
	 * -1.
	 */
	public int selectedItemPosition = -1;
	public final LongItemClickLisner longItemClickLisner;

	public MassagesAdapter(Context context, List<MassagesModel> messagesList, LongItemClickLisner longItemClickLisner)
	{
		this.context = context;
		this.messagesList = messagesList;
		this.longItemClickLisner= longItemClickLisner;
	}

	@Override
	public MassagesHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new MassagesHolder(LayoutInflater.from(context).inflate(R.layout.massages_item_fragment, parent, false));
	}

	@Override
	public void onBindViewHolder(MassagesHolder holder, final int position)
	{
		final MassagesModel message = messagesList.get(position);

		Glide.with(context)
				.load(message.lastUserImg)
				.centerCrop()
				.placeholder(R.drawable.userid)
				.error(R.drawable.userid)
				.into(holder.ImgMassages);

		// Text goes to views by field: TxtTime shows lastUsername, TxtSec the subject, TxtTitle
		// timeMsgTxt and TxtEeee the last message.
		holder.TxtTime.setText(message.lastUsername);
		holder.TxtSec.setText(message.subjectMsgTxt);
		holder.TxtTitle.setText(message.timeMsgTxt);
		holder.TxtEeee.setText(message.lastMsgTxt);

		//Change the background color of selected item
		if (message.checked)
		{
			// Both branches set a colour because recycled rows keep their last background. Checked
			// rows get colorDivider and all others get white.
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorDivider));
		} else
		{
			holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		}
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onClick(View v)
			{
				// While any row is selected, a tap does nothing here, so it does not open the
				// conversation.
				if (selectedItemPosition == -1)
				{
					Intent intent = new Intent(context, MassengerActivity.class);
					intent.putExtra("id", message.messageId);
					intent.putExtra("subject", message.subjectMsgTxt);
					Bundle b = ActivityOptions.makeCustomAnimation(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle();
					context.startActivity(intent, b);
				}

			}
		});

		//When long clicked

		holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			public boolean onLongClick(View view)
			{
				//Change the position status and notify adapter
				if(selectedItemPosition!=-1)
					messagesList.get(selectedItemPosition).checked=false;
				// Example: with row 2 selected, a long press on row 5 clears row 2's checked flag,
				// sets selectedItemPosition to 5 and sets row 5's flag, then reports 5. A second
				// long press on row 5 clears and re-sets the same flag, so row 5 stays selected.
				selectedItemPosition=position;
				messagesList.get(position).checked = true;

				longItemClickLisner.OnLongItemClickListner(position);
				// Rebinding all rows repaints both the previously selected row and the newly
				// selected one.
				notifyDataSetChanged();

				// Returning true consumes the long press, so the ordinary click listener does not
				// also fire for it.
				return true;
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return messagesList.size();
	}

	class MassagesHolder
		extends RecyclerView.ViewHolder
	{
		TextView TxtTime, TxtTitle, TxtSec, TxtEeee;
		ImageView ImgMassages;

		public MassagesHolder(View itemView)
		{
			super(itemView);
			TxtTime = itemView.findViewById(R.id.TxtMassageTime);
			TxtTitle = itemView.findViewById(R.id.TitleMassageTxt);
			TxtSec = itemView.findViewById(R.id.TxtMassageSec);
			TxtEeee = itemView.findViewById(R.id.EeeeTxt);
			// Each new holder decodes the remiders drawable and shows a circular crop of it.
			// onBindViewHolder later starts a Glide load into this same ImageView.
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.remiders);
			ImgMassages = itemView.findViewById(R.id.MassageImg);
			ImgMassages.setImageBitmap(getCircleBitmap(bm));
		}
	}

	/**
	 * Crops a bitmap to an oval the size of the bitmap, which is a circle when the bitmap is
	 * square. An opaque oval is drawn on a transparent ARGB_8888 canvas. SRC_IN then draws the
	 * source only where the oval's pixels are, leaving the corners transparent. The red colour
	 * serves only as an opaque mask and never shows in the result. The input bitmap is recycled,
	 * so callers must not use it afterwards.
	 */
	private Bitmap getCircleBitmap(Bitmap bitmap)
	{
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = Color.RED;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawOval(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		bitmap.recycle();

		return output;
	}
	/**
	 * Callback the owner supplies to learn which row was long pressed. It is called before
	 * notifyDataSetChanged refreshes the rows.
	 */
	public interface LongItemClickLisner {
		//Receives the position of the long clicked item
		void OnLongItemClickListner(int position);
	}
}
