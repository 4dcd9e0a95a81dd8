// Stand-in for the Qiyu Unicorn SDK: the product a customer-service chat is about.
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private final String title;
    private final String desc;
    private final String picture;
    private final String url;

    private ProductDetail(Builder builder) {
        title = builder.title;
        desc = builder.desc;
        picture = builder.picture;
        url = builder.url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ProductDetail{" + title + ", " + url + "}";
    }

    public static class Builder {
        private String title;
        private String desc;
        private String picture;
        private String url;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ProductDetail create() {
            return new ProductDetail(this);
        }
    }
}
