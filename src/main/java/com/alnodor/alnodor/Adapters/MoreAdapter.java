/*
 * Shows a fixed menu for a signed-in user and opens a different screen when a row is tapped. Each
 * row gets a label and two images from a MoreModel entry. The row's position, captured at bind
 * time, picks the action in a switch, so the array passed in must list its entries in the order of
 * cases 0 to 7. Tapping row 0 stores a slide transition in the shared bundle field, and the other
 * cases reuse it. Row 7 signs out by clearing the stored token and then goes to the login screen.
 */
package com.alnodor.alnodor.Adapters;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnodor.alnodor.Activiets.AddNewAdvertisingActivity;
import com.alnodor.alnodor.Activiets.AgreementAdapterActivity;
import com.alnodor.alnodor.Activiets.ContactUsActivity;
import com.alnodor.alnodor.Activiets.EditProfileActivity;
import com.alnodor.alnodor.Activiets.FavoriteActivity;
import com.alnodor.alnodor.Activiets.LoginActivity;
import com.alnodor.alnodor.Activiets.MainActivity;
import com.alnodor.alnodor.Activiets.MyAdvertisingsActivity;
import com.alnodor.alnodor.Activiets.SpecailAdvertisingActivity;
import com.alnodor.alnodor.Model.MoreModel;
import com.alnodor.alnodor.R;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.MoreHolder> {
    
    Context context;
    MoreModel[] moreModels;
    /**
     * Transition options shared by every click listener of this adapter. Only row 0 assigns it, so
     * the other rows pass null until row 0 has been tapped once, and after that they reuse its
     * slide animation.
     */
    private Bundle bundle;
    
    
    /**
     * Keeps the array by reference. Its length sets the row count, and the switch in
     * onBindViewHolder treats index i as the i-th menu entry.
     */
    public MoreAdapter(Context context, MoreModel[] moreModels) {
        this.context = context;
        this.moreModels = moreModels;
    }
    
    @Override
    public MoreAdapter.MoreHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        return new MoreAdapter.MoreHolder(LayoutInflater.from(context).inflate(R.layout.more_item_fragment, parent, false));
    }
    
    @Override
    public void onBindViewHolder(MoreAdapter.MoreHolder holder,
            final int position) {
        // Each row shows the entry's name plus two drawables, both given as resource ids to
        // setImageResource.
        holder.MoreTxt.setText(moreModels[position].CategoryName);
        holder.MoreImg.setImageResource(moreModels[position].SortImage);
        holder.DefaultImg.setImageResource(moreModels[position].defaultImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            
            // Marks the listener as using API 16 calls, ActivityOptions.makeCustomAnimation and
            // the two-argument startActivity, so lint accepts them.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                
                // position is the array index at bind time, so it picks the action. Any index
                // above 7 matches no case and the tap does nothing.
                switch (position) {

                    case 0:
                        Intent intent1 = new Intent(context, AddNewAdvertisingActivity.class);
                        // Tells the advertising screen, through the CheckType extra, that it was
                        // opened from this menu.
                        intent1.putExtra("CheckType", "more");
                        // Builds the slide-in-left, slide-out-right transition and keeps it in the
                        // field, so taps on rows 1 to 7 made after this one use the same
                        // animation.
                        bundle = ActivityOptions.makeCustomAnimation(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle();
                        context.startActivity(intent1,bundle);
                        break;
                        case 1:
                        Intent intentSpecial;
                        intentSpecial = new Intent(context, SpecailAdvertisingActivity.class);
                        context.startActivity(intentSpecial,bundle);
                        break;
                    case 2:
                        Intent intent2 = new Intent(context, FavoriteActivity.class);
                        context.startActivity(intent2,bundle);
                        break;
                    case 3:
                        Intent intent3 = new Intent(context, MyAdvertisingsActivity.class);
                        context.startActivity(intent3,bundle);
                        break;
                        case 4:
                        Intent intent4 = new Intent(context, EditProfileActivity.class);
                        context.startActivity(intent4,bundle);
                        break;
                    case 5:
                        Intent intent5 = new Intent(context, ContactUsActivity.class);
                        context.startActivity(intent5,bundle);
                        break;
                    case 6:
                        Intent intent6 = new Intent(context, AgreementAdapterActivity.class);
                        context.startActivity(intent6,bundle);
                        break;
                    case 7:
                        // Clears every key in the ApiToken preferences file. commit writes
                        // synchronously, so the token is gone before the login screen starts.
                        SharedPreferences ApiToken  = context.getSharedPreferences("ApiToken",Context.MODE_PRIVATE);
                        SharedPreferences.Editor Apieditor=ApiToken.edit();
                        Apieditor.clear();
                        Apieditor.commit();
                        ((MainActivity)context).finish();
                        // The cast above requires the adapter's context to be a MainActivity, or
                        // the tap throws ClassCastException. That activity is finished, and then
                        // the login screen is started from the same context.
                        Intent intent7 = new Intent(context, LoginActivity.class);
                        context.startActivity(intent7,bundle);
                }
                
                
            }
        });
    }
    
    @Override
    public int getItemCount() {
        // Row count is the array length, so entries past index 7 are shown but do nothing when
        // tapped.
        return moreModels.length;
    }
    
    /**
     * Looks up the three views of more_item_fragment once per inflated row, so binding does no
     * view lookups.
     */
    class MoreHolder extends RecyclerView.ViewHolder {
        
        ImageView MoreImg;
        TextView MoreTxt;
        ImageView DefaultImg;
        
        
        public MoreHolder(final View itemView) {
            super(itemView);
            
            MoreImg = itemView.findViewById(R.id.moreImg);
            DefaultImg = itemView.findViewById(R.id.imgDefault);
            MoreTxt = itemView.findViewById(R.id.MoreTxt);
            
        }
    }
    
}
