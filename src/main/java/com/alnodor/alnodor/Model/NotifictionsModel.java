/*
 * Holds one notification's id, type string, title and time as given to the constructor.
 */
package com.alnodor.alnodor.Model;

public class NotifictionsModel {
    public int id;
    public String type;
    public String NotfyTitle;
    public String NotfyTime;

    public NotifictionsModel(int id, String type,String NotfyTitle, String NotfyTime) {
        this.id = id;
        this.type = type;
        this.NotfyTitle = NotfyTitle;
        this.NotfyTime = NotfyTime;
    }
}
