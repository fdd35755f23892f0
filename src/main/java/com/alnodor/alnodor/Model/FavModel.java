/*
 * Holds one favourite's id, title, description, address, image and rating. The constructor stores
 * img in imgMain.
 */
package com.alnodor.alnodor.Model;

public class FavModel {
    public String Title;
    public String desc;
    public String address;
    public String imgMain;
    public int Id;
    public float rate;
    public FavModel(int Id, String Title, String desc, String address, String img, float rate){
        this.Id = Id;
        this.rate = rate;
        this.address = address;
        this.desc = desc;
        this.Title = Title;
        imgMain = img;
    }
}
