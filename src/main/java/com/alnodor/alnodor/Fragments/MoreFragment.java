/*
 * Builds the single-column "more" menu, choosing between two fixed arrays of eight entries
 * depending on whether a login token is stored. The token is read in onCreateView and used in
 * onActivityCreated, which runs after it. With no token the MoreAdapterTemporary adapter gets the
 * first array and the context; with a token the MoreAdapter adapter gets the second array and the
 * activity.
 */
package com.alnodor.alnodor.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnodor.alnodor.Adapters.MoreAdapter;
import com.alnodor.alnodor.Adapters.MoreAdapterTemporary;
import com.alnodor.alnodor.Model.MoreModel;
import com.alnodor.alnodor.R;

public class MoreFragment extends Fragment {
    RecyclerView MoreList ;
    String  apiToken;
    TextView txt_moreFragmnet ;

    public MoreFragment() {
    }
    /**
     * Menu for a user with no stored token; each entry holds a label, the chevron drawable and its
     * own icon.
     */
    MoreModel [] models ={
            new MoreModel("اضف اعلانك" ,R.drawable.chevron,R.drawable.add),
            new MoreModel("اعلانات مميزة",R.drawable.chevron,R.drawable.specail),
            new MoreModel("اعلانات المفضلة",R.drawable.chevron,R.drawable.favorite),
            new MoreModel("اعلاناتي",R.drawable.chevron,R.drawable.mynews),
            new MoreModel("تعديل الملف الشخصي",R.drawable.chevron,R.drawable.location),
            new MoreModel("اتصل بنا",R.drawable.chevron,R.drawable.contact),
            new MoreModel("معاهدة استخدام الخدمة",R.drawable.chevron,R.drawable.agreement),
            new MoreModel("تسجيل الدخول",R.drawable.chevron,R.drawable.exit),
    };
    /**
     * Same entries and icons as models; only the label of the last entry differs.
     */
    MoreModel [] Xmodels ={
            new MoreModel("اضف اعلانك" ,R.drawable.chevron,R.drawable.add),
            new MoreModel("اعلانات مميزة",R.drawable.chevron,R.drawable.specail),
            new MoreModel("اعلانات المفضلة",R.drawable.chevron,R.drawable.favorite),
            new MoreModel("اعلاناتي",R.drawable.chevron,R.drawable.mynews),
            new MoreModel("تعديل الملف الشخصي",R.drawable.chevron,R.drawable.location),
            new MoreModel("اتصل بنا",R.drawable.chevron,R.drawable.contact),
            new MoreModel("معاهدة استخدام الخدمة",R.drawable.chevron,R.drawable.agreement),
            new MoreModel("تسجيل خروج",R.drawable.chevron,R.drawable.exit),
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.more_fragment, container, false);
        MoreList = V.findViewById(R.id.MoreList);

        Typeface ArabicFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/JF-Flat-regular.ttf");
         txt_moreFragmnet = V.findViewById(R.id.txt_moreFragmnet);

        txt_moreFragmnet.setTypeface(ArabicFont);
        // A null result means no login, and onActivityCreated relies on it to pick the menu.
        apiToken =   getContext().getSharedPreferences("ApiToken", Context.MODE_PRIVATE).getString("apiTokenLogIn",null);


        return V;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(apiToken==null) {
            // Both branches use a one-column grid, so the menu looks like a vertical list either
            // way.
            MoreList.setLayoutManager(new GridLayoutManager(getContext(), 1));
            MoreAdapterTemporary adapterTemporary = new MoreAdapterTemporary(getContext(), models);
            MoreList.setAdapter(adapterTemporary);
        }
        else {
            MoreList.setLayoutManager(new GridLayoutManager(getContext(), 1));
            // Unlike the guest branch, this adapter receives the hosting activity rather than the
            // context.
            MoreAdapter adapter = new MoreAdapter(getActivity(), Xmodels);
            MoreList.setAdapter(adapter);
        }

    }


}
