/*
 * Holds one ad as shown in lists. The constructor fills only id, title, desc, address, seen,
 * imgMain and rate. The other fields stay null unless assigned after construction.
 */
package com.alnodor.alnodor.Model;

public class MainModel {
    public String Title;
    public String desc;
    public String address;
    public String imgMain;
    public int Id;
    public float rate;
    public String created_at;
    public String updated_at;
    public String status;
    public String type;
    public String city_location;
    public String coordinates;
    public String seen;
    public String coordinate;
    public String user_id;
    public MainModel(int Id, String Title, String desc, String address,String seen, String img, float rate){
        this.Id = Id;
        this.rate = rate;
        this.seen = seen;
        this.address = address;
        this.desc = desc;
        this.Title = Title;
        imgMain = img;
    }
}
