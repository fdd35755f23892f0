package com.alnodor.alnodor.Adapters;

import android.content.Context;

import com.alnodor.alnodor.Model.FavModel;
import com.alnodor.alnodor.Model.SpecailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the special ads as FavAdapter lists favourites; a tap opens the ad as a main-list item.
 */
public class SpecailAdapter extends FavAdapter {

	public SpecailAdapter(Context context, List<SpecailModel> specailModels)
	{
		super(context, toFavModels(specailModels));
	}

	/**
	 * Copies each special ad into a FavModel so FavAdapter's binding serves both lists. An empty
	 * list gives an empty adapter.
	 */
	private static List<FavModel> toFavModels(List<SpecailModel> specailModels)
	{
		List<FavModel> favModels = new ArrayList<>();
		for (SpecailModel specailModel : specailModels) {
			favModels.add(new FavModel(specailModel.Id, specailModel.Title, specailModel.desc,
					specailModel.address, specailModel.imgMain, specailModel.rate));
		}
		return favModels;
	}
}
