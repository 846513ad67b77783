/*
 * Result of an image upload on top of BaseModel, exposing the image name assigned by the server.
 */
package com.branefen.exhibitionIndustry.modules.activation.model;

import me.solbelio.gullinkambi.Model.BaseModel;

/**
 * 上传图片的返回：图片在服务器上的名称
 */
public class UploadImgModel extends BaseModel {

    private String imageName;

    public String getImageName() {
        return imageName;
    }
}
