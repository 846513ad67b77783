/*
 * Response listing the images a user must upload, each with a name, a description and example
 * picture data, plus an isUpload flag kept as a string.
 */
package com.branefen.exhibitionIndustry.modules.activation.model;

import com.branefen.core_architecture.component.http.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要上传的图片的信息(示例图片与描述)，以及是否需要上传图片
 */
public class UploadImageInfoModel extends BaseEntity {

    /**
     * Starts as an empty list rather than null.
     */
    private List<ImageInfoItem> imageInfoList = new ArrayList<ImageInfoItem>();

    /**
     * A string, not a boolean, so callers compare its text.
     */
    private String isUpload;

    public List<ImageInfoItem> getImageInfoList() {
        return imageInfoList;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public static class ImageInfoItem {

        private String imageName;

        private String imageDescribe;

        /**
         * Base64编码的示例图片
         */
        private String imageData;

        public String getImageName() {
            return imageName;
        }

        public String getImageDescribe() {
            return imageDescribe;
        }

        public String getImageData() {
            return imageData;
        }
    }
}
