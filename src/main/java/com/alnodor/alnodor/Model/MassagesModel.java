/*
 * Holds a summary of one conversation: id, subject, last message, its time, and the last sender's
 * name and image.
 */
package com.alnodor.alnodor.Model;

public class MassagesModel {

    public String subjectMsgTxt;
    public String lastMsgTxt;
    public String timeMsgTxt;
    public String lastUsername;
    public int messageId;
    public String lastUserImg;
    /**
     * Not set by the constructor, so it starts false.
     */
    public boolean checked;

    public MassagesModel(int messageId, String subjectMsgTxt, String lastMsgTxt,String timeMsgTxt,String lastUsername,String lastUserImg){
        this.messageId = messageId;
        this.subjectMsgTxt = subjectMsgTxt;
        this.lastMsgTxt = lastMsgTxt;
        this.lastUsername = lastUsername;
        this.timeMsgTxt = timeMsgTxt;
        this.lastUserImg = lastUserImg;
    }
}
