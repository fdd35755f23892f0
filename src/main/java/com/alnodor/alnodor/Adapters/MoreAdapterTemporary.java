/*
 * Shows the same menu as the signed-in version, but for a user with no session. Rows 0 to 4 only
 * open a dialog that asks the user to log in, rows 5 and 6 open their screens directly, and row 7
 * opens the login screen. Each row's action is chosen by its bound position, so the MoreModel
 * array must list its entries in the order the switch expects. No transition options are passed,
 * so every screen opens with the default animation. The dialog texts are hard-coded Arabic
 * strings, not string resources.
 */
package com.alnodor.alnodor.Adapters;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnodor.alnodor.Activiets.AgreementAdapterActivity;
import com.alnodor.alnodor.Activiets.ContactUsActivity;
import com.alnodor.alnodor.Activiets.LoginActivity;
import com.alnodor.alnodor.Model.MoreModel;
import com.alnodor.alnodor.R;

/**
 * Holds no shared state beyond the context and the entries array. Every tap builds its own dialog
 * or intent.
 */
public class MoreAdapterTemporary extends RecyclerView.Adapter<MoreAdapterTemporary.MoreHolder> {
    Context context;
    MoreModel[] moreModels;
    
    /**
     * AlertDialog.Builder needs an activity context to show its window, so the hosting activity
     * must be passed here, not the application context.
     */
    public MoreAdapterTemporary(Context context, MoreModel[] moreModels) {
        this.context = context;
        this.moreModels = moreModels;
    }
    
    @Override
    public MoreAdapterTemporary.MoreHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Uses the same row layout as the signed-in menu, so both adapters fill the same three
        // view ids.
        return new MoreAdapterTemporary.MoreHolder(LayoutInflater.from(context).inflate(R.layout.more_item_fragment, parent, false));
    }
    
    @Override
    public void onBindViewHolder(MoreAdapterTemporary.MoreHolder holder,
            final int position) {
        // Each row shows the entry's name plus two drawable resource ids, bound the same way as in
        // the signed-in menu.
        holder.MoreTxt.setText(moreModels[position].CategoryName);
        holder.MoreImg.setImageResource(moreModels[position].SortImage);
        holder.DefaultImg.setImageResource(moreModels[position].defaultImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            
            // Marks the listener for API 16 in lint, although no call in this listener passes
            // transition options.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                
                // position is the index at bind time. Indices above 7 match no case and nothing
                // happens.
                switch (position) {
                    case 0:
                        // Rows 0 to 4 each build a new dialog on every tap, with the same message
                        // and buttons. Changing the prompt means editing all five copies.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        // set dialog message
                        alertDialogBuilder.setMessage("يجب تسجيل الدخول")
                        .setCancelable(false)
                        .setPositiveButton("تسجيل الدخول",
                                new DialogInterface.OnClickListener() {
                                    // The positive button starts the login screen on top of the
                                    // current one. AlertDialog closes itself when either of its
                                    // buttons is tapped.
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent1 = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent1);
                                    }
                                });
                        // setCancelable(false) blocks the back key and outside taps, so this
                        // cancel button is the only way to leave without logging in.
                        alertDialogBuilder.setNegativeButton("الغاء",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        // create builds the dialog from the builder's settings, and show displays
                        // it on the main thread, where click listeners already run.
                        AlertDialog alert = alertDialogBuilder.create();
                        alert.show();

                        break;
                    
                    case 1:

                        // Row 1 repeats the row 0 dialog, with its own builder, listeners and
                        // dialog object.
                        AlertDialog.Builder alertDialogBuilderSpecial = new AlertDialog.Builder(context);

                        // set dialog message
                        alertDialogBuilderSpecial.setMessage("يجب تسجيل الدخول")
                                .setCancelable(false)
                                .setPositiveButton("تسجيل الدخول",
                                        new DialogInterface.OnClickListener() {
                                            // Same login intent as row 0. No extras are added, so
                                            // the login screen gets nothing that tells it which
                                            // row was tapped.
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent1 = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent1);
                                            }
                                        });
                        alertDialogBuilderSpecial.setNegativeButton("الغاء",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertSpecial = alertDialogBuilderSpecial.create();
                        alertSpecial.show();

                        break;

                    case 2:
                        // Row 2 repeats the same dialog with separately named builder and
                        // listeners.
                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(context);
                        // set dialog message
                        alertDialogBuilder1.setMessage("يجب تسجيل الدخول")
                                .setCancelable(false)
                                .setPositiveButton("تسجيل الدخول",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent1 = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent1);
                                            }
                                        });
                        alertDialogBuilder1.setNegativeButton("الغاء",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert1 = alertDialogBuilder1.create();
                        alert1.show();
                        break;
                    case 3:
                        // Row 3 repeats the same login dialog.
                        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(context);
                        // set dialog message
                        alertDialogBuilder2.setMessage("يجب تسجيل الدخول")
                                .setCancelable(false)
                                .setPositiveButton("تسجيل الدخول",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent1 = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent1);
                                            }
                                        });
                        alertDialogBuilder2.setNegativeButton("الغاء",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert2 = alertDialogBuilder2.create();
                        alert2.show();
                        break;

                    case 4:
                        // Row 4 is the last row that shows the login dialog. Rows after it act
                        // without one.
                        AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(context);
                        // set dialog message
                        alertDialogBuilder3.setMessage("يجب تسجيل الدخول")
                                .setCancelable(false)
                                .setPositiveButton("تسجيل الدخول",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent1 = new Intent(context, LoginActivity.class);
                                                context.startActivity(intent1);
                                            }
                                        });
                        alertDialogBuilder3.setNegativeButton("الغاء",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert3 = alertDialogBuilder3.create();
                        alert3.show();
                        break;
                    case 5:
                        // Rows 5 and 6 need no session, so they open their screens directly with
                        // no options bundle.
                        Intent intent5 = new Intent(context, ContactUsActivity.class);
                        context.startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(context, AgreementAdapterActivity.class);
                        context.startActivity(intent6);
                        break;
                    case 7:
                        // Row 7 goes straight to the login screen without clearing any stored
                        // data, unlike the signed-in menu, which clears the token first.
                        Intent intent7 = new Intent(context, LoginActivity.class);
                        context.startActivity(intent7);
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
     * Looks up the same three view ids as the signed-in menu's holder, once per inflated row.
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
