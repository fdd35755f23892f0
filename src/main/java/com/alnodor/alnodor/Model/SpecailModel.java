/*
 * Holds a listed ad's id, title, description, address, image and rating. seen is not set by the
 * constructor and stays null until assigned.
 */
package com.alnodor.alnodor.Model;

public class SpecailModel {
    public String Title;
    public String desc;
    public String address;
    public String imgMain;
    public int Id;
    public float rate;
    public String seen;
    public SpecailModel(int Id, String Title, String desc, String address, String img, float rate){
        this.Id = Id;
        this.rate = rate;
        this.address = address;
        this.desc = desc;
        this.Title = Title;
        imgMain = img;
    }
}
