/*
 * Holds one chat message: sender name, time, text and sender image.
 */
package com.alnodor.alnodor.Model;

public class MassangerModel {

    public String userImg;
    public String username;
    public String time;
    public String userMessage;
    public MassangerModel(String username, String time, String userMessage, String userImg){
        this.username = username;
        this.time = time;
        this.userMessage = userMessage;
        this.userImg = userImg;
    }
}
