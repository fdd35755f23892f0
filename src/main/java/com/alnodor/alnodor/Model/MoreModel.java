/*
 * Pairs a category name with two int values passed to the constructor.
 */
package com.alnodor.alnodor.Model;

public class MoreModel{
    public String CategoryName;
    public int defaultImage;
    public int SortImage;

    public MoreModel(String CategoryName,int defaultImage, int SortImage){
        this.CategoryName = CategoryName;
        this.defaultImage = defaultImage;
        this.SortImage = SortImage;

    }
}
