/*
 * Wraps one gallery image string.
 */
package com.alnodor.alnodor.Model;

public class DetailsAdvertingModel {
    public String galleryImg;
    public DetailsAdvertingModel(String galleryImg){
        this.galleryImg = galleryImg;
    }
}
