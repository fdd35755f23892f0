/*
 * Holds one comment's title, time and description as public strings.
 */
package com.alnodor.alnodor.Model;

public class CommentModel {
    public String Titlecomment;
    public String TimeComment;
    public String DescriptionComment;

    public CommentModel(String Titlecomment, String TimeComment, String DescriptionComment) {
        this.Titlecomment = Titlecomment;
        this.TimeComment = TimeComment;
        this.DescriptionComment = DescriptionComment;

    }
}
