/*
 * Callback that receives the local path of a photo accepted by PhotoActivity.
 */
package com.nordatra.chateau.base.interfaces;

public interface IPhotoPresenter {
    void postPhoto(String path);
}
