/*
 * Holds a parsed response about an anchor: top-level code, subCode and message, plus a data part.
 * The data part nests an anchor record, which in turn holds its push and share addresses. Every
 * member is a plain field with a getter and setter and no logic. The three nested classes are
 * non-static inner classes, so creating one in code needs an enclosing AnchorResponseBean
 * instance.
 */
package com.valvora.framework.extend.livepush.model;

public class AnchorResponseBean {

    /**
     * Null until set; reaching the anchor goes through getData().getAnchor(), and each level may
     * be null.
     */
    private ResData data;
    private String message;
    private String subCode;
    /**
     * Primitive, so it reads 0 when never set, while the String fields read null.
     */
    private int code;

    public ResData getData() {
        return data;
    }

    public void setData(ResData data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public class ResData {

        private AnchorBean anchor;
        /**
         * Primitive, so false when never set.
         */
        private boolean masterAvaliable;

        public AnchorBean getAnchor() {
            return anchor;
        }

        public void setAnchor(AnchorBean anchor) {
            this.anchor = anchor;
        }

        public boolean isMasterAvaliable() {
            return masterAvaliable;
        }

        public void setMasterAvaliable(boolean masterAvaliable) {
            this.masterAvaliable = masterAvaliable;
        }


    }

    public class AnchorBean {

        /**
         * Held as a String, whereas GameLiveModel.setGameId takes an int, so copying it across
         * needs a conversion.
         */
        private String gameId;
        private String anchorId;
        private boolean controllable;
        private boolean master;
        private boolean living;
        /**
         * Null when never set, so getUrls().getPushUri() needs a check first.
         */
        private Urls urls;

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public boolean isControllable() {
            return controllable;
        }

        public void setControllable(boolean controllable) {
            this.controllable = controllable;
        }

        public boolean isMaster() {
            return master;
        }

        public void setMaster(boolean master) {
            this.master = master;
        }

        public boolean isLiving() {
            return living;
        }

        public void setLiving(boolean living) {
            this.living = living;
        }

        public Urls getUrls() {
            return urls;
        }

        public void setUrls(Urls urls) {
            this.urls = urls;
        }

    }

    public class Urls {

        private String pushUri;
        private String shareUri;

        public String getPushUri() {
            return pushUri;
        }

        public void setPushUri(String pushUri) {
            this.pushUri = pushUri;
        }

        public String getShareUri() {
            return shareUri;
        }

        public void setShareUri(String shareUri) {
            this.shareUri = shareUri;
        }
    }
}
