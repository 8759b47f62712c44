/*
 * Small replacement for the Android Image Cropper library, which the registry does not serve,
 * written from its callers (EntryForm, PODUpload). It keeps the whole image, without a crop UI.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
