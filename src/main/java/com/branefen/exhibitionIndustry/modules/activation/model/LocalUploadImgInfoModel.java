/*
 * Models the locally stored list of images to upload, and the upload state of each image used for
 * recovery. The list getter renumbers every item by its position on each call, so IDs match list
 * order even after items are added or removed. Each item keeps its name, orderType and description
 * as normal fields, while ID, frameNo, orderId and viewType are transient and set by callers. An
 * item's path is built from the image cache folder, its orderType and its name.
 */
package com.branefen.exhibitionIndustry.modules.activation.model;

import com.branefen.exhibitionIndustry.constants.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存的需要上传的图片列表(UploadImageActivity保存的JSON)
 */
public class LocalUploadImgInfoModel {

    private List<ImageItem> list = new ArrayList<ImageItem>();

    private long cacheTime;

    /**
     * 每张图片的ID是它在列表中的序号
     */
    public List<ImageItem> getList() {
        // For example, after the first of three items is removed, the remaining two get IDs 0 and
        // 1 on the next call.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).ID = i;
        }
        return list;
    }

    public static class ImageItem {
        /**
         * Transient, since getList recomputes it from the item's position on every call.
         */
        private transient int ID;
        private String name;
        private String orderType;
        private String description;
        private transient String frameNo;
        private transient String orderId;
        private transient String viewType;

        public int getID() {
            return ID;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        /**
         * 示例图片在图片缓存目录中的路径
         */
        public String getPath() {
            // For example, orderType "A" and name "x.jpg" give the cache folder followed by
            // A/x.jpg; a null orderType is formatted as the text null.
            return String.format("%s%s/%s", AppConstants.SDCARD_IMG_CACHE_PATH, orderType, name);
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getFrameNo() {
            return frameNo;
        }

        public void setFrameNo(String frameNo) {
            this.frameNo = frameNo;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getViewType() {
            return viewType;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * 一张图片的上传状态，崩溃后用来恢复
     */
    public static class UploadImgStatusModel implements Serializable {
        private String compressImgPath = "";
        private String serverImgName = "";

        public String getCompressImgPath() {
            return compressImgPath;
        }

        public void setCompressImgPath(String compressImgPath) {
            this.compressImgPath = compressImgPath;
        }

        public String getServerImgName() {
            return serverImgName;
        }

        public void setServerImgName(String serverImgName) {
            this.serverImgName = serverImgName;
        }
    }
}
